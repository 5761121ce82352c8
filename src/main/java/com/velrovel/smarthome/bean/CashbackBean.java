/*
 * Models a cashback response as three running totals plus one page of detail entries. The outer
 * object carries the totals, ListBean holds the page count and the entries of the current page,
 * and each ResultListBean is one entry with a serial string, a description and an amount. All
 * amounts are doubles, so any sum a caller builds from them can pick up binary rounding; for
 * example, 0.1 + 0.2 gives 0.30000000000000004.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 返现：金币、已结算与未结算银币总额，及分页明细。
 */
public class CashbackBean implements Serializable {
    private double gold_totalAmount;
    private double settled_silver_totalAmount;
    private double unsettled_silver_totalAmount;
    /**
     * Null until set, so a caller reading getList().getResultList() must null-check both levels.
     */
    private ListBean list;

    public double getGold_totalAmount() {
        return gold_totalAmount;
    }

    public void setGold_totalAmount(double gold_totalAmount) {
        this.gold_totalAmount = gold_totalAmount;
    }

    public double getSettled_silver_totalAmount() {
        return settled_silver_totalAmount;
    }

    public void setSettled_silver_totalAmount(double settled_silver_totalAmount) {
        this.settled_silver_totalAmount = settled_silver_totalAmount;
    }

    public double getUnsettled_silver_totalAmount() {
        return unsettled_silver_totalAmount;
    }

    public void setUnsettled_silver_totalAmount(double unsettled_silver_totalAmount) {
        this.unsettled_silver_totalAmount = unsettled_silver_totalAmount;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        /**
         * Page count as delivered; nothing here ties it to the size of resultList.
         */
        private int pageCount;
        /**
         * The setter stores the list reference as given, so later changes to that list show
         * through getResultList.
         */
        private List<ResultListBean> resultList;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<ResultListBean> getResultList() {
            return resultList;
        }

        public void setResultList(List<ResultListBean> resultList) {
            this.resultList = resultList;
        }

        public static class ResultListBean implements Serializable {
            private String sn;
            private String log_desc;
            private double amount;

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public String getLog_desc() {
                return log_desc;
            }

            public void setLog_desc(String log_desc) {
                this.log_desc = log_desc;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }
        }
    }
}
