/*
 * Holds one saved search entry: an int id, a type String, the searched content and an int
 * create_date, each stored by a setter without validation.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 搜索记录, 行存于 SearchHistory 表
 */
public class SearchHistoryVO implements Serializable {
    private int id;
    private String type;
    private String content;
    /**
     * create_date is a 32-bit int, so any stored time value must fit that range, and an unset
     * value reads 0.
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCreate_date() {
        return create_date;
    }

    public void setCreate_date(int create_date) {
        this.create_date = create_date;
    }
}
