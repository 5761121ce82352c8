/*
 * Shows one alert dialog built from the Bundle passed as the "park" extra and finishes the
 * activity once that dialog is dismissed, so the activity only hosts the dialog.
 */
package com.velrovel.community.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 停车推送的提示框: 显示推送的标题和内容(extra "park" 为推送的 Bundle), 关闭后结束.
 */
public class ParkDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves both strings null, so the dialog falls back to the default title
        // and an empty message instead of failing.
        Bundle park = getIntent().getBundleExtra("park");
        String title = park == null ? null : park.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String message = park == null ? null : park.getString("cn.jpush.android.ALERT");
        new AlertDialog.Builder(this)
                .setTitle(title == null || title.equals("") ? "停车提示" : title)
                .setMessage(message == null ? "" : message)
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal ends the activity, including a tap on the positive button,
                        // whose own listener is null.
                        finish();
                    }
                })
                .show();
    }
}
