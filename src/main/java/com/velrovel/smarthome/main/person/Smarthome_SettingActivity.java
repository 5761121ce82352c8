/*
 * Drives the account settings screen: it restores the stored push choice, account id and phone
 * number from shared preferences, wires each settings row, and asks the server for the current
 * push flag. Each time the screen starts, it checks for a newer app version and shows or hides a
 * marker to match. Toggling push stores the choice locally at once and then sends it to the
 * server, flipping the switch and the stored value back if the server refuses or the request
 * fails. Logging out goes through a confirmation dialog that clears user data and cookies, ends
 * the push and chat sessions, stops the callback service and returns to the login screen.
 */
package com.velrovel.smarthome.main.person;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.ShopSwitchBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.main.base.UpdatePhoneBundActivity;
import com.velrovel.smarthome.main.person.register.Smarthome_EditPassWord;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.AppUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows in the layout share this activity as their click listener and are told apart by id in
 * onClick; the push switch has its own listener instead.
 */
public class Smarthome_SettingActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private static final String TAG = "SettingActivity";
    private LinearLayout about_fankui;
    private TextView tv_phone;
    private RelativeLayout rl_version_update, rl_version_phone;
    private LinearLayout ll_updata_pwd, ll_loginout;
    private TextView tv_has_new_version;
    private String urls;
    private TitleView titleBar;
    /**
     * Built on the first logout tap and reused afterwards; onDestroy dismisses it if it is still
     * showing, so its window is not left attached to a destroyed activity.
     */
    private MyDialog areaDialog;
    private boolean logout = false;
    AppUtil au;
    /**
     * Last stored push choice, true when nothing has been saved; it only sets the switch's
     * starting state until the getPush reply arrives.
     */
    private boolean isPush = false;
    private CheckBox push_switch;

    /**
     * Read once in onCreate from the author preferences and sent as the account key in both push
     * requests; empty when nothing is stored.
     */
    private String openid;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_setting);
        au = new AppUtil(this);
        isPush = SmartSharedPreferences.getSharedPreferencesUser(this).getBoolean("isPush", true);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).
                getString("openid", "");
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).
                getString("phoneNumber", "");
        // initView must run before getPush, because the getPush callback writes to push_switch,
        // which only exists after initView has looked it up.
        initView();
        getPush();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than onCreate, so the new-version marker is refreshed whenever
        // the screen comes back to the foreground, not only when it is first created.
        checkNewVersion();
    }

    @Override
    protected void onDestroy() {
        if (areaDialog != null && areaDialog.isShowing())
            areaDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Posts the installed version name with app type "2". The marker is shown only for result code
     * 2; any other code, an exception while reading the reply, or a network error hides it.
     */
    private void checkNewVersion() {
        String versionName = AppUtil.getVerName(this);
        String url = "https://api.smarthome.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<>();
        map.put("now_version", versionName);
        map.put("app_type", "2");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonObject) {
                try {
                    if (jsonObject.getResultCode() == 2) {
                        tv_has_new_version.setVisibility(View.VISIBLE);
                    } else {
                        tv_has_new_version.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "版本更新检测=" + e.getMessage());
                    tv_has_new_version.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG, "getVersion error " + volleyError.getMessage());
                tv_has_new_version.setVisibility(View.GONE);
            }

        }, map, "1");
        // The request is added to the shared queue, and its callbacks run later, after this method
        // has returned.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * The first substring length works out to 3 for any number of at least three characters. So
     * for 13812345678, strOne is 138, strThree is 5678 and the result is 138****5678. A number
     * shorter than seven characters makes substring(7) throw.
     */
    public String phoneFactory(){
        String strOne = phoneNumber.substring(0, phoneNumber.length() - phoneNumber.substring(3).length());
        String strThree = phoneNumber.substring(7);
        return strOne +  "****" + strThree;
    }
    /**
     * Looks up and wires the views; the login check decides both whether the stored phone number
     * is shown and whether the logout row is visible.
     */
    public void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        if (SmartSharedPreferences.isLogin(this)) {
            tv_phone.setText(phoneNumber);
        }

        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        about_fankui = (LinearLayout) findViewById(R.id.about_fankui);
        about_fankui.setOnClickListener(this);
        rl_version_update = (RelativeLayout) findViewById(R.id.rl_version_update);
        tv_has_new_version = (TextView) findViewById(R.id.tv_has_new_version);
        rl_version_update.setOnClickListener(this);
        ll_updata_pwd = (LinearLayout) findViewById(R.id.ll_updata_pwd);
        ll_updata_pwd.setOnClickListener(this);
        rl_version_phone = (RelativeLayout) findViewById(R.id.rl_version_phone);
        rl_version_phone.setOnClickListener(this);
        ll_loginout = (LinearLayout) findViewById(R.id.ll_loginout);
        ll_loginout.setOnClickListener(this);
        if (!SmartSharedPreferences.isLogin(this)) {
            // With the row hidden for guests, the logout dialog can only be opened while a user is
            // logged in.
            ll_loginout.setVisibility(View.GONE);
        } else {
            ll_loginout.setVisibility(View.VISIBLE);
        }
        push_switch = (CheckBox) findViewById(R.id.push_switch);
        push_switch.setChecked(isPush);
        // Because this is a click listener, the setChecked calls made below, in getPush and in
        // setPush do not trigger it, so restoring the switch never sends another request.
        push_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SmartSharedPreferences.isLogin(Smarthome_SettingActivity.this)) {//未登录时撤销开关的状态变化
                    SmartCommon.ToastShort(Smarthome_SettingActivity.this, "请登录");
                    // The CheckBox has already toggled itself by the time onClick runs, so
                    // inverting isChecked() restores the state shown before the tap.
                    push_switch.setChecked(push_switch.isChecked() ? false : true);
                } else {
                    // isChecked() gives the state after the tap: checked is saved as true and sent
                    // as "1", unchecked is saved as false and sent as "0".
                    if (push_switch.isChecked()) {
                        // The preference is stored immediately, before the server answers. setPush
                        // reverts both the switch and this stored value on failure.
                        SmartSharedPreferences.getSharedPreferencesUser(Smarthome_SettingActivity.this).edit().putBoolean("isPush", true).apply();
                        // setPush receives the same flag as a string, and its callbacks rely on
                        // the preference written here, since they only overwrite it when the
                        // change fails.
                        setPush("1");
                    } else {
                        SmartSharedPreferences.getSharedPreferencesUser(Smarthome_SettingActivity.this).edit().putBoolean("isPush", false).apply();
                        setPush("0");
                    }
                }
            }
        });
    }

    /**
     * 获取推送状态
     */
    private void getPush(){
        // Asks the server for the account's push flag. Only result code 1 changes anything, and
        // the switch is checked only when the data is exactly "1". The reply updates the switch
        // but not the stored isPush preference.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/selectIsPushAlarm";
        Map<String,String> requestMap = new HashMap<>();
        requestMap.put("openid",openid);

        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage result) {
                if(result.getResultCode() == 1){
                    if(result.getData().equals("1")){
                        push_switch.setChecked(true);
                    }else{
                        push_switch.setChecked(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG,"获取userinfo失败");
            }
        }, requestMap, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * The parameter isPush is the string flag "1" or "0" sent as isPushAlarm, and it shadows the
     * boolean field. A result code of 1 only shows a confirmation toast, because the switch and
     * preference already hold the new state.
     */
    private void setPush(final String isPush){

        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/upIsPushAlarm";
        Map<String,String> requestMap = new HashMap<>();
        requestMap.put("openid",openid);
        requestMap.put("isPushAlarm",isPush);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage result) {
                if(result.getResultCode() == 1){
                    if(isPush.equals("1")){
                        SmartCommon.toastShort(Smarthome_SettingActivity.this,"推送已开启");
                    }else{
                        SmartCommon.toastShort(Smarthome_SettingActivity.this,"推送已关闭");
                    }
                }else{
                    // The server refused the change, so the switch and the stored preference are
                    // flipped back to their state before the click.
                    push_switch.setChecked(push_switch.isChecked() ? false : true);
                    // The preference is written after the switch has been flipped back, so it
                    // stores the restored value rather than the refused one.
                    SmartSharedPreferences.getSharedPreferencesUser(Smarthome_SettingActivity.this).edit().putBoolean("isPush", push_switch.isChecked()).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG,"获取userinfo失败");
                // On a network error the switch and the stored preference are also flipped back,
                // and the user is told the operation failed.
                push_switch.setChecked(push_switch.isChecked() ? false : true);
                SmartSharedPreferences.getSharedPreferencesUser(Smarthome_SettingActivity.this).edit().putBoolean("isPush", push_switch.isChecked()).apply();
                SmartCommon.toastShort(Smarthome_SettingActivity.this,"操作失败");
            }
        }, requestMap, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. The password and phone rows repeat the login check because,
        // unlike the logout row, they stay visible for guests.
        if (view.getId() == R.id.about_fankui) {
            startActivity(new Intent(this, Smarthome_FeedbackActivity.class).putExtra("client_type", "wlsq"));
        } else if (view.getId() == R.id.rl_version_update) {//版本更新
        }  else if (view.getId() == R.id.ll_loginout) {
            addAreaDialog();
        } else if (view.getId() == R.id.ll_updata_pwd) {//修改密码
            if (!SmartSharedPreferences.isLogin(this)) {
                SmartCommon.ToastShort(this, "请登录");
            } else {
            Intent pwd = new Intent(this, Smarthome_EditPassWord.class);
            startActivity(pwd);
            }
        } else if (view.getId() == R.id.rl_version_phone) {
            if (!SmartSharedPreferences.isLogin(this)) {
                SmartCommon.ToastShort(this, "请登录");
            } else {
                startActivity(new Intent(Smarthome_SettingActivity.this, UpdatePhoneBundActivity.class));
            }
        }
    }

    /**
     * The dialog and its buttons are set up only on the first call; later calls show the same
     * instance again.
     */
    public void addAreaDialog() {
        if (areaDialog == null) {
            areaDialog = new MyDialog(this);
            areaDialog.setTitle("确定退出登录？");
            areaDialog.setCancelButton("取消", null);
            areaDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before any other step, and finish() is the last
                    // step, after the login screen has been started.
                    areaDialog.dismiss();
                    // 释放信息
                    LogUtil.i(TAG, "out_login");
                    logout = true;
                    removeUser();
                    clearWebViewCache();
                    // ShopSwitchBus is posted on the default EventBus to any subscriber registered
                    // for it.
                    EventBus.getDefault().post(new ShopSwitchBus());
                    // shopRefresh goes to the general preferences, which is a different file from
                    // the user and author preferences read in onCreate.
                    SmartSharedPreferences.getSharedPreferences(Smarthome_SettingActivity.this).edit().putBoolean("shopRefresh", true).apply();
                    // The alias is reset through JPush, and the callback ignores whatever result
                    // it reports.
                    JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                    EMClient.getInstance().logout(true);
                    Intent intent = new Intent(Smarthome_SettingActivity.this, P2PCallbackService.class);
                    // setPackage limits the intent to this app's own package, and the service is
                    // stopped before the login screen opens.
                    intent.setPackage(getPackageName());
                    stopService(intent);
                    startActivity(new Intent(Smarthome_SettingActivity.this, Smarthome_LoginActivity.class));
                    finish();

                }
            });
        }
        areaDialog.show();
    }

    /**
     * The sync manager is created first, which older Android versions need before CookieManager
     * can be used. Only cookies are removed here; no cache files are touched.
     */
    public void clearWebViewCache() {
        //去除WebView的cookie
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    private void changeStatu() {
        LogUtils.e(TAG, "退出登陆停止极光推送");
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/common/changeStatu";
        Map<String, String> map = new HashMap<>();
        String openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        String username = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
        LogUtils.e("openid==" + openid + " username==" + username + " registration_id==" + JPushInterface.getRegistrationID(this));
        map.put("openid", openid);
        map.put("phone", username);
        map.put("registration_id", JPushInterface.getRegistrationID(this));
        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                LogUtils.e(TAG, "changestatu" + jsonMessage.getMsg());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, "changestatu访问失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 弹出安装已下载安装包的对话框
     *
     * @param packageFile 安装包地址
     */
    private void showInstallApkDialog(Uri packageFile) {
        final Dialog builder = new Dialog(this,R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_commen_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(view, layoutParams);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("更新");
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_ok.setText("安装");
        final TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setVisibility(View.VISIBLE);
        tv_content.setText("您已经下载了最新版本，是否进行安装？");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                AppUtil.installApkFile(Smarthome_SettingActivity.this, packageFile);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }
}
