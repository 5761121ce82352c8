/*
 * Serializable description of a device: ids, name, type code, status, times, gateway link,
 * version, command data, an open state and an is_show string that drives sorting. compareTo is the
 * only logic; it parses is_show on both sides and orders larger numbers first, so sorting a list
 * of these puts the highest is_show values at the front.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * Ordering is by is_show, not by device_id, so two different devices with the same is_show compare
 * as equal when sorted.
 */
public class DeviceBean implements Serializable, Comparable<DeviceBean> {
    private int device_id;
    private String deviceName;
    private String type_code;
    private String status;
    private long logTime;
    private long createdTime;
    private int gatewayId;
    private String gateway_uid;
    private String version;
    private String comand;
    private String deviceUid;
    private String comandDesc;
    private int isOpen;
    /**
     * Defaults to false, which is not a number, so a device whose is_show was never set sorts as
     * 0.
     */
    private String is_show = "false";
    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }


    public String getComand() {
        return comand;
    }

    public void setComand(String comand) {
        this.comand = comand;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getComandDesc() {
        return comandDesc;
    }

    public void setComandDesc(String comandDesc) {
        this.comandDesc = comandDesc;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    /**
     * Sorts larger is_show values first. A value that fails to parse counts as 0.
     */
    public int compareTo(DeviceBean another) {
        // Both values start at 0, so a parse failure, including a null is_show, leaves 0 in place;
        // another itself must not be null.
        int type0 = 0;
        int type1 = 0;
        try {
            type0= Integer.parseInt(getIs_show());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            type1 = Integer.parseInt(another.getIs_show());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Subtracting this value from the other gives descending order: this 2 and another 5
        // return 3, so this sorts after another; equal values return 0.
        return type1 - type0;
    }
}
