/*
 * Lists one gateway's recorded videos for a day, 20 per page, with pull-to-refresh and pull-up
 * load-more. Each request is a JSON get_video_record message sent through XLinkHelper. The reply
 * arrives later as a HistoryBus event on the main thread, so the activity registers with EventBus
 * in init and unregisters in onDestroy. An 8-second countdown ends the pull animations and shows
 * an empty-state message if no reply has filled the list.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.pullandpush.PullToRefreshLayout;
import com.velrovel.lib.view.pullandpush.PullableListView;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.eventbus.HistoryBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromSDCardActivity;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.welroLix.util.XLinkHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_HistoryListActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener, PullToRefreshLayout.OnPullListener {

    private TitleView titlebar;
    private InsideLoading loading;
    private PullableListView listView;
    private PullToRefreshLayout ptrl;
    /**
     * Static handoff from the calendar screen. An empty string means no pending pick; onResume
     * uses the value and resets it.
     */
    public static String time = "";
    private String starTime;
    private String endTime;

    private String deviceName;
    private String gateway_uid;
    private String date;
    private List<HistoryBus.GetVideoRecordBean> list = new ArrayList<>();
    private Smarthome_HistoryAdapter adapter;

    /**
     * This must equal the page_size of 20 in the request, or calcuPager will count loaded pages
     * wrongly.
     */
    private int VIEW_COUNT = 20;
    /**
     * This holds the page number being requested, not a total. A value of 1 makes historyBus
     * replace the list rather than append to it.
     */
    private int totalPage = 1;
    /**
     * 8000 ms total with 1000 ms ticks. Only onFinish acts, as the timeout for a reply.
     */
    protected MyCount myCounts = new MyCount(8000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historylist);
        initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, when time is still empty, so this doesn't
        // repeat init's first request.
        if (!time.equals("")) {

            // The picked yyyyMMdd day is widened to the full day, 000000 through 235959.
            starTime = time + "000000";
            endTime = time + "235959";

            loading.showLoadingTips(ptrl, "");
            totalPage = 1;
            getDeviceTimeList();
            // Reset after use so later resumes, such as returning from video playback, don't
            // reload.
            time = "";
        }


    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnPullListener(this);
        listView = (PullableListView) ptrl.getPullableView();
        listView.setDivider(null);

        loading = (InsideLoading) findViewById(R.id.linear_loading);

        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                loading.showLoadingTips(ptrl, "");
                // A retry always restarts from the first page.
                totalPage = 1;
                getDeviceTimeList();
            }
        });


    }


    private void init() {
        EventBus.getDefault().register(this);
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        date = getIntent().getStringExtra("time");
        deviceName = getIntent().getStringExtra("name");

        // The intent's "time" extra is used as the day, with the same full-day range as onResume.
        starTime = date + "000000";
        endTime = date + "235959";


        adapter = new Smarthome_HistoryAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(Smarthome_HistoryListActivity.this, Smarthome_VideoFromSDCardActivity.class);
                it.putExtra("gateway_uid", gateway_uid);
                // The tapped record's filename tells the playback screen which recording to open.
                it.putExtra("filename", list.get(position).getFilename());
                it.putExtra("name", deviceName);
                startActivity(it);
            }
        });

        titlebar.setOnGoBackListener(this);
        titlebar.setOnRightMenuListener(this);
        loading.showLoadingTips(ptrl, "");
        totalPage = 1;
        getDeviceTimeList();


    }

    private void getDeviceTimeList() {
        // With no network, nothing is sent. The failure text is shown and any running pull
        // animation is stopped.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(ptrl, "当前没有任何网络");
            finishPull();
        } else {
            // Cancelling before starting restarts the timeout, so each request gets the full 8
            // seconds.
            myCounts.cancel();
            myCounts.start();
            // page_size is fixed at 20 and page comes from totalPage. Replies are matched only by
            // device_id in historyBus, not by page or msg_id.
            String getVideoRecord = "{\n" +
                    "\"msg_id\":123456,\n" +
                    "\"msg_type\":\"get\",\n" +
                    "\"device_id\":\"" + gateway_uid + "\",\n" +
                    "\"device_type\":12,\n" +
                    "\"devices\":[\n" +
                    "{\"device_id\":\"" + gateway_uid + "\",\"device_type\":12,\n" +
                    "  \"services\":{\n" +
                    "     \"get_video_record\":{\n" +
                    "\"start_datetime\":\""+starTime+"\",\n" +
                    "\"end_datetime\":\""+endTime+"\",\n" +
                    "\"page_size\":20,\n" +
                    "\"page\":" + totalPage + "\n" +
                    "     } \n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, getVideoRecord);
        }

    }

    private class MyCount extends CountDownTimerUtil {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {


        }

        @Override
        public void onFinish() {
            // Fires when no reply arrived in time. The animations are stopped, and the empty text
            // appears only if nothing is listed yet.
            finishPull();
            if (list.size() == 0) {

                loading.showFailedTips(ptrl, "暂无数据");

            }
        }
    }

    private void finishPull() {
        // Each finish call has its own guard, so a failure in one still lets the other run.
        try {
            ptrl.refreshFinish(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ptrl.loadmoreFinish(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前页码数
     */
    private int calcuPager() {
        // Counts pages already loaded from the list size: 0 or 20 items give 1, 25 give 2, 40 give
        // 2. onLoadMore adds one, so with 40 items it asks for page 3.
        int pager = 1;                    // 默认第1页
        int totalnum = list.size();
        if (totalnum % VIEW_COUNT == 0) {
            pager = totalnum / VIEW_COUNT;
            if (pager < 1)    pager = 1;
        } else {
            pager = totalnum / VIEW_COUNT + 1;
        }
        return pager;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void historyBus(HistoryBus event) {
        // Events with no device_id, or for a different gateway, are ignored.
        if (event.getDevice_id() != null && !event.getDevice_id().equals("")) {

            if (event.getDevice_id().equals(gateway_uid)) {

                // A matching reply ends the loading view, the timeout and the pull animations
                // before the data is merged.
                loading.hideLoadingTips(ptrl);
                myCounts.cancel();
                finishPull();
                // Only a first-page reply clears the list; other pages are appended.
                switch (totalPage) {
                    case 1:
                        list.clear();
                        break;
                }
                list.addAll(event.getGet_video_record());
                adapter.notifyDataSetChanged();

                // An empty list after merging shows the no-data text in place of the list.
                if (list.size() == 0) {

                    loading.showFailedTips(ptrl, "暂时没有数据哦");

                }

            }
        }



    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onGoBack() {
        finish();
    }


    @Override
    public void onRightMenuClick() {
        // Opens the calendar screen; the day it picks comes back through time and is loaded in
        // onResume.
        startActivity(new Intent(this, Smarthome_HistoryActivity.class).putExtra("gateway_uid", gateway_uid));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down always reloads from page 1, and the reply then replaces the list.
        totalPage = 1;
        getDeviceTimeList();

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // The next page is one past the pages already loaded, and the reply is appended.
        totalPage = calcuPager() + 1;
        getDeviceTimeList();
    }


}
