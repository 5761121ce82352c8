/*
 * Describes a sub-device under a gateway: its numeric id and uid, name, type code, status,
 * creator, creation and log times, and its latest command with a description. It is a serializable
 * bean with no logic; every accessor stores or returns a field as is. gatewayId is declared after
 * its own accessors, which Java allows.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

public class SubDeviceBean implements Serializable{

    private String deviceName;
    /**
     * device_id (an int) and deviceUid (a String) are separate identifiers, and nothing here keeps
     * them consistent.
     */
    private int device_id;
    /**
     * createdTime and logTime are separate longs, both 0 until set.
     */
    private long createdTime;
    private String deviceUid;
    /**
     * Typed as Object, so it can hold any value; callers must check its type before casting what
     * getCreatorId returns.
     */
    private Object creatorId;
    /**
     * Status is free text, with no allowed values checked here.
     */
    private String status;
    private long logTime;
    /**
     * comand and comandDesc are stored independently, so the description is not derived from the
     * command.
     */
    private String comand;
    /**
     * An int that defaults to 0 until set.
     */
    private int type_code;
    private String comandDesc;

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    private int gatewayId;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getComandDesc() {
        return comandDesc;
    }

    public void setComandDesc(String comandDesc) {
        this.comandDesc = comandDesc;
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

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public Object getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Object creatorId) {
        this.creatorId = creatorId;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getComand() {
        return comand;
    }

    public void setComand(String comand) {
        this.comand = comand;
    }

    public int getType_code() {
        return type_code;
    }

    public void setType_code(int type_code) {
        this.type_code = type_code;
    }
}
