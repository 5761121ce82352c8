/*
 * Holds a watch wearer's profile as six strings: name, sex, birth value, height, weight and head
 * image URL.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 手表佩戴者信息。
 */
public class WatchInfoBean implements Serializable {
    private String name;
    private String sex;
    /**
     * born, height and weight have no fixed format, so any age or unit calculation must parse them
     * and handle text that does not parse.
     */
    private String born;
    private String height;
    private String weight;
    private String head_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }
}
