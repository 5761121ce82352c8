/*
 * Holds one order-detail record as plain mutable state. The outer class has scalar fields, one
 * nested delivery object, one nested address object and two lists of nested records. Every type
 * here only stores and returns values through paired getters and setters. No method computes,
 * validates, copies or links anything, so each field keeps exactly what was last set. Unset
 * reference fields stay null, and unset numeric and boolean fields keep the Java defaults of zero
 * and false. Several field names repeat across the outer and nested classes, but each copy is
 * independent storage.
 */
package com.velrovel.community.bean;

import java.util.List;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one and every instance
 * starts with all fields at their defaults. The class does not override equals, hashCode or
 * toString. Two instances with identical field values therefore still compare unequal under
 * equals, and each prints as its class name followed by a hash.
 */
public class MyGroupBuyDetail {

    /**
     * Unset int fields read back as 0, so a getter returning 0 cannot tell a stored zero from a
     * field that was never set.
     */
    private int actualTotal;
    private int addrOrderId;
    private int blmstatus;
    private int buyNum;
    /**
     * The boolean getters for cod and ispay use the is-prefix form, isCod and isIspay. That is the
     * form JavaBeans introspection expects for a primitive boolean property. Renaming either
     * getter to a get-prefix would change how such tools see the property.
     */
    private boolean cod;
    private int couponOffPrice;
    private int deleteStatus;
    /**
     * delivery stays null until setDelivery is called. On a fresh instance, a chained read such as
     * getDelivery().getDvyTypeId() throws NullPointerException.
     */
    private DeliveryBean delivery;
    private int deliveryType;
    /**
     * The underscore in detail_address is kept in getDetail_address and setDetail_address, so the
     * bean property name is detail_address. The nested address type has its own separate
     * detailAddress field, which this one never reads or updates.
     */
    private String detail_address;
    /**
     * differenceGroup is an int here and differenceTime is a String, while GroupBuyBean declares
     * fields of the same names as Object. Values moved between the two need a conversion, and a 0
     * here may mean either zero or unset.
     */
    private int differenceGroup;
    private String differenceTime;
    private int discountPrice;
    private int distCommisAmount;
    /**
     * Fields typed Object, such as dvyDate, dvyFlowId and dvyType, accept any value because the
     * class imposes no type. Readers must check with instanceof or cast, and a wrong cast fails
     * with ClassCastException at the caller, not here.
     */
    private Object dvyDate;
    private Object dvyFlowId;
    private Object dvyType;
    /**
     * dvyTypeId here and DeliveryBean.dvyTypeId are two separate ints. Setting one leaves the
     * other unchanged, so code that reads the delivery type must pick which copy it relies on.
     */
    private int dvyTypeId;
    private Object finallyDate;
    private int freightAmount;
    private int groupLiveHours;
    private int groupNum;
    private int groupSts;
    private Object groupTime;
    private int id;
    private Object invoiceSub;
    private int invoiceSubId;
    private int isNeedInvoice;
    private boolean ispay;
    private String orderRemark;
    private Object other;
    /**
     * payDate is a long, as are subDate and updateDate, and each defaults to 0 when unset. The
     * class does no date conversion, so any formatting happens in callers.
     */
    private long payDate;
    private int payManner;
    private int payOType;
    private Object payTypeId;
    private String payTypeName;
    private String prodName;
    private int productNums;
    private String receiver;
    /**
     * refundPrice is the only double among the outer fields. The other outer amounts, such as
     * actualTotal, discountPrice and freightAmount, are ints, and GroupBuyBean.refundPrice is an
     * int too. Copying an entry's refund into this field widens it automatically. Copying back
     * needs an explicit cast that drops any fraction, so 12.5 becomes 12.
     */
    private double refundPrice;
    private int refundState;
    private int refundSts;
    private int score;
    private Object serviceEndTime;
    private Object serviceStartTime;
    private int shopId;
    private String shopName;
    private int shopType;
    private String shopUserId;
    private int status;
    private long subDate;
    private Object subHistorys;
    private int subId;
    private String subNum;
    /**
     * subType is a String while most other status-like outer fields, such as status, groupSts and
     * refundSts, are ints, so comparisons on it need equals rather than ==.
     */
    private String subType;
    private int teamId;
    private String tel;
    private int total;
    private long updateDate;
    /**
     * userAddressSub is null until set, like delivery. Its receiver and detailAddress are
     * independent of the outer receiver and detail_address fields.
     */
    private UserAddressSubBean userAddressSub;
    private String userId;
    private String userName;
    private int volume;
    private int weight;
    /**
     * Both lists are null, not empty, until their setters run. On a fresh instance, a for-each
     * over getGroupBuy() or getSubOrderItemDtos() throws NullPointerException.
     */
    private List<GroupBuyBean> groupBuy;
    private List<SubOrderItemDtosBean> subOrderItemDtos;

