/*
 * Delegates to MD5Util.toMD5, so null input gives an empty string.
 */
package com.velrovel.smarthome.utils;

/**
 * MD5摘要，与 MD5Util.toMD5 相同的32位小写十六进制，保证上传和本地保存的密码一致。
 */
public class Md5Utils {

    public static String MD5(String s) {
        return MD5Util.toMD5(s);
    }
}
