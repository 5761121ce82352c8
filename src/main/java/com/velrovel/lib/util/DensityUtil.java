/*
 * Converts dp values to pixels using the screen density.
 */
package com.velrovel.lib.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public final class DensityUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 3 dp at density 1.5 is 4.5, returned as 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
