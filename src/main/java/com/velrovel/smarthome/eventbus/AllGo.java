package com.velrovel.smarthome.eventbus;


/**
 * 楼宇设备的cmd=888消息。
 */
public class AllGo {
    private String uid;
    private String cmd;
    private String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
