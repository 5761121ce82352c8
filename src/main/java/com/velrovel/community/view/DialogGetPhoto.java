/*
 * Builds a bottom-anchored, full-width dialog in code with three stacked buttons. The first two
 * dismiss the dialog and then call the matching listener method, and the last only dismisses.
 * showDialog must be called to display it.
 */
package com.velrovel.community.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的选图对话框：拍照、从相册选择、取消。
 */
public class DialogGetPhoto {

    /**
     * These are callbacks for the two choices; cancel has none.
     */
    public interface OnClickListener {
        void btnCameraClick(View v);

        void btnPhotoClick(View v);
    }

    private final Dialog dialog;

    public DialogGetPhoto(Context context, final OnClickListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button camera = button(context, root, "拍照");
        Button photo = button(context, root, "从相册选择");
        Button cancel = button(context, root, "取消");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens the
                // camera leaves no dialog behind.
                dialog.dismiss();
                listener.btnCameraClick(v);
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.btnPhotoClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        // The transparent background drops the window's default frame, and the MATCH_PARENT width
        // lets the buttons span the screen along its bottom edge.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds a full-width button to root; the order of calls sets the top-to-bottom order.
     */
    private static Button button(Context context, LinearLayout root, String text) {
        Button b = new Button(context);
        b.setText(text);
        root.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return b;
    }

    public void showDialog() {
        dialog.show();
    }
}
