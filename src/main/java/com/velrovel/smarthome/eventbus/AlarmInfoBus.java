/*
 * Holds a string message id and an int on_off flag; the message id is a String here, unlike the
 * int in AddDeviceBus.
 */
package com.velrovel.smarthome.eventbus;

public class AlarmInfoBus {
    private String msg_id;
    private int on_off; //报警开启/关闭

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setOn_off(int on_off) {
        this.on_off = on_off;
    }

    public int getOn_off() {
        return on_off;
    }
}