    /**
     * Each getter returns the field as stored, with no fallback value and no recomputation from
     * other fields. For example, actualTotal is not derived from total, discountPrice or
     * freightAmount anywhere in this class.
     */
    public int getActualTotal() {
        return actualTotal;
    }

    public void setActualTotal(int actualTotal) {
        this.actualTotal = actualTotal;
    }

    public int getAddrOrderId() {
        return addrOrderId;
    }

    public void setAddrOrderId(int addrOrderId) {
        this.addrOrderId = addrOrderId;
    }

    public int getBlmstatus() {
        return blmstatus;
    }

    public void setBlmstatus(int blmstatus) {
        this.blmstatus = blmstatus;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public boolean isCod() {
        return cod;
    }

    public void setCod(boolean cod) {
        this.cod = cod;
    }

    public int getCouponOffPrice() {
        return couponOffPrice;
    }

    public void setCouponOffPrice(int couponOffPrice) {
        this.couponOffPrice = couponOffPrice;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryBean delivery) {
        this.delivery = delivery;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public int getDifferenceGroup() {
        return differenceGroup;
    }

    public void setDifferenceGroup(int differenceGroup) {
        this.differenceGroup = differenceGroup;
    }

    public String getDifferenceTime() {
        return differenceTime;
    }

    public void setDifferenceTime(String differenceTime) {
        this.differenceTime = differenceTime;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getDistCommisAmount() {
        return distCommisAmount;
    }

    public void setDistCommisAmount(int distCommisAmount) {
        this.distCommisAmount = distCommisAmount;
    }

    /**
     * getDvyDate returns the same reference that was set. If a mutable object was stored, changes
     * made through the returned reference show up on later reads.
     */
    public Object getDvyDate() {
        return dvyDate;
    }

    public void setDvyDate(Object dvyDate) {
        this.dvyDate = dvyDate;
    }

    public Object getDvyFlowId() {
        return dvyFlowId;
    }

    public void setDvyFlowId(Object dvyFlowId) {
        this.dvyFlowId = dvyFlowId;
    }

    public Object getDvyType() {
        return dvyType;
    }

    public void setDvyType(Object dvyType) {
        this.dvyType = dvyType;
    }

    public int getDvyTypeId() {
        return dvyTypeId;
    }

    public void setDvyTypeId(int dvyTypeId) {
        this.dvyTypeId = dvyTypeId;
    }

    public Object getFinallyDate() {
        return finallyDate;
    }

    public void setFinallyDate(Object finallyDate) {
        this.finallyDate = finallyDate;
    }

    public int getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(int freightAmount) {
        this.freightAmount = freightAmount;
    }

    public int getGroupLiveHours() {
        return groupLiveHours;
    }

    public void setGroupLiveHours(int groupLiveHours) {
        this.groupLiveHours = groupLiveHours;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getGroupSts() {
        return groupSts;
    }

    public void setGroupSts(int groupSts) {
        this.groupSts = groupSts;
    }

    public Object getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(Object groupTime) {
        this.groupTime = groupTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getInvoiceSub() {
        return invoiceSub;
    }

    public void setInvoiceSub(Object invoiceSub) {
        this.invoiceSub = invoiceSub;
    }

    public int getInvoiceSubId() {
        return invoiceSubId;
    }

    public void setInvoiceSubId(int invoiceSubId) {
        this.invoiceSubId = invoiceSubId;
    }

    public int getIsNeedInvoice() {
        return isNeedInvoice;
    }

    public void setIsNeedInvoice(int isNeedInvoice) {
        this.isNeedInvoice = isNeedInvoice;
    }

    /**
     * The getter name isIspay comes from applying the is-prefix to the field name ispay, so the
     * derived bean property is ispay.
     */
    public boolean isIspay() {
        return ispay;
    }

    public void setIspay(boolean ispay) {
        this.ispay = ispay;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    public long getPayDate() {
        return payDate;
    }

    public void setPayDate(long payDate) {
        this.payDate = payDate;
    }

    public int getPayManner() {
        return payManner;
    }

    public void setPayManner(int payManner) {
        this.payManner = payManner;
    }

    public int getPayOType() {
        return payOType;
    }

    public void setPayOType(int payOType) {
        this.payOType = payOType;
    }

    public Object getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(Object payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public int getProductNums() {
        return productNums;
    }

    public void setProductNums(int productNums) {
        this.productNums = productNums;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * The value round-trips as a double, so what is set reads back bit for bit. A decimal such as
     * 0.1 is held as the nearest binary double, not exactly.
     */
    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public int getRefundSts() {
        return refundSts;
    }

    public void setRefundSts(int refundSts) {
        this.refundSts = refundSts;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Object getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(Object serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public Object getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(Object serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public String getShopUserId() {
        return shopUserId;
    }

    public void setShopUserId(String shopUserId) {
        this.shopUserId = shopUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSubDate() {
        return subDate;
    }

    public void setSubDate(long subDate) {
        this.subDate = subDate;
    }

    public Object getSubHistorys() {
        return subHistorys;
    }

    public void setSubHistorys(Object subHistorys) {
        this.subHistorys = subHistorys;
    }

    /**
     * subId and id are distinct int fields, and neither setter touches the other.
     */
    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    /**
     * subNum here and GroupBuyBean.subNumber are separate Strings with different names. Nothing
     * copies one into the other, so matching an entry to this record by that value is left to
     * callers.
     */
    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public UserAddressSubBean getUserAddressSub() {
        return userAddressSub;
    }

    public void setUserAddressSub(UserAddressSubBean userAddressSub) {
        this.userAddressSub = userAddressSub;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing entries through the returned
     * list changes what later calls to getGroupBuy see.
     */
    public List<GroupBuyBean> getGroupBuy() {
        return groupBuy;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list are
     * visible through this object. Passing null returns the field to its unset state.
     */
    public void setGroupBuy(List<GroupBuyBean> groupBuy) {
        this.groupBuy = groupBuy;
    }

    /**
     * The returned list is the stored one, as with getGroupBuy, so edits through it persist in
     * this object.
     */
    public List<SubOrderItemDtosBean> getSubOrderItemDtos() {
        return subOrderItemDtos;
    }

    /**
     * The class never sums item fields such as volume, weight or cash into the outer volume,
     * weight or total. When this list is replaced, any outer totals must be updated by the caller.
     */
    public void setSubOrderItemDtos(List<SubOrderItemDtosBean> subOrderItemDtos) {
        this.subOrderItemDtos = subOrderItemDtos;
    }

    /**
     * Declared static, so instances can be created with new MyGroupBuyDetail.DeliveryBean()
     * without an outer instance, and they hold no hidden reference to one.
     */
    public static class DeliveryBean {

        /**
         * Every field except dvyTypeId is an Object, so a fresh instance reads null for those four
         * and 0 for dvyTypeId.
         */
        private Object delName;
        private Object delUrl;
        private Object dvyFlowId;
        private int dvyTypeId;
        private Object queryUrl;

        /**
         * Each getter returns the stored Object unchanged. delName, delUrl and queryUrl carry no
         * type, so a caller using one as text must confirm it is a String before casting.
         */
        public Object getDelName() {
            return delName;
        }

        public void setDelName(Object delName) {
            this.delName = delName;
        }

        public Object getDelUrl() {
            return delUrl;
        }

        public void setDelUrl(Object delUrl) {
            this.delUrl = delUrl;
        }

        public Object getDvyFlowId() {
            return dvyFlowId;
        }

        public void setDvyFlowId(Object dvyFlowId) {
            this.dvyFlowId = dvyFlowId;
        }

        public int getDvyTypeId() {
            return dvyTypeId;
        }

        public void setDvyTypeId(int dvyTypeId) {
            this.dvyTypeId = dvyTypeId;
        }

        public Object getQueryUrl() {
            return queryUrl;
        }

        public void setQueryUrl(Object queryUrl) {
            this.queryUrl = queryUrl;
        }
    }

    /**
     * A static nested record type for the entries of the outer groupBuy list. An entry holds no
     * reference back to the outer object, so one entry can sit in several lists, and a change to a
     * shared entry shows in all of them.
     */
    public static class GroupBuyBean {

        private int buyId;
        private int buyNum;
        /**
         * createTime and payTime are longs that default to 0, whereas refundTime is an Object that
         * defaults to null. Code checking whether a time was set must test these two kinds
         * differently.
         */
        private long createTime;
        private Object differenceGroup;
        private Object differenceTime;
        private int groupLiveHours;
        private int groupNum;
        private int id;
        private Object orderStatus;
        /**
         * paySts and refundSts are ints, so an entry that was never given them reads 0 for both,
         * the same as an explicit 0.
         */
        private int paySts;
        private long payTime;
        private Object paymentNo;
        private String phone;
        private String portraitPic;
        private int prodNum;
        private int refundPrice;
        private int refundSts;
        private Object refundTime;
        private Object shopAgentId;
        private int shopId;
        private Object shopOpenId;
        private String subNumber;
        /**
         * teamId and userId also exist on the outer class. An entry's copies are separate, so
         * nothing here guarantees an entry belongs to the record whose list holds it.
         */
        private int teamId;
        private String userId;

        public int getBuyId() {
            return buyId;
        }

        public void setBuyId(int buyId) {
            this.buyId = buyId;
        }

        public int getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getDifferenceGroup() {
            return differenceGroup;
        }

        public void setDifferenceGroup(Object differenceGroup) {
            this.differenceGroup = differenceGroup;
        }

        public Object getDifferenceTime() {
            return differenceTime;
        }

        public void setDifferenceTime(Object differenceTime) {
            this.differenceTime = differenceTime;
        }

        public int getGroupLiveHours() {
            return groupLiveHours;
        }

        public void setGroupLiveHours(int groupLiveHours) {
            this.groupLiveHours = groupLiveHours;
        }

        public int getGroupNum() {
            return groupNum;
        }

        public void setGroupNum(int groupNum) {
            this.groupNum = groupNum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(Object orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getPaySts() {
            return paySts;
        }

        public void setPaySts(int paySts) {
            this.paySts = paySts;
        }

        public long getPayTime() {
            return payTime;
        }

        public void setPayTime(long payTime) {
            this.payTime = payTime;
        }

        public Object getPaymentNo() {
            return paymentNo;
        }

        public void setPaymentNo(Object paymentNo) {
            this.paymentNo = paymentNo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPortraitPic() {
            return portraitPic;
        }

        public void setPortraitPic(String portraitPic) {
            this.portraitPic = portraitPic;
        }

        public int getProdNum() {
            return prodNum;
        }

        public void setProdNum(int prodNum) {
            this.prodNum = prodNum;
        }

        public int getRefundPrice() {
            return refundPrice;
        }

        public void setRefundPrice(int refundPrice) {
            this.refundPrice = refundPrice;
        }

        public int getRefundSts() {
            return refundSts;
        }

        public void setRefundSts(int refundSts) {
            this.refundSts = refundSts;
        }

        public Object getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(Object refundTime) {
            this.refundTime = refundTime;
        }

        public Object getShopAgentId() {
            return shopAgentId;
        }

        public void setShopAgentId(Object shopAgentId) {
            this.shopAgentId = shopAgentId;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public Object getShopOpenId() {
            return shopOpenId;
        }

        public void setShopOpenId(Object shopOpenId) {
            this.shopOpenId = shopOpenId;
        }

        public String getSubNumber() {
            return subNumber;
        }

        public void setSubNumber(String subNumber) {
            this.subNumber = subNumber;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * A static nested type for the outer userAddressSub field. Apart from detailAddress, mobile
     * and receiver, which are Strings, all its fields are Object. Most reads therefore need a
     * cast, and any unset field reads null rather than a default number.
     */
    public static class UserAddressSubBean {

        private Object addrId;
        /**
         * addrOrderId is an Object here but an int in the outer class. Copying the outer value in
         * boxes it into an Integer. Copying it back needs a cast and unboxing, which throws
         * NullPointerException if this field is null.
         */
        private Object addrOrderId;
        private Object aliasAddr;
        private Object area;
        private Object areaId;
        private Object city;
        private Object cityId;
        private String detailAddress;
        private Object email;
        private Object homeId;
        private Object houseNumber;
        private Object id;
        /**
         * latitude and longitude are untyped, so the class does no range check and accepts any
         * value, including a String or a Number. Callers that compute with them must convert
         * first.
         */
        private Object latitude;
        private Object longitude;
        private String mobile;
        private Object province;
        private Object provinceId;
        private String receiver;
        private Object receiverLabel;
        private Object subAdds;
        private Object telphone;
        /**
         * userId is an Object here but a String in the outer class and in GroupBuyBean. Comparing
         * them needs a conversion, because a String never equals a non-String value under equals.
         */
        private Object userId;
        private Object version;

        public Object getAddrId() {
            return addrId;
        }

        public void setAddrId(Object addrId) {
            this.addrId = addrId;
        }

        public Object getAddrOrderId() {
            return addrOrderId;
        }

        public void setAddrOrderId(Object addrOrderId) {
            this.addrOrderId = addrOrderId;
        }

        public Object getAliasAddr() {
            return aliasAddr;
        }

        public void setAliasAddr(Object aliasAddr) {
            this.aliasAddr = aliasAddr;
        }

        public Object getArea() {
            return area;
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public Object getAreaId() {
            return areaId;
        }

        public void setAreaId(Object areaId) {
            this.areaId = areaId;
        }

        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public Object getCityId() {
            return cityId;
        }

        public void setCityId(Object cityId) {
            this.cityId = cityId;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getHomeId() {
            return homeId;
        }

        public void setHomeId(Object homeId) {
            this.homeId = homeId;
        }

        public Object getHouseNumber() {
            return houseNumber;
        }

        public void setHouseNumber(Object houseNumber) {
            this.houseNumber = houseNumber;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getLatitude() {
            return latitude;
        }

        public void setLatitude(Object latitude) {
            this.latitude = latitude;
        }

        public Object getLongitude() {
            return longitude;
        }

        public void setLongitude(Object longitude) {
            this.longitude = longitude;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Object getProvince() {
            return province;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public Object getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(Object provinceId) {
            this.provinceId = provinceId;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public Object getReceiverLabel() {
            return receiverLabel;
        }

        public void setReceiverLabel(Object receiverLabel) {
            this.receiverLabel = receiverLabel;
        }

        public Object getSubAdds() {
            return subAdds;
        }

        public void setSubAdds(Object subAdds) {
            this.subAdds = subAdds;
        }

        public Object getTelphone() {
            return telphone;
        }

        public void setTelphone(Object telphone) {
            this.telphone = telphone;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(Object version) {
            this.version = version;
        }
    }

    /**
     * A static nested type for the entries of the outer subOrderItemDtos list. Each entry carries
     * its own prodName, volume and weight, separate from the outer fields of the same names.
     */
    public static class SubOrderItemDtosBean {

        private Object attribute;
        /**
         * basketCount, price and productTotalAmout are stored independently. The class never
         * multiplies count by price, so a productTotalAmout that disagrees with them is returned
         * exactly as set.
         */
        private int basketCount;
        private int cash;
        private int commSts;
        private int distCommisCash;
        private Object distUserName;
        private int id;
        private int obtainIntegral;
        private String pic;
        private int price;
        private int prodId;
        private String prodName;
        private int productTotalAmout;
        private Object promotionInfo;
        /**
         * refundAmount, refundCount, refundId, refundState and refundType are plain ints that
         * default to 0. Nothing here ties refundCount to basketCount, or refundState to the outer
         * refundState.
         */
        private int refundAmount;
        private int refundCount;
        private int refundId;
        private int refundState;
        private int refundType;
        private int skuId;
        private int snapshotId;
        /**
         * subItemId is an int and subItemNumber a String, kept apart with no link between them.
         */
        private int subItemId;
        private String subItemNumber;
        private int volume;
        private int weight;

        /**
         * attribute and promotionInfo are untyped, like the other Object fields, so their
         * structure is whatever the setter received. The class never inspects them.
         */
        public Object getAttribute() {
            return attribute;
        }

        public void setAttribute(Object attribute) {
            this.attribute = attribute;
        }

        public int getBasketCount() {
            return basketCount;
        }

        public void setBasketCount(int basketCount) {
            this.basketCount = basketCount;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public int getCommSts() {
            return commSts;
        }

        public void setCommSts(int commSts) {
            this.commSts = commSts;
        }

        public int getDistCommisCash() {
            return distCommisCash;
        }

        public void setDistCommisCash(int distCommisCash) {
            this.distCommisCash = distCommisCash;
        }

        public Object getDistUserName() {
            return distUserName;
        }

        public void setDistUserName(Object distUserName) {
            this.distUserName = distUserName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getObtainIntegral() {
            return obtainIntegral;
        }

        public void setObtainIntegral(int obtainIntegral) {
            this.obtainIntegral = obtainIntegral;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getProdId() {
            return prodId;
        }

        public void setProdId(int prodId) {
            this.prodId = prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        /**
         * The accessor names repeat the field name productTotalAmout letter for letter, so the
         * bean property name is productTotalAmout. A rename must change the field, getter and
         * setter together.
         */
        public int getProductTotalAmout() {
            return productTotalAmout;
        }

        public void setProductTotalAmout(int productTotalAmout) {
            this.productTotalAmout = productTotalAmout;
        }

        public Object getPromotionInfo() {
            return promotionInfo;
        }

        public void setPromotionInfo(Object promotionInfo) {
            this.promotionInfo = promotionInfo;
        }

        public int getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(int refundAmount) {
            this.refundAmount = refundAmount;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public int getRefundId() {
            return refundId;
        }

        public void setRefundId(int refundId) {
            this.refundId = refundId;
        }

        public int getRefundState() {
            return refundState;
        }

        public void setRefundState(int refundState) {
            this.refundState = refundState;
        }

        public int getRefundType() {
            return refundType;
        }

        public void setRefundType(int refundType) {
            this.refundType = refundType;
        }

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public int getSnapshotId() {
            return snapshotId;
        }

        public void setSnapshotId(int snapshotId) {
            this.snapshotId = snapshotId;
        }

        public int getSubItemId() {
            return subItemId;
        }

        public void setSubItemId(int subItemId) {
            this.subItemId = subItemId;
        }

        public String getSubItemNumber() {
            return subItemNumber;
        }

        public void setSubItemNumber(String subItemNumber) {
            this.subItemNumber = subItemNumber;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        /**
         * setWeight, like every setter in this document, stores its argument with no check, so
         * negative or zero weights are kept as given.
         */
        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
