/*
 * Describes an available upgrade package: version, download location, file length and force flag,
 * with plain accessors.
 */
package com.velrovel.smarthome.bean;

public class BlueHttpRequestBean {
    //版本
    private String g_version;
    //升级文件的路径
    private String g_url;
    //升级文件的长度
    private int filelength;
    //强制升级标志，是否必须升级
    private int force_flag;

    /**
     * Accessors store and return values unchanged; the int fields read 0 until set, so an unset
     * value and an explicit 0 cannot be told apart.
     */
    public String getG_version() {
        return g_version;
    }

    public void setG_version(String g_version) {
        this.g_version = g_version;
    }

    public String getG_url() {
        return g_url;
    }

    public void setG_url(String g_url) {
        this.g_url = g_url;
    }

    /**
     * Stored as an int, so lengths above Integer.MAX_VALUE cannot be held here.
     */
    public int getFilelength() {
        return filelength;
    }

    public void setFilelength(int filelength) {
        this.filelength = filelength;
    }

    public int getForce_flag() {
        return force_flag;
    }

    public void setForce_flag(int force_flag) {
        this.force_flag = force_flag;
    }
}
