/*
 * Gathers the readings of one child device under a gateway: the uids, a type string, an open flag,
 * temperature and humidity as doubles, an int light level and a mode string.
 */
package com.velrovel.smarthome.eventbus;

public class LampBus {
    private String gateway_uid;//网关ID
    private String sonDevice_uid;//子设备ID
    private String sonDevice_type;//子设备类型
    private int isOpen;
    /**
     * Temperature and humidity are doubles, so fractional readings such as 23.5 are kept as given,
     * while light is an int, so callers must round before setting it.
     */
    private double temperature;//温度
    private double humidity;//湿度
    private int light;//亮度
    /**
     * mode is a free-form string here, and LampMode carries the same kind of value alongside a
     * child device uid and type.
     */
    private String mode;//模式

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getSonDevice_type() {
        return sonDevice_type;
    }

    public void setSonDevice_type(String sonDevice_type) {
        this.sonDevice_type = sonDevice_type;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }


    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }


    public void setSonDevice_uid(String sonDevice_uid) {
        this.sonDevice_uid = sonDevice_uid;
    }

    public String getSonDevice_uid() {
        return sonDevice_uid;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsOpen() {
        return isOpen;
    }
}
