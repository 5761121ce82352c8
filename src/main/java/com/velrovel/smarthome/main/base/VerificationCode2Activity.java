/*
 * Binds a new phone number to the account in three server round trips. getCode asks for an SMS
 * code for the number passed in the "phone" extra, verificationCode checks the typed code, and on
 * success bundPhone updates the account's phone using the stored openid. After binding, the
 * earlier screens of the change-phone flow are closed, and getUserInfo fetches the account, stores
 * it in the local "user" table with that phone and passes it to setUser. Any failure of that
 * refresh runs loginOut, which clears local session data and opens the login screen. A MyCount
 * timer blocks resending the code for 120 seconds.
 */
package com.velrovel.smarthome.main.base;

import android.content.ContentValues;
import android.content.Intent;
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
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.bean.UserInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.person.Smarthome_AboutMe;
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
 * description:绑定手机
 */
public class VerificationCode2Activity extends Smarthome_BaseActivity implements View.OnClickListener {

    private static final String TAG = "VerificationCode2Activity";
    private ContainsEmojiEditText et_code;
    private TextView tv_code, tv_phoneNumber;
    private MyCount mc;
    private String phoneNumber,openid;
    /**
     * Opened in onCreate; getUserInfo writes the refreshed account through it.
     */
    private DatabaseHelper dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code2);
        // 获取数据库实例
        dbh = new DatabaseHelper(this);
        // The starting intent must carry a "phone" extra of at least four characters: getExtras()
        // is null when no extras were passed, and subStringPhone needs four characters.
        phoneNumber = this.getIntent().getExtras().getString("phone");
        // openid is read once here, and bundPhone sends this cached value rather than rereading
        // preferences.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
        initView();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        dialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/code/getNewPhoneCode";
        StringBuffer stringBuffer = new StringBuffer(url);
        // The number from the intent is appended as the phone query parameter.
        stringBuffer.append("?phone").append("=").append(phoneNumber);
        Request<JSONMessage> request = new AuthorGetRequest(this, stringBuffer.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                // Result code 1 is the only case treated as success; in every other case the
                // server's message is shown.
                if (response.getResultCode() == 1) {
                    // 120 * 1000 ms with a 1000 ms interval gives a 120-second countdown that
                    // ticks once per second, and tv_code stays disabled throughout.
                    mc = new MyCount(120 * 1000, 1000);
                    mc.start();
                } else {
                    SmartCommon.ToastShort(VerificationCode2Activity.this, response.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SmartCommon.ToastShort(VerificationCode2Activity.this, "获取验证码失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void initView() {
        et_code = (ContainsEmojiEditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        tv_code.setText("获取验证码");
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
        tv_phoneNumber.setText("输入手机尾号" + subStringPhone(phoneNumber) + "接收到的短信验证码");
    }

    /**
     * 截取手机号后4位
     *
     * @param phoneNumber
     * @return
     */
    private String subStringPhone(String phoneNumber) {
        // Returns the last four characters. For "0123456789" (length 10) this is substring(6, 10),
        // which gives "6789". A string shorter than four characters makes the start index
        // negative, and substring throws.
        return phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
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
            // Only an empty field is rejected here; spaces or a wrong code are left for the server
            // to refuse.
            if (code.equals("")) {
                SmartCommon.ToastShort(VerificationCode2Activity.this, "请输入验证码");
            } else {
                verificationCode(code);
            }
        //获取验证码
        } else if (id == R.id.tv_code) {
            getCode();
        }
    }

    private void verificationCode(String code) {
        dialog.show();
		String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/code/validatePhoneCode";
        StringBuffer stringBuffer = new StringBuffer(url);
        // Validation sends the same phone the code was requested for, together with the typed code
        // as rand_code.
        stringBuffer.append("?phone").append("=").append(phoneNumber).append("&rand_code").append("=").append(code);
        Request<JSONMessage> requset = new AuthorGetRequest(this, stringBuffer.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // Binding starts only after the server accepts the code, so bundPhone never
                    // runs for an unverified number.
                    bundPhone();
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
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requset);
    }

    /**
     * 获取用户信息并保存到本地
     */
    public void getUserInfo(){
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> params = new HashMap<>();
        // access_token and openid come from the authorization preferences at the moment the
        // request is built.
        params.put("access_token", SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", ""));
        params.put("openid", SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", ""));
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    try {
                        // The data payload is parsed into UserInfoBean; a parse error lands in the
                        // catch below and also logs out.
                        UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                        AccountBean account = null;
                        if (userInfoBean != null) {
                            account = userInfoBean.getAccount();
                        }
                        // A missing bean, or a bean without an account, is treated like a failed
                        // request.
                        if (account != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("phone",phoneNumber);
                            // The account is stored as serialized bytes next to the new phone
                            // number in the "user" table.
                            cv.put("user", SerializableBean.toByteArray(account));
                            dbh.replace("user",null, cv);
                            setUser(account);
                        } else {
                            loginOut();
                    }
                    } catch (Exception e) {
                        loginOut();
                    }
                } else {
                    // Every non-success path here ends in loginOut, including a result code other
                    // than 1 and the network error below.
                    loginOut();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG,volleyError.getMessage() + "");
                loginOut();
            }
        }, params, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void bundPhone() {
        dialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/code/updateAccountPhone";
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?phone").append("=").append(phoneNumber).append("&openid").append("=").append(openid);
        Request<JSONMessage> request = new AuthorGetRequest(this, stringBuffer.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    SmartCommon.ToastShort(VerificationCode2Activity.this, "绑定成功");
                    //销毁界面
                    AppManager.finishActivity(PhoneBundActivity.class);
                    AppManager.finishActivity(LoginPwdVerificationActivity.class);
                    AppManager.finishActivity(UpdatePhoneBundActivity.class);
                    AppManager.finishActivity(Smarthome_AboutMe.class);
                    // getUserInfo is asynchronous: it is queued before finish(), and its callbacks
                    // run after this screen has closed, still using this activity as context.
                    getUserInfo();
                    finish();
                } else {
                    SmartCommon.ToastShort(VerificationCode2Activity.this, response.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                SmartCommon.ToastShort(VerificationCode2Activity.this, "绑定失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 退出账号
     */
    private void loginOut() {
        // changeStatu reads openid and builds its parameters before queuing the request. Calling
        // it first therefore keeps the openid that removeUser clears next.
        changeStatu();
        //清空本地用户数据
        removeUser();
        //清除webview缓存
        clearWebViewCache();
        //清空JPush的alias
        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // 注销环信
        EMClient.getInstance().logout(true);
        // 删除用户网关数据
        new DatabaseHelper(this).delTable("gateway");
        //销毁界面
        AppManager.finishAllActivity();
        //跳转到登录页面
        startActivity(new Intent(this, Smarthome_LoginActivity.class));
    }

    /**
     * Reports a status change for this device's push registration id, with client type smart_home.
     * The response is only logged, so logout continues whether or not the request succeeds.
     */
    private void changeStatu() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/common/changeStatu";
        Map<String, String> map = new HashMap<>();
        // openid here comes from the user preferences, not from the authorization preferences read
        // in onCreate.
        map.put("openid", SmartSharedPreferences.getSharedPreferencesUser(VerificationCode2Activity.this).getString("openid", ""));
        map.put("registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
        map.put("client_type", "smart_home");
        Request<JSONMessage> request = new AuthorPostRequest(VerificationCode2Activity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                LogUtil.i(TAG, "changestatu" + response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "changestatu访问失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 清除webview缓存
     */
    public void clearWebViewCache() {
        //清理Cookie
        CookieSyncManager.createInstance(getApplicationContext());
        // CookieSyncManager.createInstance runs first because older Android versions need it
        // before CookieManager can be used; removeAllCookie then drops all WebView cookies.
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Clears both preference files, the user data and the authorization data, including the openid
     * and access_token read elsewhere; apply writes asynchronously.
     */
    @Override
    protected void removeUser() {
        //用户数据
        SmartSharedPreferences.getSharedPreferencesUser(this).edit().clear().apply();
        //授权数据
        SmartSharedPreferences.getSharedPreferencesAuthor(this).edit().clear().apply();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer means no later tick or finish touches tv_code of a destroyed
        // screen.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Countdown that locks the get-code label. Each tick disables the label and shows the
     * remaining seconds, and finish re-enables it with the string resource text.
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
            // Integer division truncates the remaining time, so 119500 ms left shows 119.
            tv_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
