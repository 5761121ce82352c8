/*
 * Shows the same update prompt layout, but takes its two version values from static fields of
 * Smarthome_DoorSimpleLockActivity instead of intent extras. onCreate stores this instance in the
 * public static smarthome_UpdateTipsDialog, disables dismissal by outside touch and fills in the
 * text. Either button sets RESULT_OK with a "result" extra of "cancel" or "update" and finishes.
 * Unlike the intent-driven variant, the back key keeps its default behavior here.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;

/**
 * 设备名称：Smarthome_UpdateTipsDialog
 * 功能描述：升级弹窗
 */

public class Smarthome_UpdateTipsDialog extends Smarthome_BaseActivity implements View.OnClickListener {

    private TextView detail_text;
    private Button btn_dialog_cancel;
    private Button btn_dialog_update;
    /**
     * Holds the most recently created instance, assigned in onCreate, so other code can reach the
     * open prompt.
     */
    public static Smarthome_UpdateTipsDialog smarthome_UpdateTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatetips);
        setFinishOnTouchOutside(false);
        smarthome_UpdateTipsDialog = this;
        initView();
    }

    private void initView() {
        detail_text = (TextView) findViewById(R.id.detail_text);
        btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btn_dialog_update = (Button) findViewById(R.id.btn_dialog_update);

        btn_dialog_cancel.setOnClickListener(this);
        btn_dialog_update.setOnClickListener(this);

        try {
            String str = getResources().getString(R.string.doorlock_tips_detail);
            // Formats cur_gversion then cur_hversion into the string; a missing resource is only
            // logged, and the text view keeps its layout text.
            String ver = String.format(str, Smarthome_DoorSimpleLockActivity.cur_gversion, Smarthome_DoorSimpleLockActivity.cur_hversion);
            detail_text.setText(ver);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_cancel) {
            Bundle b = new Bundle();
            b.putString("result", "cancel");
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
