/*
 * Describes one device under a gateway as a serializable bean of plain getters and setters.
 * Numeric ids and gateway_id are ints, while the device uid, name, openid, status and type fields
 * are Strings stored as given.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 网关下的用户设备。
 */
public class UserDeviceVO implements Serializable {
    private int id;
    /**
     * gateway_id is an int link to the owning gateway, and an unset value reads 0, which cannot be
     * told apart from a stored 0.
     */
    private int gateway_id;
    private String device_uid;
    private String device_name;
    private String openid;
    /**
     * status is free text rather than an enum, so any check on it must match the exact String, and
     * null is accepted.
     */
    private String status;
    /**
     * type_code and type_name are separate fields, and nothing keeps them consistent with each
     * other.
     */
    private String type_code;
    private String type_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(int gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
