/*
 * Lists the alarm push records of one gateway, loaded page by page from the server into a
 * pull-to-refresh list. On creation it first sets the gateway's stored alarm count to zero in the
 * local database and posts a MarkerBus event for that gateway. initData sends the current pageNum
 * and pageSize; its callbacks either replace the list (page 1) or append to it, and set pageCount
 * from the server's total. pageNum is shared state: the refresh and retry listeners change it
 * before calling initData, and the callbacks step it back when a later page fails or comes back
 * empty. Tapping a record opens its pictures in BrowsePicturesActivity, or shows a dialog when it
 * has none.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmRecordBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.MarkerBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.adapter.AlarmRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 报警推送记录
 */
public class AlarmPushListActivity extends Smarthome_BaseActivity {

    private TitleView titleView;
    private ListView listView;
    private PullToRefreshListView lv_alarm_list;

    /**
     * gateway_id is sent to the server, while gateway_uid together with openid selects the local
     * database row; openid falls back to "" when it is not stored.
     */
    private String gateway_id,gateway_uid,openid;

    private AlarmRecordAdapter mAdapter;
    /**
     * Backing list shared with mAdapter: it is changed in place and notifyDataSetChanged makes the
     * adapter redraw it.
     */
    private List<AlarmRecordBean> alarmRecordList = new ArrayList<>();
    /**
     * Built on first use by loginDialog() and reused after that.
     */
    private MyDialog loginDialog;
    private int pageSize = 20;
    /**
     * One-based page index. pageCount stays 0 until a response arrives, so a pull-up before then
     * only shows the no-more-data toast, because 1 < 0 is false.
     */
    private int pageNum = 1;
    private int pageCount = 0;
    private InsideLoading loading;
    private DatabaseHelper dh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_push_list);

        // Both ids must be in the launching intent's extras.
        gateway_id = getIntent().getExtras().getString("gateway_id");
        gateway_uid = getIntent().getExtras().getString("gateway_uid");
        dh = new DatabaseHelper(this);

        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");

        // Returns null when there is no row for this gateway and user, and then nothing is reset
        // and no event is posted.
        GatewayBean gatewayBean =dh.selectGatewayBean("gateway", gateway_uid, openid);

        if(gatewayBean != null){
            gatewayBean.setBj_num(0);
            ContentValues cv = new ContentValues();
            cv.put("openid",openid);
            cv.put("gateway_uid",gateway_uid);
            // The bean is stored serialized into the "gateway" column, so the whole row is
            // rewritten with bj_num set to 0.
            cv.put("gateway",SerializableBean.toByteArray(gatewayBean));
            dh.updateGatewayBean("gateway",cv,"openid = ? and gateway_uid = ?",new String[]{openid,gateway_uid});

            MarkerBus markerBus = new MarkerBus();
            markerBus.setGateway_uid(gateway_uid);
            markerBus.setClean(true);
            // Carries this gateway's uid and a clean flag of true to any EventBus subscriber.
            EventBus.getDefault().post(markerBus);
        }

        // initView must run first, because the listeners and initData use the views and the
        // adapter it creates.
        initView();
        initListener();
        initData();
    }



    private void initView() {

        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setTitle("消息推送查询");
        lv_alarm_list = (PullToRefreshListView) findViewById(R.id.lv_alarm_list);
        // BOTH enables the two gestures: pull-down reloads page 1 and pull-up asks for the next
        // page.
        lv_alarm_list.setMode(PullToRefreshBase.Mode.BOTH);
        listView = lv_alarm_list.getRefreshableView();

        mAdapter = new AlarmRecordAdapter(this, alarmRecordList);
        listView.setAdapter(mAdapter);

        loading = (InsideLoading) findViewById(R.id.linear_loading);

    }

    private void initListener() {
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry always starts over from the first page.
                pageNum = 1;
                initData();
            }
        });

        lv_alarm_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: a total of 45 records gives pageCount 3, so pull-ups load pages 2 and
                // 3, and the next one only shows the toast.
                if (pageNum < pageCount) {
                    pageNum++;
                    initData();
                } else {

                    SmartCommon.ToastShort(AlarmPushListActivity.this, "没有更多数据！");

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The clicked position is one higher than the record index, so position 1 maps to
                // alarmRecordList.get(0).
                AlarmRecordBean alarmRecordBean = alarmRecordList.get(i - 1);
                String tmp = "";
                if (alarmRecordBean != null) {
                    // Joins the image paths with a trailing comma, e.g. "a.jpg,b.jpg,", which
                    // BrowsePicturesActivity splits back on commas.
                    for (AlarmRecordBean.Images img : alarmRecordBean.getImgs()) {
                        tmp += img.getAbs_path() + ",";
                    }
                }
                // tmp is still empty when the record is null or has no images, and the no-picture
                // dialog is shown instead.
                if (!tmp.equals("")) {

                    startActivity(new Intent(AlarmPushListActivity.this, BrowsePicturesActivity.class).putExtra("photos", tmp).putExtra("index", 0));

                } else {

                    loginDialog();
                }
            }
        });
    }

    /**
     * The dialog is built once; its OK button only dismisses it.
     */
    public void loginDialog() {
        if (loginDialog == null) {
            loginDialog = new MyDialog(this);
            loginDialog.hideCancel();
            loginDialog.setTitle("暂无抓拍图片");
            loginDialog.setCancelButton("取消", null);
            loginDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
        }
        loginDialog.show();
    }

    private void initData() {
        // The full loading panel covers the list only on a first load with no records, so a
        // refresh keeps the current rows visible.
        if (pageNum == 1 && alarmRecordList.size() == 0) {
            loading.showLoadingTips(lv_alarm_list, "正在加载...");
        }

        // Without a network, page 1 shows a failure panel over the list and later pages show a
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (pageNum == 1) {
                loading.showFailedTips(lv_alarm_list, getResources().getString(R.string.smarthome_nonetwork));
            } else {

                SmartCommon.toastShort(this, "当前没有网络");
            }

        }

        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/alarm/select_vmd_info";

        Map<String,String> map = new HashMap<String,String>();
        map.put("gateway_id", gateway_id);
        map.put("openid", openid);
        // Paging values are sent as decimal strings.
        map.put("pageSize", "" + pageSize);
        map.put("pageNum", "" + pageNum);

        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // pageCount is taken from the response's total before resultCode is checked, so it
                // is updated on every response.
                pageCount = getPageCount(jsonMessage.getCount());
                if (jsonMessage.getResultCode() == 1) { //返回成功

                    // The data field is parsed as a JSON array of AlarmRecordBean.
                    List<AlarmRecordBean> recordList = JSON.parseArray(jsonMessage.getData(),AlarmRecordBean.class);

                    if (recordList != null && recordList.size() != 0) {
                        // Page 1 replaces the old rows, and later pages are appended after them.
                        if (pageNum == 1) {
                            alarmRecordList.clear();
                        }
                        alarmRecordList.addAll(recordList);
                        mAdapter.notifyDataSetChanged();

                        loading.hideLoadingTips(lv_alarm_list);

                    } else {
                        if (pageNum == 1) {

                            loading.showFailedTips(lv_alarm_list, "没有数据！");
                        }else{
                            // Steps pageNum back so the next pull-up asks for the same page again.
                            pageNum--;
                            SmartCommon.toastShort(AlarmPushListActivity.this, "没有数据");
                        }
                    }

                }else{
                    if (pageNum == 1) {
                        loading.showFailedTips(lv_alarm_list, "获取数据失败！");
                    }else{
                        pageNum--;
                        SmartCommon.toastShort(AlarmPushListActivity.this, "获取数据失败");
                    }

                }
                // Ends the pull-to-refresh indicator after every response branch; the error
                // listener does the same.
                lv_alarm_list.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pageNum == 1) {
                    loading.showFailedTips(lv_alarm_list, "获取数据失败！");
                }else{
                    pageNum--;
                    SmartCommon.toastShort(AlarmPushListActivity.this, "获取数据失败");
                }
                lv_alarm_list.onRefreshComplete();
            }
        },map, "1");

        // Volley runs the request on the shared singleton queue and delivers both callbacks on the
        // main thread.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

    }

    /**
     * Rounds count / pageSize up: with pageSize 20, 40 gives 2, 41 gives 3 and 0 gives 0.
     */
    private int getPageCount(int count) {

        return count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
    }
}
