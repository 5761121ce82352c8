/*
 * Serializable holder of a single string value, null until set.
 */
package com.velrovel.smarthome.vo;

import java.io.Serializable;

/**
 * 字典项。
 */
public class CodeVO implements Serializable {
    private String datavalue;

    public String getDatavalue() {
        return datavalue;
    }

    public void setDatavalue(String datavalue) {
        this.datavalue = datavalue;
    }
}
