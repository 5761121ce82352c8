/*
 * Builds a title-less dialog holding one centered white text view on a translucent black
 * background; the static factory is the only way to create one.
 */
package com.velrovel.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 录音中的提示框。
 */
public class SpeakDialog extends Dialog {

    private SpeakDialog(Context context) {
        super(context);
    }

    public static SpeakDialog createDialog(Context context) {
        SpeakDialog dialog = new SpeakDialog(context);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = new TextView(context);
        tv.setText("正在录音，松开结束");
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xCC000000);
        tv.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels, e.g. 48 px at density 2.0.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        dialog.setContentView(tv);
        return dialog;
    }
}
