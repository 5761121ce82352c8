/*
 * Formats epoch milliseconds as second-precision text in the device's default time zone. Each call
 * builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.wallet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，用作请求的 timestamp
     */
    public static String getTime() {
        return getTime(System.currentTimeMillis());
    }

    /**
     * 毫秒时间戳转时间字符串
     */
    public static String getTime(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }
}
