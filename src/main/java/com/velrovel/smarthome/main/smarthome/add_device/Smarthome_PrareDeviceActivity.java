/*
 * Shows the instructions for preparing a device for network setup and sends the user to the next
 * step. onCreate reads device_id from the launching Intent and uses it to look up product_type. It
 * then calls initView, initData and initListener in that order; initView must come first because
 * initData writes into the views it finds. initData chooses the device image, the tip and the
 * button labels from product_type. The two buttons open Smarthome_ConnectWifiActivity or
 * Smarthome_ResetDeviceByHandActivity, and each passes device_id along unchanged.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;

/**
 * @describe： 准备给设备配网
 */
public class Smarthome_PrareDeviceActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "Smarthome_PrareDeviceActivity";
    private TitleView             titlebar;
    private TextView              tv_tip1;
    private Smarthome_PrareDeviceActivity context;
    private Button    btn_hava_sound;
    private Button    btn_no_sound;
    private ImageView iv_device;
    private RelativeLayout rl_no_sound;
    private int product_type;
    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_praredevice);
        device_id = getIntent().getStringExtra("device_id");
        // The lookup key is device_id with "product_type" appended, so a missing extra gives the
        // key "nullproduct_type". The second argument, 0, is passed as the fallback, and 0 matches
        // no case in initData, so it takes the final else branch.
        product_type = getProductType(device_id+"product_type",0);
        LogUtils.e(TAG,"device_id=" +device_id+"，product_type="+product_type);
        // onClick uses context to build its Intents, so it must be set before initView registers
        // the click listeners.
        context = this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {

        //默认
        String tip = "请将设备插上电后等待大约30秒，直到听到“开始进入无线密码配置，请按软件提示进行操作”";


        // For type 39 the no-sound row is hidden, which leaves only btn_hava_sound and its route
        // to Smarthome_ConnectWifiActivity.
        if (product_type == 39){
            iv_device.setImageResource(R.drawable.icon_kaifaban02);
            rl_no_sound.setVisibility(View.GONE);
            btn_hava_sound.setText("下一步");
            tv_tip1.setText("请将设备上电后电源灯亮，当蓝色指示灯每秒闪烁一次即进入等待配网状态");
        }else
        if (product_type == 12){
            iv_device.setImageResource(R.drawable.icon_prapre);
            rl_no_sound.setVisibility(View.VISIBLE);
            btn_no_sound.setText("没有听到“开始无线密码配置”语音提示");
            btn_hava_sound.setText("已听到“开始无线密码配置”语音提示");
            tv_tip1.setText(tip);
        }else if (product_type == 1){
            iv_device.setImageResource(R.drawable.icon_moren02);
            btn_no_sound.setText("没有听到“开始无线密码配置”语音提示");
            btn_hava_sound.setText("已听到“开始无线密码配置”语音提示");
            tv_tip1.setText(tip);
        }else if (product_type==42) {
            iv_device.setImageResource(R.drawable.icon_moren02);
            btn_no_sound.setText("没有听到“开始无线密码配置”语音提示");
            btn_hava_sound.setText("已听到“开始无线密码配置”语音提示");
            tv_tip1.setText("请将设备插上电后等待" + "大约30秒，直到听到“开始进入无线密码配置，请按软件提示进行操作”");
        }else {
            iv_device.setImageResource(R.drawable.icon_moren02);
            btn_no_sound.setText("没有听到“开始无线密码配置”语音提示");
            btn_hava_sound.setText("已听到“开始无线密码配置”语音提示");
            tv_tip1.setText(tip);
        }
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
        btn_hava_sound = (Button) findViewById(R.id.btn_hava_sound);
        btn_no_sound = (Button) findViewById(R.id.btn_no_sound);
        btn_hava_sound.setOnClickListener(this);
        btn_no_sound.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        iv_device = (ImageView)findViewById(R.id.iv_device);
        // The image and the tip are click targets, but their ids reach the default case in
        // onClick.
        iv_device.setOnClickListener(this);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip1.setOnClickListener(this);
        rl_no_sound = (RelativeLayout) findViewById(R.id.rl_no_sound);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each branch forwards device_id under the key "device_id", so the next screen gets the
        // same device this screen was opened for.
        switch (v.getId()) {
            case R.id.btn_hava_sound:
                intent = new Intent(context, Smarthome_ConnectWifiActivity.class);
                intent.putExtra("device_id", device_id);
                startActivity(intent);
                break;
            case R.id.btn_no_sound:
                intent = new Intent(context, Smarthome_ResetDeviceByHandActivity.class);
                intent.putExtra("device_id", device_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
