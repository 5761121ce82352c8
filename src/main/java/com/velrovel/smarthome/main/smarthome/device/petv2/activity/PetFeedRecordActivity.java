/*
 * Shows a paged list of pet feeder feeding records for one gateway, fetched from a server and
 * paged with pull-to-refresh. Pulling down or tapping retry resets pageNum to 1 and calls
 * getFeedRecord with an empty action, so a successful response replaces the list. Pulling up
 * raises pageNum and passes "top", so the response is appended. mList is shared with the adapter,
 * and the loading overlay covers the list only while mList is empty. After every response pageNum
 * is set back to loadedPageNum, so a failed or empty page is asked for again on the next pull-up.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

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
import com.velrovel.smarthome.bean.PetFeedRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.adapter.PetFeedRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetFeedRecordActivity extends Smarthome_BaseActivity {
    private TitleView titlebar;
    private PullToRefreshListView lv_data;
    private InsideLoading loading;
    /**
     * Sent as the pageSize parameter, and combined with the server's total count to compute
     * pageCount.
     */
    private int pageSize = 15;
    /**
     * Stays 0 until the first non-empty response, so a pull-up before then shows the no-more-data
     * toast.
     */
    private int pageCount;
    /**
     * Page number for the next request; a pull-up raises it before the request is sent.
     */
    private int pageNum = 1;
    /**
     * Last page number whose records were actually listed. pageNum falls back to it when a request
     * brings no records.
     */
    private int loadedPageNum = 1;
    private PetFeedRecordAdapter mAdapter;
    private List<PetFeedRecordBean> mList;
    private String access_token;
    private String openid;

    /**
     * Replaced in onCreate by the launching intent's gateway_id extra and sent as the gateway_id
     * parameter.
     */
    private String gateway_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peetfeedrecord_v2);
        access_token = spUser.getString("access_token", "");
        openid = spUser.getString("openid", "");
        gateway_id = getIntent().getStringExtra("gateway_id");
        mList = new ArrayList<>();
        // initView must run first, because the adapter, list and loading view are needed both by
        // the first request and by its callbacks.
        initView();
        initData();
        initListener();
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
                // Retry starts again from the first page; the empty action makes a successful
                // reply replace the list.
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
                // With pageCount 3 and pageNum 2, the pull-up requests page 3 and appends it. With
                // pageNum 3 it only shows the toast.
                if (pageNum < pageCount) {
                    pageNum++;
                    getFeedRecord("top");
                } else {
                    SmartCommon.ToastShort(PetFeedRecordActivity.this, getResources().getString(R.string.no_more_datas));
                    // No request is made here, so the pull-up indicator is closed directly, after
                    // a 300 ms delay.
                    new Handler().postDelayed(new Runnable() {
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
     * 获取喂食记录
     */
    private void getFeedRecord(final String action) {
        // An empty action replaces mList with the returned page and any other value appends to it.
        // Every path ends by completing the list's refresh state, and the page number is kept in
        // step with loadedPageNum.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            // No request is sent, so the page number raised by a pull-up is rolled back to the
            // last listed page.
            pageNum = loadedPageNum;
            // The failure overlay is shown only when nothing is listed; otherwise the rows already
            // shown stay visible.
            if (mList.size() == 0) {
                loading.showFailedTips(lv_data, getResources().getString(R.string.smarthome_network2));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_data.onRefreshComplete();
                }
            }, 300);
        } else {
            if (mList.size() == 0) {
                loading.showLoadingTips(lv_data, "玩命加载中...");
            }
            String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/select_pet_feeder_log";
            Map<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("gateway_id", gateway_id);
            map.put("pageSize", pageSize + "");
            map.put("pageNum", pageNum + "");
            // The POST parameters are built from the map above, and the request runs through the
            // shared queue added below, so these callbacks fire later.
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        // Completes the refresh first, so the pull indicator closes whatever the
                        // result turns out to be.
                        lv_data.onRefreshComplete();
                        if (jsonMessage.getResultCode() == 1) {
                            List<PetFeedRecordBean> petFeedRecordBeen = JSON.parseArray(jsonMessage.getData(), PetFeedRecordBean.class);
                            if (petFeedRecordBeen != null && petFeedRecordBeen.size() > 0) {
                                loading.hideLoadingTips(lv_data);
                                // Recomputed on every non-empty page from the total count the
                                // server reports, so pageCount follows changes in the record
                                // total.
                                pageCount = SmartCommon.getPageCount(pageSize, jsonMessage.getCount());
                                if (action.equals("")) {
                                    mList.clear();
                                }
                                mList.addAll(petFeedRecordBeen);
                                // Recorded only once records are actually listed. pageNum falls
                                // back to this value on the next failure.
                                loadedPageNum = pageNum;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // When appending, an empty page leaves the current rows untouched
                                // and only the page number is rolled back below.
                                if (mList.size() == 0) {
                                    loading.showFailedTips(lv_data, "暂无数据");
                                }
                            }
                        } else {
                            if (mList.size() == 0) {
                                loading.showFailedTips(lv_data, "暂无数据");
                            }
                        }
                    } catch (Exception e) {
                        if (mList.size() == 0) {
                            loading.showFailedTips(lv_data, "暂无数据");
                        }
                    }
                    // On success this changes nothing. On an empty or failed page it undoes the
                    // increment: with loaded page 2 and a request for page 3 that comes back
                    // empty, pageNum returns to 2.
                    pageNum = loadedPageNum;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lv_data.onRefreshComplete();
                    pageNum = loadedPageNum;
                    // The exact class is compared, so only a NoConnectionError itself gets the
                    // no-network text; every other error, subclasses included, gets the
                    // slow-network text.
                    if (error.getClass() == NoConnectionError.class) {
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
        // BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        loading = (InsideLoading) findViewById(R.id.loading);
        // The adapter holds mList itself, so clear, addAll and notifyDataSetChanged in the
        // callbacks are enough to refresh the rows.
        mAdapter = new PetFeedRecordAdapter(this, mList);
        lv_data.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
