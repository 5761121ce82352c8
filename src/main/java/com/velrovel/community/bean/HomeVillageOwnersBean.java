/*
 * Describes one owner record in a community. It holds who the owner is (openid, name, phone,
 * certificate type and number), where the owner lives (home and building room ids with their
 * names, and a house code), and status values such as userType, delFlag, propertyValid and
 * validStatu. Unlike most beans here it uses camelCase names. Time values are longs while flags
 * are ints. Every accessor stores or returns its field directly with no checks.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 小区业主(当前账号在某小区的房屋身份)
 */
public class HomeVillageOwnersBean implements Serializable {
    /**
     * id, homeId and buildingRoomId are ints that default to 0, so a missing id cannot be told
     * apart from a real 0.
     */
    private int id;
    private String openid;
    private int homeId;
    private String homeName;
    private int buildingRoomId;
    private String buildingName;
    private String name;
    private String phone;
    private int userType;
    /**
     * certificateType is a string rather than a number, so comparisons against it must use equals,
     * not ==.
     */
    private String certificateType;
    private String certificateNo;
    /**
     * creatorId is a String while the other ids are ints, so it reads null rather than 0 when
     * unset.
     */
    private String creatorId;
    /**
     * delFlag, userType, propertyValid and validStatu are ints with no range check; whatever value
     * a setter receives is kept.
     */
    private int delFlag;
    private String houseCode;
    /**
     * inTime and propertyValidDate are longs. Casting either to int wraps values past 2147483647;
     * for example, 2147483648L becomes -2147483648, so keep them long end to end.
     */
    private long inTime;
    private int propertyValid;
    private long propertyValidDate;
    private String remark;
    private int validStatu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public int getBuildingRoomId() {
        return buildingRoomId;
    }

    public void setBuildingRoomId(int buildingRoomId) {
        this.buildingRoomId = buildingRoomId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getHouseCode() {
        return houseCode;
    }

    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
    }

    public long getInTime() {
        return inTime;
    }

    public void setInTime(long inTime) {
        this.inTime = inTime;
    }

    public int getPropertyValid() {
        return propertyValid;
    }

    public void setPropertyValid(int propertyValid) {
        this.propertyValid = propertyValid;
    }

    public long getPropertyValidDate() {
        return propertyValidDate;
    }

    public void setPropertyValidDate(long propertyValidDate) {
        this.propertyValidDate = propertyValidDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getValidStatu() {
        return validStatu;
    }

    public void setValidStatu(int validStatu) {
        this.validStatu = validStatu;
    }
}
