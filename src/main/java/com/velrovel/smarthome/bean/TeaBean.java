/*
 * Holds only a tea name string, null until setName is called.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 茶的种类。
 */
public class TeaBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
