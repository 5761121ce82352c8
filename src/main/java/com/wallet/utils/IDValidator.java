/*
 * Checks an ID string from the cheapest test to the most expensive: length, then digits and a
 * weighted sum over the first 17 characters, then the check character, then the embedded birth
 * date. The date is parsed only after the checksum has matched, so most malformed input returns
 * false before any date handling runs.
 */
package com.wallet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验：前 17 位为数字，第 7 到 14 位是不晚于今天的有效出生日期，
 * 第 18 位是按 GB 11643 加权求和（模 11）得到的校验码（0-9 或 X，x 视同 X）。
 */
public class IDValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValid(String id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 100 gives 100 % 11 = 1, so the 18th character must be '0'.
        if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES[sum % 11]) {
            return false;
        }
        return isBirthday(id.substring(6, 14));
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 20230230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // A year before 1900 fails even when the date parses and lies in the past.
            return !birthday.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
