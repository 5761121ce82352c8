/*
 * Builds a title-less dialog in code: a rounded, translucent black card holding a spinner above a
 * white message line. Instances come only from createDialog, because the constructor is private
 * and the message view is assigned there.
 */
package com.velrovel.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：转圈加可改的提示文字。
 */
public class CustomProgressDialog extends Dialog {

    private TextView tvMessage;

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp of padding in pixels, which is also halved to give an 8 dp corner radius.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        dialog.tvMessage = new TextView(context);
        dialog.tvMessage.setTextColor(Color.WHITE);
        root.addView(dialog.tvMessage);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background, so only the rounded card shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    public CustomProgressDialog setMessage(String strMessage) {
        // Returns this so calls can chain, for example createDialog(ctx).setMessage(text).show().
        tvMessage.setText(strMessage);
        return this;
    }
}
