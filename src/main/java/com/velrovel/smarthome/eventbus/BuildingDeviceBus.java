/*
 * Bundles a gateway uid, a child device uid, an open flag, two separate int type codes and an
 * openid string, all changed through plain setters.
 */
package com.velrovel.smarthome.eventbus;

public class BuildingDeviceBus {
    private String gateway_uid; //网关ID
    private String device_uid; //设备UID（子）
    private int isOpen; //是否开启
    private int device_type_code;//设备类型码

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * openid is declared between accessors and stays null until setOpenid runs.
     */
    private String openid;

    public int getType_code() {
        return type_code;
    }

    public void setType_code(int type_code) {
        this.type_code = type_code;
    }

    /**
     * type_code is a separate field from device_type_code; each has its own accessors, and setting
     * one leaves the other unchanged.
     */
    private int type_code;

    public int getDevice_type_code() {
        return device_type_code;
    }

    public void setDevice_type_code(int device_type_code) {
        this.device_type_code = device_type_code;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }
}
