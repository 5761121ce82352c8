/*
 * Lets a user reset a forgotten password by phone. One button requests an SMS verification code
 * for the entered number. A second button checks the number, the code and two matching passwords,
 * then posts them to the server. Both requests go through the shared Volley queue and show the
 * inherited progress dialog until a response or error arrives. A successful code request starts a
 * two-minute countdown that keeps the code button disabled. Every edit to a password field passes
 * through stringFilter, so only ASCII letters and digits stay in it.
 */
package com.velrovel.community.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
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
import com.velrovel.community.R;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 忘记密码界面
 */
public class RetrievePassword extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RetrievePassword";
    private EditText retrieve_phone;//手机号
    private EditText retrieve_vcode;//验证码
    private EditText pwd1;//设置密码
    private EditText pwd2;//再次输入密码
    private CheckBox cb_hide;//显示、隐藏
    private Button bt_retrieve_ok;//完成
    private Button bt_retrieve_vcode;//获取验证码
    /**
     * Countdown shown on the code button after a code is sent; it is replaced on each successful
     * code request and cancelled in onDestroy.
     */
    private MyCount mc;
    private TitleView titleBar;
    /**
     * Inputs captured and trimmed by onClick and read later by toUpdatePwd to build the request
     * body, so onClick must fill them before toUpdatePwd runs.
     */
    private String number;
    private String code;
    private String editpwd1;
    private String editpwd2;
    /**
     * Static reference to the most recently created instance, set at the end of onCreate and used
     * as the Context for toasts and the login Intent inside the network callbacks.
     */
    static RetrievePassword instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password_setp1);
        // initView must run before initListener, because the listener setup dereferences titleBar
        // and cb_hide, which only initView assigns.
        initView();
        initListener();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer update the code button after
        // the screen is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {

            @Override
            public void onGoBack() {
                RetrievePassword.this.finish();
            }
        });
        cb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_hide:
                        // Checked shows the characters of both password fields as plain text;
                        // unchecked masks them again.
                        if (isChecked) {
                            //密码可见
                            pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            //密码不可见
                            pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        //将光标移到文本框最后一行
                        Editable etext = pwd1.getText();
                        // After the display mode changes, puts the caret after the last character
                        // of each field, e.g. at position 8 for an 8-character password.
                        Selection.setSelection(etext, etext.length());
                        Editable etext2 = pwd2.getText();
                        Selection.setSelection(etext2, etext2.length());
                        break;
                }
            }
        });
    }


    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        retrieve_phone = (EditText) findViewById(R.id.retrieve_phone);
        // The phone field gets focus first, since the code request needs the number before
        // anything else.
        retrieve_phone.requestFocus();
        retrieve_vcode = (EditText) findViewById(R.id.retrieve_vcode);
        bt_retrieve_vcode = (Button) findViewById(R.id.bt_retrieve_vcode);
        bt_retrieve_vcode.setOnClickListener(this);
        pwd1 = (EditText) findViewById(R.id.pwd1);
        pwd2 = (EditText) findViewById(R.id.pwd2);
        // Each password field gets its own watcher bound to that field, so filtering rewrites only
        // the field that was edited.
        pwd1.addTextChangedListener(new SearchWather(pwd1));
        pwd2.addTextChangedListener(new SearchWather(pwd2));
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        bt_retrieve_ok = (Button) findViewById(R.id.bt_retrieve_ok);
        bt_retrieve_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_retrieve_vcode:
                // Checks run in order, and each failure shows a toast and returns without a
                // request: no network, an empty number, then a number that Common.isMobileNO
                // rejects.
                if (NetworkUtils.isNetworkAvailable(this, false)) {
                    number = retrieve_phone.getText().toString().trim();
                    if (Common.isEmpty(number)) {
                        Common.ToastShort(this, getResources().getString(R.string.phone_not_null));
                        return;
                    }
                    if (!Common.isMobileNO(number)) {
                        Common.ToastShort(this, getResources().getString(R.string.validate_input_phone));
                        return;
                    }
                    bt_retrieve_vcode.setEnabled(true);
                    // The trimmed number is passed on and also stays in the number field; the
                    // button is only disabled later, by the countdown's onTick.
                    getVertifiCode(number);
                } else {
                    Common.toastShort(this, "当前没有网络，请检查网络设置");
                }

                break;
            case R.id.bt_retrieve_ok:
                // All four inputs are re-read and trimmed on every press, so what gets submitted
                // is the text present at that moment, including edits made after the code was
                // sent.
                if (NetworkUtils.isNetworkAvailable(this, false)) {
                    number = retrieve_phone.getText().toString().trim();
                    code = retrieve_vcode.getText().toString().trim();
                    editpwd1 = pwd1.getText().toString().trim();
                    editpwd2 = pwd2.getText().toString().trim();
                    // Only the first failing rule is reported, in this order: phone, code, first
                    // password, equality of the two passwords, then length. An empty second
                    // password with a non-empty first fails the equality check.
                    if (Common.isEmpty(number)) {
                        Common.ToastShort(this, getResources().getString(R.string.phone_not_null));
                        return;
                    }
                    if (Common.isEmpty(code)) {
                        Common.ToastShort(this, getResources().getString(R.string.entry_tip_vcode));
                        return;
                    }
                    if (Common.isEmpty(editpwd1)) {
                        Common.ToastShort(this, getResources().getString(R.string.pwd_not_null));
                        return;
                    }
                    if (!editpwd1.equals(editpwd2)) {
                        Common.ToastShort(this, getResources().getString(R.string.pwd_not_same));
                        return;
                    }

                    // The length bounds are inclusive: 6 and 18 characters pass, while 5 or 19 are
                    // rejected. The watcher has already stripped everything that is not a letter
                    // or digit, so only those characters are counted.
                    if (editpwd1.length() > 18 || editpwd1.length() < 6) {
                        //密码长度小于6或大于18
                        Common.ToastShort(this,getResources().getString(R.string.mimayaoqiu));
                        return;
                    }
                    //执行密码修改
                    toUpdatePwd();
                } else {
                    Common.toastShort(this, "当前没有网络，请检查网络设置");
                }
                break;
            default:
                break;
        }

    }

    //执行修改密码操作
    private void toUpdatePwd() {
        // The dialog is shown before the request is queued and is dismissed in both the success
        // and error listeners, so every outcome closes it.
        dialog.show();
        String url = "https://api.community.example/ResourceApi/api/v1/account/retrievePassword";
        Map<String, String> map = new HashMap<>();
        // The same phone number is sent as both the username and the phone parameter; plate_type
        // and system_type are fixed values.
        map.put("username", number);//用户名号码
        map.put("phone", number);//电话号码
        map.put("rand_code", code);//验证码
        map.put("password", editpwd1);//新密码
        map.put("plate_type", "wlsq");
        map.put("system_type", "android");

        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage json) {
                // A result code of 1 means the reset succeeded; any other code is a handled
                // failure, and its server message is shown as a toast.
                if (json.getResultCode() == 1) {
                    //修改密码成功
                    Common.ToastLong(instance, "密码修改成功,请重新登陆");
                    // After success, removeUser is called, this screen and the one held in
                    // instance are finished, and the login screen is started so the user signs in
                    // with the new password.
                    removeUser();
                    finish();
                    instance.finish();
                    startActivity(new Intent(instance, LoginActivity.class));
                } else {
                    //请求成功，操作失败
                    Common.ToastShort(instance, json.getMsg());
                }
                dialog.dismiss();
                LogUtil.e(TAG, json.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares the exact class, so only a ConnectTimeoutError itself gets the timeout
                // toast; every other error, subclasses included, takes the generic failure branch.
                if (error.getClass() == ConnectTimeoutError.class) {
                    dialog.dismiss();
                    Common.ToastShort(instance, "服务器连接超时！");
                } else {
                    LogUtil.e(TAG, "重置密码失败" + error);
                    dialog.dismiss();
                    Common.ToastShort(instance, "重置密码失败");
                }

            }

        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    //获取验证码
    public void getVertifiCode(String number) {
        dialog.show();
        String registed_code = "https://api.community.example/ResourceApi/api/v1/code/getCode";
        StringBuffer sb = new StringBuffer();
        // The query is built by plain concatenation as ?username= followed by the number that
        // onClick already checked, and it is sent as a GET request.
        sb.append(registed_code).append("?username").append("=").append(number);
        Request<JSONMessage> request = new BaseGetRequest(sb.toString(),
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage json) {
                        if (json.getResultCode() == 1) {
                            dialog.dismiss();
                            Common.ToastShort(RetrievePassword.this, getResources().getString(R.string.duanxing));
                            // On success the phone field can no longer take touch focus and is
                            // recoloured, so the number cannot be changed while its code is
                            // pending, and focus moves to the code field.
                            retrieve_phone.setFocusableInTouchMode(false);
                            retrieve_phone.setTextColor(getResources().getColor(R.color.re_text_bg));
                            retrieve_vcode.requestFocus();
                            // Any earlier countdown is cancelled before a new one starts, so two
                            // timers never update the button at once.
                            if (mc != null) {
                                mc.cancel();
                            }
                            // 2 * 60 * 1000 = 120000 ms in total, with a tick every 1000 ms.
                            mc = new MyCount(2 * 60 * 1000, 1000);
                            mc.start();
                        } else {
                            LogUtils.e(TAG, "response -> " + json.getMsg());
                            Common.ToastShort(instance, json.getMsg());
                        }
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "register_code" + error);
                        Common.ToastShort(instance, "获取验证码失败");
                        dialog.dismiss();
                    }
                }, "1");
        // Initial timeout 100000 ms with 1 retry. With a backoff multiplier of 1.0, Volley grows
        // the retry's timeout by 100% to 200000 ms, so onErrorResponse can come after roughly 300
        // s.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    //获取验证码计时器
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled and its get-code label restored,
            // which allows another request.
            bt_retrieve_vcode.setEnabled(true);
            bt_retrieve_vcode.setText(getResources().getString(R.string.get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_retrieve_vcode.setEnabled(false);
            // Integer division truncates, e.g. 119400 ms left shows 119.
            bt_retrieve_vcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Bound to one EditText; it rewrites that field whenever an edit adds characters that
     * stringFilter removes.
     */
    class SearchWather implements TextWatcher {
        private EditText editText;

        public SearchWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s. The setText below fires this watcher again,
            // but on that pass the filtered text equals the field text, so it stops after one
            // extra call.
            String editable = editText.getText().toString();
            String str = stringFilter(editable.toString());
            if (!editable.equals(str)) {
                // For example, typing "ab#" replaces the field with "ab" and puts the caret at
                // position 2.
                editText.setText(str);
                editText.setSelection(str.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 这里的s表示改变之前的内容，通常start和count会组合在一起使用，
            // 表示游标所在位置，可以查看StringBuilder和String的该方法的实现
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 这里的s表示改变之后的内容，通常不用
        }
    }


    /**
     * Deletes every character outside A–Z, a–z and 0–9, including spaces and non-ASCII letters,
     * e.g. "pa ss_1" becomes "pass1"; the final trim then has nothing left to remove.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母数字
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
