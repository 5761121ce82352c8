package com.velrovel.smarthome.eventbus;


/**
 * 屏幕方向变化。
 */
public class OrientationBus {
    private int orientation;

    public OrientationBus(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
