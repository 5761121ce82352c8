/*
 * Lists the log entries of one alarm device, identified by the intent's device_id, in a
 * pull-to-refresh list, and lets the user rename the device from the title bar's right menu.
 * getData posts the device id and, on success, replaces mList with the parsed entries, marks each
 * entry against the one before it in the static map through setTtpe, and attaches a new
 * DeviceInfoAdapter. The InsideLoading view covers the list during the first load and shows
 * failure or empty tips. Its retry button and the pull-down both call getData again. upName posts
 * the new name, and on success updates title so both the title bar and the next rename dialog show
 * it.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.TransitionTime;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.pullandpush.PullToRefreshLayout;
import com.velrovel.lib.view.pullandpush.PullableListView;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.adapter.DeviceInfoAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class DeviceInfoActivity extends Smarthome_BaseActivity implements PullToRefreshLayout.OnPullListener,TitleView.OnRightMenuListener
        ,TitleView.OnGoBackListener {

    private TitleView titleBar;
    private PullToRefreshLayout ptrl;
    private InsideLoading loading;
    private PullableListView listView;
    private DeviceInfoAdapter adapter;
    private String device_id;
    /**
     * Starts empty so the first getData shows the loading tips; each successful load reassigns it
     * to the parsed list.
     */
    private List<DeviceInfoBean>mList=new ArrayList<>();
    private static final String TAG="DeviceInfoActivity";
    /**
     * Public and static, so it is shared across instances and reachable from other classes;
     * setTtpe clears and refills it on each successful load. Keys are the string of i +
     * getCreatedTime() for entry index i, and each value tells whether that entry falls on the
     * same yyyy-MM-dd day as the one before it.
     */
    public static  ArrayMap<String,Boolean> map=new ArrayMap<>();
    /**
     * The device name from the intent; it prefills the rename dialog and is updated after a
     * successful rename.
     */
    String title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_alarm_deviveinfo);
        init();
    }

    public void init(){
        title=getIntent().getStringExtra("name");
        device_id=getIntent().getStringExtra("device_id");
        loading=(InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getData();
            }
        });
        titleBar=(TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);
        titleBar.setTitle(title);
        ptrl=(PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnPullListener(this);
        listView=(PullableListView) ptrl.getPullableView();
        listView.setDivider(null);
        adapter=new DeviceInfoAdapter(this,mList);
        listView.setAdapter(adapter);
        // Only pull-down refresh is enabled; pull-up is off, so onLoadMore never fetches data.
        ptrl.setPullDownEnable(true);
        ptrl.setPullUpEnable(false);
        getData();

    }
    private void getData(){
        String url= "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/device_log_list";
        Map<String, String> map = new ArrayMap<>();
        map.put("device_id", device_id);
        // The full loading tips appear only while nothing is listed; a refresh with entries
        // already shown keeps the list visible.
        if (mList.size() == 0) {
            loading.showLoadingTips(ptrl, "");
        }
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // The refresh header is finished on every response and every error, whether or not
                // a pull started the load.
                ptrl.refreshFinish(0);
                if (jsonMessage.getResultCode() == 1) {
                    // The old list is cleared and the adapter notified before mList is replaced,
                    // and a new adapter is then built because the existing one was given the
                    // previous list object.
                    if (mList != null) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mList = JSON.parseArray(jsonMessage.getData().toString(), DeviceInfoBean.class);
                    // A null or empty parse result shows the no-data tips instead of the list.
                    if (mList != null && mList.size() > 0) {
                        setTtpe(mList);
                        adapter=new DeviceInfoAdapter(DeviceInfoActivity.this,mList);
                        listView.setAdapter(adapter);
                        loading.hideLoadingTips(ptrl);
                    } else {
                        //没有数据
                        loading.showFailedTips(ptrl, "暂时没有数据哦");
                    }
                } else {
                    loading.showFailedTips(ptrl,jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ptrl.refreshFinish(0);
                // This is an exact class comparison, so only ConnectTimeoutError itself gets the
                // timeout message; every other error shows failure tips with empty text.
                if (error.getClass() == ConnectTimeoutError.class) {
                    loading.showFailedTips(ptrl, "服务器连接超时！");
                } else {
                    loading.showFailedTips(ptrl, "");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
    /**
     * Walks the list once, comparing each entry's createdTime with the previous entry's after
     * TransitionTime.convert turns both into yyyy-MM-dd. Entries on days A, A, B give false, true,
     * false. The first entry is always false, and an entry whose predecessor is null gets no key.
     */
    public void setTtpe(List<DeviceInfoBean>List1){
        map.clear();
        for(int i=0;i<List1.size();i++) {
            if(i>=1){
                if (List1.get(i - 1) != null) {
                    DeviceInfoBean Obean = List1.get(i - 1);
                    DeviceInfoBean Nbean = List1.get(i);
                    if (TransitionTime.convert("" + Obean.getCreatedTime(), "yyyy-MM-dd").equals(TransitionTime.convert("" + Nbean.getCreatedTime(), "yyyy-MM-dd"))) {
                        map.put("" + (i + Nbean.getCreatedTime()), true);
                    } else {
                        map.put("" + (i + Nbean.getCreatedTime()), false);
                    }
                }
            }else if (i==0){
                map.put("" + (i + List1.get(0).getCreatedTime()), false);
            }
        }
       }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
         getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Finishes the load-more state after one second with code 0, because there is nothing to
        // load.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ptrl.loadmoreFinish(0);
            }

        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onRightMenuClick() {
        editNameDialog();
    }

    /**
     * 编辑设备名称弹窗
     */
    private void editNameDialog() {
        // The EditText starts with the current title. Confirming sends its text unchanged to
        // upName, even when empty, and closes the dialog before any reply arrives.
        final MyDialog nameDialog=new MyDialog(this);
        nameDialog.setTitle("重命名");
        final EditText et = new EditText(this);
        et.setBackground(null);
        et.setText(title);
        nameDialog.setView(et);
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View v) {
                upName(et.getText().toString());
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
    }
    /**
     * 设备重命名
     */
    protected void upName(final String name) {
        // deviceName and device_id are posted together; the title and title bar change only when
        // resultCode is 1, so a failed rename leaves the old name in place.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/update_device_name";
        Map<String, String> map = new ArrayMap<>();
        map.put("deviceName", name);
        map.put("device_id", device_id);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(DeviceInfoActivity.this, "重命名成功！");
                    title=name;
                    titleBar.setTitle(title);
                } else {
                    SmartCommon.ToastShort(DeviceInfoActivity.this, jsonMessage.getMsg());
                }
                LogUtil.i(TAG, "UPDATESMARTHOMENAME" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same exact-class check as in getData; any other failure shows a generic toast
                // and is logged.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(DeviceInfoActivity.this, "服务器连接超时！");
                } else {
                    SmartCommon.ToastShort(DeviceInfoActivity.this, "访问失败");
                    LogUtil.i(TAG, "UPDATESMARTHOMENAME" + "访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }
}
