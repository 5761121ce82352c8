/*
 * Password dialog for a Bluetooth lock. It collects a code and either hands it straight back to a
 * caller that started it for a result, or broadcasts it to the lock service and waits for the
 * reply through the BlueToothHelper status listener. On a "3B" reply with "00" in its fourth
 * field, it saves the password for the gateway, resends stored failed door records, and opens the
 * card, fingerprint or settings page chosen by managerType. A static reference holds the live
 * instance; it is set in init and cleared in onDestroy. When force is "1", Back is swallowed, and
 * closing the dialog marks the simple-lock screen as forced.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralletix.blebracelet.service.UserDoorFailBean;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.eventbus.BlueToothPassBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerCardActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerFingerActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.view.PayPwdEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入管理密码
 */
public class Smarthome_PassDiaActivity extends Smarthome_BaseActivity implements View.OnClickListener,
        BlueToothHelper.BlueToothStatusListener{

    private TextView title;
    private PayPwdEditText payPwdEditText;
    private String managerpass;
    private int managerType;
    private String fileUrl;
    private String force;
    private ImageButton imDelete;
    private String gateway_uid;
    private RelativeLayout real_helps_tips;
    /**
     * Points at the instance currently shown so another screen can finish it, and is null once the
     * instance is destroyed.
     */
    public static Smarthome_PassDiaActivity smarthome_PassDiaActivity;
    private boolean type = false;//true 表示开门密码，false 表示管理密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_passdia);
        setFinishOnTouchOutside(false);
        init();
        initView();
    }

    private void init(){
        smarthome_PassDiaActivity = this;
        dao = new UserDoorDao(Smarthome_PassDiaActivity.this);
        // After a successful check, managerType 0 leads to card management, 1 leads to fingerprint
        // management, and any other value, including the default 2, leads to the door settings
        // page.
        managerType = getIntent().getIntExtra("managerType",2);
        fileUrl= getIntent().getStringExtra("fileUrl");
        force= getIntent().getStringExtra("force");
        gateway_uid= getIntent().getStringExtra("gateway_uid");
        type = getIntent().getBooleanExtra("type",false);
        // Registers for Bluetooth replies, and the matching removal in onDestroy detaches this
        // screen from the helper again.
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smarthome_PassDiaActivity = null;
        BlueToothHelper.getSingleHelper(getApplicationContext()).removeStatusChangeListener(this);
    }

    /**
     * 设置界面
     */
    private void initView(){
        title = (TextView)findViewById(R.id.door_pass_dialog_title);
        payPwdEditText = (PayPwdEditText)findViewById(R.id.door_pass_dialog_pass);
        real_helps_tips = (RelativeLayout)findViewById(R.id.real_helps_tips);
        imDelete = (ImageButton)findViewById(R.id.close_dialog);
        payPwdEditText.initStyle(0,6,10,R.color.white,R.color.app_text_color,20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // Clearing first lets the user retype at once if the code is rejected.
                payPwdEditText.clearText();
                if (getCallingActivity() != null) { // the lock screen sends the password it gets back
                    // The result holds the entered code under "pass" and echoes the type flag, so
                    // the caller can tell an opening password from a management password. No
                    // broadcast is sent on this path.
                    setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("pass", str));
                    finish();
                    return;
                }
                inputManagerPass(str);
            }
        });

        if (type){
            title.setText("请输入开门密码");
        }else{
            title.setText("请输入管理密码");
        }

        imDelete.setOnClickListener(this);
        real_helps_tips.setOnClickListener(this);
    }

    private void inputManagerPass(String str) {
        // The code is kept so that blueCallBack can store exactly what was sent once the lock
        // replies.
        managerpass = str;
        // setPackage limits delivery to receivers in this app's package. The lock's answer arrives
        // later through blueCallBack, not as a return value.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 0x11);
        it.putExtra("pass", managerpass);
        it.setPackage(getPackageName());
        Smarthome_PassDiaActivity.this.sendBroadcast(it);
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
            // In forced mode, closing the dialog sets a static flag on the simple-lock screen
            // before finishing.
            if(force != null && force.equals("1")){
                Smarthome_DoorSimpleLockActivity.isForce = true;
            }
            finish();
        }
    }


    /**
     * 蓝牙回调
     */
    @Override
    public void noTice(int status) {
    }
    private UserDoorDao dao;
    @Override
    public void blueCallBack(String type, List<String> str) {
        // Only replies of type "3B" are handled here, and others are ignored. The fourth list
        // entry is read, so the list needs at least four items.
        if(type.equals("3B")){
            if(str.get(3).equals("00")){
                // The preference key is the gateway uid followed by "_gateway_pwd", which is the
                // same key form the reset dialog writes.
                PreferencesUtils.putString(this,gateway_uid+"_gateway_pwd",managerpass);
                BlueToothHelper.getSingleHelper(getApplicationContext()).setPassInfo();
                EventBus.getDefault().post(new BlueToothPassBus());
                // Failed door records stored locally for this gateway are read from the dao and
                // handed to the helper to send again.
                List<UserDoorFailBean> doorFaillist = dao.selectAllDoorFailed(gateway_uid);
                BlueToothHelper.getSingleHelper(getApplicationContext()).sendFailedList(doorFaillist);
                // Each branch finishes this dialog after starting the next page, so Back from that
                // page does not return here.
                if(this.managerType == 0)
                {
                    Intent it = new Intent(this,Smarthome_DoorManagerCardActivity.class);
                    it.putExtra("ucode","0001");
                    startActivity(it);
                    finish();
                }else if(this.managerType == 1)
                {
                    Intent it = new Intent(this,Smarthome_DoorManagerFingerActivity.class);
                    it.putExtra("ucode","0001");
                    startActivity(it);
                    finish();
                }else
                {
                    Intent it = new Intent(this,Smarthome_DoorSettingActivity.class);
                    it.putExtra("fileUrl",fileUrl);
                    it.putExtra("force",force);
                    startActivity(it);
                    finish();
                }
            }else{
                // The dialog stays open for another try, and the input was already cleared in
                // onFinish.
                SmartCommon.ToastLong(this,"管理密码错误");
            }
        }
    }


    //强制模式下屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 获取返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is consumed only in forced mode; otherwise the default handling closes the
            // dialog.
            if(force != null && force.equals("1")){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
