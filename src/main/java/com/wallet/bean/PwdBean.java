/*
 * Holds the flag as a String, so a missing value is null and callers compare text instead of
 * testing a boolean.
 */
package com.wallet.bean;

/**
 * member/isSetPayPwd 的返回：是否已设置支付密码，值为字符串 "true" / "false"
 */
public class PwdBean {
    private String isSetPayPwd;

    public String isIsSetPayPwd() {
        return isSetPayPwd;
    }

    public void setIsSetPayPwd(String isSetPayPwd) {
        this.isSetPayPwd = isSetPayPwd;
    }
}
