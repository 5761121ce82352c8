/*
 * Decodes an image file at reduced size by reading only its bounds first, then decoding again with
 * a sample size picked from the target width and height.
 */
package com.velrovel.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标宽高以采样率解码图片文件，避免大图占满内存。
 */
public class ImageTools {

    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scale = 1f;
        if (width > w || height > h) {
            // The larger ratio wins so both sides fit: a 4000x3000 file with a 1000x1000 target
            // gives max(4, 3) = 4.
            scale = Math.max((float) width / w, (float) height / h);
        }
        opts.inJustDecodeBounds = false;
        // The cast truncates, so a ratio of 1.5 still decodes at full size; the platform may also
        // round the sample size down to a power of two.
        opts.inSampleSize = Math.max(1, (int) scale);
        return BitmapFactory.decodeFile(path, opts);
    }
}
