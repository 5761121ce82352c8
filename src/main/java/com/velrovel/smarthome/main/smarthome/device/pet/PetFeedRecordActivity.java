/*
 * Lists a gateway's feeding log in pages of 15, in a list that takes both pull-down and pull-up.
 * getFeedRecord posts the current pageNum. Action "" replaces the list with page 1, and "top"
 * appends the next page. pageNum moves before each request, and restorePage moves it back when a
 * request fails or returns nothing. loadedPageNum keeps the last page that produced rows, and
 * pageCount comes from the server's total in the last non-empty response. Failure tips cover the
 * list only while mList is empty.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetFeedRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.PetFeedRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喂食
 */
public class PetFeedRecordActivity extends Smarthome_BaseActivity {
    private InsideLoading loading;
    private PullToRefreshListView lv_data;
    private TitleView titlebar;
    private PetFeedRecordAdapter mAdapter;
    /**
     * The same list object is given to the adapter, so every change here shows after
     * notifyDataSetChanged.
     */
    private List<PetFeedRecordBean> mList;

    private String gateway_id = "";
    /**
     * Sent with each request and also used to work out pageCount from the server's total.
     */
    private int pageSize = 15;
    private int pageNum = 1;
    /**
     * Last page number whose records were listed. A failed or empty reload from page 1 falls back
     * to it.
     */
    private int loadedPageNum = 1;
    /**
     * Stays 0 until a non-empty response arrives, so a pull-up before that always reports that
     * there is no more data.
     */
    private int pageCount;
    private String access_token;
    GatewayBean gatewayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peetfeedrecord);
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        mList = new ArrayList<>();
        ininIntentData();
        initView();
        initData();
        initListener();
    }

    private void ininIntentData() {
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
        }
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // A retry always restarts from page 1 and replaces the list if it succeeds.
                pageNum = 1;
                getFeedRecord("");
            }
        });
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                getFeedRecord("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages past pageCount are never requested; pageCount reflects only the last
                // non-empty response.
                if (pageNum < pageCount) {
                    // pageNum is advanced before the request is sent; restorePage steps it back if
                    // the request fails or the page comes back empty.
                    pageNum++;
                    getFeedRecord("top");
                } else {
                    SmartCommon.ToastShort(PetFeedRecordActivity.this, "没有更多数据了！");
                    //发送消息，取消加载动画效果
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_data.onRefreshComplete();
                        }
                    }, 300);
                }
            }
        });
    }

    private void initData() {
        getFeedRecord("");
    }

    /**
     * Rolls back only while pageNum still equals the page that was requested. A failed reload
     * returns to the last loaded page, and a failed append steps back one. For example, with pages
     * 1 to 3 listed, a pull-down sets pageNum to 1; if it fails, pageNum returns to 3, so the next
     * pull-up asks for page 4 and matches the rows still shown.
     */
    private void restorePage(String action, int requestedPage) {
        if (pageNum == requestedPage) {
            pageNum = action.equals("") ? loadedPageNum : requestedPage - 1;
        }
    }

    private void getFeedRecord(final String action) {
        // Captured because pageNum can change again before this request's callbacks run.
        final int requestedPage = pageNum;
        if (!NetworkUtils.isNetworkAvailable(PetFeedRecordActivity.this, false)) {
            // With no network nothing is sent, so the page number is rolled back at once.
            restorePage(action, requestedPage);
            //如果没有网络可用，直接显示失败提示
            if (mList.size() == 0) {
                loading.showFailedTips(lv_data, getResources().getString(R.string.smarthome_network2));
            }
            //发送消息，取消加载动画效果
            Handler handler = new Handler();
            // The 300 ms delay is there because this branch runs straight from the pull callback,
            // with no response to wait for.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_data.onRefreshComplete();
                }
            }, 300);
        } else {
            if (mList.size() == 0) {
                loading.showLoadingTips(lv_data, "加载中...");
            }
            String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/pet/select_pet_feeder_log";

            Map<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("gateway_id", gateway_id);
            map.put("pageSize", pageSize + "");
            map.put("pageNum", pageNum + "");

            Request<JSONMessage> request = new AuthorPostRequest(PetFeedRecordActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        lv_data.onRefreshComplete();
                        if (jsonMessage.getResultCode() == 1) {
                            List<PetFeedRecordBean> be = JSON.parseArray(jsonMessage.getData(), PetFeedRecordBean.class);
                            if (be != null && be.size() > 0) {
                                loading.hideLoadingTips(lv_data);
                                // Recomputed only from non-empty pages, so an empty or failed page
                                // keeps the previous page count.
                                pageCount = SmartCommon.getPageCount(pageSize, jsonMessage.getCount());
                                // The old rows are cleared only after new records have arrived, so
                                // a failed or empty reload keeps the list as it was.
                                if (action.equals("")) {
                                    mList.clear();
                                }
                                mList.addAll(be);
                                // Recorded only here, so loadedPageNum always names a page that
                                // actually added rows.
                                loadedPageNum = requestedPage;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page is rolled back too; for example, an append of page
                                // 4 that returns no rows sets pageNum back to 3.
                                restorePage(action, requestedPage);
                                if (mList.size() == 0) {
                                    loading.showFailedTips(lv_data, "暂无数据");
                                }
                            }
                        } else {
                            restorePage(action, requestedPage);
                            if (mList.size() == 0) {
                                loading.showFailedTips(lv_data, "暂无数据");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from the adapter is handled like an empty
                        // result, including the page rollback.
                        restorePage(action, requestedPage);
                        if (mList.size() == 0) {
                            loading.showFailedTips(lv_data, "暂无数据");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    lv_data.onRefreshComplete();
                    restorePage(action, requestedPage);
                    // Exact class match: only NoConnectionError gets the no-network text, and
                    // every other error gets the slow-network text.
                    if (volleyError.getClass() == NoConnectionError.class) {
                        if (mList.size() == 0) {
                            loading.showFailedTips(lv_data, getResources().getString(R.string.smarthome_network2));
                        }
                    } else {
                        if (mList.size() == 0) {
                            loading.showFailedTips(lv_data, getResources().getString(R.string.smarthome_netslow));
                        }
                    }
                }
            }, map, "1");
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH enables pull-up as well as pull-down; pull-up is what triggers appending the next
        // page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        loading = (InsideLoading) findViewById(R.id.loading);

        // Created before the first request, so an early response always finds an adapter to
        // notify.
        mAdapter = new PetFeedRecordAdapter(this, mList);
        lv_data.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
