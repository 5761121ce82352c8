/*
 * Serializable holder of three lists of VillagesBean, each getter returning the stored list
 * itself, so a caller's changes to that list show here. Serializing succeeds only if the list
 * implementations and every VillagesBean element are serializable, and unset lists stay null.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

public class MyCommunity implements Serializable{


    private List<VillagesBean> near_village;
    private List<VillagesBean> focus_village;
    private List<VillagesBean> my_village;

    public List<VillagesBean> getNear_village() {
        return near_village;
    }

    public void setNear_village(List<VillagesBean> near_village) {
        this.near_village = near_village;
    }

    public List<VillagesBean> getFocus_village() {
        return focus_village;
    }

    public void setFocus_village(List<VillagesBean> focus_village) {
        this.focus_village = focus_village;
    }

    public List<VillagesBean> getMy_village() {
        return my_village;
    }

    public void setMy_village(List<VillagesBean> my_village) {
        this.my_village = my_village;
    }
}
