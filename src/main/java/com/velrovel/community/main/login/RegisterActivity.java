/*
 * Registers a new account by phone number and then signs the user straight in. A verification-code
 * request starts a two-minute countdown on the resend button, and the submit handler validates the
 * form and posts the registration. On success it chains server time, then token login, then
 * account fetch, and each step starts only from the previous step's success callback. The login
 * step stores tokens and a login flag in shared preferences, sets the push alias and logs in to
 * the chat client. The account step mirrors villages, owners and the account into the local
 * database, then closes this screen and the login screen.
 */
package com.velrovel.community.main.login;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.OAuthTokenResult;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.common.ShiroUtil;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorGetRequest;
import com.velrovel.smarthome.network.AuthorPostLogin;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged dispatch on
 * the id of the view that fired.
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private Button btn_register_submit;
    private CheckBox cb_hide;
    private EditText register_password, register_password2;
    private EditText et_register_phone;
    private EditText tv_code;
    private Button bt_retrieve_vcode;
    /**
     * Trimmed phone text captured when either button is clicked; getCode reads this field
     * directly, and toLogin and getUserInfo read it later as the login username.
     */
    private String phone;
    private static final int LOGINTAB = 1;
    /**
     * Resend countdown, created anew on each successful code request and cancelled in onDestroy.
     */
    private MyCount mc;

    private ComDatabaseHelper comDatabaseHelper;
    private TitleView titlebar;
    CheckBox cb_xieyi;
    /**
     * Filled from the account response in getUserInfo; if the parsed body is null it keeps its
     * previous value, which is null on first use.
     */
    private List<VillagesBean> villages;
    /**
     * Set together with villages in getUserInfo and, when present, serialized into the
     * wlsq_account table.
     */
    private AccountBean account = null;
    /**
     * Form parameters of the registration request, rebuilt on every submit that passes validation.
     */
    Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        // The helper is fetched once here and is later used by getUserInfo to write village, owner
        // and account rows.
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        // initView must run first because initListener attaches the back handler to the titlebar
        // found there.
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch the resend button after the
        // screen is gone.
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

    private void initView() {

        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnClickListener(this);

        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_phone.setOnClickListener(this);
        // Starts input on the phone field, which the code request and registration both read.
        et_register_phone.requestFocus();

        tv_code = (EditText) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);

        bt_retrieve_vcode = (Button) findViewById(R.id.bt_retrieve_vcode);
        bt_retrieve_vcode.setOnClickListener(this);

        register_password = (EditText) findViewById(R.id.register_password);
        register_password.setOnClickListener(this);

        register_password2 = (EditText) findViewById(R.id.register_password2);
        register_password2.setOnClickListener(this);

        btn_register_submit = (Button) findViewById(R.id.btn_register_submit);
        btn_register_submit.setOnClickListener(this);

        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnCheckedChangeListener(this);


        // The agreement box has no listener; toRegist reads its checked state and refuses to
        // submit while it is clear.
        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);

    }


    @Override
    public void onClick(View v) {
        // Only the code button and the submit button act here; the other views registered in
        // initView fall through with no effect.
        switch (v.getId()) {
            case R.id.bt_retrieve_vcode:
                // Checked before any request so an offline tap only shows a toast and leaves the
                // phone field unchanged.
                if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this, false)) {
                    Common.toastShort(RegisterActivity.this, "当前没有网络，请检查网络设置");
                } else {
                    phone = et_register_phone.getText().toString().trim();
                    //获取验证码
                    getCode(phone);
                }
                break;
            case R.id.btn_register_submit:
                if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this, false)) {
                    Common.toastShort(RegisterActivity.this, "当前没有网络，请检查网络设置");
                } else {
                    phone = et_register_phone.getText().toString().trim();
                    // Disabled before validation so a second tap cannot queue a duplicate
                    // registration; each rejection branch in toRegist and both response callbacks
                    // enable it again.
                    btn_register_submit.setEnabled(false);
                    //注册
                    toRegist(phone);
                }
                break;
        }
    }


    /**
     * 验证码获取
     *
     * @param phone
     */
    public void getVertifiCode(final String phone) {
        // The dialog is inherited from BaseActivity and is dismissed in both callbacks below.
        dialog.show();
        String url = "https://api.community.example/ResourceApi/api/v1/code/getCode";
        StringBuffer sb = new StringBuffer();
        // Builds the request as url?username=phone, with the phone placed directly in the query
        // string.
        sb.append(url).append("?username").append("=").append(phone);
        Request<JSONMessage> jsonRequest = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                // Result code 1 means the code was sent; any other code shows the server message
                // instead.
                if (response.getResultCode() == 1) {
                    Common.ToastShort(RegisterActivity.this, getResources().getString(R.string.duanxing));
                    tv_code.requestFocus();
                    // Locks the phone field and greys its text so the number cannot change after a
                    // code was sent for it.
                    et_register_phone.setFocusableInTouchMode(false);
                    et_register_phone.setTextColor(getResources().getColor(R.color.re_text_bg));
                    // 120000 ms total with 1000 ms steps gives roughly one onTick per second for
                    // two minutes.
                    mc = new MyCount(120000, 1000);
                    mc.start();
                } else {
                    // Re-enabled so the user can request a code again after the server refuses.
                    bt_retrieve_vcode.setEnabled(true);
                    Common.ToastShort(RegisterActivity.this, response.getMsg());
                }
                LogUtil.d("", "register_code" + response.getMsg());
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("", "register_code访问失败");
                Common.ToastShort(RegisterActivity.this, "获取验证码失败");
                bt_retrieve_vcode.setEnabled(true);
                dialog.dismiss();
            }
        }, "1");
        // Raises the timeout to 100000 ms per attempt while keeping Volley's default retry count
        // and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestQueue.getInstance(this).addQueue(jsonRequest);
    }

    //获取验证码
    private void getCode(final String phone) {
        // Checks for an empty number first and then the mobile format; a request is sent only when
        // both pass.
        if (Common.isEmpty(this.phone)) {
            Common.ToastShort(this, getResources().getString(R.string.phone_not_null));
        } else if (!Common.isMobileNO(this.phone)) {
            Common.ToastShort(this, getResources().getString(R.string.validate_input_phone));
        } else {
            getVertifiCode(this.phone);
        }
    }

    //注册
    private void toRegist(final String phone) {

        // Checks run in a fixed order: agreement, empty phone, phone format, then code and
        // passwords; the first failure shows its toast and enables the submit button again.
        if (!cb_xieyi.isChecked()) {
            Common.ToastShort(this, getResources().getString(R.string.smarthome_xieyi));
            btn_register_submit.setEnabled(true);
        } else if (Common.isEmpty(phone)) {
            Common.ToastShort(this, getResources().getString(R.string.phone_not_null));
            btn_register_submit.setEnabled(true);
        } else if (!Common.isMobileNO(phone)) {
            Common.ToastShort(this, getResources().getString(R.string.validate_input_phone));
            btn_register_submit.setEnabled(true);
        } else {

            // All form values are trimmed, so a password of spaces alone counts as empty.
            final String code = tv_code.getText().toString().trim();
            final String log_nm = phone;
            final String pw1 = register_password.getText().toString().trim();
            final String pw2 = register_password2.getText().toString().trim();
            //验证码和密码校验
            if (Common.isEmpty(code)) {
                Common.ToastShort(this, getResources().getString(R.string.code_not_null));
                btn_register_submit.setEnabled(true);
            } else if (Common.isEmpty(pw1)) {
                Common.ToastShort(this, getResources().getString(R.string.pwd_not_null));
                btn_register_submit.setEnabled(true);
            } else if (!pw1.equals(pw2)) {
                Common.ToastShort(this, getResources().getString(R.string.pwd_not_same));
                btn_register_submit.setEnabled(true);
            } else if (pw1.length() > 18 || pw1.length() < 6) {
                Common.ToastShort(this, getResources().getString(R.string.mimayaoqiu));
                btn_register_submit.setEnabled(true);
            } else {
                // On success the dialog stays up across time, login and account requests and is
                // dismissed only where that chain ends or fails.
                dialog.show();
                String regurl = "https://api.community.example/ResourceApi/api/v1/account/register";
                map = new HashMap<>();
                map.put("username", log_nm);
                map.put("rand_code", code);
                map.put("password", pw2);
                // plate_type and system_type are constant values sent with every registration.
                map.put("plate_type", "wlsq");
                map.put("system_type", "android");
                Request<JSONMessage> request = new BasePostRequest(regurl, new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            Common.ToastShort(RegisterActivity.this, "注册成功，正在登录");
                            // Passes the plain form password on; toLogin combines it with the
                            // server time before sending it.
                            getSysTime(pw2);
                        } else {
                            dialog.dismiss();
                            Common.ToastShort(RegisterActivity.this, jsonMessage.getMsg());
                        }
                        // Runs on both branches, so after a successful registration the button is
                        // enabled again while login is still in progress.
                        btn_register_submit.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog and re-enables the button,
                        // without a toast.
                        dialog.dismiss();
                        btn_register_submit.setEnabled(true);
                    }
                }, map, "1");
                SingleRequestQueue.getInstance(this).addQueue(request);

            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only cb_hide registers this listener, and the id check keeps any other box from changing
        // the fields.
        if (buttonView.getId() == R.id.cb_hide) {
            if (isChecked) {
                // Checked shows both passwords as plain text; unchecked masks both again.
                register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                register_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                register_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves each cursor to the end of its text after the transformation is swapped, so
            // typing continues where it left off.
            Editable etext = register_password.getText();
            Selection.setSelection(etext, etext.length());
            Editable etext1 = register_password2.getText();
            Selection.setSelection(etext1, etext1.length());
        }

    }

    /**
     * 获取系统时间
     *
     * @param pwd
     */
    private void getSysTime(final String pwd) {
        // Fetches the server time that toLogin feeds into the password transformation; a
        // non-success code stops the chain with the dialog dismissed but the screen left open.
        String url = "https://api.community.example/ResourceApi/api/v1/common/getSystemTimeMM";
        Request<JSONMessage> request = new AuthorGetRequest(RegisterActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    // The response data is taken as the time string and passed through unchanged.
                    String currentTime = jsonMessage.getData();
                    toLogin(currentTime, pwd);
                } else {
                    dialog.dismiss();
                    SmartCommon.toastShort(RegisterActivity.this, jsonMessage.getMsg());
                }
                LogUtils.e(TAG, "获取系统时间成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The account already exists at this point, so the screen closes and the user is
                // told to check the network instead of resubmitting.
                dialog.dismiss();
                finish();
                LogUtils.e(TAG, "获取系统时间失败");
                SmartCommon.toastShort(RegisterActivity.this, "登录失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(RegisterActivity.this).addQueue(request);
    }

    //登录
    private void toLogin(final String time, final String pwd) {


        //clientid,clientsecret
        String clientid = null, clientsecret = null;
        try {
            // Reads CLIENTID and CLIENTSECRET from manifest meta-data; if the package lookup
            // throws, both stay null and are still put into the form.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            clientid = applicationInfo.metaData.getString("CLIENTID");
            clientsecret = applicationInfo.metaData.getString("CLIENTSECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String url = "https://oauth.community.example/OAuthWS/oauthAccessToken/authorize";
        Map<String, String> map = new HashMap<>();
        // Uses the phone field saved at click time, not a parameter.
        map.put("username", phone);
        // The password is sent only after ShiroUtil.jiami combines it with the server time fetched
        // in getSysTime.
        map.put("password", ShiroUtil.jiami(pwd, time));
        map.put("grant_type", "password");
        map.put("response_type", "code");
        map.put("client_id", clientid);
        map.put("client_secret", clientsecret);
        Request<String> request = new AuthorPostLogin(RegisterActivity.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                // Success is detected by the substring accesstoken in the raw body before Fastjson
                // parses it; any other body counts as failure and closes the screen.
                if (jsonString.contains("accesstoken")) {
                    OAuthTokenResult result = JSON.parseObject(jsonString, OAuthTokenResult.class);
                    //将状态存到sp
                    SharedPreferences.Editor e = BaseApplication.getSharedPreferencesUser().edit();
                    e.putBoolean("login", true);
                    e.apply();
                    //存储密码摘要（以openid加盐）
                    SharedPreferences.Editor editUser = BaseApplication.getSharedPreferencesUser().edit();
                    // The stored value comes from the same call as the login form, but with openid
                    // in place of the server time, so it differs from the value sent.
                    editUser.putString("password", ShiroUtil.jiami(pwd, result.getOpenid()));
                    editUser.apply();

                    //取token,openid等
                    String access_token = result.getAccesstoken();
                    String refresh_token = result.getRefertoken();
                    String openid = result.getOpenid();


                    //作为alias
                    String alias = openid.replaceAll("-", "");
                    //设置别名
                    JPushInterface.setAlias(getApplicationContext(),alias, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            com.velrovel.smarthome.utils.LogUtils.d(TAG,"极光别名："+s);
                        }
                    });
                    //登录环信
                    hxLogin(openid);
                    // Access token, refresh token and openid go to the author preferences,
                    // separate from the user preferences used above.
                    SharedPreferences.Editor editor2 = BaseApplication.getSharedPreferencesAuthor().edit();
                    editor2.putString("access_token", access_token);
                    editor2.putString("refresh_token", refresh_token);
                    editor2.putString("openid", openid);
                    editor2.apply();

                    // Sets isRefresh and shopRefresh to true in the smart-home preferences with
                    // two separate asynchronous writes.
                    SmartSharedPreferences.getSharedPreferences(RegisterActivity.this).edit().putBoolean("isRefresh", true).apply();
                    SmartSharedPreferences.getSharedPreferences(RegisterActivity.this).edit()
                            .putBoolean("shopRefresh", true).apply();

                    // The last network step of the chain, using the token and openid just
                    // received.
                    getUserInfo(access_token, openid);
                } else {
                    Common.toastShort(RegisterActivity.this, "登录失败，请检查网络！");
                    dialog.dismiss();
                    finish();
                }
                LogUtils.e(TAG, "获取token成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(RegisterActivity.this, "登录失败，请检查网络！");
                LogUtils.e(TAG, "访问失败：" + error.getMessage());
                dialog.dismiss();
                finish();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void getUserInfo(final String access_token, final String openid) {
        // Only empty strings are rejected here; a rejection dismisses the dialog and closes the
        // screen.
        if ("".equals(access_token) || "".equals(openid)) {
            Common.ToastShort(RegisterActivity.this, "登陆失败=====");
            dialog.dismiss();
            finish();
        } else {
            String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("openid", openid);
            Request<JSONMessage> request = new AuthorPostRequest(RegisterActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        //获取用户信息
                        UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                        // A null parse leaves account and villages as they were before this call.
                        if (userInfoBean != null) {
                            account = userInfoBean.getAccount();
                            villages = userInfoBean.getVillages();
                        }
                        //account：账户信息；village：小区信息
                        if (villages != null && villages.size() > 0) {
                            // Deletes each locally stored village whose homeid is absent from the
                            // server list: isExist counts mismatches, so with local home 7 and
                            // server homes 3 and 5 it reaches 2, equal to the list size, and the
                            // row is deleted; if the server also had 7 it would stop at 2 of 3 and
                            // the row would stay.
                            List<VillagesBean> list = comDatabaseHelper.selectVillages(openid);
                            for (int j = 0; j < list.size(); j++) {
                                int isExist = 0;
                                int home_id = list.get(j).getHomeId();
                                for (int k = 0; k < villages.size(); k++) {
                                    int homeid = villages.get(k).getHomeId();
                                    if (home_id != homeid) {
                                        isExist++;
                                    }
                                }
                                if (isExist == villages.size()) {
                                    comDatabaseHelper.delTable("wlsq_villages", "openid = ? and homeid = ?", new String[]{openid, home_id + ""});
                                }
                            }
                            // Read once before any insert; null means no village row exists for
                            // this openid yet, which decides the marker values below.
                            VillagesBean vb = comDatabaseHelper.selectVillagesOne(openid);
                            for (int i = 0; i < villages.size(); i++) {
                                VillagesBean villagesBean = villages.get(i);
                                villagesBean.setCanTouch(true);
                                ContentValues cv = new ContentValues();
                                cv.put("openid", openid);
                                // With no existing row, the first village gets marker 1 and the
                                // rest marker 0; otherwise no marker column is put, so the stored
                                // default village is not chosen here.
                                if (vb == null) {
                                    if (i == 0) {
                                        cv.put("marker", 1);
                                    } else {
                                        cv.put("marker", 0);
                                    }
                                }
                                cv.put("homeid", villagesBean.getHomeId());
                                cv.put("villages", SerializableBean.toByteArray(villagesBean));
                                // Each village is written with its openid and homeid as keys and
                                // the whole bean serialized into the villages column.
                                comDatabaseHelper.insertVillage(openid, villagesBean.getHomeId(), cv);

                                //说明是第一小区
                                if (villagesBean != null && i == 0) {
                                    // Read back after the insert; when a row is found, its fields
                                    // are copied into a VillageVO and replaced into my_periphery
                                    // under this openid.
                                    VillagesBean villagesBean2 = comDatabaseHelper.selectVillagesOne(openid);
                                    if (villagesBean2 != null) {//本地数据库有数据
                                        VillageVO villageVO = new VillageVO();
                                        villageVO.setHome_id(villagesBean2.getHomeId());
                                        villageVO.setHome_name(villagesBean2.getHomeName());
                                        villageVO.setAddress(villagesBean2.getAddress());
                                        villageVO.setCenter_id(villagesBean2.getCenter_id());
                                        villageVO.setCompany_id(villagesBean2.getCompanyId());
                                        ContentValues contentValues1 = new ContentValues();
                                        contentValues1.put("openid", openid);
                                        contentValues1.put("villages", SerializableBean.toByteArray(villageVO));
                                        comDatabaseHelper.replace("my_periphery", null, contentValues1);
                                    } else {//本地数据库没有数据
                                        // When nothing can be read back, the first village is
                                        // replaced into wlsq_villages directly with marker 1.
                                        ContentValues cv2 = new ContentValues();
                                        cv2.put("openid", openid);
                                        cv2.put("marker", 1);//默认第一个小区
                                        cv2.put("homeid", villagesBean.getHomeId());
                                        cv2.put("villages", SerializableBean.toByteArray(villagesBean));
                                        comDatabaseHelper.replace("wlsq_villages", null, cv2);
                                    }
                                    //把小区业主保存到数据库
                                    List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();
                                    if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
                                        for (int j = 0; j < homeVillageOwners.size(); j++) {
                                            HomeVillageOwnersBean homeVillageOwnersBean = homeVillageOwners.get(j);
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("homeid", homeVillageOwnersBean.getHomeId());
                                            contentValues.put("village_owners", SerializableBean.toByteArray(homeVillageOwnersBean));
                                            comDatabaseHelper.insert("wlsq_village_owners", contentValues);
                                        }
                                    }

                                }

                            }
                        }
                        // The account is saved by replace under openid, given the typed phone as
                        // username, passed to setUser and bound for push.
                        if (account != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("account", SerializableBean.toByteArray(account));
                            comDatabaseHelper.replace("wlsq_account", null, cv);
                            account.setUsername(phone);
                            setUser(account);//设置用户信息
                            //绑定推送
                            bindingBaiduPush(account.getOpenid(), account.getPhoneNumber());
                        }
                        //启动设备Service
                        Intent service = new Intent(RegisterActivity.this, P2PCallbackService.class);
                        service.setPackage("com.velrovel.community");
                        startService(service);

                        // Closes the login screen below this one and then this one, so a
                        // successful registration leaves neither on the back stack.
                        AppManager.finishActivity(LoginActivity.class);
                        finish();


                    } else {
                        // A failed account lookup calls removeUser and closes the screen, even
                        // though the tokens were already stored.
                        removeUser();
                        Common.toastShort(RegisterActivity.this, "登录失败，请检查网络");
                        LogUtils.e(TAG, "获取用户信息失败");
                        finish();
                    }
                    // Runs after both branches, so the dialog is closed whether the account step
                    // succeeded or not.
                    dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    removeUser();
                    finish();
                    Common.toastShort(RegisterActivity.this, "登录失败，请检查网络");
                    LogUtils.e(TAG, "访问服务器失败");
                }
            }, map, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }


    }

    //环信登陆
    public void hxLogin(String openid) {
        // Turns each hyphen into an underscore and appends _wlsq, so a-b becomes a_b_wlsq.
        String hxUsername = openid;
        hxUsername = hxUsername.replaceAll("-", "_") + "_wlsq";
        // Logs in with the derived username and a fixed password string; the result is only logged
        // and nothing else waits on it.
        EMClient.getInstance().login(hxUsername, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                // After a successful login, loads groups and conversations into the chat client's
                // memory.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                com.velrovel.smarthome.utils.LogUtils.e("main", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                com.velrovel.smarthome.utils.LogUtils.e("main", "登录聊天服务器失败！");
            }
        });
    }


    //推送 绑定openid
    public void bindingBaiduPush(String openid, String phone) {
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/common/bound";
        Map<String, String> map = new HashMap<>();
        // The push registration ID from JPush is logged and then sent with the binding request.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        com.velrovel.smarthome.utils.LogUtils.e(TAG, "registrationID==" + registrationID);
        openid.replaceAll("-", "");
        map.put("openid", openid);
        map.put("phone", phone);
        // The alias is sent as an empty string, with constant push and client types.
        map.put("alias", "");
        map.put("registration_id", registrationID);
        map.put("push_type", "android");
        map.put("client_type", "wlsq");

        // Both outcomes are only logged; a failed binding does not affect the login flow.
        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    LogUtils.e(TAG, "binding push_id success");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i(TAG, "binding push_id falied " + volleyError.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);


    }


    /**
     * 计时器
     */
    class MyCount extends CountDownTimer {
        /**
         * Takes the total duration and the tick interval in milliseconds, as CountDownTimer does.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, enables the button again and restores its original label.
            bt_retrieve_vcode.setEnabled(true);
            bt_retrieve_vcode.setText(getResources().getString(R.string.get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled while counting; integer division truncates, so 59400 ms
            // left shows 重新发送(59).
            bt_retrieve_vcode.setEnabled(false);
            bt_retrieve_vcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
