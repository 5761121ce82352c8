/*
 * Describes one menu entry: a module name, an icon reference, a code String and an int message
 * indicator, all stored as given.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 小区首页菜单的一项
 */
public class TopGridViewBean implements Serializable {
    private String module_name;
    private String module_icon;
    private String activity_code;
    /**
     * isHaveMsg is an int rather than a boolean, so an entry built without setting it reads 0.
     */
    private int isHaveMsg;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public void setModule_icon(String module_icon) {
        this.module_icon = module_icon;
    }

    public String getActivity_code() {
        return activity_code;
    }

    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    public int getIsHaveMsg() {
        return isHaveMsg;
    }

    public void setIsHaveMsg(int isHaveMsg) {
        this.isHaveMsg = isHaveMsg;
    }
}
