/*
 * Screen offering two ways to add an infrared device for a gateway handed in by the caller. One
 * button opens ReceiveInfrarActivity with only the gateway. The other opens SelectBrandActivity
 * with the gateway and a device type read once in onCreate from AssetsDatabaseManager. The title
 * bar's back action closes the screen.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceTypeBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.dao.AssetsDatabaseManager;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * 选择学习方式页面
 */
public class AddModeActivity extends Smarthome_BaseActivity {
    private Button btnmode1;                    //学习遥控器按钮
    private Button btnmode2;                    //选择品牌按钮
    private DeviceTypeBean deviceTypeBean;
    private GatewayBean gb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mode);
        // The starting Intent must carry extras with a serializable "gateway" entry; it is passed
        // on unchanged to whichever screen the user picks.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        // Loaded before any click so the brand screen can receive it; the remote-learning path
        // does not use it.
        deviceTypeBean = AssetsDatabaseManager.getDeviceTypeOne(AddModeActivity.this);
        activityaddmode = (LinearLayout) findViewById(R.id.activity_add_mode);
        btnmode2 = (Button) findViewById(R.id.btn_mode_2);
        btnmode1 = (Button) findViewById(R.id.btn_mode_1);
        btnmode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddModeActivity.this, ReceiveInfrarActivity.class).putExtra("gateway", gb));
            }
        });

        btnmode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddModeActivity.this, SelectBrandActivity.class).putExtra("device_type", deviceTypeBean).putExtra("gateway", gb));
            }
        });
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Closing returns the user to the screen that started this one.
                finish();
            }
        });

    }

    private TitleView titleView;
    private LinearLayout activityaddmode;
}
