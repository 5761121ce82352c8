/*
 * Shows a short toast with the given text, or a fixed screenshot-saved message when the text is
 * null or empty.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 截图保存后的提示；不给文字时提示“截图已保存到相册”。
 */
public class ToastUtil {

    public static void ToastView(Context context, String msg) {
        Toast.makeText(context, TextUtils.isEmpty(msg) ? "截图已保存到相册" : msg, Toast.LENGTH_SHORT).show();
    }
}
