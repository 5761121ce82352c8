/*
 * Holds one module entry's display settings as five String fields with plain accessors and no
 * checks.
 */
package com.velrovel.community.bean;

public class PropertyVO {

    private String view_mode;
    private String web_url;
    private String module_icon;
    /**
     * sort is a String, so ordering by it is textual and "10" sorts before "9"; parse it to a
     * number first to get numeric order.
     */
    private String sort;
    private String module_name;

    public String getModule_icon() {
        return module_icon;
    }

    public void setModule_icon(String module_icon) {
        this.module_icon = module_icon;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getView_mode() {
        return view_mode;
    }

    public void setView_mode(String view_mode) {
        this.view_mode = view_mode;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
