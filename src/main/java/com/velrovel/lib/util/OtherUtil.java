/*
 * Calls the network check with tips turned off.
 */
package com.velrovel.lib.util;

import android.content.Context;

/**
 * 通信层用到的杂项工具
 */
public final class OtherUtil {

    /**
     * 当前是否有可用网络（不提示）
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context, false);
    }
}
