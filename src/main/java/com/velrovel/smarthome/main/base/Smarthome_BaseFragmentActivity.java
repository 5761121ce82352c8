/*
 * Base for FragmentActivity screens, with the same start-up as Smarthome_BaseActivity minus the
 * preference fields and the permission check: each instance joins AppManager and gets a loading
 * dialog. It adds a helper that replaces the action bar content with a custom layout, two helpers
 * that copy user data into the user preferences file, and the same default-configuration
 * getResources override. Unlike the other base, onCreate has no try/catch, so a failure there
 * propagates.
 */
package com.velrovel.smarthome.main.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.EmailUtil;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.velrovel.smarthome.vo.UserVO;

public abstract class Smarthome_BaseFragmentActivity extends FragmentActivity {


    protected FlippingLoadingDialog dialog;
    protected int max_cache_size = 1000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmailUtil.errorEmail(this);
        AppManager.getAppManager().addActivity(this);
        // Subclasses must call super.onCreate before showLoadingDialog or dismissLoadingDialog,
        // because dialog is created only here.
        dialog = new FlippingLoadingDialog(this, "正在加载");
    }

    public void showLoadingDialog(String title) {
        // A null title keeps the current text, which starts as "正在加载".
        if (title != null) {
            dialog.setText(title);
        }
        dialog.show();
    }


    public void dismissLoadingDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * 给title 设置自定义的布局
     *
     * @param layout_id
     */
    public void setActionBarLayout(int layout_id) {
        // getActionBar returns null when the window has no action bar, and the method then does
        // nothing.
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            // 不显示默认icon
            actionbar.setDisplayShowHomeEnabled(false);
            // 显示自定义的导航条
            actionbar.setDisplayShowCustomEnabled(true);
            // 加载自定义的导航条布局
            LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so its size comes from the ActionBar.LayoutParams below:
            // full width and content height.
            View v = lif.inflate(layout_id, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionbar.setCustomView(v, layout);
        }
    }

    public void setUserInfo(UserVO uservo) {
        android.content.SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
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
        // commit writes synchronously and returns a success flag, which is ignored here. The other
        // writers in these classes use apply, which writes in the background.
        editor.commit();
    }

    /**
     * Writes the camel-case key set ("wxOpenid", "createdTime", and "openid" in the user file),
     * matching Smarthome_BaseActivity.setUser(AccountBean). The author file is not changed.
     */
    protected void setUser(AccountBean uservo) {
        android.content.SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();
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

    @Override
    public Resources getResources() {//-> 使用默认配置，字体大小不随系统设置变化
        // There is no try/catch here, so an exception from updateConfiguration reaches the caller.
        // This runs on every lookup and resets the whole configuration to defaults.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
