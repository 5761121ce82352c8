/*
 * Provides an integer downscale factor and a matrix-based resize for bitmaps.
 */
package com.velrovel.community.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 缩略图：计算缩小倍数并按目标宽高缩放。
 */
public class ImageThumbnail {

    /** 原图宽高相对目标宽高的整数缩小倍数（至少为1） */
    public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // In effect, a width that is too large uses the width ratio, otherwise a height that is
        // too large uses the height ratio; 4000x3000 into 800x600 gives 5, and 500x2000 into
        // 800x600 gives 3.
        if ((oldHeight > newHeight && oldWidth > newWidth) || (oldHeight <= newHeight && oldWidth > newWidth)) {
            int be = (int) (oldWidth / (float) newWidth);
            return be <= 1 ? 1 : be;
        } else if (oldHeight > newHeight && oldWidth <= newWidth) {
            int be = (int) (oldHeight / (float) newHeight);
            return be <= 1 ? 1 : be;
        }
        return 1;
    }

    /** 把图缩放到 w × h */
    public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        // A zero target is raised to 1 pixel so the scale never becomes 0; 1000x500 to 200x100
        // scales by 0.2 in each direction.
        matrix.postScale((float) Math.max(width, 1) / bmpWidth, (float) Math.max(height, 1) / bmpHeight);
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }
}
