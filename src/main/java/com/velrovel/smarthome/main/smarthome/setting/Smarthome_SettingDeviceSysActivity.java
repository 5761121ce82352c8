/*
 * Shows the device system settings screen: the title bar's back action closes the activity, and
 * clicks on the restart and factory-setting buttons reach onClick, which tells them apart by view
 * id.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.os.Bundle;
import android.view.View;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * Acts as its own listener for both the buttons and the title bar, so one instance handles every
 * interaction on the screen.
 */
public class Smarthome_SettingDeviceSysActivity extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener {
    private TitleView titleBar;

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_setting_device_sys);

        initView();
    }

    private void initView() {
        initTopView();
        //device restart
        findViewById(R.id.btn_device_restart).setOnClickListener(this);
        //factory setting
        findViewById(R.id.btn_factory_setting).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_device_restart) {

        } else if (id == R.id.btn_factory_setting) {

        }
    }

    @Override
    public void onGoBack() {
        finish();
    }


}
