/*
 * Groups an area's id, name, sort text, icon, openid and creation date with a list of UserDeviceVO
 * entries, all held as mutable fields behind getters and setters.
 */
package com.velrovel.community.bean;

import java.util.List;

public class AreaVO {
    private int id;
    private String area_name;
    /**
     * area_sort and create_date are Strings, so any ordering or date handling on them is textual
     * unless a caller parses them.
     */
    private String area_sort;
    private String area_icon;
    private String openid;
    private String create_date;
    private List<UserDeviceVO> deviceList;

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until setDeviceList is called.
     */
    public List<UserDeviceVO> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<UserDeviceVO> deviceList) {
        this.deviceList = deviceList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_sort() {
        return area_sort;
    }

    public void setArea_sort(String area_sort) {
        this.area_sort = area_sort;
    }

    public String getArea_icon() {
        return area_icon;
    }

    public void setArea_icon(String area_icon) {
        this.area_icon = area_icon;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
}
