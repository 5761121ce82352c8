/*
 * Collects a six-character payment password twice, checks it locally and posts it to the wallet
 * service with option type "1". The checks run in a fixed order: empty first field, empty
 * confirmation, length of the first entry, equality, then network availability. The first failure
 * shows a toast and stops the submit. On a result code of 1 the activity asks AppManager to finish
 * the update and password activities, then finishes itself. A checkbox switches both fields
 * between masked and plain text.
 */
package com.velrovel.smarthome.main.pay;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPayPasswordActivity extends Smarthome_BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds this activity so the anonymous response listeners can pass it to toasts.
     */
    private SetPayPasswordActivity context;
    private TitleView titlebar;
    private EditText et_pwd;
    private CheckBox cb_hide;
    private EditText et_confirm_pwd;
    private TextView tv_confirm;
    private static final String TAG = "SetPayPasswordActivity";
    private String openid;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        context = SetPayPasswordActivity.this;
        // The open id and token are read once here and sent with the request. Missing keys give
        // empty strings.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this)
                .getString("openid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this)
                .getString("access_token", "");
        // initView must come before initListener, because the listeners are attached to views
        // found there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            submit();
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        et_pwd = findViewById(R.id.et_pwd);
        cb_hide = findViewById(R.id.cb_hide);
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        tv_confirm = findViewById(R.id.tv_confirm);
        cb_hide.setOnCheckedChangeListener(this);
    }
    private void submit() {
        // Both entries are trimmed, so surrounding spaces don't count toward the length; "12345 "
        // becomes "12345" and fails the six-character check.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            SmartCommon.toastShort(this, "输入支付密码");
        } else {
            String pwd2 = et_confirm_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd2)) {
                SmartCommon.toastShort(this, "确认支付密码");
            } else if(pwd.length() != 6){
                SmartCommon.toastShort(this, "密码长度错误");
            }else if(!pwd.equals(pwd2)){
                SmartCommon.ToastShort(this, getResources().getString(R.string.smarthome_pwd_not_same));
            }else {
                // Checked last, so format errors are reported even when offline.
                boolean b = NetworkUtils.isNetworkAvailable(this, false);
                if (!b) {//网络是否可用
                    SmartCommon.toastShort(this, getResources().getString(R.string.smarthome_nonetwork));
                    return;
                }else{
                    setWallerPassword(pwd,"1");
                }
            }
        }
    }
    /**
     * 设置支付密码
     */
    private void setWallerPassword(String password,String optionType){
        final String url= "https://api.payment.example/ws/wallet/settingwallerpassword.action";
        Map<String,String>  map = new HashMap<String, String>();
        map.put("userOpenId",openid);
        map.put("accessToken",access_token);
        map.put("password",password);
        map.put("optionType",optionType);
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try{
                            int  resultCode = jsonMessage.getResultCode();
                            LogUtils.d(TAG,"resultCode=="+resultCode);
                            // A result code of 1 means success; any other code shows the server's
                            // msg, with "" appended so a null message still produces a string.
                            if(resultCode==1){
                                SmartCommon.toastShort(context, "支付密码设置成功");
                                AppManager.finishActivity(UpdatePayPasswordActivity.class);
                                AppManager.finishActivity(PayPasswordActivity.class);
                                finish();
                            }else {
                                SmartCommon.toastShort(context, jsonMessage.getMsg()+"");
                            }
                        }catch (Exception e){
                            // Exceptions while reading the reply are only logged, with no toast.
                            LogUtils.d(TAG,"Exception=="+e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG,"VolleyError=="+volleyError.getMessage());
                SmartCommon.toastShort(context, "支付密码设置失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 密码是否可见开关
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means visible: HideReturnsTransformationMethod shows the characters, and
        // PasswordTransformationMethod masks them again.
        if (buttonView.getId() == R.id.cb_hide) {
            if (isChecked) {
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // 切换后将EditText光标置于末尾
            CharSequence charSequence = et_pwd.getText();
            // The cast holds because an EditText's text is an Editable, which extends Spannable.
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
            CharSequence charSequence2 = et_confirm_pwd.getText();
            Spannable spanText2 = (Spannable) charSequence2;
            Selection.setSelection(spanText2, charSequence2.length());
        }
    }
}
