/*
 * Serializable holder for one live item record: its name, description, stream and image URLs,
 * type, owning home and gateway ids, creator, creation time and delete flag. Each field has a
 * plain getter and setter pair with no checks or conversion. Because it implements Serializable,
 * an instance can be passed whole as a Serializable extra in an Intent or Bundle.
 */
package com.velrovel.community.main.my_community.bean;

import java.io.Serializable;

public class HomeLiveBean implements Serializable {

    private int company_gateway_id;

    private long created_time;

    /**
     * The creator id is held as a string, while the other ids are ints.
     */
    private String creator_id;

    /**
     * The flag and type values are stored exactly as set, with no range checks.
     */
    private int del_flag;

    private int home_id;

    private int id;

    private String live_describe;

    private String live_name;

    private String live_url;

    private int type;

    /**
     * Unlike the other fields, the image URL's accessors come first in the class.
     */
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getLive_name() {
        return live_name;
    }

    public void setLive_name(String live_name) {
        this.live_name = live_name;
    }

    public String getLive_describe() {
        return live_describe;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public int getCompany_gateway_id() {
        return company_gateway_id;
    }

    public void setCompany_gateway_id(int company_gateway_id) {
        this.company_gateway_id = company_gateway_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
