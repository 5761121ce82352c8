/*
 * Holds one building entry: home id and name, address text, a center id, the three region ids and
 * a double-precision coordinate pair. Each field is kept as a plain value that its setter
 * overwrites and its getter returns as is.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 楼宇(地址微调列表的一项)
 */
public class BuildingBean implements Serializable {
    /**
     * All id fields are primitive ints that default to 0, so a bean built without setting them
     * looks like one that points at id 0.
     */
    private int home_id;
    private String home_name;
    private String address;
    private int center_id;
    private int province_id;
    private int city_id;
    private int area_id;
    /**
     * latitude and longitude are double here, unlike the float pair in AttentionVillageVO, so
     * assigning across needs a narrowing cast that drops precision.
     */
    private double latitude;
    private double longitude;

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCenter_id() {
        return center_id;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
