/*
 * Keeps one formatted timestamp in private shared preferences and replaces it on each read, so
 * every call reports the time of the previous call.
 */
package com.velrovel.smarthome.view.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上次刷新时间：读取后记下本次时间，列表头显示上一次的。
 */
public class RefreshTime {

    private static final String PREF = "refresh_time";
    private static final String KEY = "last_refresh";

    public static String getRefreshTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Read before the write below; on the very first call nothing is stored, so the default is
        // returned.
        String last = sp.getString(KEY, "");
        // The format has month, day, hour and minute but no year; apply() writes asynchronously,
        // which is harmless because the old value is already held.
        sp.edit().putString(KEY, new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date())).apply();
        return last;
    }
}
