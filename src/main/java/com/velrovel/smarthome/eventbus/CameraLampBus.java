/*
 * Holds a single int isOpen value, 0 until setIsOpen is called.
 */
package com.velrovel.smarthome.eventbus;

public class CameraLampBus {
    private int isOpen;

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsOpen() {
        return isOpen;
    }
}
