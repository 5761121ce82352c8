/*
 * Holds one water-flow record for a device under a gateway, with a day label kept as text beside a
 * numeric creation time. It is a plain serializable bean with no logic: every getter returns the
 * stored field, and every setter overwrites it without checks.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

public class MonthDrinkingReport implements Serializable{

    /**
     * Kept as free-form text, unlike createdTime, so nothing ties the two together or checks the
     * day against the time.
     */
    private String c_day;
    private long createdTime;
    private int deviceId;
    private int gatewayId;
    private int id;
    /**
     * An int that defaults to 0, so a record whose flow was never set reads the same as one with
     * zero flow.
     */
    private int waterFlow;

    public String getC_day() {
        return c_day;
    }

    public void setC_day(String c_day) {
        this.c_day = c_day;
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
