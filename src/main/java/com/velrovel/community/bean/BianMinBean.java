/*
 * Models one node of a category tree: each instance carries its own ids, name, icon, level and
 * sort key, and storeclass_list holds child nodes of the same type, so a whole hierarchy can nest
 * inside one root object.
 */
package com.velrovel.community.bean;

import java.util.List;

public class BianMinBean {
    private int agent_id;
    private String classIcon;
    private String className;
    private int level;
    private int parent_id;
    private int sc_id;
    private int sort_id;
    /**
     * Null when unset, so code walking the tree must check it before descending; level and
     * parent_id are stored as given and never checked against how nodes are actually nested here.
     */
    private List<BianMinBean> storeclass_list;

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public String getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(String classIcon) {
        this.classIcon = classIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public List<BianMinBean> getStoreclass_list() {
        return storeclass_list;
    }

    public void setStoreclass_list(List<BianMinBean> storeclass_list) {
        this.storeclass_list = storeclass_list;
    }
}
