/*
 * Wraps android.util.Log so that every call is dropped while the shared isDebug flag is false;
 * messages of any type go through String.valueOf, so a null message logs as "null".
 */
package com.velrovel.community.utils;

import android.util.Log;

/**
 * 日志工具：统一的开关，关闭后不再输出。
 */
public class LogUtils {

    /**
     * This flag is public and mutable, so any code can switch logging off for every caller at
     * runtime.
     */
    public static boolean isDebug = true;

    private static final String TAG = "wlsq";

    public static void d(String tag, Object msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        // The one-argument form logs under the fixed TAG.
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg, Throwable tr) {
        if (isDebug) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, Object msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }
}
