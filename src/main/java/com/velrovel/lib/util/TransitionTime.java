/*
 * Formats millisecond timestamps with a pattern and names the weekday, both in the device's
 * default time zone.
 */
package com.velrovel.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳转换工具
 */
public final class TransitionTime {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 把毫秒时间戳（字符串形式）按格式转换，例如 convert("0", "yyyy") 在东八区为 "1970"
     */
    public static String convert(String millis, String pattern) {
        // Surrounding spaces are trimmed first; a null or non-numeric string throws.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis.trim())));
    }

    /**
     * 毫秒时间戳是星期几，例如 "星期一"
     */
    public static String DateToWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK, which starts with
        // Sunday.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
