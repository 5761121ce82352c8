/*
 * Carries a current and a newest version string plus an int flag. The class compares nothing
 * itself, so any upgrade decision rests on flag, which is 0 when never set.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 设备固件版本：当前版本、最新版本，flag为0时无需升级。
 */
public class DeviceVersionBean implements Serializable {
    private String curVer;
    private String newVer;
    private int flag;

    public String getCurVer() {
        return curVer;
    }

    public void setCurVer(String curVer) {
        this.curVer = curVer;
    }

    public String getNewVer() {
        return newVer;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
