/*
 * Carries the fields of one peer-to-peer callback: device and gateway uids, a command, its type
 * and an alarm value, all as Strings. It has no logic; every field is null until set.
 */
package com.velrovel.smarthome.bean;

public class P2PCallbackBean {

    private String device_uid;
    /**
     * Capitalized field names still give the bean properties Cmd and CmdType through getCmd and
     * getCmdType.
     */
    private String Cmd;
    private String CmdType;
    /**
     * Held as a String, so any alarm code is passed through without parsing.
     */
    private String alarm;
    private String gateway_uid;

    public String getDevice_uid() {
        return device_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String Cmd) {
        this.Cmd = Cmd;
    }

    public String getCmdType() {
        return CmdType;
    }

    public void setCmdType(String CmdType) {
        this.CmdType = CmdType;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }
}
