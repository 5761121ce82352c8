/*
 * Holds one order line as flat fields: shop, product, SKU, quantity, money, payment type, trade
 * numbers, and order-level and item-level refund state. It is a plain mutable bean with no logic.
 * Most numeric fields are primitives that default to 0, but refundAmount is a boxed Float that
 * stays null until it is set. Some fields, itemRefundStatus and orderStatus, are declared after
 * their accessors, which Java allows because field order does not matter to the methods.
 */
package com.velrovel.smarthome.bean;

public class OrderInfo {

    private int shopId;
    private String shopName;
    private String prodName;
    private String name;
    private int prodId;
    private int isCod;
    private int orderId;
    private int skuId;
    private String prodPic;
    /**
     * A primitive float, so an unset amount reads as 0.0; refundAmount below is boxed instead, so
     * the two behave differently when unset.
     */
    private float subMoney;
    /**
     * Kept as a String, not a number, so any leading zeros or letters are preserved as received.
     */
    private String subNumber;
    private String flowTradeNo;
    private int goodsCount;
    /**
     * The payment type is a String id with its display name held beside it; nothing here keeps the
     * two consistent.
     */
    private String payTypeId;
    private String payTypeName;
    /**
     * A long with no unit or epoch checked here; callers decide how to read it.
     */
    private long finallyDate;
    private int orderItemId;
    private String payOrder;
    private int refundStatus;
    /**
     * Boxed, so it can be null; assigning getRefundAmount() to a primitive float when it is unset
     * throws NullPointerException.
     */
    private Float refundAmount;

    public Float getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Float refundAmount) {
        this.refundAmount = refundAmount;
    }

    /**
     * Reads the per-item refund state, which is separate from the order-level refundStatus; both
     * default to 0.
     */
    public int getItemRefundStatus() {
        return itemRefundStatus;
    }

    public void setItemRefundStatus(int itemRefundStatus) {
        this.itemRefundStatus = itemRefundStatus;
    }

    /**
     * Declared after its accessors, as is orderStatus further down.
     */
    private int itemRefundStatus;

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

    /**
     * Holds the order's status as a bare int, with no allowed range checked here.
     */
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
