/*
 * Holds basic account data: account name, real name, avatar, username, openid and phone number,
 * all Strings. It is a plain bean with no logic, and it carries no gateway fields; every field is
 * null until set.
 */
package com.velrovel.smarthome.bean;

public class UserBean {

    /**
     * acct_nm and username are separate fields; neither setter fills in the other.
     */
    private String acct_nm;
    private String acct_head;
    private String username;
    private String acct_real_nm;
    private String openid;
    /**
     * Stored as a String, so formatting and leading zeros are kept exactly as given.
     */
    private String phone_number;

    public String getAcct_nm() {
        return acct_nm;
    }

    public void setAcct_nm(String acct_nm) {
        this.acct_nm = acct_nm;
    }

    public String getAcct_head() {
        return acct_head;
    }

    public void setAcct_head(String acct_head) {
        this.acct_head = acct_head;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAcct_real_nm() {
        return acct_real_nm;
    }

    public void setAcct_real_nm(String acct_real_nm) {
        this.acct_real_nm = acct_real_nm;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
