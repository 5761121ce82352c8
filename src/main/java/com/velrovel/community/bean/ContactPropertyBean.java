/*
 * Flat mutable record of contact, address and location fields for one property company. Each
 * getter and setter reads or writes its single field directly, with no checks or derived values.
 * Unlike CompanyBean, it does not implement Serializable.
 */
package com.velrovel.community.bean;

public class ContactPropertyBean {
    /**
     * Three separate phone-like text fields exist here (phone_number, phone and tel), and no code
     * in this class links or copies one into another, so each must be set on its own.
     */
    private String phone_number;
    private String companyAddress;
    /**
     * The numeric region ids default to 0 until set, so a 0 cannot be told apart from an unset
     * value.
     */
    private int provinceId;
    private String phone ;
    private String fax ;
    /**
     * Both timestamps are plain longs with no unit or clock enforced here, so the value is
     * whatever the caller supplies.
     */
    private long createdTime;
    private int cityId;
    private String tel ;
    private String creatorId ;
    private String companyNm;//物业管理公司名称
    private int areaId;
    private String legalPerson ;//物业负责人
    /**
     * id and parentId are independent ints, and nothing here checks that parentId refers to an
     * existing record or differs from id.
     */
    private int id;
    private int parentId;
    private long upTime;
    private String companyType ;
    private int lbsId;
    /**
     * Nothing here restricts delFlag to the two documented values, since setDelFlag accepts any
     * int.
     */
    private int delFlag;/*是否有效，0：是；1：否*/

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCompanyNm() {
        return companyNm;
    }

    public void setCompanyNm(String companyNm) {
        this.companyNm = companyNm;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public int getLbsId() {
        return lbsId;
    }

    public void setLbsId(int lbsId) {
        this.lbsId = lbsId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }
}
