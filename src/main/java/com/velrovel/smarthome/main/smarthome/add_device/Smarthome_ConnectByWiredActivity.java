/*
 * Shows the wired-connection step of adding a device. It reads the device_id extra, and tapping
 * the wired button opens Smarthome_ConnectWifiStep2Activity with connect_mode "wired" and the same
 * device_id. The title bar's back action closes the screen.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

public class Smarthome_ConnectByWiredActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "Smarthome_ConnectByWiredActivity";
    //Views
    private Button btn_hava_wired;
    private TitleView titlebar;
    private String device_id;
    private String device_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_connectbywired);
        initView();
        initListener();
        // This is read after the views and listeners are set up, which is fine because it is only
        // used when the button is tapped. A missing extra leaves it null, and null is passed on.
        device_id = getIntent().getStringExtra("device_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initView() {
        btn_hava_wired = (Button) findViewById(R.id.btn_hava_wired);
        btn_hava_wired.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hava_wired://有线网络
                Intent intent = new Intent(this, Smarthome_ConnectWifiStep2Activity.class);
                // This is the same "wired" literal that the error screen compares its stored
                // connect mode against, so keep the two spellings in step.
                intent.putExtra("connect_mode", "wired");
                intent.putExtra("device_id", device_id);
                startActivity(intent);
                break;
        }
    }

}
