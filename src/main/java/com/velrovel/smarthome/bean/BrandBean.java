/*
 * Serializable holder pairing a brand id and name with a model_list string.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

public class BrandBean implements Serializable{

    private int id;
    private String brandname;
    private String model_list;

    /**
     * Maps brandName to brandname and modeStrings to model_list; the no-arg constructor leaves id
     * at 0 and both strings null.
     */
    public BrandBean(int id, String brandName, String modeStrings) {
        this.id = id;
        this.brandname = brandName;
        this.model_list = modeStrings;
    }

    public BrandBean() {
    }

    public void setModel_list(String model_list) {
        this.model_list = model_list;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModel_list() {
        return model_list;
    }

    public String getBrandname() {
        return brandname;
    }

    public int getId() {
        return id;
    }
}
