/*
 * Wraps one network string, given to the constructor and replaceable later through setNetWork.
 */
package com.velrovel.smarthome.eventbus;

public class NetWorks {
    private String netWork;

    public NetWorks(String netWork){
        this.netWork = netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getNetWork() {
        return netWork;
    }
}
