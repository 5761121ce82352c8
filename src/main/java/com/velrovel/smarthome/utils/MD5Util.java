/*
 * Computes the MD5 digest of a string as lowercase hexadecimal, returning an empty string for null
 * input or on failure.
 */
package com.velrovel.smarthome.utils;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制（网关密码等）。
 */
public class MD5Util {

    public static String toMD5(String plainText) {
        if (plainText == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so non-ASCII text gives the same digest on every device.
            byte[] digest = md.digest(plainText.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so a successful result is always 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
