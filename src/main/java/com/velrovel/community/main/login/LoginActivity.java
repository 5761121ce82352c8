/*
 * Runs the sign-in screen: it checks the phone and password form, then chains network calls in a
 * fixed order: getSysTime, then toLogin, then getUserInfo, then skip. The server time from the
 * first call is passed into toLogin, where it is combined with the password, and the OAuth tokens
 * returned there feed getUserInfo and setWebData. A successful token response also starts chat
 * login (hxLogin), sets a JPush alias through mHandler and primes an H5 session in a hidden
 * WebView. The account and village data are written to ComDatabaseHelper tables and preferences
 * before skip opens the screen named by the "jump" extra. The async callbacks share state through
 * the phone, pwd, account, villages and classs fields and the dialog.
 */
package com.velrovel.community.main.login;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.wallet.utils.WalletAppManager;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.OAuthTokenResult;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.LoginSuccessBus;
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.common.Common;
import com.velrovel.community.common.ShiroUtil;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.main.my_community.device.DoorDeviceVideoActivity;
import com.velrovel.community.main.person.order.OrderListActivity;
import com.velrovel.community.utils.Base64Utils;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AcousticConfigurationActivity;
import com.velrovel.smarthome.network.AuthorGetRequest;
import com.velrovel.smarthome.network.AuthorPostLogin;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both click and checked-change listeners so initView can register this activity itself
 * on every control.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final static String TAG = "LoginActivity";

    private EditText login_phone, login_pwd;
    private CheckBox cb_login_show_pwd;
    private Button llSubmit;
    private TextView tv_register;
    private ComDatabaseHelper comDatabaseHelper;

    /**
     * Filled (trimmed) when submit is pressed and read later by the async callbacks in toLogin and
     * getUserInfo, so they must hold the typed values until the request chain finishes.
     */
    private String pwd;
    private String phone;

    /**
     * Target screen from the "jump" extra; when it stays null, skip() only finishes this activity.
     */
    private Class<?> classs = null;
    /**
     * Set from the getAccount response; if it stays null, nothing is stored for the user and no
     * push binding or LoginSuccessBus happens.
     */
    private AccountBean account = null;

    /**
     * Village list from the same response; only a non-empty list is written to the database.
     */
    private List<VillagesBean> villages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // notkill defaults to false and is forced to true when MainActivity has no live instance
        // but the door video screen does; finishNotInMain receives this flag.
        boolean notkill = getIntent().getBooleanExtra("notkill", false);
        if (MainActivity.mainActivity == null && DoorDeviceVideoActivity.doorDeviceVideoActivity != null) {
            notkill = true;
        }
        // Other activities are finished and stored preferences are removed before the form is
        // built, so each visit starts without the earlier session data.
        AppManager.finishNotInMain(notkill);
        WalletAppManager.finishAllActivity();
        BaseApplication.removeSharedPreferences();
        initView();
        try {
            // Pre-fills the phone field with the username of the last row in wlsq_account; any
            // exception here is only printed and leaves the field empty.
            comDatabaseHelper = ComDatabaseHelper.getInstance(this);
            AccountBean accountBean = comDatabaseHelper.selectLastAccountBean("wlsq_account");
            if (accountBean != null && accountBean.getUsername() != null) {
                login_phone.setText(accountBean.getUsername());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Periphery and village-owner tables are emptied every time the screen opens; getUserInfo
        // refills them after a successful login.
        comDatabaseHelper.delTable("my_periphery");
        comDatabaseHelper.delTable("wlsq_village_owners");
        // The extra is read only when extras exist, which skip() relies on later when it reads _id
        // or type.
        if (getIntent().getExtras() != null) {
            classs = (Class<?>) getIntent().getSerializableExtra("jump");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog when the activity goes away, because a request in the chain
        // may still be pending.
        dialog.dismiss();

    }

    /**
     * Must run before login_phone is used in onCreate, because the view fields stay null until
     * these lookups bind them.
     */
    private void initView() {
        cb_login_show_pwd = (CheckBox) findViewById(R.id.cb_login_show_pwd);
        cb_login_show_pwd.setOnCheckedChangeListener(this);
        llSubmit = (Button) findViewById(R.id.login_submit);
        llSubmit.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        login_phone = (EditText) findViewById(R.id.login_user);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        TextView tv_retrievepassword = (TextView) findViewById(R.id.tv_retrievepassword);
        tv_retrievepassword.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_login_show_pwd:
                if (isChecked) {
                    login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation method changes, the cursor is put back at the end of
                // the password text.
                Editable etext = login_pwd.getText();
                Selection.setSelection(etext, etext.length());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                // Both inputs are trimmed, so a password made only of spaces counts as empty.
                phone = login_phone.getText().toString().trim();
                pwd = login_pwd.getText().toString().trim();
                // Checks run in this order: network, phone, password. The first failure shows a
                // toast and returns before the dialog is shown.
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    Common.toastShort(LoginActivity.this, "当前没有网络，请检查网络设置");
                    return;
                }
                if (Common.isEmpty(phone)) {
                    Common.ToastShort(this, getResources().getString(R.string.phone_not_null));
                    return;
                }
                if (Common.isEmpty(pwd)) {
                    Common.ToastShort(this, getResources().getString(R.string.pwd_not_null));
                    return;
                }
                dialog.show();
                // The password is encoded with the server time, so that time is fetched first; the
                // login request itself is sent from getSysTime's callback.
                getSysTime();
                break;
            case R.id.tv_retrievepassword:
                // Retrieve-password and register only need a network; they skip the input checks.
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    Common.toastShort(LoginActivity.this, "当前没有网络，请检查网络设置");
                    return;
                }
                Intent intent = new Intent(LoginActivity.this, RetrievePassword.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    Common.toastShort(LoginActivity.this, "当前没有网络，请检查网络设置");
                    return;
                }
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
        }
    }


    /**
     * Sends a password grant to the OAuth endpoint. time is the data string from getSysTime, and
     * ShiroUtil.jiami combines it with pwd, so the value sent depends on that server response.
     */
    private void toLogin(String time) {
        String clientid = null;
        String clientsecret = null;
        try {
            // Client id and secret come from the manifest meta-data keys CLIENTID and
            // CLIENTSECRET. If the package lookup throws, both stay null and go into the map as
            // null.
            ApplicationInfo applicationIcon = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationIcon.metaData;
            clientid = metaData.getString("CLIENTID");
            clientsecret = metaData.getString("CLIENTSECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = "https://oauth.community-app.example/WlsqWS/oauthAccessToken/authorize";
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", phone);
        map.put("password", ShiroUtil.jiami(pwd, time));
        map.put("grant_type", "password");
        map.put("response_type", "code");
        map.put("client_id", clientid);
        map.put("client_secret", clientsecret);
        Request<String> request = new AuthorPostLogin(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                // Success is detected by the substring "accesstoken" in the raw body, not by a
                // result code. Any other body is treated as wrong credentials and only closes the
                // dialog.
                if (jsonString.contains("accesstoken")) {
                    OAuthTokenResult result = JSON.parseObject(jsonString, OAuthTokenResult.class);
                    // 登录状态保存到 SharedPreferences
                    SharedPreferences.Editor e = BaseApplication.getSharedPreferencesUser().edit();
                    e.putBoolean("login", true);
                    e.apply();
                    // The stored password is encoded again, with the openid as the second argument
                    // instead of the server time.
                    SharedPreferences.Editor editUser = BaseApplication.getSharedPreferencesUser().edit();
                    editUser.putString("password", ShiroUtil.jiami(pwd, result.getOpenid()));
                    editUser.apply();

                    String access_token = result.getAccesstoken();
                    String refresh_token = result.getRefertoken();
                    String openid = result.getOpenid();

                    // The alias goes through mHandler so that mAliasCallback can re-post the same
                    // message for a retry. hxLogin runs alongside and does not hold up the rest of
                    // this branch.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, openid));
                    hxLogin(openid);

                    // Tokens and openid are stored in the author preferences before getUserInfo
                    // runs; they are not removed when a later step fails.
                    SharedPreferences.Editor editor2 = BaseApplication.getSharedPreferencesAuthor().edit();
                    editor2.putString("access_token", access_token);
                    editor2.putString("refresh_token", refresh_token);
                    editor2.putString("openid", openid);
                    editor2.apply();

                    // setWebData gets the typed phone as userName and the same token and openid.
                    setWebData(openid, access_token, phone);

                    getUserInfo(access_token, openid);
                } else {
                    Common.toastShort(LoginActivity.this, "用户名或密码错误！");
                    dialog.dismiss();
                }
                LogUtils.e(TAG, "获取token成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(LoginActivity.this, "登录失败，请检查网络");
                LogUtils.e(TAG, "访问失败：" + error.getMessage());
                dialog.dismiss();
            }
        }, map, "1");
        // Timeout is 6000 ms with one retry and backoff multiplier 1.0. Volley adds timeout ×
        // multiplier on a retry, so the retry waits 12000 ms before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                1,
                1.0f
        ));
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Fetches the server time. On resultCode 1, its data string goes to toLogin; on any other
     * code, the server message is shown and the dialog is dismissed.
     */
    private void getSysTime() {
        String url = "https://api.community-app.example/WlsqResourceApi/api/v1/common/getSystemTimeMM";
        Request<JSONMessage> request = new AuthorGetRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonString) {
                if (jsonString.getResultCode() == 1) {
                    toLogin(jsonString.getData());
                } else {
                    SmartCommon.toastShort(LoginActivity.this, jsonString.getMsg());
                    dialog.dismiss();
                }
                LogUtils.e(TAG, "获取系统时间成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                LogUtils.e(TAG, "获取系统时间失败");
                SmartCommon.toastShort(LoginActivity.this, "登录失败，请检查网络");
            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

    /**
     * Loads the account and village list with the new token, persists them, sets refresh flags,
     * starts the P2P service and then calls skip(). openid is final because the callback uses it
     * for every database write.
     */
    private void getUserInfo(String access_token, final String openid) {
        // The request is skipped only when both values are empty strings; if only one is empty,
        // the request is still sent.
        if ("".equals(access_token) && "".equals(openid)) {
            Common.ToastShort(LoginActivity.this, "登陆失败=====");
        } else {
            String url = "https://api.community-app.example/WlsqResourceApi/authorized_api/v1/account/getAccount";
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("openid", openid);
            Request<JSONMessage> request = new AuthorPostRequest(LoginActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                        if (userInfoBean != null) {
                            account = userInfoBean.getAccount();
                            villages = userInfoBean.getVillages();
                        }

                        // vb is read once before the loop. It decides for every village whether
                        // this openid is logging in for the first time on this device.
                        if (villages != null && villages.size() > 0) {
                            comDatabaseHelper.selectVillages(openid);
                            VillagesBean vb = comDatabaseHelper.selectVillagesOne(openid);

                            for (int i = 0; i < villages.size(); i++) {
                                VillagesBean bean = villages.get(i);
                                // Every village from the server is marked as operable before it is
                                // serialized.
                                bean.setCanTouch(true);  //标识可以操作

                                ContentValues cv = new ContentValues();
                                cv.put("openid", openid);
                                // First login (no stored village for this openid): the first
                                // village gets marker 1 and the rest 0, so three villages give 1,
                                // 0, 0. Otherwise marker is not put into the values.
                                if (vb == null) {
                                    if (i == 0) {//第一次登录的用户  将第一个小区ID存入本地
                                        cv.put("marker", 1);
                                    } else {
                                        cv.put("marker", 0);
                                    }
                                }
                                cv.put("homeid", bean.getHomeId());
                                // Each bean is serialized to bytes with SerializableBean and
                                // stored under its homeId for this openid.
                                cv.put("villages", SerializableBean.toByteArray(bean));
                                comDatabaseHelper.insertVillage(openid, bean.getHomeId(), cv);

                                // Only the first village drives my_periphery and the owner rows.
                                // Later iterations just insert their village row.
                                if (bean != null && i == 0) {
                                    // Reads the stored village again after the insert. If one is
                                    // found, its fields are copied into a VillageVO for
                                    // my_periphery; otherwise the first server village is written
                                    // to wlsq_villages with marker 1.
                                    VillagesBean villagesBean = comDatabaseHelper.selectVillagesOne(openid);
                                    if (villagesBean != null) {
                                        VillageVO villageVO = new VillageVO();
                                        villageVO.setHome_id(villagesBean.getHomeId());
                                        villageVO.setHome_name(villagesBean.getHomeName());
                                        villageVO.setAddress(villagesBean.getAddress());
                                        villageVO.setCenter_id(villagesBean.getCenter_id());
                                        villageVO.setCompany_id(villagesBean.getCompanyId());

                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("openid", openid);
                                        contentValues.put("villages", SerializableBean.toByteArray(villageVO));
                                        comDatabaseHelper.replace("my_periphery", null, contentValues);
                                    } else {
                                        ContentValues cv1 = new ContentValues();
                                        cv1.put("openid", openid);
                                        cv1.put("marker", 1);
                                        cv1.put("homeid", bean.getHomeId());
                                        cv1.put("villages", SerializableBean.toByteArray(bean));
                                        comDatabaseHelper.replace("wlsq_villages", null, cv1);
                                    }

                                    // Owner rows of the first village only go into
                                    // wlsq_village_owners, which onCreate emptied, so the table
                                    // holds just this login's owners.
                                    List<HomeVillageOwnersBean> homeVillageOwners = bean.getHomeVillageOwners();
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

                        // The account bytes are serialized before setUsername, so the database row
                        // keeps the server's username while the object passed to setUser carries
                        // the typed phone.
                        if (account != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("account", SerializableBean.toByteArray(account));
                            comDatabaseHelper.replace("wlsq_account", null, cv);
                            //设置全局的userName 用户名称
                            account.setUsername(phone);
                            setUser(account);
                            //绑定推送
                            bindingBaiduPush(account.getOpenid(), account.getPhoneNumber());
                            EventBus.getDefault().post(new LoginSuccessBus());
                        }
                        // These refresh flags and ShopSwitchBus are set on every resultCode 1
                        // response, even when no account came back.
                        SmartSharedPreferences.getSharedPreferences(LoginActivity.this).edit().putBoolean("isRefresh", true).apply();
                        EventBus.getDefault().post(new ShopSwitchBus());
                        SmartSharedPreferences.getSharedPreferences(LoginActivity.this).edit().putBoolean("shopRefresh", true).apply();

                        Intent serviceIntent = new Intent(LoginActivity.this, P2PCallbackService.class);
                        // The explicit package restricts the service intent to this application's
                        // package.
                        serviceIntent.setPackage("com.velrovel.community");
                        startService(serviceIntent);
                        skip();
                    } else {
                        // On a non-1 result the user data is removed and a toast shown; skip() is
                        // not called, so the activity stays open for another try.
                        removeUser();
                        Common.toastShort(LoginActivity.this, "获取用户信息失败");
                        LogUtils.e(TAG, "获取用户信息失败");
                    }
                    dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error also calls removeUser but shows no toast, only dismissing
                    // the dialog.
                    removeUser();
                    dialog.dismiss();
                    LogUtils.e(TAG, "访问服务器失败");
                }
            }, map, "1");
            SingleRequestQueue.getInstance(LoginActivity.this).addQueue(request);
        }
    }

    /**
     * The chat username is derived from openid: hyphens become underscores and "_wlsq" is
     * appended, so "ab-cd" becomes "ab_cd_wlsq". The result is only logged, and a failure does not
     * stop the app login.
     */
    public void hxLogin(String openid) {
        String hxUsername = openid;
        hxUsername = hxUsername.replaceAll("-", "_");
        hxUsername = hxUsername +"_"+ "wlsq";
        //环信登录
        EMClient.getInstance().login(hxUsername, "YOUR_HX_PASSWORD", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into memory only after the chat login
                // succeeds.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtils.e("main", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("main", "登录聊天服务器失败！");
            }
        });
    }


    //绑定推送
    public void bindingBaiduPush(final String openid, String phone) {
        // Registers the push alias with the app server. The outcome is only logged, so a failure
        // does not affect login or navigation.
        String url = "https://api.community-app.example/WlsqResourceApi/authorized_api/v1/common/bound"; //绑定推送的接口
        Map<String, String> map = new HashMap<String, String>();

        // All hyphens are removed, the same rule mHandler uses for the JPush alias, so "ab-cd"
        // becomes "abcd" in both places.
        String alias = openid.replaceAll("-", "");
        map.put("openid", openid);
        map.put("phone", phone);
        map.put("alias", alias);
        map.put("push_type", "android");
        map.put("client_type", "wlsq");

        AuthorPostRequest request = new AuthorPostRequest(LoginActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    LogUtils.e("LoginActivity", "binding push_id success");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i("LoginActivity", "binding push_id falied " + volleyError.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(LoginActivity.this).addQueue(request);
    }

    /**
     * Opens the jump target with the extra it needs: _id for OrderListActivity and type for the
     * acoustic configuration screen. MainActivity is not started again; it gets result code 0 with
     * this intent. finish() runs in every case, including when classs is null.
     */
    private void skip() {
        if (classs != null) {
            if (classs == OrderListActivity.class) {
                // getExtras() is non-null here because classs can only be set when extras exist; a
                // missing key reads as 0.
                int _id = getIntent().getExtras().getInt("_id");
                startActivity(new Intent(LoginActivity.this, classs).putExtra("_id", _id));
            } else if (classs == Smarthome_AcousticConfigurationActivity.class) {
                int type = getIntent().getExtras().getInt("type");
                startActivity(new Intent(LoginActivity.this, classs).putExtra("type", type));
            } else if (classs == MainActivity.class) {
                setResult(0, getIntent());
            } else {
                startActivity(new Intent(LoginActivity.this, classs));
            }
        }
        finish();
    }


    /**
     * what value that mHandler handles; it is sent from toLogin and re-sent by mAliasCallback.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and delayed retries run there too.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    //调用JPush API设置Alias
                    String alias = ((String) msg.obj).replaceAll("-", "");
                    // The alias is stripped of hyphens again, so an already stripped alias from a
                    // retry passes through unchanged.
                    JPushInterface.setAlias(getApplicationContext(), alias, mAliasCallback);
                    break;

                default:
            }
        }
    };

    /**
     * On code 6002, MSG_SET_ALIAS is re-posted with the returned alias after 1000 × 60 = 60000 ms.
     * Other codes are ignored, and repeated 6002 results keep re-posting with no limit.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 一分钟后重新设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
            }
        }

    };


    //设置web数据
    public void setWebData(String openid, String accessToken, String userName) {
        // The WebView is built on the application context and never added to a layout; only its
        // loadUrl call is used.
        WebView webView = new WebView(getApplicationContext());
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // App cache size is unbounded. Cache, database and geolocation paths are private app
        // directories created by getDir with mode 0.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // TreeMap keeps the keys sorted as accessToken, openId, userName, so getSignByParam always
        // sees them in the same order.
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("accessToken", accessToken);
        paramMap.put("userName", userName);
        paramMap.put("openId", openid);
        String paramSign = WlsqUtil.getSignByParam(paramMap);

        String url = "https://h5.community-app.example/#/";
        try {
            // Despite its name, this value is the Base64 of the token's default-charset bytes,
            // with carriage returns and newlines removed so it fits in one URL path segment.
            String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes())
                    .replaceAll("\r", "").replaceAll("\n", ""); //BASE64Encoder编码后，会有换行符\r\n出现，所以要去掉

            // The URL is built as base + "loginMsg/" + openid + "/" + userName + "/" + token64 +
            // "/" + sign, giving a form like "#/loginMsg/<openid>/<phone>/<token64>/<sign>".
            StringBuffer stringBuffer = new StringBuffer(url);
            stringBuffer.append("loginMsg");
            stringBuffer.append("/").append(openid);
            stringBuffer.append("/").append(userName);
            stringBuffer.append("/").append(tokenMd5);
            stringBuffer.append("/").append(paramSign);//已经是字符串了
            webView.loadUrl(stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
