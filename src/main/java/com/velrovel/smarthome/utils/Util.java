/*
 * Static helpers: a one-second click throttle shared by all callers, and hex-to-int parsing.
 */
package com.velrovel.smarthome.utils;

/**
 * 防重复点击与十六进制转整数。
 */
public class Util {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;

    /** 距上次点击不到1秒时返回 true（本次点击应忽略） */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Only accepted clicks reset the timer, so rapid repeated taps cannot keep extending the
        // lockout.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /** 十六进制串 → 整数，例如 "0A" → 10 */
    public static int HexToInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }
}
