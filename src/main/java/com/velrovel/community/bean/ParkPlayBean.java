/*
 * Holds one parking payment record as plain mutable, serializable fields, each read and written
 * one at a time through its accessors.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

public class ParkPlayBean implements Serializable {

    /**
     * pay_amount is text, so arithmetic needs parsing first; a null or non-numeric value makes
     * Float.parseFloat or new BigDecimal throw.
     */
    private String pay_amount;
    private String parking_name;
    private String use_time;
    private int parking_id;
    private String order_no;
    private int order_type;
    private String card;

    /**
     * Typed as Object, so any value is accepted. Callers must check its runtime type before
     * casting, and the stored value must itself be Serializable for serialization of the bean to
     * succeed.
     */
    private Object card_no;


    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getParking_name() {
        return parking_name;
    }

    public void setParking_name(String parking_name) {
        this.parking_name = parking_name;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public int getParking_id() {
        return parking_id;
    }

    public void setParking_id(int parking_id) {
        this.parking_id = parking_id;
    }


    public Object getCard_no() {
        return card_no;
    }

    public void setCard_no(Object card_no) {
        this.card_no = card_no;
    }


    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
