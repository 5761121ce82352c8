/*
 * Renders a view into an ARGB bitmap, writes it to the given path as a full-quality JPEG, and asks
 * the media scanner to index the file only when the write succeeded.
 */
package com.velrovel.community.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把一个控件画成图片, 存为 JPEG 并通知相册.
 */
public class ScreenShotUtils {

    /**
     * @return 保存成功为 true
     */
    public static boolean shotBitmap(Activity activity, String path, View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects an empty
        // bitmap, so the method returns false early.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        boolean ok;
        // Try-with-resources closes the stream; any write failure yields false.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            ok = false;
        }
        // The bitmap is freed before the scan broadcast because its pixels are already on disk.
        bitmap.recycle();
        if (ok) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return ok;
    }
}
