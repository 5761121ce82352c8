/*
 * Converts between millisecond timestamps and display strings, creating a new SimpleDateFormat on
 * every call so no formatter is shared between threads.
 */
package com.velrovel.community.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换：字符串与毫秒互转，以及“刚刚 / x分钟前”之类的相对时间。
 */
public class DataUitls {

    /** 毫秒 → "yyyy-MM-dd HH:mm" */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd HH:mm" / "yyyy-MM-dd"）→ 毫秒，无法解析时为0 */
    public static long getStringToDate(String time) {
        if (time == null) return 0;
        // Tried from longest to shortest; a string holding only the date part fails the first two
        // patterns and is parsed by the last.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.getDefault()).parse(time.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        // Null and unparseable input both give 0, which a caller cannot tell apart from the epoch
        // itself.
        return 0;
    }

    /** 今天 / 昨天 / M月d日 / yyyy年M月d日 */
    public static String formatTimeString(Context context, long when) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Days are compared only within one calendar year; a time in the previous year always
            // gets the full year format, even when it was yesterday. Each result ends with a
            // space.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) return "今天 ";
            if (days == 1) return "昨天 ";
            return new SimpleDateFormat("M月d日 ", Locale.getDefault()).format(new Date(when));
        }
        return new SimpleDateFormat("yyyy年M月d日 ", Locale.getDefault()).format(new Date(when));
    }

    /** HH:mm */
    public static String formatTimeShort(Context context, long when) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(when));
    }

    /** 毫秒字符串 → 刚刚 / x分钟前 / x小时前 / x天前 / yyyy-MM-dd */
    public static String getStandardDate(String timeStr) {
        long t;
        try {
            t = Long.parseLong(timeStr);
        } catch (Exception e) {
            return "";
        }
        // Elapsed seconds; a time in the future gives a negative value and so reads as 刚刚.
        long diff = (System.currentTimeMillis() - t) / 1000;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return diff / 60 + "分钟前";
        // With 5400 seconds the hour branch is taken and integer division gives 1小时前.
        if (diff < 86400) return diff / 3600 + "小时前";
        // Anything 30 days (2592000 seconds) or older falls through to the plain date.
        if (diff < 86400L * 30) return diff / 86400 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(t));
    }
}
