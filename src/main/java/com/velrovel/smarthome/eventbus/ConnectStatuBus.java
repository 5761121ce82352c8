/*
 * Pairs a device uid with an int status; statu starts at 0, which the field's own encoding reads
 * as offline.
 */
package com.velrovel.smarthome.eventbus;

//设备子设备的连接状态
public class ConnectStatuBus {
    private String device_uid;
    private int statu; //0断网，1是联网

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public int getStatu() {
        return statu;
    }
}
