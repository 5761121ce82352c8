/*
 * Serializable bundle of device attributes: an id string, four ints and two strings for audio and
 * video types, each with a plain getter and setter.
 */
package com.velrovel.smarthome.vo;

import java.io.Serializable;

/**
 * 局域网搜索到的设备。
 */
public class DevInfo implements Serializable {
    private String devid;
    /**
     * The int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int type;
    private int stats;
    private int hkid;
    private int channal;
    private String audioType;
    private String videoType;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public int getHkid() {
        return hkid;
    }

    public void setHkid(int hkid) {
        this.hkid = hkid;
    }

    public int getChannal() {
        return channal;
    }

    public void setChannal(int channal) {
        this.channal = channal;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
