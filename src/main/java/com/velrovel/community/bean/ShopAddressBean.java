/*
 * Holds one delivery address record as plain mutable fields: text parts of the address, numeric
 * region ids, coordinates, contact values and a version number. All setters come first and all
 * getters after. Each accessor touches only its own field, with no validation, formatting or
 * cross-field derivation, so values such as city and cityId can disagree if set separately. The
 * class does not implement Serializable.
 */
package com.velrovel.community.bean;

public class ShopAddressBean {
    private String userName;
    private String userId;
    /**
     * telphone and mobile are two independent text fields, as are receiver and userName; none of
     * them fills another.
     */
    private String telphone;
    private String subAdds;
    /**
     * receiverLabel is an int with no range check; it reads 0 until set.
     */
    private int receiverLabel;
    private String receiver;
    private String province;
    private String mobile;
    /**
     * Coordinates are doubles that default to 0.0, so an unset position reads as 0.0, 0.0 and
     * cannot be told from a real point at those values. No range such as -90 to 90 is enforced.
     */
    private double longitude;
    private double latitude;
    private String houseNumber;
    private String email;
    private String detailAddress;
    private String commonAddr;
    /**
     * cityId, areaId, provinceId and centerId are ints with 0 as the unset value. Each is kept
     * apart from its text name, so setCityId leaves city unchanged.
     */
    private int cityId;
    private String city;
    private int centerId;
    private int areaId;
    private String area;
    /**
     * version is stored exactly as given; no method in this class increments it, so any increase
     * has to come from the caller.
     */
    private int version;
    private String aliasAddr;
    private int provinceId;
    private String addrType;
    /**
     * homeId is declared last but its accessors come first; its unset value is 0.
     */
    private int homeId;

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }
    public int getHomeId() {
        return homeId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
    public void setSubAdds(String subAdds) {
        this.subAdds = subAdds;
    }
    public void setReceiverLabel(int receiverLabel) {
        this.receiverLabel = receiverLabel;
    }
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
    public void setCommonAddr(String commonAddr) {
        this.commonAddr = commonAddr;
    }
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public void setAliasAddr(String aliasAddr) {
        this.aliasAddr = aliasAddr;
    }
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getSubAdds() {
        return subAdds;
    }

    public int getReceiverLabel() {
        return receiverLabel;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getProvince() {
        return province;
    }

    public String getMobile() {
        return mobile;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getCommonAddr() {
        return commonAddr;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public int getCenterId() {
        return centerId;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getArea() {
        return area;
    }

    public int getVersion() {
        return version;
    }

    public String getAliasAddr() {
        return aliasAddr;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getAddrType() {
        return addrType;
    }


}
