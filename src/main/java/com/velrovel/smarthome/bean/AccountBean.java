/*
 * Holds one account's fields as a Serializable value object, with a getter and setter per field
 * and no checks or logic; strings stay null and numbers 0 until set.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 账户信息，登录后保存。
 */
public class AccountBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape;
     * changing fields or methods can make previously serialized objects unreadable.
     */
    private int id;
    /**
     * Two separate identifier strings with their own accessors; nothing here links or checks them.
     */
    private String openid;
    private String wxOpenid;
    private String username;
    /**
     * Two phone strings stored side by side, each with its own accessor.
     */
    private String phoneNumber;
    private String telphone;
    private String email;
    private String acctNm;
    private String acctRealNm;
    private String acctHead;
    private String acctSex;
    /**
     * Integer codes; this class gives them no meaning or range.
     */
    private int type;
    private int delFlag;
    private String creatorId;
    /**
     * Both times are longs, and their unit is not fixed by this class.
     */
    private long createdTime;
    private long upTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAcctNm() {
        return acctNm;
    }

    public void setAcctNm(String acctNm) {
        this.acctNm = acctNm;
    }

    public String getAcctRealNm() {
        return acctRealNm;
    }

    public void setAcctRealNm(String acctRealNm) {
        this.acctRealNm = acctRealNm;
    }

    public String getAcctHead() {
        return acctHead;
    }

    public void setAcctHead(String acctHead) {
        this.acctHead = acctHead;
    }

    public String getAcctSex() {
        return acctSex;
    }

    public void setAcctSex(String acctSex) {
        this.acctSex = acctSex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }
}
