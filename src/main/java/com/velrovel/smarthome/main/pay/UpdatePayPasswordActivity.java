/*
 * Lets a signed-in user confirm their phone number with an SMS code before resetting the pay
 * password. onCreate reads the stored phone number and access token once, and both requests send
 * them. getVerifyCode asks the server to send a code. On success it enables the confirm button and
 * starts MyCount, which locks the resend button for two minutes. checkPhoneCode posts the typed
 * code and opens SetPayPasswordActivity when the server answers with result code 1. Both requests
 * share one loading dialog, shown before each request and dismissed in each callback.
 */
package com.velrovel.smarthome.main.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 重新设置支付密码
 */

public class UpdatePayPasswordActivity extends Smarthome_BaseActivity implements View.OnClickListener{

    private TitleView titlebar;
    private TextView tv_verify_phonenum;
    private EditText et_verifycode;
    private TextView tv_getcode;
    private TextView tv_confirm;

    /**
     * Resend countdown; null until the first successful send, and replaced by a new timer on each
     * later successful send.
     */
    MyCount mc ;

    private String phoneNumber,access_token;
    private Context context;
    private FlippingLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepaypassword);
        context = this;
        // Both values default to an empty string when nothing is stored, and are then sent as they
        // are in the request maps.
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber","");
        access_token =SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token","");
        mLoadingDialog = new FlippingLoadingDialog(this,"玩命加载中...");

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the views after the activity is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }


    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initView() {

        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_verify_phonenum = (TextView) findViewById(R.id.tv_verify_phonenum);

        String spilt = getHidePhoneNum();
        tv_verify_phonenum.setText("验证手机号:"+spilt);

        et_verifycode = (EditText) findViewById(R.id.et_verifycode);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setSelected(true);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // Confirm stays disabled until getVerifyCode gets a successful reply, so a code cannot be
        // checked before one has been sent.
        tv_confirm.setEnabled(false);

        tv_getcode.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);


    }

    /**
     * Masks the middle of the number: the first five characters are kept, indices 5 to 8 become
     * four asterisks, and everything from index 9 is kept, so 13800001234 shows as 13800****34. A
     * number shorter than nine characters makes substring throw, and the raw number is shown
     * instead; an empty stored number therefore shows as empty.
     */
    @NonNull
    private String getHidePhoneNum() {
        // 隐藏电话号码
        String spilt="";
        try{
             spilt = phoneNumber.substring(0, 5) + "****" +phoneNumber.substring(9);
        }catch (Exception e){
            spilt = phoneNumber;
        }

        return spilt;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_getcode:
                //点击重新获取验证码
                getVerifyCode();
                break;
            case R.id.tv_confirm:
                //检查验证码
                String code = et_verifycode.getText().toString().trim();
                // Only a trimmed, non-empty code is sent; its format is not checked locally.
                if (code.length()>0){
                    checkPhoneCode(code);
                }else {
                    SmartCommon.toastShort(context,"请输入验证码");
                }
                break;
        }
    }

    /**
     * Posts the phone number, token and typed code; the result code decides between moving on and
     * showing the server's message.
     */
    private void checkPhoneCode(String phonecode) {
        mLoadingDialog.show() ;
        String url = "https://oauth.vendor.example/ws/wallet/checkaccountphonecode.action";

        Map<String,String> map = new HashMap<>();
        map.put("telephone",phoneNumber);
        map.put("accessToken",access_token);
        map.put("phonecode",phonecode);

        Request<JSONMessage> jsonRequest = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    mLoadingDialog.dismiss() ;
                    if (jsonMessage.getResultCode() == 1) {
                        //跳转到修改支付密码activity
                        Intent intent = new Intent(context, SetPayPasswordActivity.class) ;
                        // This activity is not finished, so going back from SetPayPasswordActivity
                        // returns here.
                        startActivity(intent);
                    } else {
                        SmartCommon.ToastShort(context,jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every network or server failure shows the same timeout toast, whatever the real
                // cause.
                mLoadingDialog.dismiss();
                LogUtil.d("", "register_code" + volleyError);
                SmartCommon.ToastShort(context, "服务器连接超时!");
            }
        }, map,"1");

        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(jsonRequest);
    }

    /**
     * Requests an SMS code for the stored phone number. The resend button is not disabled here; it
     * is disabled on the timer's first tick after a successful reply.
     */
    private void getVerifyCode() {
        mLoadingDialog.show() ;
        String url = "https://oauth.vendor.example/ws/wallet/accountpasswordsendsms.action";

        Map<String,String> map = new HashMap<>();
        map.put("telephone",phoneNumber);
        map.put("accessToken",access_token);
        Request<JSONMessage> jsonRequest = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                mLoadingDialog.dismiss() ;
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(context,getResources().getString(R.string.smarthome_duanxing));

                    tv_confirm.setSelected(true);
                    tv_confirm.setEnabled(true);
                    et_verifycode.requestFocus();
                    // 2 * 60 * 1000 = 120000 ms with a tick every 1000 ms, so the label counts
                    // down from about 120 seconds.
                    mc = new MyCount(2 * 60 * 1000, 1000) ;
                    mc.start();
                } else {
                    // When the server refuses the send, the resend button is enabled again right
                    // away so the user can retry.
                    tv_getcode.setEnabled(true);
                    tv_getcode.setSelected(true);
                    SmartCommon.ToastShort(context,jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDialog.dismiss();
                LogUtil.d("", "register_code" + volleyError);
                SmartCommon.ToastShort(context, "服务器连接超时!");
                tv_getcode.setSelected(true);
                tv_getcode.setEnabled(true);
            }
        }, map,"1");

        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(jsonRequest);
    }

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the resend button and its label once the two minutes are up.
         */
        @Override
        public void onFinish() {
            tv_getcode.setSelected(true);
            tv_getcode.setEnabled(true);
            tv_getcode.setText(getResources().getString(R.string.smarthome_get_vcode));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setSelected(false);
            tv_getcode.setEnabled(false);
            tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
