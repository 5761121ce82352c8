/*
 * Base fragment with account helpers. removeUser clears the same three BaseApplication preference
 * stores that BaseActivity.removeUser clears. setUser writes an AccountBean into the user store
 * under the same sixteen keys as BaseActivity.setUser(AccountBean). The two lifecycle overrides
 * only delegate to Fragment.
 */
package com.velrovel.community.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.smarthome.bean.AccountBean;

public class BaseFragment extends Fragment {


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Clears the general, user and author stores. Each is applied on its own, so the in-memory
     * copies are emptied at once and disk writes follow in the background.
     */
    protected void removeUser() {
        BaseApplication.getSharedPreferences().edit().clear().apply();
        BaseApplication.getSharedPreferencesUser().edit().clear().apply();
        BaseApplication.getSharedPreferencesAuthor().edit().clear().apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Same keys and store as BaseActivity.setUser(AccountBean), so data written from a fragment
     * and from an activity is read back the same way.
     */
    protected void setUser(AccountBean uservo) {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();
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
        // commit writes to disk synchronously on the calling thread, unlike the apply used by
        // BaseActivity, and its boolean result is not checked.
        editor.commit();
    }

}
