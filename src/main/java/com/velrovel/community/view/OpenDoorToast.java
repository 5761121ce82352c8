/*
 * Shows a short, centered toast with an icon above a message, built in code on each call. The icon
 * is a system lock when isNet is true and a system Bluetooth icon otherwise. The instance keeps
 * the last toast so that a new result replaces it.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 开门结果提示: 居中的 Toast, 图标区分网络开门(true)和蓝牙开门(false).
 */
public class OpenDoorToast {
    private final Context context;
    private Toast toast;

    public OpenDoorToast(Context context) {
        this.context = context;
    }

    public void showToast(boolean isNet, String msg) {
        // Cancelling the previous toast lets a fresh result show at once instead of queuing behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        // Uses 16dp of padding and an 8dp corner radius, which is half the padding.
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);
        ImageView icon = new ImageView(context);
        icon.setImageResource(isNet ? android.R.drawable.ic_lock_idle_lock : android.R.drawable.stat_sys_data_bluetooth);
        layout.addView(icon);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText(msg);
        layout.addView(tv);
        toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
