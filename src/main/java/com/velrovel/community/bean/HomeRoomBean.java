/*
 * Identifies one room entry: an int building_room_id, a building_name string and an int
 * pl_company_id, stored and returned as is.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 我的房屋
 */
public class HomeRoomBean implements Serializable {
    /**
     * Both ids are primitive ints, so a room read back without them set reports 0 for each.
     */
    private int building_room_id;
    private String building_name;
    private int pl_company_id;

    public int getBuilding_room_id() {
        return building_room_id;
    }

    public void setBuilding_room_id(int building_room_id) {
        this.building_room_id = building_room_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public int getPl_company_id() {
        return pl_company_id;
    }

    public void setPl_company_id(int pl_company_id) {
        this.pl_company_id = pl_company_id;
    }
}
