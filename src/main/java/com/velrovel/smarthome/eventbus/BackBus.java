package com.velrovel.smarthome.eventbus;


/**
 * App前后台切换（onActivityStarted / onActivityStopped）。
 */
public class BackBus {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
