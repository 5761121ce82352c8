/*
 * Records one saved item as an id, a type string, the collected object's id and a creation value.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 收藏, 行存于 Collection 表
 */
public class CollectionVO implements Serializable {
    private int id;
    private String type;
    private int collect_id;
    /**
     * create_date is a plain int, so its value must fit in 32 bits (at most 2147483647), and no
     * date conversion happens here.
     */
    private int create_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(int collect_id) {
        this.collect_id = collect_id;
    }

    public int getCreate_date() {
        return create_date;
    }

    public void setCreate_date(int create_date) {
        this.create_date = create_date;
    }
}
