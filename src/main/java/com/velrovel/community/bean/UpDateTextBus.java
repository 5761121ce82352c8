/*
 * Carries an int homeId and a text String. Unlike the neighbouring beans, it is not Serializable.
 */
package com.velrovel.community.bean;


/**
 * 选中小区后更新文字
 */
public class UpDateTextBus {
    private int homeId;
    private String text;

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
