/*
 * Defines string constants that hold base URLs for images by category: head, advert, category,
 * goods, shop and village folders on one host, two storage bucket roots, and a BUILDINGSPEAK
 * folder under one of those roots.
 */
package com.velrovel.community.common;

/**
 * 图片地址
 */
public class ImageUrl {
    public static final String HEAD_URL = "http://203.0.113.10/homeapi/file/head/";
    public static final String ADV_URL = "http://203.0.113.10/homeapi/file/adv/";
    /**
     * 分类图片地址
     */
    public static final String COTEGORY_URL = "http://203.0.113.10/homeapi/file/cotegory/";
    public static final String GOODS_URL = "http://203.0.113.10/homeapi/file/goods/";
    public static final String SHOP_URL = "http://203.0.113.10/homeapi/file/shop/";
    //OSS图片路由
    public static final String SHOP_TYPE_URL = "http://img-bucket.example/";
    /**
     * Each constant ends with a slash, so a file name can be appended directly.
     */
    public static final String SHOP_TYPE_URL_oss = "http://oss-bucket.example/";

    public static final String VILLAGE_URL = "http://203.0.113.10/homeapi/file/village/";
    public static final String BUILDINGSPEAK = "http://img-bucket.example/app/smarthome/buildingspeak/";

}
