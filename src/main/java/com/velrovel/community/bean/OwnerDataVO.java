/*
 * Holds one owner's profile: id, name and phone, then id-and-name pairs for home, agent and
 * center, a property_id, a signing_company string and an openid. The id and name in each pair are
 * independent fields, so setting one never updates the other. Every accessor passes its value
 * through unchanged.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 业主资料, 行存于 OwnerData 表
 */
public class OwnerDataVO implements Serializable {
    /**
     * All ids are primitive ints that read 0 when unset, while the name fields read null, so a
     * check for a missing value must differ by field type.
     */
    private int id;
    private String name;
    private String phone;
    private int home_id;
    private String home_name;
    private int agent_id;
    private String agent_name;
    private int center_id;
    private String center_name;
    /**
     * property_id has no paired name field, unlike home, agent and center.
     */
    private int property_id;
    private String signing_company;
    /**
     * openid is a String; compare it with equals, since == on strings checks object identity and
     * can fail for equal text.
     */
    private String openid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public int getCenter_id() {
        return center_id;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }

    public String getCenter_name() {
        return center_name;
    }

    public void setCenter_name(String center_name) {
        this.center_name = center_name;
    }

    public int getProperty_id() {
        return property_id;
    }

    public void setProperty_id(int property_id) {
        this.property_id = property_id;
    }

    public String getSigning_company() {
        return signing_company;
    }

    public void setSigning_company(String signing_company) {
        this.signing_company = signing_company;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
