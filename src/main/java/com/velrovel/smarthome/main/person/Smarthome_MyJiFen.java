/*
 * Shows the points screen: the title bar's back arrow closes it, and initView fills the points
 * label with a fixed text.
 */
package com.velrovel.smarthome.main.person;

import android.os.Bundle;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * 智能家居我的积分界面
 */
public class Smarthome_MyJiFen extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {
    private TitleView titleBar;
    private TextView tv_jifen ;//显示积分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_my_jifen);
        initView();
        // Runs after initView, so tv_jifen is already bound when getJiFen is called.
        getJiFen();
    }

    /**
     * 初始化view
     */
    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_jifen.setText("700积分");
    }

    /**
     * 拿到用户的积分
     *尚未实现有待完善
     */
    private void getJiFen(){

    }
    @Override
    public void onGoBack() {
        finish();
    }
}
