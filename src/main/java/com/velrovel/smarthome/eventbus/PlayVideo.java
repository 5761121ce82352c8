/*
 * Wraps one network string in the same shape as NetWorks: it is set by the constructor and can be
 * changed later.
 */
package com.velrovel.smarthome.eventbus;

public class PlayVideo {
    private String netWork;

    public PlayVideo(String netWork){
        this.netWork = netWork;
    }
    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getNetWork() {
        return netWork;
    }
}
