/*
 * Shows a reset screen whose only button, relabelled in initView, opens
 * Smarthome_ConfigureDeviceWifiActivity and then finishes this activity, so pressing back from the
 * next screen does not return here.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * @describe的： 重置设备
 */
public class Smarthome_ResetDeviceActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private Button      tv_have_sound;
    private Smarthome_ResetDeviceActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_resetdevice);
        context = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // The button keeps the btn_hava_sound id from the shared layout
        // smarthome_activity_resetdevice, and its text is replaced here.
        tv_have_sound = (Button) findViewById(R.id.btn_hava_sound);
        tv_have_sound.setText("我已重启好");
        tv_have_sound.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hava_sound:
                // No extras are put on this Intent. Unlike the other screens, device_id is not
                // forwarded.
                startActivity(new Intent(context,Smarthome_ConfigureDeviceWifiActivity.class));
                finish();
                break;
        }
    }
}
