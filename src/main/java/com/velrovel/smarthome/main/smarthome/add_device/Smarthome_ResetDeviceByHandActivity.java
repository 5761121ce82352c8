/*
 * Shows manual-restart instructions that match the device's stored product type, then continues to
 * Wi-Fi setup. onCreate reads device_id from the Intent and reads product_type through spUser. It
 * then runs initView, initData and initListener; initData relies on the views that initView has
 * bound. initData picks a tip, a button label and an image and applies them through upUi. Types 39
 * and 44 also change the title. The button opens Smarthome_ConnectWifiActivity with device_id and
 * does not finish this screen, so back returns here.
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
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;

/**
 * @describe的： 重置设备，主动重启
 */
public class Smarthome_ResetDeviceByHandActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private static final String TAG = "Smarthome_ResetDeviceByHandActivity";
    private TitleView titlebar;
    private Button    btn_hava_sound;
    private Smarthome_ResetDeviceByHandActivity context;
    private TextView tv_tip1;
    private String device_id;
    private ImageView iv_device;
    private int product_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_resetdevice);
        context = this;

        device_id = getIntent().getStringExtra("device_id");
        // The key is device_id followed by "product_type", with 0 passed as the default. A missing
        // device_id produces the key "nullproduct_type".
        product_type = spUser.getInt(device_id+"product_type",0);
        LogUtils.e(TAG,"device_id="+ device_id + "product_type="+product_type);
        initView();
        initData();
        initListener();
    }


    private void initData() {

        //默认的
        String tip = "请长按设备上的reset键10秒后松开，并等待" +
                "大约30秒直到设备启动完成，设备配网成功后，访问密码会还原成设备初始密码。";

        String devboard_hand_reset_tip= "请长按设备的K1键5秒等待蓝色指示灯每秒闪烁一次，进入配网模式";
        String btn_have_sound_tip = "我已重启好";

        // Types 39 and 44 share the development-board tip and the "next" label, and they differ
        // only in the drawable passed to upUi.
        if (product_type == 39) {
            titlebar.setTitle("第一步，重启设备");
            upUi(devboard_hand_reset_tip,"下一步",R.drawable.icon_kaifaban02);
        }else

            if (product_type == 44) {
                titlebar.setTitle("第一步，重启设备");
                upUi(devboard_hand_reset_tip,"下一步",R.drawable.icon_moren02);
            }else
        if (product_type == 12) {
            iv_device.setImageResource(R.drawable.icon_prapre);
            upUi(tip,btn_have_sound_tip,R.drawable.icon_prapre);
        }else if (product_type == 1 || product_type == 42){
            //默认显示模组图
            upUi(tip,btn_have_sound_tip,R.drawable.icon_moren02);

        }else{
            //默认显示模组图
            upUi(tip,btn_have_sound_tip,R.drawable.icon_moren02);
        }

    }

    /**
     * Sets the button label, the tip text and the image in one call. It needs initView to have run
     * already, or the view fields are still null.
     */
    private void upUi(String tip,String text,int id) {
        btn_hava_sound.setText(text);
        tv_tip1.setText(tip);
        iv_device.setImageResource(id);
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        btn_hava_sound = (Button) findViewById(R.id.btn_hava_sound);
        btn_hava_sound.setOnClickListener(this);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        // The tip and the image are click targets, but onClick has no case for their ids, so
        // tapping them does nothing.
        tv_tip1.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        iv_device = (ImageView)findViewById(R.id.iv_device);
        iv_device.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hava_sound:
                // Forwards device_id under the same "device_id" key that
                // Smarthome_PrareDeviceActivity uses when it opens Smarthome_ConnectWifiActivity.
                Intent intent = new Intent(context, Smarthome_ConnectWifiActivity.class);
                intent.putExtra("device_id", device_id);
                startActivity(intent);
                break;
        }
    }
}
