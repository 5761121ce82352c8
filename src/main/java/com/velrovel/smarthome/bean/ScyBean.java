/*
 * Describes one opening-method entry with id, order, type, name and description strings.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 门锁用户的开门方式（指纹、卡、密码）。
 */
public class ScyBean implements Serializable {
    private String id;
    /**
     * Order is a String, so sorting entries by it is lexicographic: "10" sorts before "2" unless
     * it is parsed to a number first.
     */
    private String order;
    private String type;
    private String name;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
