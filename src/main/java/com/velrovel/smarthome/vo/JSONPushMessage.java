/*
 * Serializable holder of a push message's type, device code and data text; all three stay null
 * until set.
 */
package com.velrovel.smarthome.vo;

import java.io.Serializable;

/**
 * 推送消息的自定义内容。
 */
public class JSONPushMessage implements Serializable {
    private String type;
    private String deviceCode;
    /**
     * Held as a plain string and not parsed here.
     */
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
