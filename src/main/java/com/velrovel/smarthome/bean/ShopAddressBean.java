/*
 * Holds one shipping address: receiver and contact details, the province, city and area names with
 * their numeric ids, a detail line, house number, coordinates, a label, an address type and a
 * version. It is a plain mutable bean. Every setter comes first and every getter after, and each
 * simply stores or returns its field with no validation. The names and ids are kept separately, so
 * nothing ties a city name to its cityId.
 */
package com.velrovel.smarthome.bean;

public class ShopAddressBean {

    /**
     * userName and receiver are separate fields; the bean does not copy one into the other.
     */
    private String userName;
    /**
     * userId is a String even though every other id here is an int.
     */
    private String userId;
    /**
     * telphone and mobile are two separate String phone fields, and neither is checked or
     * formatted here.
     */
    private String telphone;
    private String subAdds;
    /**
     * An int label, 0 until set, with no range enforced.
     */
    private int receiverLabel;
    private String receiver;
    /**
     * Each region is stored twice, as a display name and as an int id (province/provinceId,
     * city/cityId, area/areaId); callers must set both to keep them in step.
     */
    private String province;
    private String mobile;
    /**
     * Primitive doubles, so coordinates that were never set read as 0.0, 0.0 rather than as
     * absent.
     */
    private double longitude;
    private double latitude;
    private String houseNumber;
    private String email;
    private String detailAddress;
    /**
     * commonAddr, aliasAddr and detailAddress are independent Strings; nothing here builds one
     * from the others or from the region names.
     */
    private String commonAddr;
    private int cityId;
    private String city;
    private int centerId;
    private int areaId;
    private String area;
    /**
     * An int that defaults to 0 and is only stored and returned, never incremented by this class.
     */
    private int version;
    private String aliasAddr;
    private int provinceId;
    /**
     * addrType is a String, while the similar receiverLabel is an int.
     */
    private String addrType;
    /**
     * An int id that defaults to 0 until set, like centerId, cityId, areaId and provinceId.
     */
    private int homeId;

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public int getHomeId() {
        return homeId;
    }

    /**
     * Stores the version exactly as given, so any optimistic-update check has to happen in the
     * caller.
     */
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

    /**
     * Takes the value as is, with no range check for valid longitude or latitude.
     */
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
