/*
 * Fragment base whose only real work is writing or clearing the signed-in user's stored data; the
 * view and visibility overrides just delegate to Fragment. Each helper takes a Context because a
 * Fragment is not one. The helpers use the same two SmartSharedPreferences files and the same
 * snake-case keys as the activity UserVO helpers.
 */
package com.velrovel.smarthome.main.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.vo.UserVO;

/**
 * Comcument: Fragment基类
 */
public class Smarthome_BaseFragment extends Fragment {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void removeUser(Context context) {
        // Clears the user and author files alike, so the openid is dropped along with the profile.
        SmartSharedPreferences.getSharedPreferencesUser(context).edit().clear().apply();
        SmartSharedPreferences.getSharedPreferencesAuthor(context).edit().clear().apply();
    }

    /**
     * Same keys as the activity setUserInfo(UserVO). The author file and its openid are not
     * touched.
     */
    public void setUserInfo(UserVO uservo, Context context) {
        android.content.SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(context).edit();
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

    public void setUserInfo(AccountBean uservo, Context context) {
        // A null bean writes nothing. Otherwise the bean goes onto the snake-case keys used for
        // UserVO, such as "wx_openid", not the camel-case keys of the activity
        // setUser(AccountBean). "hx_pwd" is not written, so any earlier value stays.
        if (uservo != null) {
            android.content.SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(context).edit();
            editor.putString("name", uservo.getUsername());
            editor.putString("email", uservo.getEmail());
            editor.putString("wx_openid", uservo.getWxOpenid());
            editor.putString("username", uservo.getUsername());
            editor.putString("phoneNumber", uservo.getPhoneNumber());
            editor.putString("acct_nm", uservo.getAcctNm());
            editor.putString("acct_real_nm", uservo.getAcctRealNm());
            editor.putString("acct_head", uservo.getAcctHead());
            editor.putString("telphone", uservo.getTelphone());
            editor.putString("acct_sex", uservo.getAcctSex());
            editor.apply();
        }
    }
}
