/*
 * Holds one record linking a person to a room as plain mutable fields: names, phone values,
 * certificate details, ids and a long created_time. It implements Serializable, and every field is
 * a String or a primitive, so instances go through Java object streams without needing other types
 * to be serializable. Accessors move values in and out one field at a time with no checks.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that id, and bytes serialized before the change then fail to load
 * into the new class.
 */
public class OwnerRoomBean implements Serializable{

    private String building_name;
    /**
     * in_time is text while created_time is a long, so the two time values cannot be compared
     * without first parsing in_time.
     */
    private String in_time;
    /**
     * phone and phone_number are two independent fields; setting one does not fill the other.
     */
    private String phone;
    private String phone_number;
    private String remark;
    private int user_type;
    /**
     * del_flag, user_type and property_valid are plain ints: no range is enforced, and an unset
     * value reads as 0.
     */
    private int del_flag;
    private String acct_nm;
    /**
     * creator_id is a String, unlike id, home_id and building_room_id, which are ints.
     */
    private String creator_id;
    private String top_building;
    private int home_id;
    private int id;
    private String certificate_type;
    private String acct_real_nm;
    private String certificate_no;
    private String name;
    private int property_valid;
    private String openid;
    private String acct_head;
    private String home_name;
    private int building_room_id;
    private long created_time;

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public String getAcct_nm() {
        return acct_nm;
    }

    public void setAcct_nm(String acct_nm) {
        this.acct_nm = acct_nm;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getTop_building() {
        return top_building;
    }

    public void setTop_building(String top_building) {
        this.top_building = top_building;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCertificate_type() {
        return certificate_type;
    }

    public void setCertificate_type(String certificate_type) {
        this.certificate_type = certificate_type;
    }

    public String getAcct_real_nm() {
        return acct_real_nm;
    }

    public void setAcct_real_nm(String acct_real_nm) {
        this.acct_real_nm = acct_real_nm;
    }

    public String getCertificate_no() {
        return certificate_no;
    }

    public void setCertificate_no(String certificate_no) {
        this.certificate_no = certificate_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProperty_valid() {
        return property_valid;
    }

    public void setProperty_valid(int property_valid) {
        this.property_valid = property_valid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAcct_head() {
        return acct_head;
    }

    public void setAcct_head(String acct_head) {
        this.acct_head = acct_head;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public int getBuilding_room_id() {
        return building_room_id;
    }

    public void setBuilding_room_id(int building_room_id) {
        this.building_room_id = building_room_id;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
}
