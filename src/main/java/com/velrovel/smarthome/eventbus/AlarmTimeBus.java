/*
 * Carries a schedule window for a gateway uid: start and stop times split into separate hour and
 * minute ints, plus an int enable flag and a day string.
 */
package com.velrovel.smarthome.eventbus;

public class AlarmTimeBus {
    private String gateway_uid;
    /**
     * Stop and start times are four independent ints, so nothing checks that hours fall in 0 to 23
     * or minutes in 0 to 59, nor that the start comes before the stop.
     */
    private int stop_minute;
    private int stop_hour;
    private int start_minute;
    private int start_hour;
    private int enable;
    private String day;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setStop_minute(int stop_minute) {
        this.stop_minute = stop_minute;
    }

    public void setStop_hour(int stop_hour) {
        this.stop_hour = stop_hour;
    }

    public void setStart_minute(int start_minute) {
        this.start_minute = start_minute;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public int getStop_minute() {
        return stop_minute;
    }

    public int getStop_hour() {
        return stop_hour;
    }

    public int getStart_minute() {
        return start_minute;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public int getEnable() {
        return enable;
    }
}
