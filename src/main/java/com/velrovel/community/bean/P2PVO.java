/*
 * Holds one P2P account record as a mutable serializable bean, with every field private and
 * reachable only through its own getter and setter. No setter validates, so null strings are
 * stored as given. An int field that was never set reads back as 0, so an unset id, home_id or
 * user_type looks the same as a stored zero.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * P2P 用户, 行存于 p2puser 表
 */
public class P2PVO implements Serializable {
    private int id;
    /**
     * The accessors getHome_id and setHome_id keep the field's underscore spelling, and
     * reflection-based bean tools take the property name from them, so renaming one side changes
     * the property they see.
     */
    private int home_id;
    private String position;
    private String p2pUser;
    private String p2pPwd;
    private int user_type;
    private String domainName;
    private String key;
    private String phone;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getP2pUser() {
        return p2pUser;
    }

    public void setP2pUser(String p2pUser) {
        this.p2pUser = p2pUser;
    }

    public String getP2pPwd() {
        return p2pPwd;
    }

    public void setP2pPwd(String p2pPwd) {
        this.p2pPwd = p2pPwd;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
