/*
 * Holds a single int error value, 0 until setError runs.
 */
package com.velrovel.smarthome.eventbus;

public class P2PLogBus {
    private int error;

    public void setError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
