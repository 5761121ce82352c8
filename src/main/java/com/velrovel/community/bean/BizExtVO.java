/*
 * Wraps a single open_time string, held as text with no parsing or format check.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 店铺扩展信息
 */
public class BizExtVO implements Serializable {
    private String open_time;

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }
}
