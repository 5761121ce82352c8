/*
 * Resets an account password through SMS verification on a single screen. The code button checks
 * the network and the phone number, then sends a GET request for a code. On success the phone
 * field is locked and a 120-second countdown starts, which keeps the button disabled and shows the
 * seconds left. The confirm button checks every field and POSTs the new password. On success it
 * clears the stored user, closes this screen and opens the login activity. The static instance and
 * the base-class dialog are shared by all the Volley callbacks.
 */
package com.velrovel.smarthome.main.person.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

public class Smarthome_RetrievePassword extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener {

    /**
     * Set in onCreate to the most recently created screen. The listeners and Volley callbacks use
     * it as the context for toasts and for finish().
     */
    static Smarthome_RetrievePassword instance;
    private static final String TAG = "RetrievePassword";
    private EditText retrieve_phone, retrieve_vcode, pwd1, pwd2;
    private TitleView titleBar; //标题
    private Button bt_retrieve_vcode; //重新发送验证码按钮
    private CheckBox cb_hide; //显示密码
    /**
     * Written by both click branches. toUpdatePwd sends it as both username and phone.
     */
    private String number; //用户名，即手机号
    /**
     * Filled, together with editpwd2 and code, in the confirm branch just before toUpdatePwd reads
     * them.
     */
    private String editpwd1;
    private String editpwd2;
    private String code;

