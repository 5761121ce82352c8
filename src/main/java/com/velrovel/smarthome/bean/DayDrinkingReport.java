/*
 * Serializable record of water flow for one device and gateway, with its own id, a creation time
 * as a long and a c_hour string.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

public class DayDrinkingReport implements Serializable{

    private int id;
    private int gatewayId;
    private int deviceId;
    /**
     * The creation time and c_hour are stored separately; neither is derived from the other here.
     */
    private long createdTime;
    /**
     * Integer flow value stored as given, with no unit conversion or range check.
     */
    private int waterFlow;
    private String c_hour;

    public String getC_hour() {
        return c_hour;
    }

    public void setC_hour(String c_hour) {
        this.c_hour = c_hour;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWaterFlow() {
        return waterFlow;
    }

    public void setWaterFlow(int waterFlow) {
        this.waterFlow = waterFlow;
    }
}
