/*
 * Holds one delivery address as plain mutable state: a name, a tel string, an address line and
 * three integer region ids. Each field is read and written only through its getter and setter,
 * with no checks or conversion.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressVO implements Serializable {
    private int id;
    private String name;
    private String tel;
    private String address;
    /**
     * The region ids are primitive ints, so an address whose region was never set reads back as 0
     * rather than null, and callers cannot tell an unset id from a real id of 0.
     */
    private int province_id;
    private int city_id;
    private int area_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
