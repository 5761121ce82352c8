/*
 * Holds one pet's profile as seven strings: nickname, race, sex, age, weight, feature text and a
 * head image URL.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 宠物信息。
 */
public class PetBean implements Serializable {
    private String nickname;
    private String race;
    private String sex;
    /**
     * Age and weight are strings, so numeric use needs parsing. A value such as "3.5kg" makes
     * Integer.parseInt or Double.parseDouble throw NumberFormatException.
     */
    private String age;
    private String weight;
    private String feature;
    private String head_url;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }
}
