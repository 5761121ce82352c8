/*
 * Collects a new user nickname in a small dialog and returns it to the caller with the ucode and
 * id it was started with. Cancel finishes without a result. Confirm trims the input and rejects an
 * empty value with a toast. Otherwise it sets RESULT_OK with the keys "name", "ucode" and "id"
 * before finishing.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;

/**
 * 修改用户昵称
 */
public class Smarthome_ResetUserNameActivity extends Activity implements View.OnClickListener {

    private EditText etUsername;
    private ImageButton ivCancel;
    private Button btnSure;
    private String userName,ucode;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_resetnamedialog);
        initView();
    }

    private void initView(){
        ucode = getIntent().getStringExtra("ucode");
        // id defaults to 0 and ucode is null if the caller omits them, and both are echoed back
        // unchanged.
        id = getIntent().getIntExtra("id",0);
        etUsername = (EditText) findViewById(R.id.door_user_dialog_name);
        ivCancel = (ImageButton)findViewById(R.id.door_user_dialog_cancel);
        btnSure = (Button)findViewById(R.id.door_user_dialog_sure);
        ivCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.door_user_dialog_cancel){
                finish();
        }else if (v.getId()==R.id.door_user_dialog_sure){
             // Trimming makes input of only spaces count as empty and strips surrounding spaces
             // from the returned name, so " Home " returns "Home".
             userName = etUsername.getText().toString().trim();
             if (userName.equals("")){
                 SmartCommon.toastShort(Smarthome_ResetUserNameActivity.this,"用户昵称不能为空");
             }else {
                 Bundle bundle = new Bundle();
                 bundle.putString("name", userName);
                 bundle.putString("ucode", ucode);
                 bundle.putInt("id",id);
                 Intent intent = new Intent();
                 intent.putExtras(bundle);
                 setResult(RESULT_OK, intent);
                 finish();
             }
        }
    }
}
