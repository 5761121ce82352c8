/*
 * Changes the lock's management password. The user types the old and the new six-digit codes, and
 * the pair is broadcast to the lock service inside this package. The outcome arrives as a "3A"
 * reply through the BlueToothHelper listener. On success ("00" in the fourth field), it marks the
 * password feature on for the current openid, stores the new code for the device address, posts
 * BlueToothPassBus, and returns "result" and "managerpass" with RESULT_OK. Other replies clear
 * both fields and refocus the old-code box for another try. Opening this screen also finishes any
 * live password dialog, and leaving without success posts BlueToothPassStateBus from onDestroy.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.BlueToothPassBus;
import com.velrovel.smarthome.eventbus.BlueToothPassStateBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.view.PayPwdEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改管理密码
 */
public class Smarthome_ResetPassDiaActivity extends Smarthome_BaseActivity implements View.OnClickListener,BlueToothHelper.BlueToothStatusListener{

    private PayPwdEditText etOldPass,etNewPass;
    private Button btnSure;
    private String oldPass,newPass,managerPass;
    private RelativeLayout real_helps_tips;
    private BlueToothPassStateBus bus;
    private BlueToothPassBus bus2;
    /**
     * Set only in the success branch, and it decides whether onDestroy reports an unfinished
     * change.
     */
    private boolean isOK = false;
    private String openid;
    private String gateway_uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_resetpass_dialog);
        initView();
        bus = new BlueToothPassStateBus();
        bus2 = new BlueToothPassBus();
        // openid is read once here and prefixes the flag key written on success.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
        // The device address serves as the gateway uid in the stored password key, in the same key
        // form that the password dialog writes.
        gateway_uid = DefaultValueManage.getDeviceAddress(this);
        // Finishes the password-entry dialog if one is still showing, so it does not stay in the
        // back stack beneath this screen.
        if(Smarthome_PassDiaActivity.smarthome_PassDiaActivity != null)
        {
            Smarthome_PassDiaActivity.smarthome_PassDiaActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isOK)
        {
            EventBus.getDefault().post(bus);
        }
        BlueToothHelper.getSingleHelper(getApplicationContext()).removeStatusChangeListener(this);
    }

    private void initView(){
        real_helps_tips = (RelativeLayout)findViewById(R.id.real_helps_tips);
        etOldPass = (PayPwdEditText)findViewById(R.id.door_resetpass_dialog_old);
        etNewPass = (PayPwdEditText)findViewById(R.id.door_resetpass_dialog_new);
        etOldPass.initStyle(0,6,5,R.color.white,R.color.app_text_color,20);
        etNewPass.initStyle(0,6,5,R.color.white,R.color.app_text_color,20);
        btnSure = (Button)findViewById(R.id.door_resetpass_dialog_sure);
        real_helps_tips.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        etOldPass.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // Completing the old code only moves focus to the new-code box; nothing is sent
                // until the confirm button is pressed.
                etNewPass.setFocus();
            }
        });
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
    }

    private void resetPass(String str1,String str2){
        // Only the new code is kept, because that is the value stored and returned after the lock
        // accepts it.
        managerPass = str2;
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 0x0f);
        it.putExtra("oldpass", str1);
        it.putExtra("newpass",str2);
        it.setPackage(getPackageName());
        Smarthome_ResetPassDiaActivity.this.sendBroadcast(it);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.real_helps_tips){
            // 重置密码帮助页面
            String url = "http://help.vendor.example/bluetoothLockResetPassword.html";

            Intent intent = new Intent( this, SmartHelpActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }else if(v.getId()==R.id.door_resetpass_dialog_sure){
            oldPass = etOldPass.getPwdText();
            newPass = etNewPass.getPwdText();
            // The checks run in order: either box empty, then the old code's length, then the new
            // code's length, and only a pair of six-character codes reaches resetPass. For
            // example, old "12345" with new "654321" stops at the old-length check.
            if (oldPass.equals("")||newPass.equals("")){
                SmartCommon.toastShort(Smarthome_ResetPassDiaActivity.this,"密码不能为空");
            }else if (oldPass.length()!=6){
                SmartCommon.toastShort(Smarthome_ResetPassDiaActivity.this,"密码位数必须是6位");
            } else if(newPass.length()!=6){
                SmartCommon.toastShort(Smarthome_ResetPassDiaActivity.this,"密码位数必须是6位");
            }else {
                resetPass(oldPass,newPass);
            }
        }
    }

    @Override
    public void noTice(int status) {

    }

    @Override
    public void blueCallBack(String type, List<String> str) {
        // Only "3A" replies are read. The fourth list entry holds the result code, so the list
        // must have at least four items.
        if(type.equals("3A")){
            String result = str.get(3);
            if(result.equals("00")){
                isOK = true;
                // Both preferences are written before the event is posted and before the result is
                // returned.
                PreferencesUtils.putInt(this,openid + "_is_open_pwd",1);
                PreferencesUtils.putString(this,gateway_uid+"_gateway_pwd",managerPass);
                EventBus.getDefault().post(bus2);
                SmartCommon.toastShort(Smarthome_ResetPassDiaActivity.this,"管理密码设置成功");
                Bundle bundle = new Bundle();
                bundle.putString("result","success");
                bundle.putString("managerpass",managerPass);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }else if(result.equals("E1")) {
                // Clearing both boxes and refocusing the old one lets the user start over from the
                // first field.
                etOldPass.clearText();
                etNewPass.clearText();
                etOldPass.setFocus();
                SmartCommon.toastShort(Smarthome_ResetPassDiaActivity.this, "管理密码设置失败,旧密码不对");
            }else{
                etOldPass.clearText();
                etNewPass.clearText();
                etOldPass.setFocus();
                SmartCommon.toastShort(Smarthome_ResetPassDiaActivity.this, "管理密码设置失败，新密码需为纯数字");
            }
        }

    }
}
