/*
 * Lets a logged-in user change the password using an SMS code. initView reads the username and
 * phone number from the user preferences. The code button sends a GET request for that phone
 * number; on success, a 120-second MyCount timer disables the button and shows the remaining
 * seconds. The confirm button checks the code and both password fields in a fixed order and posts
 * the change only if every check passes. Success closes this screen, calls removeUser and opens
 * the login screen, and a loading dialog covers each request until its response or error arrives.
 */
package com.velrovel.smarthome.main.person.register;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_EditPassWord extends Smarthome_BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "EditPassWord";
    /**
     * Holds this activity so the anonymous listeners can use it as their context.
     */
    private Smarthome_EditPassWord context;
    private TitleView titleBar;
    private EditText edit_pwd_vcode;//验证码
    private EditText et_new_pwd;//新的密码
    private EditText et_new_pwd2;//重复密码
    private Button bt_pwd_get_vcode, bt_edit_pwd_ok;//获取验证码，确定修改
    CheckBox cb_hide;
    /**
     * code, pwd1 and pwd2 are refreshed from the inputs on every click, so toUodataPwd sends the
     * values read at the last click.
     */
    String phoneNumber, code, pwd1, pwd2, openid, username;
    /**
     * Replaced on each successful code request; onDestroy cancels it.
     */
    private MyCount mc;
    private long historyTime, currentTime;
    protected FlippingLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_editpassword);
        this.context = this;
        // Created once and reused for both the code request and the password change.
        mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
        historyTime = SmartSharedPreferences.getSharedPreferences(this).getLong("edit_pw_time", 0);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            // Cancelling stops further ticks that would otherwise update the button after the
            // activity is gone.
            mc.cancel();
        }
        super.onDestroy();
    }

    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                context.finish();
            }
        });
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        username = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        edit_pwd_vcode = (EditText) findViewById(R.id.edit_pwd_vcode);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd2 = (EditText) findViewById(R.id.et_new_pwd2);
        bt_edit_pwd_ok = (Button) findViewById(R.id.bt_edit_pwd_ok);
        bt_edit_pwd_ok.setOnClickListener(this);
        bt_pwd_get_vcode = (Button) findViewById(R.id.bt_pwd_get_vcode);
        bt_pwd_get_vcode.setOnClickListener(this);
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnCheckedChangeListener(this);
        currentTime = System.currentTimeMillis();
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg0.getId() == R.id.cb_hide) {
            // When checked, both passwords are shown as plain text; when unchecked, they are
            // masked again.
            if (arg1) {
                et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_new_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_new_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end of both fields after the display mode changes, so typing
            // continues after the existing text.
            Editable etext = et_new_pwd.getText();
            Selection.setSelection(etext, etext.length());
            Editable etext2 = et_new_pwd2.getText();
            Selection.setSelection(etext2, etext2.length());
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons read and trim all three inputs first, so leading and trailing spaces never
        // reach the server.
        code = edit_pwd_vcode.getText().toString().trim();
        pwd1 = et_new_pwd.getText().toString().trim();
        pwd2 = et_new_pwd2.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.bt_edit_pwd_ok) {
            // Checks stop at the first failure and show its toast, in this order: network, empty
            // code, empty password, mismatch, length, then SmartCommon.isCh.
            if (!NetworkUtils.isNetworkAvailable(this,false)) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_nonetwork2));
            } else if (code == null || code.equals("")) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_code_not_null));
            } else if (SmartCommon.isEmpty(pwd1)) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_not_null));
            } else if (!pwd1.equals(pwd2)) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_not_same));
            } else if (pwd1.length() > 18 || pwd1.length() < 6) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_short));
            } else if (SmartCommon.isCh(pwd1)) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_not_ch));
            } else {
                // Only reached when every check above passes.
                toUodataPwd();
            }
        } else if (id == R.id.bt_pwd_get_vcode) {
            if (!NetworkUtils.isNetworkAvailable(this,false)) {
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_nonetwork2));
            } else {
                bt_pwd_get_vcode.setEnabled(true);
                getData();
            }
        }
    }

    /**
     * Wraps getVertifiCode for the code button.
     */
    public void getData() {
        getVertifiCode();
    }

    /**
     * Counts down on the code button; the activity creates it with 120000 ms and a 1000 ms tick.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bt_pwd_get_vcode.setEnabled(true);
            bt_pwd_get_vcode.setText(getResources().getString(R.string.smarthome_get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_pwd_get_vcode.setEnabled(false);
            // Integer division drops the fraction, so 119500 ms left shows "重新发送(119)".
            bt_pwd_get_vcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * 发送短信验证码
     */
    public void getVertifiCode() {
        mLoadingDialog.show();
        String url = "https://api.smarthome.example/ResourceApi/api/v1/code/getCode";
        StringBuffer sb = new StringBuffer();
        // The phone number is appended as the username query parameter without URL encoding.
        sb.append(url).append("?").append("username").append("=").append(phoneNumber);

        Request<JSONMessage> jsonRequest = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage message) {
                if (message.getResultCode() == 1) {
                    SmartCommon.ToastShort(context, getResources().getString(R.string.smarthome_duanxing));
                    edit_pwd_vcode.requestFocus();
                    // 120 * 1000 ms locks the code button for 120 seconds, ticking once per
                    // second.
                    mc = new MyCount(120 * 1000, 1000);
                    mc.start();
                } else {
                    // A refusal from the server re-enables the button and shows the server's
                    // message.
                    bt_pwd_get_vcode.setEnabled(true);
                    SmartCommon.ToastShort(context, message.getMsg());
                }
                mLoadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.d("", "register_code" + volleyError);
                SmartCommon.ToastShort(context, "服务器连接超时!");
                bt_pwd_get_vcode.setEnabled(true);
                mLoadingDialog.dismiss();
            }
        }, "1");

        // Raises the timeout to 100000 ms while keeping Volley's default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(jsonRequest);
    }


    /**
     * 提交修改
     */
    private void toUodataPwd() {
        mLoadingDialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/upPassword";
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("phone", phoneNumber);
        map.put("rand_code", code);
        map.put("password", pwd1);
        // plate_type and system_type are fixed values sent with every change.
        map.put("plate_type", "wgbj");
        map.put("system_type", "android");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage message) {
                // On success the screen closes, removeUser runs, and then the login screen opens.
                // On a server refusal the message is shown and the user stays on this screen.
                if (message.getResultCode() == 1) {
                    SmartCommon.ToastLong(context, "密码修改成功,请重新登陆");
                    context.finish();
                    removeUser();
                    startActivity(new Intent(context, Smarthome_LoginActivity.class));
                } else {
                    SmartCommon.ToastShort(context, message.getMsg());
                }
                mLoadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares the exact class, so only a ConnectTimeoutError itself gets the timeout
                // text; any other error shows its own message.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(context, "服务器连接超时！");
                    mLoadingDialog.dismiss();
                } else {
                    mLoadingDialog.dismiss();
                    SmartCommon.ToastShort(context, error.getMessage());
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
}
