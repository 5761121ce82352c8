/*
 * Base for activities that host support fragments. Like BaseActivity, it registers with AppManager
 * in onCreate, keeps a loading dialog, installs custom action-bar layouts and forces a default
 * resource configuration. Its account helpers are narrower. loginOut clears only the author store,
 * removeUser clears only the user store, and setUser stores only the avatar field, each written
 * synchronously with commit.
 */
package com.velrovel.community.main;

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

import com.velrovel.community.application.BaseApplication;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Built in onCreate with its own default text, so it is null until super.onCreate has run.
     */
    protected FlippingLoadingDialog dialog;

    /**
     * 1000 * 1000, that is 1,000,000, exposed for subclasses.
     */
    protected int max_cache_size = 1000 * 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        dialog = new FlippingLoadingDialog(this, "正在加载");

    }

    /**
     * Same behaviour as BaseActivity.setActiout: it hides the home icon and shows the inflated
     * layout full width with wrapped height. Nothing happens when there is no action bar.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);// 显示自定义的actionbar
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(layoutId, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionBar.setCustomView(v, layout);
        }
    }

    /**
     * Clears only the author store (openid); user and general data stay in place.
     */
    public void loginOut() {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesAuthor().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears only the user store, unlike the BaseActivity and BaseFragment versions, which also
     * clear the general and author stores.
     */
    protected void removeUser() {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes just acct_head and leaves every other user key as it was.
     */
    protected void setUser(AccountBean uservo) {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();

        editor.putString("acct_head", uservo.getAcctHead());

        editor.commit();
    }

    /**
     * Same reset to a default Configuration as BaseActivity.getResources, so fragment screens also
     * ignore the system font scale.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();    //Resources改变的关键代码
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


}
