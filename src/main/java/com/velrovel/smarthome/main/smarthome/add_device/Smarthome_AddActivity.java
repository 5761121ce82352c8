/*
 * Shows an add menu with two option rows, one for a new device and one for the LAN, and closes as
 * soon as the activity itself receives a touch. Both rows are wired to this activity's click
 * handler during onCreate.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velrovel.smarthome.R;

public class Smarthome_AddActivity extends Activity implements View.OnClickListener {

    private LinearLayout mNewDevice;

    private LinearLayout mAddLan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_add_widdow);

        this.initView();
    }

    private void initView() {
        mNewDevice = (LinearLayout) findViewById(R.id.add_devices);
        mAddLan = (LinearLayout) findViewById(R.id.add_lan);


        // The activity is the click listener for both rows, so every click arrives in onClick
        // below.
        mNewDevice.setOnClickListener(this);
        mAddLan.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no child view consumed; returning true marks the event handled.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
    }



}
