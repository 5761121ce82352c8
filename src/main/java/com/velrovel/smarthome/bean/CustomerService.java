/*
 * Holds a customer service account's name, real name, username, openid and head value as strings,
 * with plain accessors and no logic.
 */
package com.velrovel.smarthome.bean;

public class CustomerService {
    public String getAcct_nm() {
        return acct_nm;
    }

    public void setAcct_head(String acct_head) {
        this.acct_head = acct_head;
    }

    public String getAcct_head() {
        return acct_head;

    }

    public void setAcct_nm(String acct_nm) {
        this.acct_nm = acct_nm;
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

    /**
     * Declared after the accessors; all five fields are strings and stay null until set.
     */
    private String acct_nm;
    private String username;
    private String acct_real_nm;
    private String openid;
    private String acct_head;
}
