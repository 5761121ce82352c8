/*
 * Describes one cart line: ids, a name, an image reference, a unit price and a quantity. Each
 * value is stored as given through plain setters.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 购物车中的商品
 */
public class ShoppingCartGoodsVO implements Serializable {
    private int id;
    private int goods_id;
    private String goods_name;
    private String goods_image;
    /**
     * goods_price is a float, which cannot hold most decimal amounts exactly (0.1f is slightly
     * off), so sums built from it can drift by small fractions.
     */
    private float goods_price;
    /**
     * No range is enforced on goods_number, so the setter accepts 0 or negative counts.
     */
    private int goods_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }
}
