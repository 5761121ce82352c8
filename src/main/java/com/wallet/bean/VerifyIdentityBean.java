/*
 * Holds two strings, a real-name flag kept as text rather than a boolean and a bizUserId, with
 * plain accessors.
 */
package com.wallet.bean;

public class VerifyIdentityBean {
    private String isRealAuth;
    private String bizUserId;

    public void setIsRealAuth(String isRealAuth) {
        this.isRealAuth = isRealAuth;
    }

    public String getIsRealAuth() {
        return isRealAuth;
    }

    public void setBizUserId(String bizUserId) {
        this.bizUserId = bizUserId;
    }

    public String getBizUserId() {
        return bizUserId;
    }
}
