/*
 * Holds an air-conditioner remote's power, mode, temperature, fan speed and fan direction as five
 * plain ints in a Serializable value object with a getter and setter each.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 空调遥控的当前状态：开关、模式、温度、风量、风向。
 */
public class ACBean implements Serializable {
    /**
     * No value is checked or limited here; each field stays 0 until set.
     */
    private int cOnoff;
    private int cMode;
    private int cTemp;
    private int cWind;
    private int cWinddir;

    public int getcOnoff() {
        return cOnoff;
    }

    public void setcOnoff(int cOnoff) {
        this.cOnoff = cOnoff;
    }

    public int getcMode() {
        return cMode;
    }

    public void setcMode(int cMode) {
        this.cMode = cMode;
    }

    public int getcTemp() {
        return cTemp;
    }

    public void setcTemp(int cTemp) {
        this.cTemp = cTemp;
    }

    public int getcWind() {
        return cWind;
    }

    public void setcWind(int cWind) {
        this.cWind = cWind;
    }

    public int getcWinddir() {
        return cWinddir;
    }

    public void setcWinddir(int cWinddir) {
        this.cWinddir = cWinddir;
    }
}
