/*
 * Describes one member entry: an integer id, a name, a phone string and an integer user_type, all
 * stored and returned unchanged by the accessors.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 被授权的成员
 */
public class AuthorizationMembersVO implements Serializable {
    private int id;
    private String name;
    private String phone;
    /**
     * user_type is an int, so an unset value reads as 0.
     */
    private int user_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
