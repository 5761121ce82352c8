/*
 * A static help screen that shows the door-lock management help layout under a fixed title and has
 * no other logic.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.os.Bundle;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * 蓝牙门锁管理帮助：说明管理员密码和用户、门卡、指纹、开门密码的管理方法。
 */
public class Smarthome_DoorManagerHelpActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_door_manager_help);
        TitleView titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setTitle("门锁管理帮助");
        titleView.setOnGoBackListener(this);
    }

    /**
     * Called by the title bar's back button; it only closes the screen.
     */
    @Override
    public void onGoBack() {
        finish();
    }
}
