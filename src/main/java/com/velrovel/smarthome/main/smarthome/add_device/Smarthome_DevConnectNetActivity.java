/*
 * Shows a device's id and an icon chosen from the product type stored under its per-device key,
 * then reads the device's saved connect mode from the local database. The add button opens
 * Smarthome_DevConnectNetStep2Activity with the device id. In onCreate, the database helper,
 * device id and type are set before initView and initData use them. initView must also run before
 * initData, because showDeviceIconByType writes to iv_device.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceConectBean;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;

/**
 * 设备当前的连接方式：有线或者无线
 */
public class Smarthome_DevConnectNetActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private final static String TAG = "Smarthome_DevConnectNetActivity";
    private int device_type;
    private TitleView titlebar;
    private Button btn_add_device;
    private ImageView iv_device;
    private String device_id;
    private TextView tv_device_id;
    /**
     * Starts as "" and stays "" when no row is found or the query throws; here it is only logged.
     */
    private String connect_mode = "";
    private DatabaseHelper dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_devconnectnet);
        dbh = new DatabaseHelper(this);
        device_id = getIntent().getStringExtra("device_id");
        device_type = this.getProductType(device_id + "product_type", 0);
        LogUtils.e(TAG, "device_id=" + device_id + "device_type=" + device_type);
        initView();
        initData();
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

    private void initData() {
        showDeviceIconByType();
        try {
            // Any exception from the query is swallowed, so the screen still opens with the
            // default mode.
            DeviceConectBean bean = dbh.selectConnectBean("device_connect_mode", device_id);
            if (bean != null) {
                // Concatenating with "" turns the stored value into a string, for example 1
                // becomes "1".
                connect_mode = bean.getConnect_mode() + "";
            }
            LogUtils.e(TAG, "connect_mode=" + connect_mode);
        } catch (Exception e) {
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_device_id = (TextView) findViewById(R.id.tv_device_id);
        tv_device_id.setText("设备ID：" + device_id);
        btn_add_device = (Button) findViewById(R.id.btn_add_device);
        btn_add_device.setOnClickListener(this);
        iv_device = (ImageView) findViewById(R.id.iv_device);
        // iv_device gets this listener, but onClick acts only on btn_add_device, so tapping the
        // icon does nothing.
        iv_device.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_device) {
            Intent intent2 = new Intent(this, Smarthome_DevConnectNetStep2Activity.class);
            intent2.putExtra("device_id", device_id);
            startActivity(intent2);
        }
    }

    private void showDeviceIconByType() {
        // Types 39 and 12 get their own icons. Every other value, including 1, 42 and the default
        // 0, falls back to icon_moren01.
        if (device_type == 39) {
            iv_device.setImageResource(R.drawable.icon_kaifaban01);
        } else if (device_type == 12) {
            iv_device.setImageResource(R.drawable.shexiangtou01);
        } else if (device_type == 1) {
            iv_device.setImageResource(R.drawable.icon_moren01);
        } else if (device_type == 42) {
            iv_device.setImageResource(R.drawable.icon_moren01);
        } else {
            iv_device.setImageResource(R.drawable.icon_moren01);
        }
    }

}
