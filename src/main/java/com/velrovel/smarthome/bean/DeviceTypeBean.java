/*
 * Holds one device type row with a numeric id, a type code, a display name and a description.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 红外遥控的设备类型（assets中的1.db）。
 */
public class DeviceTypeBean implements Serializable {
    private int id;
    private String type_code;
    private String device_name;
    private String description;

    /**
     * Leaves the strings null and the id 0, for code that fills the object through setters.
     */
    public DeviceTypeBean() {
    }

    /**
     * The parameter order puts the name before the type code, unlike the field order. Swapping the
     * two String arguments still compiles but stores each value in the other's field; for example,
     * new DeviceTypeBean(1, "tv01", "TV", d) puts "tv01" in device_name.
     */
    public DeviceTypeBean(int id, String device_name, String type_code, String description) {
        this.id = id;
        this.device_name = device_name;
        this.type_code = type_code;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
