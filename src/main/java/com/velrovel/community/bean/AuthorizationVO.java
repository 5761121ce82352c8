/*
 * Bundles four location name strings with a list of AuthorizationMembersVO entries as mutable
 * fields.
 */
package com.velrovel.community.bean;

import java.util.List;

public class AuthorizationVO {
    /**
     * The four names are kept separately; no combined address string is built here.
     */
    private String home_name;
    private String unit_name;
    private String room_name;
    private String building_name;
    /**
     * The list is stored and returned as the same reference, so the setter's caller and every
     * getter caller share one list; it stays null until set.
     */
    private List<AuthorizationMembersVO> authorized_user;

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public List<AuthorizationMembersVO> getAuthorized_user() {
        return authorized_user;
    }

    public void setAuthorized_user(List<AuthorizationMembersVO> authorized_user) {
        this.authorized_user = authorized_user;
    }
}
