/*
 * Money strings are handled as BigDecimal rather than double, so scaling and multiplication are
 * exact before HALF_UP rounding. Surrounding whitespace is trimmed, but a null argument throws.
 */
package com.wallet.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额工具
 */
public class Utils {

    /**
     * 金额保留两位小数（四舍五入），例如 "12.5" 为 "12.50"；不是数字时抛 NumberFormatException
     */
    public static String moneyFormat(String money) {
        return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 金额乘以倍数后取整（四舍五入），用于把元换成分：accuracyMoney("12.50", "100") 为 "1250"
     */
    public static String accuracyMoney(String money, String multiple) {
        // Example: "0.125" times "100" is 12.500, rounded half up to "13".
        return new BigDecimal(money.trim()).multiply(new BigDecimal(multiple.trim()))
                .setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
