/*
 * Base class for bill-payment fragments. onCreateView loads the context, username, openid and the
 * home_id intent extra (0 if missing) into protected fields, then calls initView, initDate and
 * initListener in that order, so subclasses can use these fields in all three hooks.
 */
package com.velrovel.community.main.my_community.room;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovel.community.application.BaseApplication;

/**
 * 缴费界面
 * 基类
 */

public abstract class BasePayBillFragment extends Fragment{
    protected Context context;//上下文
    protected  int home_id;//home_id
    protected String username = "";
    protected String openid = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        username = BaseApplication.getSharedPreferencesUser().getString("username","");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        home_id = getActivity().getIntent().getIntExtra("home_id",0);
        initView();
        initDate();
        initListener();
        // The hooks have already run by this point; the view returned is whatever the base
        // Fragment supplies.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * 初始化布局
     */
    protected  abstract  void  initView();
    /**
     * 初始化数据
     */
    protected  abstract  void  initDate();
    /**
     * 初始化监听器
     */
    protected  abstract  void  initListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
