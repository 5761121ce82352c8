/*
 * Builds a title-less dialog whose only content is a centred vertical box with a spinning
 * ProgressBar above a line of text. The constructor assembles everything in code, and setText
 * later changes the message on that same TextView. The window background is set transparent so
 * that only the rounded box is visible.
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
 * 加载中对话框：转圈加提示文字。
 */
public class FlippingLoadingDialog extends Dialog {

    private final TextView textView;

    public FlippingLoadingDialog(Context context, String text) {
        super(context);
        // Window features have to be requested before content is set, so this comes before
        // setContentView at the end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16dp in pixels; at density 2.0 this gives 32 px of padding, and the corner radius below
        // is half of that, 16 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        root.addView(textView);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
