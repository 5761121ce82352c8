/*
 * Holds a contact as two strings, acct_real_nm and phone_number, kept as text with no format check
 * and null until set.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 客服人员
 */
public class CustomerServiceBean implements Serializable {
    private String acct_real_nm;
    private String phone_number;

    public String getAcct_real_nm() {
        return acct_real_nm;
    }

    public void setAcct_real_nm(String acct_real_nm) {
        this.acct_real_nm = acct_real_nm;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
