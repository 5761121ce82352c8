/*
 * Holds storage path and size helpers plus a screenshot helper that draws the activity's window
 * into a bitmap and writes it as PNG under the external storage share folder.
 */
package com.velrovel.community.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：SD卡路径、大小格式化、截取当前屏幕保存为图片（分享用）。
 */
public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** 字节数 → "x.xxMB" */
    public static String formatFileSizeToMB(long size) {
        // Divides by 1024 twice; 1572864 bytes gives 1.50MB.
        return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "MB";
    }

    /**
     * 截取当前Activity的画面保存到 SD卡/wlsq/share/，返回文件路径；失败时返回空串。
     */
    public static String GetandSaveCurrentImage(Context context) {
        try {
            // Only an Activity has a window to draw, so any other context gets the empty string.
            if (!(context instanceof Activity)) return "";
            View decor = ((Activity) context).getWindow().getDecorView();
            // Clamped to 1 because a view not yet laid out reports 0, and a zero-sized bitmap
            // cannot be created.
            int w = Math.max(decor.getWidth(), 1);
            int h = Math.max(decor.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(bitmap));
            File dir = new File(getSDCardPath() + "/wlsq/share/");
            if (!dir.exists()) dir.mkdirs();
            // The fixed name means each capture overwrites the previous one.
            File file = new File(dir, "screenshot.png");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
