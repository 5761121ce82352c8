/*
 * Pairs a device id with a connection mode string. Neither value is checked, so any text is
 * accepted as a mode.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 设备的配网方式（本地device_connect_mode表）。
 */
public class DeviceConectBean implements Serializable {
    private String device_id;
    private String connect_mode;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getConnect_mode() {
        return connect_mode;
    }

    public void setConnect_mode(String connect_mode) {
        this.connect_mode = connect_mode;
    }
}
