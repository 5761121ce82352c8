/*
 * Lets the user set a new access password for one gateway. The gateway bean comes from the
 * "GatewayBean" extra and the openid from the author shared preferences. On submit, updPwd
 * validates the two fields, then posts openid, gateway id, the new password's MD5 and the stored
 * old password through the shared request queue. A result code of 1 makes the bean take the new
 * hash; the bean is saved to the gateway table and posted on EventBus, and the activity closes.
 * Any other outcome shows a toast and keeps the screen open.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.MD5Util;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_SettingDeviceVisitPwdActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {
    private TitleView titleBar;
    private EditText et_pw2;
    private EditText et_pw3;
    private DatabaseHelper dh;
    private String openid;
    private String gateway_id;
    private String gateway_uid;
    /**
     * Password as held in gb, sent unchanged as old_gateway_pwd in the request.
     */
    private String old_gateway_pwd;
    private GatewayBean gb;
    private static final String TAG = "Smarthome_SettingDeviceVisitPwdActivity";
    /**
     * Same object as this; the anonymous Volley listeners use it for toasts.
     */
    private Smarthome_SettingDeviceVisitPwdActivity context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_setting_device_visit_pwd);
        context = this;
        dh = new DatabaseHelper(context);
        EventBus.getDefault().register(context);
        gb = (GatewayBean) getIntent().getExtras().getSerializable("GatewayBean");
        if (gb != null) {
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            old_gateway_pwd = gb.getGateway_pwd();
        }
        SharedPreferences sp = SmartSharedPreferences.getSharedPreferencesAuthor(context);
        // Defaults to an empty string when no openid is stored; the request and the database
        // update both use it as is.
        openid = sp.getString("openid", "");
        initView();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        et_pw2 = (EditText) findViewById(R.id.et_pw2);
        et_pw3 = (EditText) findViewById(R.id.et_pw3);
    }

    /**
     * Checks run in order and only the first failure is shown: new field empty, confirm field
     * empty, new length outside 6 to 16 inclusive, SmartCommon.isCh true, fields differing. For
     * example, "abc12" (5 characters) fails the length check before the fields are compared. The
     * confirm field gets no length or isCh check of its own; the equality check covers it.
     */
    private void updPwd() {
        final String new_gateway_pwd = et_pw2.getText().toString();
        final String new_gateway_pwd2 = et_pw3.getText().toString();
        if (TextUtils.isEmpty(new_gateway_pwd)) {
            SmartCommon.ToastShort(Smarthome_SettingDeviceVisitPwdActivity.this, "密码不能为空");
        } else if (TextUtils.isEmpty(new_gateway_pwd2)) {
            SmartCommon.ToastShort(Smarthome_SettingDeviceVisitPwdActivity.this, "密码不能为空");
        } else if (!(new_gateway_pwd.length() <= 16 && new_gateway_pwd.length() >= 6)) {
            SmartCommon.ToastShort(Smarthome_SettingDeviceVisitPwdActivity.this, getResources().getString(R.string.smarthome_pwd_short));
        } else if (SmartCommon.isCh(new_gateway_pwd)) {
            SmartCommon.ToastShort(Smarthome_SettingDeviceVisitPwdActivity.this, getResources().getString(R.string.smarthome_pwd_not_ch));
        } else if (!new_gateway_pwd.equals(new_gateway_pwd2)) {
            SmartCommon.ToastShort(Smarthome_SettingDeviceVisitPwdActivity.this, "两次密码不匹配");
        } else {
            // The inherited dialog is dismissed on both the success and failure paths of the
            // response and in both error branches below.
            dialog.show();
            String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/update_smarthome_pwd";
            Map<String, String> map = new HashMap<>();
            map.put("openid", openid);
            map.put("gateway_id", gateway_id);
            map.put("new_gateway_pwd", MD5Util.toMD5(new_gateway_pwd));
            map.put("old_gateway_pwd", old_gateway_pwd);
            Request<JSONMessage> requestSubmit = new AuthorPostRequest(Smarthome_SettingDeviceVisitPwdActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        SmartCommon.ToastShort(context, "更新成功");
                        try {
                            // The bean that is saved and posted below carries the same hash that
                            // was sent as new_gateway_pwd.
                            gb.setGateway_pwd(MD5Util.toMD5(new_gateway_pwd));
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("gateway_uid", gateway_uid);
                            cv.put("gateway", SerializableBean.toByteArray(gb));
                            // Updates only the row matching both openid and gateway_uid, replacing
                            // its serialized bean.
                            dh.updateGatewayBean("gateway", cv, "openid = ? and gateway_uid = ?", new String[]{openid, gateway_uid});
                            // Posts the updated bean so other subscribers can pick up the new
                            // password. An exception in this block is only printed, and the
                            // activity still finishes.
                            EventBus.getDefault().post(gb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    } else {
                        SmartCommon.ToastShort(context, jsonMessage.getMsg() + "");
                    }
                    dialog.dismiss();
                    LogUtil.i(TAG, "CHANGESMARTHOMEPSW" + jsonMessage.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Exact class comparison: only a ConnectTimeoutError itself gets the timeout
                    // toast. Every other error, subclasses included, gets the generic failure
                    // toast.
                    if (volleyError.getClass() == ConnectTimeoutError.class) {
                        SmartCommon.ToastShort(context, "服务器连接超时！");
                        dialog.dismiss();
                    } else {
                        SmartCommon.ToastShort(context, "修改失败");
                        LogUtil.i(TAG, "CHANGESMARTHOMEPSW" + "访问失败");
                        dialog.dismiss();
                    }
                }
            }, map, "1");
            SingleRequestQueue queue = SingleRequestQueue.getInstance(getApplicationContext());
            queue.addQueue(requestSubmit);
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            updPwd();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(context);
        super.onDestroy();
    }

}