    /**
     * The running countdown. It is replaced after each successful code request and cancelled in
     * onDestroy.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_retrieve_password_setp1);
        // Assigned before the views and listeners are set up, so that any later callback reading
        // instance finds this activity.
        instance = this;
        initView();
        initListener();
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                Smarthome_RetrievePassword.instance.finish();
            }
        });
        cb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.cb_hide) {
                    if (isChecked) {
                        //显示
                        pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    } else {
                        //隐藏
                        pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    //焦点到最后
                    Editable etext = pwd1.getText();
                    Selection.setSelection(etext, etext.length());
                    Editable etext2 = pwd2.getText();
                    Selection.setSelection(etext2, etext2.length());
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        retrieve_phone = (EditText) findViewById(R.id.retrieve_phone);
        // The phone field gets focus first because the verification code is requested for this
        // number.
        retrieve_phone.requestFocus();
        retrieve_vcode = (EditText) findViewById(R.id.retrieve_vcode);
        bt_retrieve_vcode = (Button) findViewById(R.id.bt_retrieve_vcode);
        Button bt_retrieve_ok = (Button) findViewById(R.id.bt_retrieve_ok);
        bt_retrieve_vcode.setOnClickListener(this);
        bt_retrieve_ok.setOnClickListener(this);

        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        pwd1 = (EditText) findViewById(R.id.pwd1);
        pwd2 = (EditText) findViewById(R.id.pwd2);
    }


    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView reach this method.
        switch (v.getId()) {
            case R.id.bt_retrieve_vcode:
                // Connectivity is checked before the phone field is read, so when offline only the
                // no-network toast appears.
                if (!NetworkUtils.isNetworkAvailable(Smarthome_RetrievePassword.this, false)) {
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_nonetwork));
                    return;
                } else {
                    number = retrieve_phone.getText().toString().trim();
                    if (SmartCommon.isEmpty(number)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_phone_not_null));
                        return;
                    } else if (!SmartCommon.isMobileNO(number)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_validate_input_phone));
                        return;
                    } else {
                        // The button stays enabled here; the countdown's onTick disables it once a
                        // code has been sent.
                        bt_retrieve_vcode.setEnabled(true);
                        //获取验证码
                        getVertifiCode(number);
                        return;
                    }
                }
            case R.id.bt_retrieve_ok:
                if (!NetworkUtils.isNetworkAvailable(Smarthome_RetrievePassword.this, false)) {// 判断网络
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_nonetwork));
                    return;
                } else {
                    // All four inputs are read and trimmed, then checked in order. The first
                    // failing check shows its toast and returns, so at most one message appears
                    // per click.
                    editpwd1 = pwd1.getText().toString().trim();
                    editpwd2 = pwd2.getText().toString().trim();
                    code = retrieve_vcode.getText().toString().trim();
                    number = retrieve_phone.getText().toString().trim();
                    if (SmartCommon.isEmpty(number)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_phone_not_null));
                        return;
                    } else if (SmartCommon.isEmpty(code)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_entry_tip_vcode));
                        return;
                    } else if (SmartCommon.isEmpty(editpwd1)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_pwd_not_null));
                        return;
                    } else if (!editpwd1.equals(editpwd2)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_pwd_not_same));
                        return;
                    } else if (editpwd1.length() > 18 || editpwd1.length() < 6) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_pwd_short));
                        return;
                    } else if (SmartCommon.isCh(editpwd1)) {
                        SmartCommon.ToastShort(Smarthome_RetrievePassword.this, getResources().getString(R.string.smarthome_pwd_not_ch));
                        return;
                    } else {
                        toUpdatePwd();
                        return;
                    }
                }
        }
    }

    private void toUpdatePwd() {
        // dialog comes from the base activity. Each response and error path below dismisses it.
        dialog.show();
        String url = "https://api.homeservice.example/ResourceApi/api/v1/account/retrievePassword";
        // The same phone number is sent under both the username and phone keys, together with the
        // code and the first password field.
        Map<String, String> map = new HashMap<>();
        map.put("username", number);
        map.put("phone", number);
        map.put("rand_code", code);
        map.put("password", editpwd1);
        map.put("plate_type", "znjj");
        map.put("system_type", "android");
        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // A result code of 1 counts as success. Any other code shows the server's message
                // and leaves the screen open for another try.
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastLong(Smarthome_RetrievePassword.instance, "密码修改成功,请重新登陆");
                    // The stored user is cleared first, then this screen closes and the login
                    // activity starts, using instance as its context.
                    removeUser();  //注销
                    finish();
                    instance.finish();
                    startActivity(new Intent(instance, Smarthome_LoginActivity.class));
                } else {
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.instance, jsonMessage.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The check compares exact classes, so only a ConnectTimeoutError itself gets the
                // timeout toast. Every other error is logged and shown as a generic failure.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.instance, "服务器连接超时！");
                    dialog.dismiss();
                } else {
                    LogUtil.e(TAG, "重置密码失败" + error);
                    dialog.dismiss();
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.instance, "重置密码失败");
                }
            }
        }, map, "1");
        // The request goes onto the app-wide queue, created with the application context.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 获取验证码
     */
    public void getVertifiCode(String phone) {
        dialog.show();
        String url = "https://api.homeservice.example/ResourceApi/api/v1/code/getCode";
        StringBuffer sb = new StringBuffer();
        // The URL is built as the base URL plus ?username= and the phone, which has already passed
        // isMobileNO.
        sb.append(url).append("?").append("username").append("=").append(phone);
        Request<JSONMessage> jsonRequest = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.instance, getResources().getString(R.string.smarthome_duanxing));
                    // The phone field can no longer be tapped into and is greyed out, which keeps
                    // the entered number tied to the code that was sent.
                    retrieve_phone.setFocusableInTouchMode(false);
                    retrieve_phone.setTextColor(getResources().getColor(R.color.re_text_bg));
                    retrieve_vcode.requestFocus();
                    // Any earlier countdown is cancelled first, so two timers never update the
                    // button at once.
                    if (mc != null) {
                        mc.cancel();
                    }
                    // The countdown runs for 120000 ms and ticks every 1000 ms. A tick at 119500
                    // ms left shows 119 on the button.
                    mc = new MyCount(120 * 1000, 1000);
                    mc.start();
                } else {
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.instance, jsonMessage.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_RetrievePassword.instance, "服务器连接超时！");
                    dialog.dismiss();
                } else {
                    LogUtil.i(TAG, "register访问失败");
                    // The button is re-enabled after a failed request, so the user can ask for a
                    // code again.
                    bt_retrieve_vcode.setEnabled(true);
                    dialog.dismiss();
                }
            }
        }, "1");
        // Each attempt waits 6000 ms, with Volley's default retry count and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(jsonRequest);
    }

    /**
     * This implements the interface method. The title bar itself is given a separate anonymous
     * listener in initListener.
     */
    @Override
    public void onGoBack() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped so that its callbacks no longer touch the button after the activity
        // is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * 倒计时类
     */
    class MyCount extends CountDownTimer {
        /**
         * The constructor passes the total duration and the tick interval in milliseconds straight
         * to CountDownTimer.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again and its label is restored to
            // the get-code text.
            bt_retrieve_vcode.setEnabled(true);
            bt_retrieve_vcode.setText(getResources().getString(R.string.smarthome_get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds remaining through integer
            // division. For example, 45300 ms shows 45.
            bt_retrieve_vcode.setEnabled(false);
            bt_retrieve_vcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

}
