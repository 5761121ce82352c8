/*
 * Reads and writes string and int values in one private SharedPreferences file; put methods report
 * whether the write succeeded.
 */
package com.velrovel.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储工具，所有值存在同一个偏好文件中
 */
public final class PreferencesUtils {
    public static final String PREFERENCE_NAME = "velrovel_lib_preferences";

    private static SharedPreferences prefs(Context context) {
        // Every call looks up the same named file, so all methods share one store.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread and returns false if the write fails.
        return prefs(context).edit().putString(key, value).commit();
    }

    /**
     * 没有该键时返回 null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // A value stored under the key with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
