/*
 * Builds a request signature: parameters sorted by key are joined as key=value pairs with '&',
 * then hashed with MD5 into uppercase hex.
 */
package com.velrovel.community.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商城/H5请求签名：参数按键名排序拼成 k1=v1&k2=v2，取MD5（大写十六进制）。
 */
public class WlsqUtil {

    public static String getSignByParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys, and a null value becomes empty, so {b=2, a=null} signs
        // the string "a=&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits, giving 32 characters; if hashing
                // fails, the result is an empty string.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
