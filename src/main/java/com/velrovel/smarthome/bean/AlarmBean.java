/*
 * Data holder for one alarm entry: nine private fields, each with a plain getter and setter, with
 * no checks or conversion.
 */
package com.velrovel.smarthome.bean;

public class AlarmBean {
    /**
     * Time values are kept as strings exactly as set; nothing here parses or compares them.
     */
    private String created_time;
    private String up_time;
    private String device_name;
    private String msg_type;
    /**
     * Numeric fields read 0 and string fields null when never set, so an unset value and an
     * explicit 0 look the same to callers.
     */
    private int alarm_id;
    private String rec_name;
    private int status;
    private int valid;

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    /**
     * Declared after its accessors; it is an ordinary field like the others and its position has
     * no effect.
     */
    private String msg_content;

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(int alarm_id) {
        this.alarm_id = alarm_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getRec_name() {
        return rec_name;
    }

    public void setRec_name(String rec_name) {
        this.rec_name = rec_name;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
