/*
 * Mutable holder for an alarm switch int and two strings, a uid and a child device type, each
 * stored and returned unchanged by its accessors.
 */
package com.velrovel.smarthome.eventbus;

public class AlarmCloseBus {
    private String gateway_uid; //网关UID或sonDevice_uid
    private int alarm; //关闭报警 ，0：关 1：开

    public String getSonDevice_type() {
        return sonDevice_type;
    }

    public void setSonDevice_type(String sonDevice_type) {
        this.sonDevice_type = sonDevice_type;
    }

    /**
     * Declared after its own accessors, which Java allows; it stays null until setSonDevice_type
     * is called.
     */
    private String sonDevice_type;//子设备类型

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }
}
