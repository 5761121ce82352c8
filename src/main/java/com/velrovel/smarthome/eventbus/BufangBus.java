/*
 * Holds a gateway uid, a device uid and an int bufang value, each stored and returned exactly as
 * given.
 */
package com.velrovel.smarthome.eventbus;

public class BufangBus {
    private String gateway_uid;
    private String device_uid;
    /**
     * bufang reads 0 on a new instance, and setBufang accepts any int without checks.
     */
    private int bufang;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public void setBufang(int bufang) {
        this.bufang = bufang;
    }

    public int getBufang() {
        return bufang;
    }
}
