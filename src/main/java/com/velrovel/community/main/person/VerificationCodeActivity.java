/*
 * Checks an SMS code sent to the account's current phone number, which is read from the user
 * preferences. A tap on the code label sends a code for the account's openid and starts a
 * 120-second countdown. OK sends the phone and the typed code for checking. On success, this
 * screen is closed and LoginPwdVerificationActivity is opened.
 */
package com.velrovel.community.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorGetRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.ContainsEmojiEditText;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener  {
    private ContainsEmojiEditText et_code;
    private TextView tv_code,tv_phoneNumber;
    private String phoneNumber;
    private String openid;
    private MyCount mc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // Empty when no number is stored; subStringPhone in initView then throws, because it needs
        // at least four characters.
        phoneNumber=SmartSharedPreferences.getSharedPreferencesUser(VerificationCodeActivity.this).getString("phoneNumber","");
        // Identifies the account for the code request; it is empty if none is stored.
        openid=SmartSharedPreferences.getSharedPreferencesAuthor(VerificationCodeActivity.this).getString("openid","");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that it does not update views after destruction.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void getCode() {//去后台获取验证码，获取验证码的倒计时
        dialog.show();
        final String url = "https://api.service.example/ResourceApi/authorized_api/v1/code/getPhoneCode";
        StringBuffer sb = new StringBuffer(url);
        // Asks for the code by account openid rather than by phone, so the server picks the
        // destination number.
        sb.append("?").append("openid").append("=").append(openid);
        Request<JSONMessage> getRequest = new AuthorGetRequest(
                VerificationCodeActivity.this, sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // A 120000 ms countdown ticking every 1000 ms, so the label counts down from
                    // about 119.
                    mc=new MyCount(120000,1000);
                    mc.start();
                } else {
                    SmartCommon.ToastShort(VerificationCodeActivity.this,"获取验证码失败");
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error this handler only closes the dialog and shows no message.
                dialog.dismiss();
            }
        },"1");
        SingleRequestQueue.getInstance(this).addQueue(getRequest);
    }

    private void initView() {
        et_code=(ContainsEmojiEditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tv_code=(TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        tv_code.setText("获取验证码");
        tv_phoneNumber=(TextView) findViewById(R.id.tv_phoneNumber);
        tv_phoneNumber.setText("输入手机尾号"+subStringPhone(phoneNumber)+"接收到的短信验证码");
    }
    private String subStringPhone(String phoneNumber) {
        // Keeps the last four characters; for example, 12345678901 gives "8901".
        return  phoneNumber.substring((phoneNumber.length()-4),phoneNumber.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            String code=et_code.getText().toString();
            // An empty code shows a toast and sends nothing; any other input goes straight to the
            // server.
            if(code.equals("")){
                SmartCommon.ToastShort(VerificationCodeActivity.this,"请输入验证码");
            }else{
                verificationCode(code);
            }
        } else if (id == R.id.tv_code) {
            if (!NetworkUtils.isNetworkAvailable(this, false)) {
                Common.toastShort(this, getResources().getString(R.string.nonetwork2));
            } else {
                getCode();
            }
        }
    }

    private void verificationCode(String code) {
        dialog.show();
        final String url = "https://api.service.example/ResourceApi/authorized_api/v1/code/validatePhoneCode";
        StringBuffer sb = new StringBuffer(url);
        // Sends the current number and the typed code as phone and rand_code.
        sb.append("?").append("phone").append("=").append(phoneNumber).append("&")
                .append("rand_code").append("=").append(code);
        Request<JSONMessage> getRequest = new AuthorGetRequest(
                VerificationCodeActivity.this, sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // Closes this screen before opening the next one, so Back from
                    // LoginPwdVerificationActivity does not return here.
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
        SingleRequestQueue.getInstance(this).addQueue(getRequest);
    }
    /**
     * Disables the code label on each tick and shows the remaining whole seconds; on finish it
     * re-enables the label and restores its text.
     */
    class MyCount extends CountDownTimer{

            public MyCount(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                tv_code.setEnabled(true);
                tv_code.setText(getResources().getString(R.string.smarthome_get_code));
                // Cancels the timer that has just finished; the next successful code request
                // creates a new one.
                mc.cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setEnabled(false);
                tv_code.setText("重新发送("+millisUntilFinished/1000+")");
            }

        }

}
