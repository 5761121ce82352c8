/*
 * Plain holder for a message id and a device type, both ints that read 0 until set.
 */
package com.velrovel.smarthome.eventbus;

public class AddDeviceBus {
    private int msg_id;
    private int device_type;

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public int getDevice_type() {
        return device_type;
    }
}
