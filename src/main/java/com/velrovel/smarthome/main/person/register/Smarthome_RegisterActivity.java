/*
 * Registers an account with a phone number, an SMS verification code and a password, using two
 * Volley requests. onClick checks for a network, copies the trimmed phone text into the shared
 * phone field, and routes the code button to getCode and getVertifiCode (GET) and the submit
 * button to toRegist (POST). A successful code request saves the send time in preferences, locks
 * the phone field and starts a 120-second MyCount that keeps the resend button disabled. A
 * successful registration returns result LOGINTAB to the caller and finishes; onDestroy cancels
 * any running countdown.
 */
package com.velrovel.smarthome.main.person.register;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 注册页面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_RegisterActivity extends Smarthome_BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, TitleView.OnGoBackListener {
    private static final String TAG = "RegisterActivity";
    /**
     * Serves both as the activity result sent after a successful registration and as the value of
     * the register query parameter in the code request, so both carry 1.
     */
    private static final int LOGINTAB = 1;
    protected FlippingLoadingDialog mLoadingDialog;

    /**
     * Holds this activity so the anonymous Volley listeners can pass it wherever a Context is
     * needed for toasts.
     */
    private Smarthome_RegisterActivity context;

    EditText et_register_phone;

    Button btn_register_submit;

    /**
     * Written by onClick before getCode or toRegist runs, so getCode's check of this field and the
     * argument it forwards hold the same text.
     */
    String phone;
    EditText tv_code, register_password, register_password2;
    Button bt_retrieve_vcode;
    private TitleView titleBar;
    private boolean isAgree = true;

    /**
     * Created anew on each successful code request; null until the first one, which onDestroy
     * checks before cancelling.
     */
    private MyCount mc;
    /**
     * Holds the form body of the most recent registration POST, rebuilt on each submit.
     */
    private Map<String, String> map;
    CheckBox cb_xieyi, cb_hide;
    private long currentTime, historyTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs.
        setContentView(R.layout.smarthome_activity_register1);
        super.onCreate(savedInstanceState);
        // Reads the time saved under register_pw_time by a successful code request, defaulting to
        // 0 when no code was ever requested.
        historyTime = SmartSharedPreferences.getSharedPreferences(this).getLong("register_pw_time", 0);
        mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
        context = this;
        initView();

    }


    private void initView() {

        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);//获取电话号码编辑框，用户自己编辑


        // The phone field takes focus first; after a code is sent, focus moves to the code field.
        et_register_phone.requestFocus();
        btn_register_submit = (Button) findViewById(R.id.btn_register_submit);
        btn_register_submit.setOnClickListener(this);
        tv_code = (EditText) findViewById(R.id.tv_code);
        register_password = (EditText) findViewById(R.id.register_password);
        register_password2 = (EditText) findViewById(R.id.register_password2);

        bt_retrieve_vcode = (Button) findViewById(R.id.bt_retrieve_vcode);
        bt_retrieve_vcode.setOnClickListener(this);
        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnCheckedChangeListener(this);

        currentTime = System.currentTimeMillis();


    }


    /**
     * @param view
     * @desc 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_retrieve_vcode:
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    SmartCommon.toastShort(this, getResources().getString(R.string.smarthome_network2));
                } else {
                    phone = et_register_phone.getText().toString().trim();
                    getCode(phone);
                }

                break;
            case R.id.btn_register_submit:
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    SmartCommon.toastShort(this, getResources().getString(R.string.smarthome_network2));
                } else {
                    phone = et_register_phone.getText().toString().trim();


                    // Disabled before validation to block double submits; toRegist re-enables it
                    // on every failure branch and in both request callbacks.
                    btn_register_submit.setEnabled(false);
                    toRegist(phone);
                }
                break;
        }
    }

    private void toRegist(String phone) {

        String code = tv_code.getText().toString().trim();
        String pw1 = register_password.getText().toString().trim();
        String pw2 = register_password2.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is shown: agreement box, empty
        // phone, phone format, empty code, empty password, mismatch, length, Chinese characters.
        if (!cb_xieyi.isChecked()) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_xieyi));
            btn_register_submit.setEnabled(true);
        } else if (SmartCommon.isEmpty(phone)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_phone_not_null));
            btn_register_submit.setEnabled(true);
        } else if (!SmartCommon.isMobileNO(phone)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_validate_input_phone));
            btn_register_submit.setEnabled(true);
        } else if (SmartCommon.isEmpty(code)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_code_not_null));
            btn_register_submit.setEnabled(true);
        } else if (SmartCommon.isEmpty(pw1)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_short));
            btn_register_submit.setEnabled(true);
        } else if (!pw1.equals(pw2)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_not_same));
            btn_register_submit.setEnabled(true);
        } else if (pw1.length() > 18 || pw1.length() < 6) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_short));
            btn_register_submit.setEnabled(true);
        } else if (SmartCommon.isCh(pw1)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_not_ch));
            btn_register_submit.setEnabled(true);
        } else {

            //发送注册请求
            dialog.show();
            String regurl = "https://api.vendor.example/ResourceApi/api/v1/account/register";
            map = new HashMap<String, String>();
            map.put("username", phone);
            map.put("rand_code", code);
            // pw2 equals pw1 here, since the mismatch branch above rules out any other case.
            map.put("password", pw2);
            map.put("plate_type", "wlsq");
            map.put("system_type", "android");
            Request<JSONMessage> request = new BasePostRequest(regurl, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {

                    // A result code of 1 means success; any other code only shows the server's
                    // message, and the form stays open for another try.
                    if (jsonMessage.getResultCode() == 1) {
                        SmartCommon.ToastShort(context, jsonMessage.getMsg() + "");
                        // Returns LOGINTAB (1) to the starting activity before this one closes.
                        setResult(LOGINTAB);
                        finish();
                    } else {
                        SmartCommon.ToastShort(context, jsonMessage.getMsg() + "");
                    }
                    // Runs on both branches, so the dialog is closed and the button restored even
                    // on success, just before the finish takes effect.
                    dialog.dismiss();
                    btn_register_submit.setEnabled(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Compares the exact class, so subclasses of ConnectTimeoutError take the else
                    // branch; a timeout toasts a message, while other errors close the dialog
                    // without one.
                    if (error.getClass() == ConnectTimeoutError.class) {
                        SmartCommon.ToastShort(Smarthome_RegisterActivity.this, "服务器连接超时！");
                        dialog.dismiss();
                        btn_register_submit.setEnabled(true);
                    } else {
                        dialog.dismiss();
                        btn_register_submit.setEnabled(true);
                    }

                }
            }, map, "1");


            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);


        }
    }


    /**
     * Validates the phone before any request is sent; an empty or malformed number only shows a
     * toast and no dialog appears.
     */
    private void getCode(String phone) {                                          //发送验证码

        if (SmartCommon.isEmpty(this.phone)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_phone_not_null));
        } else if (!SmartCommon.isMobileNO(this.phone)) {
            SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_validate_input_phone));

        } else {
            getVertifiCode(phone);
        }
    }

    public void getVertifiCode(String phone) {
        // The dialog stays up until one of the two callbacks below dismisses it.
        dialog.show();
        //发送用户获取验证码的网络请求，向服务器发送手机号码
        String baseurl = "https://api.vendor.example/ResourceApi/api/v1/code/getCode";
        StringBuffer urlBuffer = new StringBuffer();
        // With phone 13800000000 this builds "…/getCode?username=13800000000&register=1". The
        // phone is appended as typed, after isMobileNO has passed.
        urlBuffer.append(baseurl).append("?username").append("=")
                .append(phone).append("&register").append("=").append(LOGINTAB + "");
        String url = urlBuffer.toString();
        Request<JSONMessage> request = new BaseGetRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {

                // On success the current time is stored, the phone field is frozen and the resend
                // countdown begins.
                if (response.getResultCode() == 1) {   //1代表请求短信验证码成功
                    SmartCommon.ToastShort(context, getResources().getString(R.string.smarthome_duanxing));
                    //记录发送验证码的时间
                    SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferences(Smarthome_RegisterActivity.this).edit();
                    editor.putLong("register_pw_time", System.currentTimeMillis());
                    // commit writes the preference synchronously before the timer starts.
                    editor.commit();

                    //重新发送验证码计时开启，按钮不可用,手机号码编辑框不能获取焦点
                    tv_code.requestFocus();
                    // Stops the phone field from taking focus by touch, so the number stays the
                    // one the code was sent to; nothing here turns it back on.
                    et_register_phone.setFocusableInTouchMode(false);
                    et_register_phone.setTextColor(getResources().getColor(R.color.re_text_bg));
                    // 120000 ms total with a 1000 ms tick gives a two-minute countdown updated
                    // once per second.
                    mc = new MyCount(120000, 1000);
                    mc.start();

                } else {
                    // Failure re-enables the resend button and shows the server's message instead
                    // of starting a countdown.
                    bt_retrieve_vcode.setEnabled(true);
                    SmartCommon.ToastShort(context, response.getMsg());
                }
                LogUtil.d("", "register_code" + response.getMsg());
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A connect timeout only toasts and dismisses; any other error also toasts a
                // failure and re-enables the resend button.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_RegisterActivity.this, "服务器连接超时！");
                    dialog.dismiss();
                } else {
                    SmartCommon.ToastShort(context, "请求服务器失败");
                    bt_retrieve_vcode.setEnabled(true);
                    dialog.dismiss();
                }

            }
        }, "1");

        // A 6000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also
        // waits 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_hide:
                // Checked shows the passwords as plain text; unchecked masks them again, and both
                // fields always switch together.
                if (isChecked) {
                    register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    register_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    register_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After switching the transformation, the cursor is put at the end of each field's
                // text.
                Editable etext = register_password.getText();
                Selection.setSelection(etext, etext.length());
                Editable etext2 = register_password2.getText();
                Selection.setSelection(etext2, etext2.length());
                break;

        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the resend button after the activity is
        // destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner class, so its callbacks reach the activity's resend button directly; while it runs,
     * the button stays disabled and shows the seconds left.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // At the end the button is usable again and its label reverts to the get-code text.
            bt_retrieve_vcode.setEnabled(true);
            bt_retrieve_vcode.setText(getResources().getString(R.string.smarthome_get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the button stays disabled for the whole countdown.
            bt_retrieve_vcode.setEnabled(false);
            // Integer division drops the fraction: 119400 ms remaining shows as "重新发送(119)".
            bt_retrieve_vcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }


}
