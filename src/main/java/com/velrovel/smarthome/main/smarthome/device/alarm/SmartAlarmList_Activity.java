/*
 * Shows a paged list of alarm records for one gateway and fetches each page from a server with an
 * authorized POST. onCreate reads the stored openid and the gateway passed in the intent, then
 * binds the views, starts the first load and registers the listeners. Every load goes through
 * getAlarmData, which sends the filter and page fields and then either replaces mList or appends
 * to it, depending on its action string. Pull-down resets pageNum to 1. Pull-up advances pageNum
 * only while it is below pageCount, which each successful response recomputes from the server's
 * total count.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.adapter.AlarmListAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 告警列表
 */

public class SmartAlarmList_Activity extends Smarthome_BaseActivity {

    private static final String TAG ="SmartAlarmList_Activity";
    /**
     * Holds this activity so the anonymous listeners can pass it to the network check and to
     * toasts.
     */
    private         SmartAlarmList_Activity context;
    //Head
    private TitleView titlebar;
    /**
     * Read from the author preferences, falling back to an empty string, and sent with every
     * request.
     */
    private String openid;
    private InsideLoading linear_loading;
    private PullToRefreshListView lv_alarmlist;
    //传递参数
    private String gateway_id,device_id;
    private GatewayBean gb;

    //传递参数
    private int         timeType=0;
    /**
     * timeType and alarmType are sent as decimal strings with every request, and nothing in this
     * class changes them.
     */
    private int         alarmType=-2;
    /**
     * Serves both as the page size sent to the server and as the divisor in getPageCount.
     */
    private int         pageSize=15;
    /**
     * Page index starting at 1. It changes only before a request: pull-down resets it and pull-up
     * increments it.
     */
    private int         pageNum=1;
    /**
     * Builds up across pages. While it is empty, the loading view takes over the list for loading
     * and failure tips.
     */
    private List<AlarmBean> mList=new ArrayList<AlarmBean>();
    /**
     * Starts at 1, so a pull-up before any response finds 1 < 1 false and shows the no-more-data
     * toast.
     */
    private int         pageCount=1;
    private AlarmListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartalarmlist);

        this.context=this;
        openid= SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
        // The launching intent must carry extras with a serializable GatewayBean under "gateway".
        // If there are no extras, getExtras returns null and this line throws.
        gb=(GatewayBean)getIntent().getExtras().getSerializable("gateway");
        gateway_id=gb.getGateway_id();

        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();

    }

    private void initListener() {
        linear_loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // The empty action makes a successful response clear mList. The page requested is
                // whatever pageNum currently holds.
                getAlarmData("");
            }
        });
        //设置标题监听
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        // Enables both the pull-down and the pull-up gestures.
        lv_alarmlist.setMode(PullToRefreshBase.Mode.BOTH);
        lv_alarmlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page before the request makes the "refresh" response, which clears
                // mList, restart from page 1.
                pageNum=1;
                getAlarmData("refresh");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Here no request is sent, so nothing else would call onRefreshComplete. The
                // indicator is closed after 300 ms instead.
                if (!NetworkUtils.isNetworkAvailable(context,false)){
                    SmartCommon.ToastShort(context,"当前没有网络，请稍后再试！");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_alarmlist.onRefreshComplete();
                        }
                    }, 300);
                }else {
                    // Example: a count of 40 gives pageCount 3, so pages 2 and 3 load and the next
                    // pull-up shows the toast.
                    if (pageNum<pageCount){
                        pageNum=pageNum+1;
                        getAlarmData("load");
                    }else {
                        SmartCommon.ToastShort(context,"没有更多数据了！");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lv_alarmlist.onRefreshComplete();
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    private void initData() {
        linear_loading.showLoadingTips(lv_alarmlist,"");
        getAlarmData("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        //Head
        titlebar=(TitleView)findViewById(R.id.titlebar);
        lv_alarmlist=(PullToRefreshListView)findViewById(R.id.lv_alarmlist);
        linear_loading=(InsideLoading)findViewById(R.id.linear_loading);
    }


    /**
     * The action "load" appends the response to mList. Any other value, such as "" or "refresh",
     * replaces the contents.
     */
    private void getAlarmData(final String action) {
        if (!NetworkUtils.isNetworkAvailable(this,false)){
            // With no network, the failure tip appears only when nothing is shown yet. Items
            // already loaded stay visible.
            if (mList.size()==0){
                linear_loading.showFailedTips(lv_alarmlist,getResources().getString(R.string.smarthome_network2));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_alarmlist.onRefreshComplete();
                }
            }, 300);
        }else {
            if (mList.size()==0)
                linear_loading.showLoadingTips(lv_alarmlist,"玩命加载中...");
            String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/grid_device_alarm_list";
            Map<String, String> map = new HashMap<String, String>();
            map.put("openid",openid);
            map.put("gateway_id",gateway_id);
            map.put("timeType",timeType+"");
            map.put("alarmType",alarmType+"");
            map.put("pageSize",pageSize+"");
            map.put("pageNum",pageNum+"");
            Request<JSONMessage> gatewayRequest = new AuthorPostRequest(this, url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage mJson) {
                            try {
                                // A result code of 1 is treated as success. Any other code shows
                                // the server's message through the loading view.
                                if (mJson.getResultCode() == 1) {
                                    //非加载更多时清空原数据
                                    if (!action.equals("load"))
                                        mList.clear();
                                    List<AlarmBean> list = JSON.parseArray(mJson.getData(), AlarmBean.class);
                                    // Updated before the emptiness check, so even an empty page
                                    // sets pageCount.
                                    pageCount=getPageCount(mJson.getCount());
                                    if (list != null && list.size() > 0) {
                                        linear_loading.hideLoadingTips(lv_alarmlist);
                                        mList.addAll(list);
                                        // A new adapter is built over the whole mList on each
                                        // successful page, so the list is rebound from scratch.
                                        adapter=new AlarmListAdapter(SmartAlarmList_Activity.this,mList);
                                        lv_alarmlist.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        linear_loading.hideLoadingTips(lv_alarmlist);
                                    } else {
                                        // On a non-load action mList has already been cleared, so
                                        // the view has nothing left behind the tip.
                                        linear_loading.showFailedTips(lv_alarmlist,"暂时没有数据哦");
                                    }
                                } else {
                                    linear_loading.showFailedTips(lv_alarmlist,mJson.getMsg());
                                }
                            } catch (Exception e) {

                            }
                            // Sits after the try/catch, so the indicator closes even when parsing
                            // throws and the exception is swallowed.
                            lv_alarmlist.onRefreshComplete();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Compares exact classes, so a subclass of ConnectTimeoutError takes the
                    // generic branch and is logged.
                    if(error.getClass().equals(ConnectTimeoutError.class)){
                        linear_loading.showFailedTips(lv_alarmlist,"服务器连接超时");
                    }else{
                        linear_loading.showFailedTips(lv_alarmlist,"请求服务器失败");
                        LogUtils.e(TAG,""+error.getMessage());
                    }
                    lv_alarmlist.onRefreshComplete();
                }
            }, map, "1");
            // Adds the request to the shared queue singleton. Both callbacks run later, when the
            // response or error arrives.
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(gatewayRequest);
        }
    }

    /**
     * Ceiling division: 30 gives 2, 31 gives 3, and 0 gives 0, so an empty result leaves pull-up
     * nothing to load.
     */
    private int getPageCount(int allCount) {
        if (allCount%pageSize==0)
            return allCount/pageSize;
        else
            return allCount/pageSize+1;
    }

}
