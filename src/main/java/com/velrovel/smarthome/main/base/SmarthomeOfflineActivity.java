/*
 * Dialog-styled screen shown when the session is treated as offline. onCreate runs the cleanup
 * before the user can choose anything: it wipes stored preferences through
 * SmartSharedPreferences.removeSharedPreferences, sets the JPush alias and stops
 * P2PCallbackService. The back key is swallowed, which leaves two exits. One button hands
 * Smarthome_LoginActivity.class to AppManager.finishAllActivity; the other sends a login broadcast
 * and closes this dialog.
 */
package com.velrovel.smarthome.main.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.AppManager;

import java.util.Map;
import java.util.Set;

/**
 * Description:离线后页面
 */
public class SmarthomeOfflineActivity extends Smarthome_BaseDialogActivity {
    private static final String TAG = "SmarthomeOfflineActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_offline);
        SmartSharedPreferences.removeSharedPreferences(this);
        // The result callback is empty, so nothing here waits for or reacts to the outcome of the
        // alias call.
        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        //关闭P2P服务
        Intent intent = new Intent(this, P2PCallbackService.class);
        // Pins the stop intent to this app's package as well as to the service class.
        intent.setPackage(getPackageName());
        stopService(intent);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activity cleanup is left to AppManager, which every Smarthome_BaseActivity joins
                // in its onCreate.
                AppManager.getAppManager().finishAllActivity(Smarthome_LoginActivity.class);
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit broadcast with the action "com.velrovel.community.login". Whatever
                // receiver registers for it handles the login; this dialog only closes itself.
                Intent intent = new Intent("com.velrovel.community.login");
                SmarthomeOfflineActivity.this.sendBroadcast(intent);
                finish();
            }
        });
    }


    /**
     * 改变登陆状态
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void changeStatu() {
        String url = "https://api.service.example/ResourceApi/authorized_api/v1/common/changeStatu";
        Map<String, String> params = new ArrayMap<>();
        SharedPreferences spUser = SmartSharedPreferences.getSharedPreferencesUser(this);
        params.put("openid", spUser.getString("openid", ""));
        params.put("registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
        params.put("client_type", "smart_home");//设备类型
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                LogUtil.i(TAG, "changestatu" + response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "changestatu访问失败");
            }
        }, params, "1");
        //加入请求队列
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be left without one of the
        // two buttons. setFinishOnTouchOutside(false) in the dialog base blocks outside taps as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
