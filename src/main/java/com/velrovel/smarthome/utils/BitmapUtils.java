/*
 * Decodes a resource bitmap downsampled by a power of two so that its width stays at least the
 * screen width.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按屏幕宽度采样解码资源图片，避免大图占满内存。
 */
public class BitmapUtils {

    public static Bitmap decodeBitmapFromResource(Context context, Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
        int inSampleSize = 1;
        // Doubles the sample size while half the current width still covers the screen. For
        // example, a 4000px image on a 1080px screen: 2000 ≥ 1080 gives 2, then 1000 < 1080 stops,
        // so it decodes at 2000px.
        while (reqWidth > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
