/*
 * Collects a six-character door-opening password typed twice and returns it to the calling
 * activity. onCreate inflates the dialog layout, and initView wires the help and confirm buttons
 * to onClick. Pressing confirm trims both fields and runs them through the checks in order,
 * showing a short toast for the first one that fails. Only when every check passes does setPass
 * put the first field's text under the "pass" extra, set RESULT_OK and finish, so the caller reads
 * it in onActivityResult.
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
 * 设备名称：Smarthome_SetOpenPassActivity
 * 功能描述：开门密码设置对话框
 */

public class Smarthome_SetOpenPassActivity extends Activity implements
        View.OnClickListener {

    private EditText etOldPass;
    private EditText etNewPass;
    private ImageButton ivHelp;
    private Button btnSure;

    /**
     * Trimmed text of the first and second fields, refreshed on each confirm press; only fPass is
     * sent back.
     */
    private String fPass;
    private String sPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.smarthome_activity_setopenpass_dialog);
        initView();
    }

    private void initView() {
        etOldPass = (EditText) findViewById(R.id.door_setpass_dialog_old);
        etNewPass = (EditText) findViewById(R.id.door_setpass_dialog_new);
        ivHelp = (ImageButton) findViewById(R.id.door_setpass_dialog_help);
        btnSure = (Button) findViewById(R.id.door_setpass_dialog_sure);

        ivHelp.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * 设置开门密码
     */
    private void setPass() {
        Bundle b = new Bundle();
        b.putString("pass", fPass);
        Intent i = new Intent();
        i.putExtras(b);
        this.setResult(RESULT_OK, i);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.door_setpass_dialog_help) {

        } else if (id == R.id.door_setpass_dialog_sure) {
            // Trimming first means a field of only spaces counts as empty, and leading or trailing
            // spaces don't count toward the six characters.
            fPass = etOldPass.getText().toString().trim();
            sPass = etNewPass.getText().toString().trim();
            if (fPass.equals("") || sPass.equals("")) {
                SmartCommon.toastShort(this, "密码不能为空");
            } else if (fPass.length() != 6) {
                SmartCommon.toastShort(this, "密码位数必须是6位");
            } else if (sPass.length() != 6) {
                SmartCommon.toastShort(this, "密码位数必须是6位");
            } else if (!fPass.equals(sPass)) {
                SmartCommon.toastShort(this, "两次密码输入不一致");
            } else {
                setPass();
            }
        }
    }

}
