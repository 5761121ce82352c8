/*
 * Carries one store: name, address, tel, logo, tag, status, numeric coordinates, an integer
 * distance, agent and center ids, and a nested biz_ext object. Every member is a plain get/set
 * pair with no checks or computed values.
 */
package com.velrovel.community.bean;

public class StoreVO  {
    private String store_address;
    /**
     * Distance is an int here, so any fractional part is dropped before it reaches this field; the
     * class does not fix its unit.
     */
    private int distance;
    /**
     * Latitude and longitude are doubles, unlike the text coordinates in ShopBean, and read 0.0
     * when unset.
     */
    private double store_lat;
    private double store_lng;
    private String origin;
    private String geocode;
    private String store_name;
    private int agent_id;
    private int store_status;
    /**
     * store_id is text, while agent_id and center_id are ints.
     */
    private String store_id;
    private int center_id;
    /**
     * The getter returns the stored object itself, so changes made through it show up on this
     * store; it is null until set.
     */
    private BizExtVO biz_ext;
	private String store_logo;
	private String store_tag;


    public String getStore_tag() {
        return store_tag;
    }

    public void setStore_tag(String store_tag) {
        this.store_tag = store_tag;
    }

    public String getStore_tel() {
        return store_tel;
    }

    public void setStore_tel(String store_tel) {
        this.store_tel = store_tel;
    }

    /**
     * Declared after its accessors, which Java allows; the position has no effect.
     */
    private String store_tel;

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public int getCenter_id() {
        return center_id;

    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getGeocode() {
        return geocode;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }
    
    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }
    
    public double getStore_lat() {
        return store_lat;
    }

    public void setStore_lat(double store_lat) {
        this.store_lat = store_lat;
    }

    public double getStore_lng() {
        return store_lng;
    }

    public void setStore_lng(double store_lng) {
        this.store_lng = store_lng;
    }

    public int getStore_status() {
        return store_status;
    }

    public void setStore_status(int store_status) {
        this.store_status = store_status;
    }

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

    public BizExtVO getBiz_ext() {
        return biz_ext;
    }

    public void setBiz_ext(BizExtVO biz_ext) {
        this.biz_ext = biz_ext;
    }

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
}
