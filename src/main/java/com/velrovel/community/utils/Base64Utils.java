/*
 * Encodes bytes to a Base64 string in the platform's default line-wrapped mode.
 */
package com.velrovel.community.utils;

import android.util.Base64;

/**
 * BASE64编码：每76个字符换行，和BASE64Encoder的输出一致（调用方自行去掉换行）。
 */
public class Base64Utils {

    public static String encryptBASE64(byte[] key) {
        return Base64.encodeToString(key, Base64.DEFAULT);
    }
}
