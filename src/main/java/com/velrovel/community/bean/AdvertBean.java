/*
 * Holds one advertisement record as mutable, serializable state: descriptive strings, integer ids
 * and flags, and three long time values. Each has a getter and setter pair that stores and returns
 * the value unchanged. No field is derived from another and nothing is checked, so callers read
 * back exactly what was set.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java derives the version from the
 * class structure. Adding, removing or retyping a member changes that version, and instances
 * serialized before the change can no longer be read back.
 */
public class AdvertBean implements Serializable {

    private String adv_desc;
    private String adv_image;
    private String adv_title;
    private String adv_type;
    private String adv_url;
    private int bus_type;
    private int center_id;
    private int company_id;
    private long created_time;
    /**
     * Unlike the other ids, creator_id is a String, so an unset value reads as null rather than 0.
     */
    private String creator_id;
    /**
     * del_flag is stored as an int and read back unchanged; this class does not hide or filter
     * instances by it.
     */
    private int del_flag;
    private long effective_time;
    private int id;
    private int sort_id;
    private long up_time;

    public long getUp_time() {
        return up_time;
    }

    public void setUp_time(long up_time) {
        this.up_time = up_time;
    }

    public String getAdv_title() {
        return adv_title;
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public long getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(long effective_time) {
        this.effective_time = effective_time;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public String getAdv_type() {
        return adv_type;
    }

    public void setAdv_type(String adv_type) {
        this.adv_type = adv_type;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getAdv_image() {
        return adv_image;
    }

    public void setAdv_image(String adv_image) {
        this.adv_image = adv_image;
    }

    public String getAdv_desc() {
        return adv_desc;
    }

    public void setAdv_desc(String adv_desc) {
        this.adv_desc = adv_desc;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public int getBus_type() {
        return bus_type;
    }

    public void setBus_type(int bus_type) {
        this.bus_type = bus_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public int getCenter_id() {
        return center_id;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }
}
