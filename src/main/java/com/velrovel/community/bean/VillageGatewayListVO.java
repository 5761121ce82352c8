/*
 * Describes one house record linking a person to a community and a building room. It holds
 * identifiers, names and several int status fields, each behind a plain getter and setter with no
 * validation. Every int field reads 0 when unset.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 用户在小区中的房屋（带网关的楼宇房间）。
 */
public class VillageGatewayListVO implements Serializable {
    private int id;
    private String name;
    private String phone;
    /**
     * home_id pairs with home_name, but nothing here keeps the two consistent.
     */
    private int home_id;
    private String home_name;
    /**
     * house_code is a String while building_room_id is an int, and the two are stored
     * independently.
     */
    private String house_code;
    private int building_room_id;
    /**
     * data_valid, property_valid, if_housing_authorization, user_type and valid_statu are ints
     * rather than booleans or enums, so callers compare raw numbers, and a field the server left
     * out reads 0.
     */
    private int data_valid;
    private int property_valid;
    /**
     * if_housing_authorization also appears on VillageVO, and the two copies are separate fields
     * with no link between them.
     */
    private int if_housing_authorization;
    private int user_type;
    private int valid_statu;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public String getHouse_code() {
        return house_code;
    }

    public void setHouse_code(String house_code) {
        this.house_code = house_code;
    }

    public int getBuilding_room_id() {
        return building_room_id;
    }

    public void setBuilding_room_id(int building_room_id) {
        this.building_room_id = building_room_id;
    }

    public int getData_valid() {
        return data_valid;
    }

    public void setData_valid(int data_valid) {
        this.data_valid = data_valid;
    }

    public int getProperty_valid() {
        return property_valid;
    }

    public void setProperty_valid(int property_valid) {
        this.property_valid = property_valid;
    }

    public int getIf_housing_authorization() {
        return if_housing_authorization;
    }

    public void setIf_housing_authorization(int if_housing_authorization) {
        this.if_housing_authorization = if_housing_authorization;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getValid_statu() {
        return valid_statu;
    }

    public void setValid_statu(int valid_statu) {
        this.valid_statu = valid_statu;
    }
}
