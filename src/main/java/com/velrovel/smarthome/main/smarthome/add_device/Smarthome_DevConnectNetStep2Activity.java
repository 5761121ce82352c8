/*
 * Lets the user choose Wi-Fi or wired setup for the device passed in "device_id", then opens the
 * matching next screen with that id. The product type, read from spUser under the per-device key,
 * decides which Wi-Fi screen follows.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;

public class Smarthome_DevConnectNetStep2Activity extends Smarthome_BaseActivity implements View.OnClickListener {
    private final static String TAG = "Smarthome_DevConnectNetStep2Activity";
    private TitleView titlebar;
    private ImageView iv_wifi;
    private ImageView iv_wired;
    private String device_id;
    private int product_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_devconnectnetstep2);
        device_id = getIntent().getStringExtra("device_id");
        // The key is the device id followed by "product_type". When no value is stored, 0 is used,
        // which sends Wi-Fi taps to the preparation screen.
        product_type = spUser.getInt(device_id + "product_type", 0);
        LogUtils.e(TAG, "device_id=" + device_id);
        initView();
        initListener();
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
        titlebar = (TitleView) findViewById(R.id.titlebar);
        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        iv_wired = (ImageView) findViewById(R.id.iv_wired);

        iv_wifi.setOnClickListener(this);
        iv_wired.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_wifi) {
            // 型号39、44走手动重置设备，其他型号走设备准备界面
            if (product_type == 39 || product_type == 44) {
                Intent intent = new Intent(this, Smarthome_ResetDeviceByHandActivity.class);
                intent.putExtra("device_id", device_id);
                startActivity(intent);
            } else {
                Intent intent2 = new Intent(this, Smarthome_PrareDeviceActivity.class);
                intent2.putExtra("device_id", device_id);
                startActivity(intent2);
            }
        } else if (id == R.id.iv_wired) {
            // The wired path is the same for every product type.
            Intent intent = new Intent(this, Smarthome_ConnectByWiredActivity.class);
            intent.putExtra("device_id", device_id);
            startActivity(intent);
        }
    }
}
