/*
 * Describes one timed feeding task by id, hour and minute strings, a portion number, an enable
 * flag and a file URL.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 定时喂食任务。
 */
public class TimingTaskBean implements Serializable {
    private int timing_id;
    /**
     * Hour and minute are strings, so building a time from them needs Integer.parseInt, which
     * throws on non-digit text.
     */
    private String hour;
    private String minute;
    private int number;
    /**
     * An int rather than a boolean; the class leaves its meaning to callers, and it is 0 when
     * never set.
     */
    private int enable;
    private String fileurl;

    public int getTiming_id() {
        return timing_id;
    }

    public void setTiming_id(int timing_id) {
        this.timing_id = timing_id;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
