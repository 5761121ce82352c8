/*
 * Describes one toolbar entry as six String fields behind plain getters and setters. No value is
 * parsed or validated, so ids and type codes remain text as received.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 首页工具栏的一项
 */
public class ToolBean implements Serializable {
    private String store_id;
    private String store_name;
    private String store_logo;
    /**
     * web_addr is stored without any check on its form, and data_type and company_id are Strings,
     * so branching on them needs exact text matches.
     */
    private String web_addr;
    private String data_type;
    /**
     * company_id is a String here while VillageVO stores company_id as an int, so comparing the
     * two requires a conversion.
     */
    private String company_id;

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

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public String getWeb_addr() {
        return web_addr;
    }

    public void setWeb_addr(String web_addr) {
        this.web_addr = web_addr;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
