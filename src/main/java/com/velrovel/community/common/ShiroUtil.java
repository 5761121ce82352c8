package com.velrovel.community.common;

import org.apache.shiro.crypto.hash.SimpleHash;

/**
 * 加密工具类
 *
 */
public class ShiroUtil {
    /**
     * 运用SHA1加密
     *
     * @param value 加密对象
     * @param value2 拼接在加密对象之后的值
     * @return SHA1摘要
     */

    public static String jiami(String value, String value2) {
        // The two values are joined with no separator, so ("ab","c") and ("a","bc") give the same
        // digest.
        value = getPwd(value, value2);
        return value;
    }

    /**
     * 使用SHA1加密
     * @param msg1：密码
     * @param msg2：时间
     * @return
     */
    private static String getPwd(String msg1, String msg2) {
        // The hash is computed once, with no salt; toString gives its hex form.
        return new SimpleHash("SHA-1", msg1+msg2).toString();
    }

    //测试
    public static void main(String[] args) {
        String str = jiami("flavor","201704060006");
        System.out.println(str);
    }
}
