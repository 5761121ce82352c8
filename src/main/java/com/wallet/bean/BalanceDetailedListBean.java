/*
 * Holds one page of income and expense rows as a list of InExpDetailBean; the list is null when
 * the response has none.
 */
package com.wallet.bean;

import java.util.List;

/**
 * 收支明细的一页（order/selectAllWithPage 的返回）
 */
public class BalanceDetailedListBean {
    private List<InExpDetailBean> inExpDetail;

    public List<InExpDetailBean> getInExpDetail() {
        return inExpDetail;
    }

    public void setInExpDetail(List<InExpDetailBean> inExpDetail) {
        this.inExpDetail = inExpDetail;
    }

    /**
     * One row: id, balance type code, direction code, amount, description and millisecond time.
     * Unset ints read as 0, so a missing logType counts as an expense under the rule on that
     * field.
     */
    public static class InExpDetailBean {
        private int id;
        private int amountType;
        /**
         * 1 收入，其他为支出
         */
        private int logType;
        private double amount;
        private String logDesc;
        /**
         * 记录时间，毫秒时间戳
         */
        private long logDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAmountType() {
            return amountType;
        }

        public void setAmountType(int amountType) {
            this.amountType = amountType;
        }

        public int getLogType() {
            return logType;
        }

        public void setLogType(int logType) {
            this.logType = logType;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getLogDesc() {
            return logDesc;
        }

        public void setLogDesc(String logDesc) {
            this.logDesc = logDesc;
        }

        public long getLogDate() {
            return logDate;
        }

        public void setLogDate(long logDate) {
            this.logDate = logDate;
        }
    }
}
