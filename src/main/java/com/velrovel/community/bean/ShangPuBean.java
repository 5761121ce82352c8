/*
 * Describes one shop entry as a serializable bean of plain getter and setter pairs. Of its seven
 * fields, only shop_id is numeric, and every other value is carried as a String exactly as it was
 * set.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 商铺
 */
public class ShangPuBean implements Serializable {
    /**
     * shop_id is an int while store_id is a String. The two are independent fields, and nothing
     * here keeps them consistent.
     */
    private int shop_id;
    private String store_id;
    private String store_name;
    private String store_logo;
    private String store_address;
    /**
     * distance and open_flag are Strings, so any numeric comparison or flag test must parse them
     * first, and either may be null.
     */
    private String distance;
    private String open_flag;

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }
}
