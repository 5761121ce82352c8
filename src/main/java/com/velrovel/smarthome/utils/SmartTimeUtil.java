/*
 * Formats millisecond timestamps as strings in the device's default time zone, and reports that
 * zone's raw offset and its current daylight-saving state.
 */
package com.velrovel.smarthome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化、签名时间戳和设备校时用的时区/夏令时。
 */
public class SmartTimeUtil {

    private static String format(String pattern, long millis) {
        // Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 当前时间 "yyyy-MM-dd HH:mm:ss"，签名请求的 timestamp */
    public static String getTime() {
        // Fixed to Locale.US so the digits stay ASCII whatever the phone's language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /** 毫秒 → "HH:mm" */
    public static String getTime(long millis) {
        return format("HH:mm", millis);
    }

    /** 毫秒 → "M月d日 HH:mm" */
    public static String getChDate(long millis) {
        return format("M月d日 HH:mm", millis);
    }

    /** 毫秒 → "MM-dd HH:mm" */
    public static String getEnDate(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** 毫秒 → "HH时mm分" */
    public static String getChineseTime(long millis) {
        return format("HH时mm分", millis);
    }

    /** 毫秒 → "yyyy-MM-dd" */
    public static String getDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** 手机时区现在是否处于夏令时 */
    public static boolean getIsDaylightTime() {
        return TimeZone.getDefault().inDaylightTime(new Date());
    }

    /** 手机时区的标准偏移，例如 "GMT+08:00" */
    public static String getTimeZone() {
        // The raw offset leaves out daylight saving; dividing the milliseconds by 60000 gives
        // whole minutes, for example 28800000 ms becomes 480.
        int offset = TimeZone.getDefault().getRawOffset() / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        // For 480 minutes this gives GMT+08:00; for -330 the sign is taken first and the absolute
        // value gives GMT-05:30.
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offset / 60, offset % 60);
    }
}
