/*
 * Converts dp to px with the display density, rounding half away from zero.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;

/**
 * dp与px换算。
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
    }
}
