/*
 * Holds one saved goods-search entry: an int id and a content String, stored and returned
 * unchanged by plain getters and setters.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 商品搜索记录, 行存于 SearchGoodsHistory 表
 */
public class SearchGoodsHistoryVO implements Serializable {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
