/*
 * Couples an order number string with an integer fee.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 充电订单, fee 以分计
 */
public class ChargeOrderBean implements Serializable {
    private String orderNo;
    /**
     * As an int, fee holds at most 2147483647; a stored 1999 stands for 19.99 in main units.
     */
    private int fee;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }
}
