/*
 * Shared base for the app's activities. onCreate registers each instance with AppManager, builds a
 * loading dialog, caches the user preferences and an editor, and records whether either location
 * permission is granted. The helpers work over two SmartSharedPreferences files: the user file
 * holds profile fields, product ints and device passwords, and the author file holds the openid.
 * Subclasses must call super.onCreate before any helper that touches dialog, spUser or editor,
 * because these stay null until then.
 */
package com.velrovel.smarthome.main.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;

import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.AlarmInfoBus;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.EmailUtil;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.vo.UserVO;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Smarthome_BaseActivity extends Activity {
    private static final String TAG = "Smarthome_BaseActivity";
    /**
     * Created in onCreate with the text "正在加载". showLoadingDialog can replace that text, and the
     * new text stays for later shows.
     */
    protected FlippingLoadingDialog dialog;
    /**
     * Editor and preferences for the user file, both set in onCreate. putDevPwdToSp reuses this
     * one editor; the other writers open their own.
     */
    public SharedPreferences.Editor editor = null;
    public SharedPreferences spUser = null;

    /**
     * True if ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION was granted at onCreate time; it is
     * not refreshed afterwards.
     */
    public boolean permission = false;
    private int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private MyDialog myDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in this block is printed and swallowed, so the fields set after the
        // failing step keep their null or false values.
        try {
            editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
            spUser = SmartSharedPreferences.getSharedPreferencesUser(this);
            EmailUtil.errorEmail(this);
            AppManager.getAppManager().addActivity(this);
            dialog = new FlippingLoadingDialog(this, "正在加载");
            PackageManager localPackageManager = getPackageManager();
            String localString = getPackageName();
            permission = (localPackageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", localString) == PackageManager.PERMISSION_GRANTED) || (localPackageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", localString) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty main-thread handler for AlarmInfoBus posts; subclasses can override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmInfoBus(AlarmInfoBus event) {
    }

    /**
     * 通过类名启动Activity，并且含有Bundle数据
     *
     * @param cls
     * @param bundle
     */
    public void startActivitys(Class<?> cls, Bundle bundle) {
        // A null bundle just means no extras are added.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 通过类名启动Activity
     *
     * @param cls
     */
    public void startActivitys(Class<?> cls) {
        startActivitys(cls, null);
    }

    public void showLoadingDialog(String title) {
        // A null title keeps whatever text the dialog last had.
        if (title != null) {
            dialog.setText(title);
        }
        dialog.show();
    }

    public void dismissLoadingDialog() {
        // Checking isShowing first makes a call with no visible dialog a no-op.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    protected void removeUser() {
        // Clears both the user and the author files, so profile fields, product values, device
        // passwords and the openid all go.
        SmartSharedPreferences.getSharedPreferencesUser(this).edit().clear().apply();
        SmartSharedPreferences.getSharedPreferencesAuthor(this).edit().clear().apply();
    }

    /**
     * Writes the UserVO profile to the user file only; "name" and "username" both get the
     * username. Unlike setUser(UserVO), this leaves the openid in the author file as it is.
     */
    protected void setUserInfo(UserVO uservo) {
        SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
        editor.putString("name", uservo.getUsername());
        editor.putString("email", uservo.getEmail());
        editor.putString("wx_openid", uservo.getWx_openid());
        editor.putString("username", uservo.getUsername());
        editor.putString("phoneNumber", uservo.getPhoneNumber());
        editor.putString("acct_nm", uservo.getAcct_nm());
        editor.putString("acct_real_nm", uservo.getAcct_real_nm());
        editor.putString("acct_head", uservo.getAcct_head());
        editor.putString("hx_pwd", uservo.getHx_pwd());
        editor.putString("telphone", uservo.getTelphone());
        editor.putString("acct_sex", uservo.getAcct_sex());
        editor.apply();
    }

    protected void setUser(UserVO uservo) {
        SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
        editor.putString("name", uservo.getUsername());
        editor.putString("email", uservo.getEmail());
        editor.putString("wx_openid", uservo.getWx_openid());
        editor.putString("username", uservo.getUsername());
        editor.putString("phoneNumber", uservo.getPhoneNumber());
        editor.putString("acct_nm", uservo.getAcct_nm());
        editor.putString("acct_real_nm", uservo.getAcct_real_nm());
        editor.putString("acct_head", uservo.getAcct_head());
        editor.putString("hx_pwd", uservo.getHx_pwd());
        editor.putString("telphone", uservo.getTelphone());
        editor.putString("acct_sex", uservo.getAcct_sex());
        editor.apply();
        // The openid goes to the author file, where LoginPwdVerificationActivity reads it.
        SharedPreferences.Editor author = SmartSharedPreferences.getSharedPreferencesAuthor(this).edit();
        author.putString("openid", uservo.getOpenid());
        author.apply();
    }

    /**
     * Uses camel-case keys such as "wxOpenid" and writes "openid" into the user file. The UserVO
     * versions use "wx_openid" and the author file instead, so readers must use the matching key.
     */
    protected void setUser(AccountBean uservo) {
        SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
        editor.putString("acct_head", uservo.getAcctHead());
        editor.putString("acct_nm", uservo.getAcctNm());
        editor.putString("acct_real_nm", uservo.getAcctRealNm());
        editor.putString("acct_sex", uservo.getAcctSex());
        editor.putLong("createdTime", uservo.getCreatedTime());
        editor.putString("creatorId", uservo.getCreatorId());
        editor.putInt("delFlag", uservo.getDelFlag());
        editor.putString("email", uservo.getEmail());
        editor.putInt("id", uservo.getId());
        editor.putString("openid", uservo.getOpenid());
        editor.putString("phoneNumber", uservo.getPhoneNumber());
        editor.putString("telphone", uservo.getTelphone());
        editor.putInt("type", uservo.getType());
        editor.putLong("upTime", uservo.getUpTime());
        editor.putString("username", uservo.getUsername());
        editor.putString("wxOpenid", uservo.getWxOpenid());
        editor.apply();
    }

    protected void showImage(int source, ImageView iv) {
        iv.setBackgroundResource(source);
    }

    /**
     * Stores an int under the caller's key in the user file. putProductId does the same, so both
     * share one key space.
     */
    protected void putProductType(String name, int type) {
        SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
        editor.putInt(name, type).apply();
    }

    protected void putProductId(String name, int id) {
        SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
        editor.putInt(name, id).apply();
    }

    protected int getProductType(String name, int Type) {
        int type = spUser.getInt(name, Type);
        return type;
    }

    protected void putDevPwdToSp(String devId, String devPwd) {
        // The device id itself is the key in the user file, so removeUser clears these entries
        // too. In getDevPwdFromSp, the second argument is the default returned when no password is
        // stored.
        editor.putString(devId, devPwd).apply();
    }

    protected String getDevPwdFromSp(String devId, String devPwd) {
        String devPwd1 = spUser.getString(devId, devPwd);
        return devPwd1;
    }


    @Override
    public Resources getResources() {//-> 使用默认配置，字体大小不随系统设置变化
        // Runs on every resource lookup. setToDefaults resets the whole configuration, not only
        // the font scale, before updateConfiguration applies it. If super.getResources throws,
        // null is returned.
        Resources res = null;
        try {
            res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
