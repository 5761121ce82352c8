/*
 * Carries one order line's data as plain mutable fields: identifiers, names, counts, money
 * amounts, status codes and a long date value. Each getter returns its field and each setter
 * overwrites it with no validation or cross-field checks. Values such as goodsCount and subMoney
 * therefore stay independent, and nothing is recomputed when one of them changes.
 */
package com.velrovel.community.bean;

public class OrderInfo {

    private String subNumber;
    private int goodsCount;
    private String flowTradeNo;
    private int skuId;
    /**
     * Stored as a binary float, so decimal amounts are approximate: 0.1f is held as about
     * 0.100000001, and summing many such amounts can accumulate these errors.
     */
    private float subMoney;
    private String shopName;
    private String prodName;
    private String name;
    private String payOrder;
    private int prodId;
    private int orderId;
    /**
     * payTypeId is a String while the other ids here are ints, so comparing it with a numeric id
     * needs an explicit conversion.
     */
    private String payTypeId;
    private String payTypeName;
    private int orderItemId;
    private int shopId;
    /**
     * itemRefundStatus and refundStatus are separate ints with no link in this class; updating one
     * leaves the other as it was, and both read 0 until set.
     */
    private int itemRefundStatus;
    private int refundStatus;
    /**
     * A long with no unit fixed by this class; it reads 0 until set.
     */
    private long finallyDate;
    private String prodPic;
    /**
     * isCod and orderStatus are ints with no range check; unset, they read 0.
     */
    private int isCod;

    private int orderStatus;

    /**
     * Unlike subMoney, this is a boxed Float, so it is null until set and can be set back to null.
     */
    private Float refundAmount; //退款总金额（订单总退款）

    /**
     * May return null; assigning the result to a primitive float unboxes it and throws
     * NullPointerException in that case.
     */
    public Float getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Float refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getItemRefundStatus() {
        return itemRefundStatus;
    }

    public void setItemRefundStatus(int itemRefundStatus) {
        this.itemRefundStatus = itemRefundStatus;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public int getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public long getFinallyDate() {
        return finallyDate;
    }

    public void setFinallyDate(long finallyDate) {
        this.finallyDate = finallyDate;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(String subNumber) {
        this.subNumber = subNumber;
    }

    public String getFlowTradeNo() {
        return flowTradeNo;
    }

    public void setFlowTradeNo(String flowTradeNo) {
        this.flowTradeNo = flowTradeNo;
    }

    public String getProdPic() {
        return prodPic;
    }

    public void setProdPic(String prodPic) {
        this.prodPic = prodPic;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public float getSubMoney() {
        return subMoney;
    }

    public void setSubMoney(float subMoney) {
        this.subMoney = subMoney;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProdId() {
        return prodId;
    }

    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getIsCod() {
        return isCod;
    }

    public void setIsCod(int isCod) {
        this.isCod = isCod;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
