/*
 * Holds only an int id, which is 0 until set.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 我的车辆
 */
public class MyCarBean implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
