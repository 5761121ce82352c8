/*
 * Holds one supermarket entry for display: name, logo, address, coordinates, distance, open flag
 * and two ids. Each field is stored as set and read back unchanged through plain get/set pairs,
 * with no checks or derived values.
 */
package com.velrovel.community.bean;

/**
 * 超市 VO
 */
public class ShopBean {
    private String open_flag;
    private String store_address;
    /**
     * The numeric shop_id and the text store_id are separate fields, and setting one leaves the
     * other untouched.
     */
    private int shop_id;

    private String store_name;
    private String store_logo;
    /**
     * Coordinates are kept as text, so any map or distance arithmetic must parse them first; an
     * unset value reads as null.
     */
    private String store_lng;
    private String store_lat;
    private String store_id;
    /**
     * Distance is text too, so its unit and format come from whoever sets it.
     */
    private String distance;


    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public void setStore_lng(String store_lng) {
        this.store_lng = store_lng;
    }

    public void setStore_lat(String store_lat) {
        this.store_lat = store_lat;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }


    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public String getStore_lng() {
        return store_lng;
    }

    public String getStore_lat() {
        return store_lat;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_address() {
        return store_address;
    }

    public String getDistance() {
        return distance;
    }
}
