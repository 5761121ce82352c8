/*
 * Describes one parking month card: UID, name, card and cardNo strings, an int cardType, an
 * expDate string, a double monthFee and an int status.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 停车月卡
 */
public class MyMonthCardBean implements Serializable {
    /**
     * The accessors are getUID and setUID. Bean introspection leaves a name whose first two
     * letters are capitals unchanged, so the property is seen as UID, not uID.
     */
    private String UID;
    private String name;
    private String card;
    private String cardNo;
    private int cardType;
    private String expDate;
    /**
     * monthFee is a double, so a fee like 0.1 is stored only approximately; summing ten of them
     * gives 0.9999999999999999, not 1.0.
     */
    private double monthFee;
    private int status;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public double getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(double monthFee) {
        this.monthFee = monthFee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
