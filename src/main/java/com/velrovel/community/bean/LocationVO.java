/*
 * Holds one region row: an id, location and location_desc text, an is_pca int, a parent_id, the
 * province, city and area ids, and an areaName string. All are plain fields behind pass-through
 * accessors.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 省市区, 行存于 home_Location 表
 */
public class LocationVO implements Serializable {
    private int id;
    private String location;
    private String location_desc;
    private int is_pca;
    /**
     * parent_id and the province, city and area ids are separate ints, and nothing here keeps them
     * consistent. A setter changes only its own field, and unset values read as 0.
     */
    private int parent_id;
    private int province_id;
    private int city_id;
    private int area_id;
    /**
     * areaName is camelCase, unlike the other fields, so its accessors are getAreaName and
     * setAreaName rather than an underscore form.
     */
    private String areaName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation_desc() {
        return location_desc;
    }

    public void setLocation_desc(String location_desc) {
        this.location_desc = location_desc;
    }

    public int getIs_pca() {
        return is_pca;
    }

    public void setIs_pca(int is_pca) {
        this.is_pca = is_pca;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
