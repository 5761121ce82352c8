/*
 * Serializable record of one company id and two text attributes, changed only through setters that
 * store values as given.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

public class CompanyBean implements Serializable {
    /**
     * Stays 0 until setCompany_id runs, so an unset id reads the same as an id of 0.
     */
    private int company_id;
    private String manager_openid ;//公司管理员
    private String company_type ;//公司类型

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getManager_openid() {
        return manager_openid;
    }

    public void setManager_openid(String manager_openid) {
        this.manager_openid = manager_openid;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }
}
