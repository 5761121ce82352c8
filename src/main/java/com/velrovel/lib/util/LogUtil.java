/*
 * Thin wrappers over android.util.Log that all check one shared switch before logging. Only v and
 * d have overloads without a tag, which use the fixed tag.
 */
package com.velrovel.lib.util;

import android.util.Log;

/**
 * 日志工具：统一的 TAG 和开关，发布时把 DEBUG 置为 false 即可关闭全部日志
 */
public final class LogUtil {
    /**
     * Public, mutable and read on every call, so changing it at runtime takes effect on the next
     * log call.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "velrovel";

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, msg);
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        if (DEBUG) Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.e(tag, msg, tr);
    }
}
