/*
 * Asks for the management password only to verify it, then returns the password to the caller
 * instead of opening another page. The entered code goes out as a package-limited broadcast, and
 * the lock's reply arrives through the BlueToothHelper listener set in init. When the reply is
 * "3B" with "00" in its fourth field, the activity sets isOK, returns "result" and "managerPass"
 * with RESULT_OK, and finishes. Any exit without that success posts a BlueToothPassStateBus event
 * from onDestroy, so subscribers learn that verification did not complete.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BlueToothPassStateBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.view.PayPwdEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入管理密码
 */
public class Smarthome_PassDiaOnlyActivity extends Smarthome_BaseActivity implements View.OnClickListener,
        BlueToothHelper.BlueToothStatusListener{

    private TextView title;
    private PayPwdEditText payPwdEditText;
    private String managerPass;
    private RelativeLayout real_helps_tips;
    private BlueToothPassStateBus bus;
    /**
     * Stays false until verification succeeds, and onDestroy uses it to decide whether to post the
     * event for an unfinished check.
     */
    private boolean isOK = false;
    public static Smarthome_PassDiaOnlyActivity smarthome_PassDiaOnlyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_passdia);
        init();
        initView();
    }

    private void init(){
        smarthome_PassDiaOnlyActivity = this;
        bus = new BlueToothPassStateBus();
        // Registers this screen with the helper for Bluetooth replies, and onDestroy passes null
        // to the same setter.
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isOK)
        {
            // Posted after Close, Back or any other destroy before success, using the single event
            // object created in init.
            EventBus.getDefault().post(bus);
        }
        smarthome_PassDiaOnlyActivity = null;
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(null);
    }

    /**
     * 设置界面
     */
    private void initView(){
        title = (TextView)findViewById(R.id.door_pass_dialog_title);
        payPwdEditText = (PayPwdEditText)findViewById(R.id.door_pass_dialog_pass);
        real_helps_tips = (RelativeLayout)findViewById(R.id.real_helps_tips);
        payPwdEditText.initStyle(0,6,10,R.color.white,R.color.app_text_color,20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                payPwdEditText.clearText();
                inputManagerPass(str);
            }
        });
        title.setText("请输入管理密码");
        findViewById(R.id.close_dialog).setOnClickListener(this);
        real_helps_tips.setOnClickListener(this);
    }



    private void inputManagerPass(String str) {
        // Kept so the success result returns the exact code the lock replied to.
        managerPass = str;
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 0x11);
        it.putExtra("pass", str);
        it.setPackage(getPackageName());
        this.sendBroadcast(it);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.real_helps_tips){
            // 重置密码帮助页面
            String url = "http://help.vendor.example/bluetoothLockResetPassword.html";

            Intent intent = new Intent( this, SmartHelpActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }else if (v.getId() == R.id.close_dialog){
            finish();
        }
    }


    /**
     * 蓝牙回调
     */
    @Override
    public void noTice(int status) {
    }
    @Override
    public void blueCallBack(String type, List<String> str) {
        if(type.equals("3B")){
            if(str.get(3).equals("00")){
                isOK = true;
                Bundle bundle1 = new Bundle();
                // The caller reads the keys "result" and "managerPass" with this exact spelling,
                // which differs from the "managerpass" key written by the reset dialog.
                bundle1.putString("result", "success");
                bundle1.putString("managerPass", managerPass);
                Intent intent1 = new Intent();
                intent1.putExtras(bundle1);
                setResult(RESULT_OK, intent1);
                finish();
            }else{
                // The dialog stays open for another try, and the input was already cleared in
                // onFinish.
                SmartCommon.ToastLong(this,"管理密码错误");
            }
        }
    }
}
