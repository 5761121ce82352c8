/*
 * Turns hex digit pairs into characters and turns decimal user codes into four hex digits.
 */
package com.velrovel.smarthome.utils;

/**
 * 蓝牙数据的十六进制转换。
 */
public class StringToHex {

    /** 十六进制串 → ASCII文本，例如 "313633" → "163" */
    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        // Steps two digits at a time, so an odd trailing digit is dropped; a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /** 用户编号（十进制）→ 4位十六进制，例如 "0010" → "000A"；非数字原样返回 */
    public static String getUcode(String ucode) {
        try {
            return String.format("%04X", Integer.parseInt(ucode.trim()));
        } catch (Exception e) {
            return ucode;
        }
    }
}
