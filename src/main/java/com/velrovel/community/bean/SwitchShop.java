/*
 * Pairs a village name with a shop id in a Serializable holder with plain get/set pairs and no
 * checks; shop_id reads 0 until set.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

public class SwitchShop implements Serializable {

    private String village_name;
    private int shop_id;

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public int getShop_id() {
        return shop_id;
    }
}
