/*
 * Describes one community as a serializable bean. It holds an int home_id, name, description and
 * address Strings, int center and company ids, an int flag, and double latitude and longitude. All
 * values are set and read unchanged through plain accessors.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 小区
 */
public class VillageVO implements Serializable {
    private int home_id;
    private String home_name;
    private String home_desc;
    private String address;
    /**
     * center_id and company_id are ints, while ToolBean keeps company_id as a String, so comparing
     * them needs a conversion.
     */
    private int center_id;
    private int company_id;
    /**
     * This field is an int flag, and a record built without it reads 0.
     */
    private int if_housing_authorization;
    /**
     * latitude and longitude default to 0.0. Since 0.0, 0.0 is itself a valid coordinate, an unset
     * location cannot be told apart from a real one, so distance calculations should confirm the
     * values were set.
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

    public String getHome_desc() {
        return home_desc;
    }

    public void setHome_desc(String home_desc) {
        this.home_desc = home_desc;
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

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getIf_housing_authorization() {
        return if_housing_authorization;
    }

    public void setIf_housing_authorization(int if_housing_authorization) {
        this.if_housing_authorization = if_housing_authorization;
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
