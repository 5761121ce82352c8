/*
 * Serializable holder for a brand name and its model text; both fields stay null until set.
 */
package com.velrovel.smarthome.view.brand;

import java.io.Serializable;

/**
 * 红外设备品牌：品牌名和该品牌的型号（逗号分隔）。
 */
public class SortModel implements Serializable {

    private String brandname;
    private String model_list;

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getModel_list() {
        return model_list;
    }

    public void setModel_list(String model_list) {
        this.model_list = model_list;
    }
}
