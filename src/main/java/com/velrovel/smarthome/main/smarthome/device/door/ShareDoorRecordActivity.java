/*
 * Lists the users a gateway has been shared with, fetched from a server and shown in a list inside
 * a pull-to-refresh scroll view. onCreate reads "gateway_id" from the intent and "openid" from the
 * stored author preferences, builds the adapter over mList, makes the first request and registers
 * the back, retry and pull listeners. There is no paging: the initial load, retry and pull-down
 * all call getDataFromNet, and each success replaces mList with the returned list, while pull-up
 * does nothing.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.os.Bundle;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.ShareDoorRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.ShareDoorRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备名称：ShareDoorRecordActivity
 * 功能描述：分享人员记录
 */
public class ShareDoorRecordActivity extends Smarthome_BaseActivity {

    private static final String TAG = "ShareDoorRecordActivity";

    private TitleView titlebar;
    private MyListView lv_data;
    private PullToRefreshScrollView pull_refresh;
    private InsideLoading loading;

    private String gateway_id;
    /**
     * Read once in onCreate with an empty-string default, so a missing preference sends an empty
     * openid.
     */
    private String openid;
    /**
     * Owned here and shared with the adapter; changed only in place, so notifyDataSetChanged
     * redraws the list.
     */
    private List<ShareDoorRecordBean> mList;
    private ShareDoorRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharerecord);
        gateway_id = getIntent().getStringExtra("gateway_id");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        mList = new ArrayList<>();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ShareDoorRecordActivity.this.finish();
            }
        });

        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDataFromNet();
            }
        });

        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromNet();
            }

            // Pull-up has no action; the request sends no page parameters.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    private void initData() {
        getDataFromNet();
    }

    private void getDataFromNet() {

        // Without a network no request is sent, so onRefreshComplete is called here to end any
        // pull in progress.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mList.size() == 0) {
                loading.hideFailedTips(pull_refresh, "当前没有网络，请稍后再试！");
            }
            pull_refresh.onRefreshComplete();
        } else {
            // 开启动画
            if (mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "玩命加载中...");
            }

            String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/select_gateway_device_bingding_user";
            Map<String, String> params = new HashMap<>();
            params.put("gateway_id", gateway_id);
            params.put("openid",openid);

            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {

                @Override
                public void onResponse(JSONMessage response) {
                    try {
                        // Completed first so the pull header resets even if the handling below
                        // throws.
                        pull_refresh.onRefreshComplete();
                        int resultCode = response.getResultCode();
                        //关闭动画
                        loading.hideLoadingTips(pull_refresh);
                        LogUtils.d(TAG, "resultCode==" + resultCode);
                        // 请求成功
                        if (resultCode == 1) {
                            // Clearing only after a success means a failed refresh leaves the
                            // previous entries in mList.
                            mList.clear();
                            List<ShareDoorRecordBean> ls = JSON.parseArray(response.getData(), ShareDoorRecordBean.class);
                            if (ls != null && ls.size() > 0) {
                                mList.addAll(ls);
                            } else {
                                // An empty or missing list leaves mList empty and shows the
                                // no-shared-users tip.
                                loading.showFailedTips(pull_refresh, "暂无被分享用户！");
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Any result code other than 1 shows the server's own message instead
                            // of a fixed text.
                            loading.showFailedTips(pull_refresh, response.getMsg());
                        }
                    } catch (Exception e) {
                        // Parse or view errors while handling the response fall back to the
                        // no-shared-users tip.
                        LogUtils.d(TAG, "Exception==" + e.getMessage());
                        loading.showFailedTips(pull_refresh, "暂无被分享用户！");
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pull_refresh.onRefreshComplete();
                    // Only an exact TimeoutError gets the timeout text; every other Volley error
                    // gets the slow-network text.
                    if (error.getClass() == TimeoutError.class) {
                        loading.showFailedTips(pull_refresh, "请求超时！");
                    } else {
                        loading.showFailedTips(pull_refresh, "网络有点慢，请稍后再试！");
                    }
                }
            }, params, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_data = (MyListView) findViewById(R.id.lv_data);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        loading = (InsideLoading) findViewById(R.id.loading);

        mAdapter = new ShareDoorRecordAdapter(this, mList);
        lv_data.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
