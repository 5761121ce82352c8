/*
 * Alarm method screen: sets the smarthome_alarm_message layout and runs initView, whose top view
 * setup does no further work.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.os.Bundle;
import android.view.View;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

//报警方式
public class Smarthome_AlarmMessageActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    String device_uid = "";//设备id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_alarm_message);
        initView();
    }

    public void initView() {
        initTopView();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void initTopView() {

    }
}
