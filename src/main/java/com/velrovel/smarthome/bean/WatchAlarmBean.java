/*
 * Holds one alarm as message text and a creation time, both strings. Sorting by created_time
 * therefore compares text unless it is parsed first.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 手表报警。
 */
public class WatchAlarmBean implements Serializable {
    private String msg_content;
    private String created_time;

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
