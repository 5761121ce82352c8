/*
 * Holds one day's alarm window as start and stop hour and minute plus an enable flag, all stored
 * as strings with no validation or parsing.
 */
package com.velrovel.smarthome.bean;

public class AlarmTimeBean {

    /**
     * Same schedule data as AlarmSetTime.TimerBean but with lower-case underscore field names, so
     * mapping that goes by field name does not treat the two alike.
     */
    private String day;
    private String start_hour;
    private String start_minute;
    private String stop_hour;
    private String stop_minute;
    private String enable;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * Setters and getters only store and return values; an hour of 25 is kept unchanged.
     */
    public void setStop_minute(String stop_minute) {
        this.stop_minute = stop_minute;
    }

    public void setStop_hour(String stop_hour) {
        this.stop_hour = stop_hour;
    }

    public void setStart_minute(String start_minute) {
        this.start_minute = start_minute;
    }

    public void setStart_hour(String start_hour) {
        this.start_hour = start_hour;
    }

    public String getStop_minute() {
        return stop_minute;
    }

    public String getStop_hour() {
        return stop_hour;
    }

    public String getStart_minute() {
        return start_minute;
    }

    public String getStart_hour() {
        return start_hour;
    }
}
