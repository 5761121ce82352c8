/*
 * Event holder for one int warm lamp value, warm_slpha, with a getter and setter.
 */
package com.velrovel.smarthome.eventbus;

/**
 * 标准灯 暖灯
 */
public class WarmSlphaBus {

    /**
     * warm_slpha : 暖灯透明度
     */
    private int warm_slpha;

    public void setWarm_slpha(int warm_slpha) {
        this.warm_slpha = warm_slpha;
    }

    public int getWarm_slpha() {
        return warm_slpha;
    }
}
