package com.velrovel.lib.util;

/**
 * 字符串工具
 */
public final class StringUtil {

    /**
     * 按显示宽度计算长度：汉字等非 ASCII 字符算 2，其余算 1。
     * 例如 "张三abc" 为 7，所以 "12个汉字或24个字符" 都是 24。
     */
    public static int countLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
