/*
 * Carries a gateway uid, an alarm switch and a value_range level as ints, set and read
 * independently.
 */
package com.velrovel.smarthome.eventbus;

public class MotionDetectionBus {
    private String gateway_uid;
    private int alarm; //0关1开
    /**
     * The setters accept any int, so values outside 0 to 3 are stored unchanged, and a new
     * instance reads 0.
     */
    private int value_range;  //0 低 1中 2高 3自定义


    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setValue_range(int value_range) {
        this.value_range = value_range;
    }

    public int getValue_range() {
        return value_range;
    }
}
