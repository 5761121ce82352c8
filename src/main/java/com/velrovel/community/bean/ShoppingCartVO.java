/*
 * Groups cart lines under one shop: the shop's id, name and address, a logistics price and note,
 * and shop_list holding the ShoppingCartGoodsVO lines. All values pass through plain getters and
 * setters.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中一个店铺的商品
 */
public class ShoppingCartVO implements Serializable {
    private int shop_id;
    private String shop_name;
    private String shop_address;
    /**
     * logistics_price is a float like the line prices, so adding it to float line totals carries
     * the same rounding drift.
     */
    private float logistics_price;
    private String logistics_note;
    /**
     * shop_list is null until set, and getShop_list returns the very list that was stored, so
     * adding or removing lines through it changes this object directly.
     */
    private List<ShoppingCartGoodsVO> shop_list;

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public float getLogistics_price() {
        return logistics_price;
    }

    public void setLogistics_price(float logistics_price) {
        this.logistics_price = logistics_price;
    }

    public String getLogistics_note() {
        return logistics_note;
    }

    public void setLogistics_note(String logistics_note) {
        this.logistics_note = logistics_note;
    }

    public List<ShoppingCartGoodsVO> getShop_list() {
        return shop_list;
    }

    public void setShop_list(List<ShoppingCartGoodsVO> shop_list) {
        this.shop_list = shop_list;
    }
}
