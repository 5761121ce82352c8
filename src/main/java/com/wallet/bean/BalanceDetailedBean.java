/*
 * Plain holder for one balance record's amount, type code, time, flow number and remarks, filled
 * through its setters.
 */
package com.wallet.bean;

/**
 * 一条收支明细的详情（order/selectWithById 的返回）
 */
public class BalanceDetailedBean {
    /**
     * Stored as a double, so amounts carry binary floating-point precision.
     */
    private double amount;
    /**
     * 1 用户余额，2 商城收益，3 未结算余额，4 物业费，5 停车费
     */
    private int amountType;
    /**
     * 记录时间，毫秒时间戳
     */
    private long logDate;
    private String flowNo;
    private String remarks;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getAmountType() {
        return amountType;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    /**
     * The millisecond value can be passed directly to new Date(long).
     */
    public long getLogDate() {
        return logDate;
    }

    public void setLogDate(long logDate) {
        this.logDate = logDate;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
