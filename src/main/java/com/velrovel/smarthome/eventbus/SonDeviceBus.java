/*
 * Describes a child device by a type string, a uid string and an int status, each set and read
 * through plain accessors.
 */
package com.velrovel.smarthome.eventbus;

//子设备
public class SonDeviceBus {
    /**
     * device_type is a String here, while AddDeviceBus keeps its device type as an int.
     */
    private String device_type;
    private String device_uid;
    private int status;

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public int getStatus() {
        return status;
    }
}
