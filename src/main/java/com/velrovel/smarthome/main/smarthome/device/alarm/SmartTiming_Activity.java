/*
 * Shows a sub-device's timing screen. It reads the sub-device and gateway beans from the launching
 * intent, then posts a timing-attribute request for the sub-device and switches the InsideLoading
 * view over the list between the loading, failed and hidden states. The loading view's retry
 * action runs the same request again. The right header button opens SmartTimingSet_Activity with
 * the gateway uid, the numeric type code and the sub-device bean.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SmartTiming_Activity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmartTiming_Activity";
    private ListView lv_timinglist;
    private InsideLoading loading;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Set from the sub-device bean's uid and sent as the request's "device_id"; it stays null when
     * the "subDeviceBean" extra is absent.
     */
    private String sub_device_id;
    private GatewayBean mGatewayBean;
    /**
     * Holds the gateway uid; it is forwarded only as the "gateway_uid" extra of the set screen.
     */
    private String device_id;
    /**
     * Stays 0 unless the gateway bean carries a non-empty type code.
     */
    private int device_type;
    private SubDeviceBean subDeviceBean;
    private String status;
    private String comandDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarttiming);
        // The intent must carry an extras bundle, because getExtras() is dereferenced directly.
        subDeviceBean = (SubDeviceBean) getIntent().getExtras().getSerializable("subDeviceBean");
        mGatewayBean = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (subDeviceBean!=null){
            sub_device_id = subDeviceBean.getDeviceUid();
            comandDesc = subDeviceBean.getComandDesc();
        }
        if (mGatewayBean!=null){
            device_id = mGatewayBean.getGateway_uid();
            String type_code= mGatewayBean.getType_code();
            // A null or empty type code leaves device_type at 0, while a code such as "12" becomes
            // 12.
            if (type_code!=null && !type_code.equals("")){
                device_type = Integer.parseInt(type_code);
            }
        }
        // initView must run first, because both initData and the retry listener use the loading
        // view and the list it looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListener() {
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retrying repeats the whole request, including the network check.
                getSubStatus();
            }
        });
    }

    private void initData() {
                getSubStatus();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        lv_timinglist = (ListView) findViewById(R.id.lv_timinglist);
        loading = (InsideLoading) findViewById(R.id.loading);

        iv_right.setOnClickListener(this);
    }

    private void getSubStatus() {
        // When offline, only the failure tip is shown and no request is queued; the loading view's
        // retry is the way to try again.
        if (!NetworkUtils.isNetworkAvailable(this, false)){
            loading.showFailedTips(lv_timinglist,getResources().getString(R.string.smarthome_network2));
        }else {
         loading.showLoadingTips(lv_timinglist,"正在玩命加载中...");
            String url = "https://api.smarthome.example/resource_api/authorized_api/v1/grid_alarm/get_device_attr";
            Map<String,String> map = new HashMap<String,String>();
            // The request is posted with two parameters: the sub-device uid and a fixed "timing"
            // command type.
            map.put("device_id",sub_device_id);
            map.put("command_type","timing");
            Request<JSONMessage> request = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    LogUtils.e(TAG,"result code=="+jsonMessage.getResultCode());
                    // Only result code 1 hides the loading view; any other code leaves a failure
                    // tip over the list.
                    if (jsonMessage.getResultCode()==1){
                        loading.hideLoadingTips(lv_timinglist);
                        try {
                            // Concatenating with "" turns a null data value into the string "null"
                            // rather than throwing.
                            String str = "" +jsonMessage.getData();
                            if("1".equals(str)){
                            }

                        } catch (Exception e) {
                        }
                    }else {
                        loading.showFailedTips(lv_timinglist,"暂无定时数据");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This is an exact class comparison, so only a TimeoutError itself gets the
                    // timeout tip, while subclasses and every other error get the generic failure
                    // tip.
                    if (error.getClass() == TimeoutError.class) {
                        loading.showFailedTips(lv_timinglist,"服务器连接超时");
                    }else {
                        loading.showFailedTips(lv_timinglist,"连接服务器失败");
                    }
                }
            },map,"1");
            // The request goes onto the shared queue singleton, which is obtained with the
            // application context.
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.iv_right) {
            // device_type is sent as an int extra and is 0 when the type code was missing.
            Intent intent = new Intent(this, SmartTimingSet_Activity.class);
            intent.putExtra("gateway_uid",device_id);
            intent.putExtra("type_code",device_type);
            intent.putExtra("subDeviceBean",subDeviceBean);
            startActivity(intent);
        }
    }
}
