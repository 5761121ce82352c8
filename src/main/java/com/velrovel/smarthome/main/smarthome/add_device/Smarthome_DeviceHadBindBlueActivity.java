/*
 * Shows that a Bluetooth device is already bound to another user, using the "mId" and "mPhone"
 * intent extras. initView shortens the id to its last five characters in a "MAC:(...)" label and
 * puts the phone value in the tip. It also finishes the Bluetooth scanning screen through its
 * static reference, so going back does not return to the scan.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

//已经被其他用户绑定
public class Smarthome_DeviceHadBindBlueActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {
    private String mId;
    private String mPhone;
    private TitleView titlebar;
    private TextView tv_id;
    private TextView tv_tip;
    private ImageView iv_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicehadbindblue);
        init();
        initView();
        initListener();
    }

    private void init() {
        mId = getIntent().getStringExtra("mId");
        mPhone = getIntent().getStringExtra("mPhone");
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        iv_device = findViewById(R.id.iv_device);
        tv_id = findViewById(R.id.tv_device_id);
        tv_tip = findViewById(R.id.tv_tip);
        try {
            // Keeps the last five characters, for example "AA:BB:CC:DD:EE" becomes "DD:EE". An id
            // shorter than five characters or a null id throws; the exception is caught, and the
            // unchanged value (or "null") is shown.
            mId = mId.substring(mId.length() - 5);
            mId = "MAC:(" + mId + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_id.setText("设备ID:" + mId);
        tv_tip.setText("此设备已经被【" + mPhone + "】用户绑定,您无法再绑定");
        //关闭扫描蓝牙界面
        if (Smarthome_AddBlueToothActivity.smarthome_addBlueToothActivity != null) {
            Smarthome_AddBlueToothActivity.smarthome_addBlueToothActivity.finish();
        }
    }

    private void initListener() {
        // The activity itself implements the listener, and its onGoBack simply finishes.
        titlebar.setOnGoBackListener(this);
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
