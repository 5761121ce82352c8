/*
 * Holds one log entry as a creation time in a long and a message text. The time's unit is not
 * fixed by this class, and neither field is validated.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 设备日志。
 */
public class DeviceInfoBean implements Serializable {
    private long createdTime;
    private String msgContent;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
