/*
 * Shows the key-sending history screen opened from the title bar's right menu. On creation it
 * reads the stored username and posts it once to the key-record endpoint. The response only
 * produces a toast and a log line, and no record data is displayed. The back button finishes the
 * activity.
 */
package com.velrovel.community.main.my_community.room.key;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

public class SendKeyRecord extends BaseActivity {
    private static final String TAG = "SendKeyRecord";
    private TitleView titleBar;
    private String log_nm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_key);
        // Falls back to an empty string when no username is stored; the request is still sent with
        // that value.
        log_nm = BaseApplication.getSharedPreferencesUser().getString("username","");
        initView();
        getKeyRecordList(log_nm);
    }

    /**
     * 请求密钥发送记录
     * @param log_nm 登录名
     */
    private void getKeyRecordList(String log_nm) {
        String url = "http://203.0.113.10/homeapi/api/OpenDoor/GetDeviceKeyRecord" ;
        Map<String,String> map = new HashMap<>();
        map.put("log_nm",log_nm);

        Request<JSONMessage> request = new BasePostRequest(
          url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // On success, only the server message is shown; unlike the failure branch, this
                // branch does not dismiss the dialog.
                if (jsonMessage.getResultCode()==1){
                    Common.ToastShort(SendKeyRecord.this,jsonMessage.getMsg());
                }else{
                    dialog.dismiss();
                    Common.ToastShort(SendKeyRecord.this,jsonMessage.getMsg());
                }
                    LogUtil.i(TAG,"GETKEYRECORD"+jsonMessage.getMsg());
                }
            },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i(TAG,"GETKEYRECORD访问失败");
                        // A network error only logs and closes the dialog, with no message for the
                        // user.
                        dialog.dismiss();
                    }
                },map,"1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }



    private void initView() {
        initTopView();
    }

    /**
     * 初始化顶部工具栏视
     */
    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

    }

}
