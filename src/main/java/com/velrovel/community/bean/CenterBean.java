/*
 * Pairs a center's integer id with its center_name string; neither field is validated, and an
 * unset id reads as 0.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 服务中心
 */
public class CenterBean implements Serializable {
    private int center_id;
    private String center_name;

    public int getCenter_id() {
        return center_id;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }

    public String getCenter_name() {
        return center_name;
    }

    public void setCenter_name(String center_name) {
        this.center_name = center_name;
    }
}
