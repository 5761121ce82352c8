/*
 * Describes one node of a building hierarchy: its own id, a parent_id link, an isChildNode flag,
 * names, codes, a sort key, the owning home_id and creation data, all as mutable fields without
 * validation.
 */
package com.velrovel.community.bean;

/**
 * Unlike most beans beside it, it does not implement Serializable, so as it stands it cannot be
 * put into an Android Bundle or Intent as a Serializable extra.
 */
public class ChoiceRoomBean  {

    private long created_time;
    private int del_flag;
    /**
     * An int rather than a boolean, never checked against parent_id; nodes are linked only through
     * these ids, with no child list held here.
     */
    private int isChildNode;
    private String building_num;
    private int id;
    private int parent_id;
    private String building;
    private int home_id;
    /**
     * Stored as given; nothing in the class orders instances by it.
     */
    private int sort;
    private String building_code;
    private String creator_id;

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

    public int getIsChildNode() {
        return isChildNode;
    }

    public void setIsChildNode(int isChildNode) {
        this.isChildNode = isChildNode;
    }

    public String getBuilding_num() {
        return building_num;
    }

    public void setBuilding_num(String building_num) {
        this.building_num = building_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }
}
