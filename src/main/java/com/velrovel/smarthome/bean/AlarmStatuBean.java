/*
 * Carries one device status entry: creation time, creator id, a command string with its
 * description, and the numeric device id.
 */
package com.velrovel.smarthome.bean;

public class AlarmStatuBean {

    private String createdTime;
    private String comandDesc;
    private String creatorId;
    private String comand;
    /**
     * Only numeric field; it reads 0 when never set, while the string fields read null.
     */
    private int deviceId;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getComandDesc() {
        return comandDesc;
    }

    public void setComandDesc(String comandDesc) {
        this.comandDesc = comandDesc;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getComand() {
        return comand;
    }

    public void setComand(String comand) {
        this.comand = comand;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
