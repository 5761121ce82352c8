/*
 * Holds one page of a paged result: four paging counters and a list of ResultListBean rows, each
 * row describing one order with its amounts, status codes, parking reference and time values. Both
 * levels are mutable and Serializable and store exactly what their setters receive; no counter is
 * computed from the list or from another counter.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without serialVersionUID, so changing the members of this class or ResultListBean
 * changes the computed version and older serialized copies stop deserializing; the List in
 * resultList must itself be serializable.
 */
public class CarEntryRecordBean implements Serializable {

    /**
     * The counters are independent: setting totalCount to 45 and pageSize to 10 leaves pageCount
     * at its last value, 0 by default, not 5, and the size of resultList is never checked against
     * pageSize.
     */
    private int currPage;
    private int pageCount;
    private int pageSize;
    private int totalCount;
    /**
     * Null until setResultList is called; the getter hands back this same list, not a copy.
     */
    private List<ResultListBean> resultList;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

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

        /**
         * Money values are doubles, so sums follow binary floating point, with 0.1 + 0.2 giving
         * 0.30000000000000004; round or format before display or equality checks.
         */
        private double actual_amount;
        private String card;
        /**
         * created_time and pay_time are longs while use_time and valid_date are Strings, so only
         * the first two can be compared numerically without parsing.
         */
        private long created_time;
        private String creator_id;
        private int order_id;
        private String order_no;
        /**
         * order_statu, order_type, pay_method and pc_status are int codes stored as given; this
         * class maps none of them to names and checks none of their ranges.
         */
        private int order_statu;
        private int order_type;
        private int parking_id;
        private String parkingName;
        private int pay_method;
        private long pay_time;
        /**
         * Text kept alongside the int pc_status; the two are set separately and may disagree.
         */
        private String pc_process_result;
        private int pc_status;
        private String pre_payment_no;
        private String use_time;
        private String valid_date;
        private double pay_amount;

        public String getPc_process_result() {
            return pc_process_result;
        }

        public void setPc_process_result(String pc_process_result) {
            this.pc_process_result = pc_process_result;
        }

        public double getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(double pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getParkingName() {
            return parkingName;
        }

        public void setParkingName(String parkingName) {
            this.parkingName = parkingName;
        }

        public String getUse_time() {
            return use_time;
        }

        public void setUse_time(String use_time) {
            this.use_time = use_time;
        }

        public long getPay_time() {
            return pay_time;
        }

        public void setPay_time(long pay_time) {
            this.pay_time = pay_time;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(String creator_id) {
            this.creator_id = creator_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public double getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(double actual_amount) {
            this.actual_amount = actual_amount;
        }

        public int getPay_method() {
            return pay_method;
        }

        public void setPay_method(int pay_method) {
            this.pay_method = pay_method;
        }

        public int getOrder_statu() {
            return order_statu;
        }

        public void setOrder_statu(int order_statu) {
            this.order_statu = order_statu;
        }

        public int getParking_id() {
            return parking_id;
        }

        public void setParking_id(int parking_id) {
            this.parking_id = parking_id;
        }

        public int getPc_status() {
            return pc_status;
        }

        public void setPc_status(int pc_status) {
            this.pc_status = pc_status;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public String getValid_date() {
            return valid_date;
        }

        public void setValid_date(String valid_date) {
            this.valid_date = valid_date;
        }

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }

        public String getPre_payment_no() {
            return pre_payment_no;
        }

        public void setPre_payment_no(String pre_payment_no) {
            this.pre_payment_no = pre_payment_no;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }
    }
}
