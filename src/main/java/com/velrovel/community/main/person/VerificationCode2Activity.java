/*
 * Updates the account's phone number to a new one in three steps, each a GET request through the
 * shared Volley queue. A tap on the code label sends a code to the new number and starts a
 * 120-second resend countdown. A tap on OK checks the entered code against that number. Only when
 * that check succeeds does bundPhone write the number to the account. On success, the screens that
 * led here are closed and the new number is saved locally. getUserInfo replaces the cached account
 * on success and sends every failure to loginOut, which wipes local session state and returns to
 * the login screen.
 */
package com.velrovel.community.main.person;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.person.setting.AboutMe;
import com.velrovel.community.main.person.setting.SettingActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.bean.UserInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.network.AuthorGetRequest;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 更新手机号
 */

public class VerificationCode2Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VerificationCode2Activity";
    private ContainsEmojiEditText et_code;
    private TextView tv_code,tv_phoneNumber;
    /**
     * The new number, taken from the "phone" extra; it is used for the code request, the check and
     * the final update.
     */
    private String phoneNumber;
    private String openid;
    /**
     * Null until the first successful code request; each later success replaces it with a new
     * timer.
     */
    private MyCount mc;
    private ComDatabaseHelper comDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code2);
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        // Assumes the starting Intent has extras containing "phone"; without extras, getExtras()
        // returns null and this line throws.
        phoneNumber = getIntent().getExtras().getString("phone");
        // Falls back to an empty string when no openid is stored, and bundPhone then sends it
        // empty.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick or finish callback updates views after the activity
        // is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void getCode() {//去后台获取验证码，获取验证码的倒计时
        dialog.show();
        final String url = "https://api.service.example/ResourceApi/authorized_api/v1/code/getNewPhoneCode";
        StringBuffer sb = new StringBuffer(url);
        // The raw number is appended as the only query parameter, giving url?phone=<number>.
        sb.append("?").append("phone").append("=").append(phoneNumber);
        Request<JSONMessage> getRequest = new AuthorGetRequest(
                VerificationCode2Activity.this, sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // 120000 ms total with a tick every 1000 ms; for example, 45500 ms left shows
                    // 45 on the label.
                    mc=new MyCount(120000,1000);
                    mc.start();
                } else {
                    SmartCommon.ToastShort(VerificationCode2Activity.this,response.getMsg());
                }
                // Runs after both branches, so the progress dialog closes whether the server
                // accepted or refused the request.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SmartCommon.ToastShort(VerificationCode2Activity.this,"获取验证码失败，请检查网络");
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
        // Shows only the last four digits; for example, 12345678901 (length 11) gives substring(7,
        // 11) = "8901".
        tv_phoneNumber.setText("输入手机尾号"+subStringPhone(phoneNumber)+"接收到的短信验证码");
    }
    /**
     * Requires at least four characters; a shorter string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String subStringPhone(String phoneNumber) {
        return  phoneNumber.substring((phoneNumber.length()-4),phoneNumber.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            String code=et_code.getText().toString();
            // An empty code is rejected locally with a toast, and no request is sent.
            if(code.equals("")){
                SmartCommon.ToastShort(VerificationCode2Activity.this,"请输入验证码");
            }else if (!NetworkUtils.isNetworkAvailable(this, false)) {
                Common.toastShort(this, "当前没有网络，请检查网络设置");
            }else{
                verificationCode(code);
            }
        } else if (id == R.id.tv_code) {
            // The code is requested only when a network is reported as available.
            if (!NetworkUtils.isNetworkAvailable(this, false)) {
                Common.toastShort(this, getResources().getString(R.string.nonetwork2));
            } else if (!NetworkUtils.isNetworkAvailable(this, false)) {
                Common.toastShort(this, "当前没有网络，请检查网络设置");
            }else{
                getCode();
            }
        }
    }

    private void verificationCode(String code) {
        dialog.show();
        final String url = "https://api.service.example/ResourceApi/authorized_api/v1/code/validatePhoneCode";
        StringBuffer sb = new StringBuffer(url);
        // Sends the new number together with the typed code as phone and rand_code.
        sb.append("?").append("phone").append("=").append(phoneNumber).append("&")
                .append("rand_code").append("=").append(code);
        Request<JSONMessage> getRequest = new AuthorGetRequest(
                VerificationCode2Activity.this, sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // The return skips the dismiss below, so the dialog stays up while bundPhone
                    // runs; bundPhone shows it again and closes it when its own request ends.
                    bundPhone();
                    return;

                } else {
                    SmartCommon.ToastShort(VerificationCode2Activity.this, response.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SmartCommon.ToastShort(VerificationCode2Activity.this, "请求失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(getRequest);
    }

    /**
     * Posts access_token and openid from the author preferences and parses the data as a
     * UserInfoBean whose account is cached. A non-1 result, a missing bean or account, a parse
     * exception and a network error all lead to loginOut.
     */
    public void getUserInfo() {
        final String openid = SmartSharedPreferences.getSharedPreferencesAuthor(VerificationCode2Activity.this).getString("openid",
                "");
        String url = "https://api.service.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", SmartSharedPreferences.getSharedPreferencesAuthor(VerificationCode2Activity.this).getString("access_token", ""));
        map.put("openid", openid);
        Request<JSONMessage> apr = new AuthorPostRequest(VerificationCode2Activity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        if (response.getResultCode() == 1) {
                            try {
                                UserInfoBean ub = JSON.parseObject(response.getData(),
                                        UserInfoBean.class);
                                AccountBean ab = null;
                                if (ub != null) {
                                    ab = ub.getAccount();
                                }
                                if (ab != null) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("openid", openid);
                                    cv.put("account", SerializableBean.toByteArray(ab));
                                    // Serializes the account to bytes and writes it to
                                    // wlsq_account with replace, so the row is written under the
                                    // current openid.
                                    comDatabaseHelper.replace("wlsq_account", null, cv);
                                    setUser(ab);
                                } else {
                                    loginOut();
                                }
                            } catch (Exception e) {
                                loginOut();
                            }
                        } else {
                            loginOut();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, error.getMessage() + "");
                loginOut();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(VerificationCode2Activity.this).addQueue(apr);
    }
    /**
     * Final step, reached only after the code check succeeds: binds phoneNumber to the account
     * identified by openid.
     */
    private void bundPhone() {
        dialog.show();
        final String url = "https://api.service.example/ResourceApi/authorized_api/v1/code/updateAccountPhone";
        StringBuffer sb = new StringBuffer(url);
        sb.append("?").append("phone").append("=").append(phoneNumber).append("&")
                .append("openid").append("=").append(openid);
        Request<JSONMessage> getRequest = new AuthorGetRequest(
                VerificationCode2Activity.this, sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    SmartCommon.ToastShort(VerificationCode2Activity.this,"绑定成功");
                    // Closes each screen of the settings chain that led here, so finishing this
                    // activity does not return to them.
                    AppManager.finishActivity(PhoneBundActivity.class);
                    AppManager.finishActivity(LoginPwdVerificationActivity.class);
                    AppManager.finishActivity(UpdatePhoneBundActivity.class);
                    AppManager.finishActivity(AboutMe.class);
                    AppManager.finishActivity(SettingActivity.class);
                    // Stores the new number under "phoneNumber" in the user preferences;
                    // VerificationCodeActivity reads this key to show the masked number.
                    SharedPreferences sp= BaseApplication.getSharedPreferencesUser();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("phoneNumber",phoneNumber);
                    editor.apply();
                    finish();
                } else {
                    SmartCommon.ToastShort(VerificationCode2Activity.this, response.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SmartCommon.ToastShort(VerificationCode2Activity.this, "绑定失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(getRequest);
    }
    /**
     * Clears stored preferences and cookies, clears the push alias, logs out of the chat client
     * and drops the gateway table. It then closes every activity and opens LoginActivity as the
     * only screen.
     */
    private void loginOut() {
        removeUser();
        clearWebViewCache();
        // A null alias clears the alias for this device; the callback ignores the result.
        JPushInterface.setAlias(getApplicationContext(), null, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        EMClient.getInstance().logout(true);
        new DatabaseHelper(this).delTable("gateway");
        AppManager.finishAllActivity();
        startActivity(new Intent(this, LoginActivity.class));
    }
    /**
     * Reports this device's push registration id and the fixed client type smart_home for the
     * openid in the user preferences. Both outcomes are only logged.
     */
    private void changeStatu() {
        String url = "https://api.service.example/ResourceApi/authorized_api/v1/common/changeStatu";

        Map<String, String> map = new HashMap<String, String>();
        // Reads openid from the user preferences, not the author preferences that the other
        // requests use.
        map.put("openid", SmartSharedPreferences.getSharedPreferencesUser(this).getString("openid", ""));
        map.put("registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
        map.put("client_type","smart_home");
        Request<JSONMessage> apr = new AuthorPostRequest(VerificationCode2Activity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        LogUtil.i(TAG, "changestatu" + response.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "changestatu" + "访问失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(apr);
    }
    public void clearWebViewCache() {
        // Creates the sync manager before the cookie store is cleared.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }
    @Override
    protected void removeUser() {
        SharedPreferences preferencesUser=SmartSharedPreferences.getSharedPreferencesUser(this);
        preferencesUser.edit().clear().apply();
        SharedPreferences preferencesAuthor=SmartSharedPreferences.getSharedPreferencesAuthor(this);
        preferencesAuthor.edit().clear().apply();
    }





    /**
     * Turns the code label into a disabled countdown and restores it when time runs out.
     */
    class MyCount extends CountDownTimer{

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code.setEnabled(true);
            tv_code.setText(getResources().getString(R.string.smarthome_get_code));
            // Cancels the timer that has just finished; later code requests create a new MyCount.
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setEnabled(false);
            tv_code.setText("重新发送("+millisUntilFinished/1000+")");
        }

    }

}
