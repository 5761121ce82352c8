/*
 * Groups a command type and a gateway uid with a list of timer entries, each entry holding one
 * day's start and stop time and an enable flag, all as strings.
 */
package com.velrovel.smarthome.bean;

import java.util.List;

public class AlarmSetTime {

    /**
     * Field names start with capitals while the accessors use getX/setX, so mapping by field name
     * sees CmdType and Day, and mapping by bean property sees cmdType and day.
     */
    private String CmdType;
    private String gateway_uid;
    /**
     * Null until setTimer is called; getTimer returns the same list object that was stored.
     */
    private List<TimerBean> timer;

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

    public List<TimerBean> getTimer() {
        return timer;
    }

    public void setTimer(List<TimerBean> timer) {
        this.timer = timer;
    }

    /**
     * Static nested class, so entries can be created without an AlarmSetTime instance.
     */
    public static class TimerBean {

        /**
         * Hours, minutes and the enable flag are free strings: nothing checks ranges, so a stop
         * time earlier than the start time is kept as given.
         */
        private String Day;
        private String StartHour;
        private String StartMinute;
        private String StopHour;
        private String StopMinute;
        private String Enable;

        public String getEnable() {
            return Enable;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public String getDay() {
            return Day;
        }

        public void setDay(String Day) {
            this.Day = Day;
        }

        public String getStartHour() {
            return StartHour;
        }

        public void setStartHour(String StartHour) {
            this.StartHour = StartHour;
        }

        public String getStartMinute() {
            return StartMinute;
        }

        public void setStartMinute(String StartMinute) {
            this.StartMinute = StartMinute;
        }

        public String getStopHour() {
            return StopHour;
        }

        public void setStopHour(String StopHour) {
            this.StopHour = StopHour;
        }

        public String getStopMinute() {
            return StopMinute;
        }

        public void setStopMinute(String StopMinute) {
            this.StopMinute = StopMinute;
        }
    }
}
