/*
 * Carries an advertisement record as plain mutable state: text for content, description, type,
 * title, link and image, plus integer ids and a sort key. Each value is stored and returned
 * unchanged through its getter and setter, with no validation or derived values.
 */
package com.velrovel.community.bean;

/**
 * Has only the implicit no-argument constructor and does not implement Serializable, so a new
 * instance starts with every String null and every int 0 and is filled through setters.
 */
public class AdvVO {
    private String adv_content;
    private String adv_desc;
    private String adv_type;
    /**
     * sort_id is stored as given; nothing in this class orders instances by it.
     */
    private int sort_id;
    private String adv_title;
    private String adv_url;
    private String adv_image;
    private int id;
    private int shop_id;
    private int home_id;
    private int agent_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdv_content() {
        return adv_content;
    }

    public void setAdv_content(String adv_content) {
        this.adv_content = adv_content;
    }

    public String getAdv_desc() {
        return adv_desc;
    }

    public void setAdv_desc(String adv_desc) {
        this.adv_desc = adv_desc;
    }

    public String getAdv_type() {
        return adv_type;
    }

    public void setAdv_type(String adv_type) {
        this.adv_type = adv_type;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public String getAdv_title() {
        return adv_title;
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public String getAdv_image() {
        return adv_image;
    }

    public void setAdv_image(String adv_image) {
        this.adv_image = adv_image;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }
}
