/*
 * Holds one community record as a serializable bean: location and administrative ids, the owning
 * company, the creator, deletion and authorization flags, an optional location object and a list
 * of owner entries, all set and read through plain accessors. Two getters return defaults instead
 * of the stored value: a zero home id reads as 1, and a null or empty name reads as a fixed
 * placeholder name. compareTo orders instances by the numeric value of the vtype string, so lists
 * of these beans can be sorted with the standard sort utilities.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable only succeeds if every non-transient field, including each entry of the owner list,
 * is itself serializable.
 */
public class VillagesBean implements Serializable,Comparable<VillagesBean> {

    private int center_id;
    private String pl_company_type;
    private int pl_company_id;
    private String address;
    private HomeLbs homeLbs;
    private int id;
    private int focus_flag;
    /**
     * Distance is kept as text; nothing here parses it or fixes its unit.
     */
    private String distance;
    private String homeIcon;
    private String vtype;
    private int areaId;
    private int cityId;
    private int companyId;
    private long createdTime;
    private String creatorId;
    private int delFlag;
    private int homeId;
    private String homeName;
    private int ifHousingAuthorization;
    private int lbsId;
    private int provinceId;
    private String registrationCode;
    /**
     * Starts as an empty list, so the getter returns a usable list until the setter replaces it.
     * The setter stores the reference it is given, so passing null makes the getter return null.
     */
    private List<HomeVillageOwnersBean> homeVillageOwners = new ArrayList<HomeVillageOwnersBean>();
    private boolean canTouch;

    private int shop_id;

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }
    public int getCenter_id() {
        return center_id;
    }

    public void setPl_company_type(String pl_company_type) {
        this.pl_company_type = pl_company_type;
    }
    public String getPl_company_type() {
        return pl_company_type;
    }

    public void setPl_company_id(int pl_company_id) {
        this.pl_company_id = pl_company_id;
    }

    public int getPl_company_id() {
        return pl_company_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setHomeLbs(HomeLbs homeLbs) {
        this.homeLbs = homeLbs;
    }
    public HomeLbs getHomeLbs() {
        return homeLbs;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public int getFocus_flag() {
        return focus_flag;
    }
    public void setFocus_flag(int focus_flag) {
        this.focus_flag = focus_flag;
    }

    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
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

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    /**
     * A stored 0, the int default when nothing was set, reads as 1, so callers never see home id
     * 0; any other value, negatives included, passes through.
     */
    public int getHomeId() {
        return homeId==0?1:homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        // A null or empty name yields the placeholder. A name made only of spaces is not equal to
        // "" and is returned unchanged.
        return (homeName==null || homeName.equals(""))?"体验小区":homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public int getIfHousingAuthorization() {
        return ifHousingAuthorization;
    }

    public void setIfHousingAuthorization(int ifHousingAuthorization) {
        this.ifHousingAuthorization = ifHousingAuthorization;
    }

    public int getLbsId() {
        return lbsId;
    }

    public void setLbsId(int lbsId) {
        this.lbsId = lbsId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public List<HomeVillageOwnersBean> getHomeVillageOwners() {
        // Returns the stored list itself, so changes a caller makes to it change this bean.
        return homeVillageOwners;
    }

    public void setHomeVillageOwners(List<HomeVillageOwnersBean> homeVillageOwners) {
        this.homeVillageOwners = homeVillageOwners;
    }

    /**
     * 按 vtype 的数值比较，无法解析时按 0 处理
     */
    @Override
    public int compareTo(VillagesBean another) {
        int type = 0;
        int anotherType = 0;
        // Integer.parseInt also throws NumberFormatException for a null vtype, so a missing type
        // is caught here and counts as 0.
        try {
             // Each vtype is parsed on its own; one that fails to parse counts as 0, so "3"
             // against "x" gives 3 and "x" against "3" gives -3.
             type = Integer.parseInt(this.getVtype());
        }catch (NumberFormatException e){
            // Each failed parse prints a stack trace, so sorting a list with bad vtypes prints one
            // trace per failing side of every comparison.
            e.printStackTrace();
        }
        try {
             anotherType = Integer.parseInt(another.getVtype());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // The difference gives ascending order: "2" against "5" gives -3, so the "2" bean sorts
        // first, and equal or both-unparseable types give 0.
        return type-anotherType;
    }
}
