/*
 * Serializable entry for one door opening: creation time, device name and phone number, all
 * strings with plain accessors.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed serialization
 * id.
 */
public class DoorOpenRecordBean implements Serializable {

    private String created_time;
    private String device_name;
    private String phone_number;

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
