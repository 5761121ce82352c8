/*
 * Holds one selectable option as a name and a selected flag; the flag reads false until
 * setIschoice is called.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 报警时间设置中的可选项（名称与是否选中）。
 */
public class AlarmPopBean implements Serializable {
    private String name;
    private boolean ischoice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIschoice() {
        return ischoice;
    }

    public void setIschoice(boolean ischoice) {
        this.ischoice = ischoice;
    }
}
