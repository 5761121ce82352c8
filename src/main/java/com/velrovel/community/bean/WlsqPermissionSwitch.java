/*
 * Carries three integer switch flags as a serializable bean with plain getters and setters and no
 * checks; a flag never set reads as 0.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

//权限开关
public class WlsqPermissionSwitch implements Serializable {
    /**
     * The flags are ints, so any value passed to a setter is kept as it is.
     */
    private int share_tenant_flag;
    private int dynamic_show_flag;
    private int repair_show_flag;

    public int getShare_tenant_flag() {
        return share_tenant_flag;
    }

    public void setShare_tenant_flag(int share_tenant_flag) {
        this.share_tenant_flag = share_tenant_flag;
    }

    public int getDynamic_show_flag() {
        return dynamic_show_flag;
    }

    public void setDynamic_show_flag(int dynamic_show_flag) {
        this.dynamic_show_flag = dynamic_show_flag;
    }

    public int getRepair_show_flag() {
        return repair_show_flag;
    }

    public void setRepair_show_flag(int repair_show_flag) {
        this.repair_show_flag = repair_show_flag;
    }
}
