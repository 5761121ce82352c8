/*
 * Confirms that the user still controls the currently bound phone before the number is changed.
 * The phone number comes from the user preferences and openid from the authorization preferences.
 * getCode asks the server for a code by openid, and verificationCode checks the typed code against
 * that phone. A valid code closes this screen and opens LoginPwdVerificationActivity. The MyCount
 * timer blocks resending for 120 seconds and is cancelled in onDestroy.
 */
package com.velrovel.smarthome.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorGetRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.ContainsEmojiEditText;

/**
 * description:验证码界面
 */
public class VerificationCodeActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private ContainsEmojiEditText et_code;
    private TextView tv_code,tv_phoneNumber;
    private MyCount mc;
    private String openid;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // Because the default is empty, a missing stored number reaches subStringPhone as "",
        // where substring(-4, 0) throws; a stored number of at least four characters is required.
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        initView();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        dialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/code/getPhoneCode";
        StringBuffer stringBuffer = new StringBuffer(url);
        // The code request names the account only by openid, unlike the bind screen, which sends
        // the phone number itself.
        stringBuffer.append("?openid").append("=").append(openid);
        Request<JSONMessage> request = new AuthorGetRequest(this, stringBuffer.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // A 120-second countdown, ticking once per second, starts only when the result
                    // code is 1.
                    mc = new MyCount(120 * 1000, 1000);
                    mc.start();
                } else {
                    // A fixed message is shown here instead of the server's message used
                    // elsewhere.
                    SmartCommon.ToastShort(VerificationCodeActivity.this, "获取验证码失败");
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no message is shown.
                dialog.dismiss();
            }
        }, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void initView() {
        et_code = (ContainsEmojiEditText)findViewById(R.id.et_code);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tv_code = (TextView)findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        tv_code.setText("获取验证码");
        tv_phoneNumber = (TextView)findViewById(R.id.tv_phoneNumber);
        tv_phoneNumber.setText("输入手机尾号"+subStringPhone(phoneNumber)+"接收到的短信验证码");
    }

    /**
     * 截取手机号后4位
     * @param phoneNumber
     * @return
     */
    private String subStringPhone(String phoneNumber) {
        // Last four characters: "0123456789" gives substring(6, 10), which is "6789".
        return phoneNumber.substring(phoneNumber.length() - 4,phoneNumber.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //返回
        if (id == R.id.btn_back) {
            finish();
        //确定
        } else if (id == R.id.btn_ok) {
            String code = et_code.getText().toString();
            // Only an empty entry is caught locally; anything else goes to the server.
            if(code.equals("")){
                SmartCommon.ToastShort(VerificationCodeActivity.this,"请输入验证码");
            }else{
                verificationCode(code);
            }
        //获取验证码
        } else if (id == R.id.tv_code) {
            getCode();
        }
    }

    private void verificationCode(final String code) {
        dialog.show();
		String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/code/validatePhoneCode";
        StringBuffer stringBuffer = new StringBuffer(url);
        // Validation uses the phone from preferences, with the typed code sent as rand_code.
        stringBuffer.append("?phone").append("=").append(phoneNumber).append("&rand_code").append("=").append(code);
        Request<JSONMessage> requset = new AuthorGetRequest(this, stringBuffer.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // finish() only marks this screen to close, so startActivity still runs from
                    // it, and this screen is not left on the back stack.
                    finish();
                    startActivity(new Intent(VerificationCodeActivity.this,LoginPwdVerificationActivity.class));
                } else {
                    SmartCommon.ToastShort(VerificationCodeActivity.this, response.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SmartCommon.ToastShort(VerificationCodeActivity.this, "请求失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requset);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it cannot update tv_code after destruction.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each tick disables tv_code and shows the whole seconds left, so 119500 ms shows 119. On
     * finish the label is re-enabled with the text from the string resource, which replaces the
     * literal set in initView.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code.setEnabled(true);
            tv_code.setText(getResources().getString(R.string.smarthome_get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setEnabled(false);
            tv_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
