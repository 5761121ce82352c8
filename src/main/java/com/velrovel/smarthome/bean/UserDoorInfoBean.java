/*
 * Holds one door-lock user as a numeric id with name, phone and ucode strings.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 门锁用户。
 */
public class UserDoorInfoBean implements Serializable {
    private int id;
    private String name;
    /**
     * A String, so leading zeros and a plus sign survive, which a numeric type would drop.
     */
    private String phone;
    private String ucode;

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

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
