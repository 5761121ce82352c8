/*
 * Describes one gateway record: identity, name and password strings; device and product codes;
 * owner and status fields; a creation time; a count; and an attached DeviceBean. Every field is
 * reached through a plain getter and setter, with no validation and no derived values. Because the
 * class is Serializable, each field goes into the serialized form, including gateway_pwd and
 * deviceBean. If a non-null deviceBean is not itself serializable, writing the object throws
 * NotSerializableException.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 用户绑定的网关（智能家居设备），服务器按键名返回，也序列化存入本地gateway表。
 */
public class GatewayBean implements Serializable {
    private String gateway_id;
    private String gateway_uid;
    private String gateway_name;
    private String gateway_pwd;
    private String device_id;
    private String type_code;
    private String product_id;
    /**
     * An int, unlike the string status fields; 0 when never set.
     */
    private int master;
    /**
     * status, online_status and pwd_error are Strings, so comparisons against them must use
     * equals, not ==.
     */
    private String status;
    private String online_status;
    private String pwd_error;
    /**
     * Kept as a String, unlike the long times in DeviceInfoBean, so nothing here parses or orders
     * it by time.
     */
    private String created_time;
    private int bj_num;
    /**
     * Not built from the other fields; it stays null until setDeviceBean is called.
     */
    private DeviceBean deviceBean;

    public String getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(String gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_name() {
        return gateway_name;
    }

    public void setGateway_name(String gateway_name) {
        this.gateway_name = gateway_name;
    }

    public String getGateway_pwd() {
        return gateway_pwd;
    }

    public void setGateway_pwd(String gateway_pwd) {
        this.gateway_pwd = gateway_pwd;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getPwd_error() {
        return pwd_error;
    }

    public void setPwd_error(String pwd_error) {
        this.pwd_error = pwd_error;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getBj_num() {
        return bj_num;
    }

    public void setBj_num(int bj_num) {
        this.bj_num = bj_num;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }
}
