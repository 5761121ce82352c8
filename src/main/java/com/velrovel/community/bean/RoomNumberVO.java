/*
 * Holds one building-related record as int ids and String labels, each read and written through
 * its own accessor with no checks.
 */
package com.velrovel.community.bean;

public class RoomNumberVO {

    private int id;
    private int home_id;
    private String building;
    /**
     * building, building_num and building_code are three separate text fields; none is derived
     * from another.
     */
    private String building_num;
    private String building_code;
    /**
     * parent_id and exist_sub are ints that read 0 until set, so an unset value cannot be told
     * apart from an explicit 0.
     */
    private int parent_id;
    private int exist_sub;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getBuilding_num() {
        return building_num;
    }

    public void setBuilding_num(String building_num) {
        this.building_num = building_num;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getExist_sub() {
        return exist_sub;
    }

    public void setExist_sub(int exist_sub) {
        this.exist_sub = exist_sub;
    }
}
