/*
 * Holds two int light levels and one colour string, plus a fourth int level, each with its own
 * setter and getter.
 */
package com.velrovel.smarthome.eventbus;

//灯的彩光，白光和暖光
public class LampColorLightBus {
    private int   warm_slpha; //暖光
    /**
     * The colour is kept as a string, so its format is decided by whoever fills it; nothing here
     * parses or checks it.
     */
    private String color_rgb; //彩光
    private int white_slpha; //白光
    private int slpha; //主动查询使用的

    public int getWarm_slpha() {
        return warm_slpha;
    }

    public void setWarm_slpha(int warm_slpha) {
        this.warm_slpha = warm_slpha;
    }

    public int getWhite_slpha() {
        return white_slpha;
    }

    public void setWhite_slpha(int white_slpha) {
        this.white_slpha = white_slpha;
    }

    public String getColor_rgb() {
        return color_rgb;
    }

    public void setColor_rgb(String color_rgb) {
        this.color_rgb = color_rgb;
    }

    public int getSlpha() {
        return slpha;
    }

    public void setSlpha(int slpha) {
        this.slpha = slpha;
    }
}
