/*
 * A dialog-style screen that collects a door-lock user's name and phone number and returns them as
 * a result. Cancel closes it without setting a result. Confirm checks both fields and returns
 * RESULT_OK with the "name" and "phone" extras only when both checks pass.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;

/**
 * 添加门锁用户：输入用户名字和手机号，确定后把 name、phone 交回门锁用户管理页。
 */
public class Smarthome_DoorUserDiaActivity extends Activity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_door_userdialog);
        etName = (EditText) findViewById(R.id.door_user_dialog_name);
        etPhone = (EditText) findViewById(R.id.door_user_dialog_phone);
        findViewById(R.id.door_user_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.door_user_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.door_user_dialog_cancel) {
            finish();
        } else if (v.getId() == R.id.door_user_dialog_sure) {
            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            // Both fields are trimmed first, so a name made only of spaces counts as empty.
            if (name.equals("")) {
                SmartCommon.toastShort(this, "用户名字不能为空");
            } else if (phone.length() != 11) {
                SmartCommon.toastShort(this, "请输入正确的手机号");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("phone", phone);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
