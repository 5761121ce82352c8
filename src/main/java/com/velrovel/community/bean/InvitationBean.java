/*
 * Mutable record of one visitor invitation, holding its code, building, visitor details, timing
 * and status flags. Each field is read and written through its own accessor with no checks, and no
 * method derives one field from another.
 */
package com.velrovel.community.bean;

public class InvitationBean {
    private int id;
    private String building_name  ;//楼栋名称
    /**
     * Times are plain longs with no unit or epoch fixed here, and nothing compares effective_time
     * with created_time or the clock.
     */
    private long created_time;//创建时间
    private long effective_time;//有效期
    /**
     * code is stored as given, because this class neither generates nor checks it.
     */
    private String code  ;//code码
    /**
     * statu, del_flag, effective_flag and isused are plain ints that default to 0 and accept any
     * value.
     */
    private int statu;//状态
    private int del_flag ;//邀请信息是否删除
    private String creator_id  ;//邀请人身份标识id


    /**
     * building_id and building_name are set independently, so they can disagree unless the caller
     * keeps them in step.
     */
    private int building_id ;//楼房id
    private String visitor_name  ;//访客姓名
    private String visitor_sex  ;//访客性别
    private int effective_flag ;//是否长期有效
    private int home_id;

    public void setEffective_flag(int effective_flag) {
        this.effective_flag = effective_flag;
    }

    public int getEffective_flag() {
        return effective_flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public int getIsused() {
        return isused;
    }

    public void setIsused(int isused) {
        this.isused = isused;
    }

    /**
     * This field is declared after its accessors, which Java allows because fields are in scope
     * across the whole class body.
     */
    private int isused ;

    public int getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(int building_id) {
        this.building_id = building_id;
    }

    public long getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(long effective_time) {
        this.effective_time = effective_time;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public String getVisitor_sex() {
        return visitor_sex;
    }

    public void setVisitor_sex(String visitor_sex) {
        this.visitor_sex = visitor_sex;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }
}
