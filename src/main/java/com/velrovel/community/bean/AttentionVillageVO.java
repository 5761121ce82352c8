/*
 * Carries one community entry: a home id and name, an address line, agent and center ids, and a
 * float coordinate pair. All are plain fields whose accessors store and return values unchanged.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 已关注小区, 行存于 attention 表
 */
public class AttentionVillageVO implements Serializable {
    private int id;
    private String address;
    private int home_id;
    private String home_name;
    private int agent_id;
    private int center_id;
    /**
     * Coordinates are float, whose 24-bit mantissa leaves a step of about 7.6e-6 degrees for
     * values near 116, roughly 0.85 m on the ground. Values copied from double sources such as
     * BuildingBean need an explicit (float) cast and are rounded to that step.
     */
    private float latitude;
    private float longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public int getCenter_id() {
        return center_id;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
