/*
 * Holds one unpaid bill and its fee lines as plain fields with getters and setters and no logic of
 * its own. The class is Serializable so a whole bill can travel in an Intent extra.
 * ToPayBillActivity reads it back with getSerializableExtra("notPaidBean") and copies home_id from
 * it. Every field keeps its snake_case spelling except previousCount and currentCount in the
 * nested class. Any code that maps data onto these fields by name must use those exact spellings.
 */
package com.velrovel.community.main.my_community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 未缴账单
 */
public class NotPaidBean implements Serializable {
    /**
     * Kept as text, so leading zeros or letters in a bill number are kept.
     */
    private String bill_no;
    private String bill_time;
    private int bill_type;
    private int status;
    private double total_amount;
    /**
     * ToPayBillActivity copies this value into the "home_id" extra when the caller did not supply
     * one. A bill left with the default 0 therefore gives home_id 0.
     */
    private int home_id;
    private String home_name;
    private String building_room_name;
    private String payer;
    private String phone_number;
    private String remark;
    /**
     * The creation time is a long, while bill_time is free text. Nothing here converts one into
     * the other.
     */
    private long created_time;
    private String creator_id;
    private int del_flag;
    /**
     * Stays null until set, so callers must check for null before iterating.
     */
    private List<BillcostDetailBean> billcost_detail;

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getBill_time() {
        return bill_time;
    }

    public void setBill_time(String bill_time) {
        this.bill_time = bill_time;
    }

    public int getBill_type() {
        return bill_type;
    }

    public void setBill_type(int bill_type) {
        this.bill_type = bill_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getBuilding_room_name() {
        return building_room_name;
    }

    public void setBuilding_room_name(String building_room_name) {
        this.building_room_name = building_room_name;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public List<BillcostDetailBean> getBillcost_detail() {
        return billcost_detail;
    }

    public void setBillcost_detail(List<BillcostDetailBean> billcost_detail) {
        this.billcost_detail = billcost_detail;
    }

    /**
     * Must itself be Serializable: serializing the outer bill also writes every element of
     * billcost_detail, and a non-serializable element would throw NotSerializableException.
     */
    public static class BillcostDetailBean implements Serializable {
        private String cost_name;
        /**
         * The cost and the unit_price, number and meter readings are stored separately, and this
         * class computes none of them from the others.
         */
        private double cost;
        private double unit_price;
        private double number;
        private double previousCount;
        private double currentCount;
        /**
         * The start and end of the fee period are plain strings, parsed by no code here.
         */
        private String start_time;
        private String end_time;

        public String getCost_name() {
            return cost_name;
        }

        public void setCost_name(String cost_name) {
            this.cost_name = cost_name;
        }

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public double getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(double unit_price) {
            this.unit_price = unit_price;
        }

        public double getNumber() {
            return number;
        }

        public void setNumber(double number) {
            this.number = number;
        }

        public double getPreviousCount() {
            return previousCount;
        }

        public void setPreviousCount(double previousCount) {
            this.previousCount = previousCount;
        }

        public double getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(double currentCount) {
            this.currentCount = currentCount;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
