/*
 * Validates mobile-number strings against one precompiled regex shared by all calls; null is
 * rejected before matching instead of throwing.
 */
package com.wallet.utils;

import java.util.regex.Pattern;

/**
 * 账号格式校验
 */
public class AccountValidatorUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为 11 位大陆手机号（1 开头，第二位 3 到 9）
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
