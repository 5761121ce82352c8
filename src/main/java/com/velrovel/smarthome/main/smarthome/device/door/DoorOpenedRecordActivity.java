/*
 * Lists door-opening records for one gateway, loaded page by page from a server and shown in a
 * list inside a pull-to-refresh scroll view. onCreate reads "gateway_id", builds the adapter over
 * the shared mList, starts the first load and registers the back, retry and pull listeners. Every
 * load goes through getDataFromNet, whose action argument decides the merge: "" clears mList
 * before adding a page, and "down" appends the next page. pageNum is advanced before a "down"
 * request and stepped back when it fails; count limits how far pull-up can go.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.velrovel.smarthome.bean.DoorOpenRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.DoorOpenedRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备名称：DoorOpenedRecordActivity
 * 功能描述：开门记录
 */

public class DoorOpenedRecordActivity extends Smarthome_BaseActivity {

    private String TAG = "DoorOpenedRecordActivity";
    private Context context;
    private TitleView titlebar;
    private MyListView lv_records;
    private PullToRefreshScrollView pull_refresh;
    private InsideLoading loading;

    /**
     * Backing list owned here and handed to the adapter; it is only changed in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<DoorOpenRecordBean> mList;
    private DoorOpenedRecordAdapter mAdapter;
    private int pageSize = 15;
    private int pageNum = 1;//当前页数
    /**
     * Total pages from the last successful response. It stays 0 until one arrives, so a pull-up
     * before that takes the no-more branch because 1 < 0 is false.
     */
    private int count;
    private String gateway_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opendoorrecord);
        context = this;
        mList = new ArrayList<>();
        gateway_id = getIntent().getStringExtra("gateway_id");
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                DoorOpenedRecordActivity.this.finish();
            }
        });

        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry uses action "", so a success replaces mList. It reloads from the first page.
                pageNum = 1;
                getDataFromNet("");
            }
        });

        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新从第一页重新加载
                pageNum = 1;
                getDataFromNet("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No request will be sent, so the refresh is completed here.
                if (!NetworkUtils.isNetworkAvailable(context, false)) {
                    SmartCommon.toastShort(context, "当前没有网络，请稍后再试！");
                    pull_refresh.onRefreshComplete();
                } else {
                    // Example: with count 3 and pageNum 2, page 3 is requested; with pageNum 3,
                    // nothing is requested.
                    if (pageNum < count) {
                        pageNum++;
                        getDataFromNet("down");
                    } else {
                        // Posting defers the toast and onRefreshComplete to a later pass of the
                        // main looper, so they run after this refresh callback has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                SmartCommon.ToastShort(context, "没有更多信息啦！");
                                pull_refresh.onRefreshComplete();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initData() {
        getDataFromNet("");
    }

    /**
     * action "" replaces the list (initial load, retry, pull-down) and "down" appends; callers set
     * pageNum before calling, and only "down" rolls it back on failure.
     */
    private void getDataFromNet(final String action) {

        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            // The full-area tip is used here only while nothing is loaded yet.
            if (mList.size() == 0) {
                loading.hideFailedTips(pull_refresh, "当前没有网络，请稍后再试！");
            }
            pull_refresh.onRefreshComplete();
        } else {
            // 开启动画
            if (mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "玩命加载中...");
            }

            String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/select_wifi_4g_open_gateway_log";
            Map<String, String> params = new HashMap<>();
            params.put("gateway_id", gateway_id);
            params.put("pageSize", "" + pageSize);
            params.put("pageNum", "" + pageNum);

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
                            // Only a replacing load clears the list, and only after a success, so
                            // a failed reload keeps the old records.
                            if (action.equals("")) {
                                mList.clear();
                            }
                            count = SmartCommon.getPageCount(pageSize, response.getCount());
                            // The null check below covers a data field that yields no list.
                            List<DoorOpenRecordBean> ls = JSON.parseArray(response.getData(), DoorOpenRecordBean.class);
                            if (ls != null && ls.size() > 0) {
                                mList.addAll(ls);
                            } else {
                                loading.showFailedTips(pull_refresh, "暂无开门记录！");
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (action.equals("down")) {
                                // Rolls back the increment made by onPullUpToRefresh; e.g. pageNum
                                // 3 returns to 2, so the next pull asks for page 3 again.
                                pageNum--;
                            }
                            loading.showFailedTips(pull_refresh, "暂无开门记录！");
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, "Exception==" + e.getMessage());
                        if (action.equals("down")) {
                            pageNum--;
                        }
                        loading.showFailedTips(pull_refresh, "暂无开门记录！");
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pull_refresh.onRefreshComplete();
                    if (action.equals("down")) {
                        pageNum--;
                    }
                    // Exact class comparison: only a TimeoutError itself, not a subclass, gets the
                    // timeout message.
                    if (error.getClass() == TimeoutError.class) {
                        loading.showFailedTips(pull_refresh, "请求超时！");
                    } else {
                        loading.showFailedTips(pull_refresh, "网络有点慢，请稍后再试！");
                    }
                }
            }, params, "1");

            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_records = (MyListView) findViewById(R.id.lv_records);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        // BOTH enables pull-down for reloading and pull-up for the next page.
        pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        loading = (InsideLoading) findViewById(R.id.loading);

        mAdapter = new DoorOpenedRecordAdapter(this, mList);
        lv_records.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }
}
