/*
 * Shows an update prompt built from two version strings passed in by the caller, and reports the
 * user's choice back through the activity result. init reads the "force", "curVer" and "newVer"
 * extras and finishes any open Smarthome_PassDiaActivity through its static reference. initView
 * then formats the versions into the layout text. Back-key presses and touches outside the window
 * are ignored, so the prompt ends only through its two buttons, each setting RESULT_OK with a
 * "result" extra.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * 设备名称：Smarthome_UpdateTipsActivity
 * 功能描述：升级弹窗
 */

public class Smarthome_UpdateTipsActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private TextView detail_text;
    private Button btn_dialog_cancel;
    private Button btn_dialog_update;

    private String force;
    private String curVer;
    private String newVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatetips);
        setFinishOnTouchOutside(false);
        init();
        initView();
    }

    private void init() {
        // force is compared against "1" later; any other value, including a missing extra, counts
        // as not forced.
        force = getIntent().getStringExtra("force");
        curVer = getIntent().getStringExtra("curVer");
        newVer = getIntent().getStringExtra("newVer");
        if (Smarthome_PassDiaActivity.smarthome_PassDiaActivity != null) {
            Smarthome_PassDiaActivity.smarthome_PassDiaActivity.finish();
        }
    }

    private void initView() {
        detail_text = (TextView) findViewById(R.id.detail_text);
        btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btn_dialog_update = (Button) findViewById(R.id.btn_dialog_update);

        btn_dialog_cancel.setOnClickListener(this);
        btn_dialog_update.setOnClickListener(this);

        String str = getResources().getString(R.string.doorlock_tips_detail);
        // The resource string is filled with curVer first and newVer second.
        String ver = String.format(str, curVer, newVer);
        detail_text.setText(ver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the prompt can't be dismissed without a
            // choice; every other key goes to the default handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_cancel) {
            Bundle b = new Bundle();
            b.putString("result", "cancel");
            // When forced, the extra "finish" is added alongside "cancel"; the update branch never
            // adds it.
            if (force != null && force.equals("1")) {
                b.putString("finish", "finish");
            }
            Intent intent = new Intent();
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_dialog_update) {
            Bundle b = new Bundle();
            b.putString("result", "update");
            Intent intent = new Intent();
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
