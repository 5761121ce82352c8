/*
 * Delegates to MD5Util.toMD5, so null input gives an empty string.
 */
package com.velrovel.smarthome.utils;

/**
 * 绑定设备时的密码摘要：32位小写十六进制MD5。
 */
public class MyMd5Util {

    public static String md5(String string) {
        return MD5Util.toMD5(string);
    }
}
