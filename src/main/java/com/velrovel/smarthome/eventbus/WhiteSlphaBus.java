/*
 * Event holder pairing a type string with an int white_slpha value; nothing ties or checks the two
 * fields against each other.
 */
package com.velrovel.smarthome.eventbus;

/**
 * 标准灯的cool白色
 */
public class WhiteSlphaBus {

    private String type;
    private int white_slpha;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setWhite_slpha(int white_slpha) {
        this.white_slpha = white_slpha;
    }

    public int getWhite_slpha() {
        return white_slpha;
    }
}
