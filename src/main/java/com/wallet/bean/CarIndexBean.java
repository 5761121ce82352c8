/*
 * Carries one record of a card or vehicle entry: identifiers, an entry time string, integer card
 * type, class and status codes, a fee and a stay message. It has only direct getters and setters.
 * It implements Serializable so an instance can be written with Java serialization, for example as
 * an Intent extra; every field is a String, int or double, all of which serialize.
 */
package com.wallet.bean;

import java.io.Serializable;

public class CarIndexBean implements Serializable {
    /**
     * Field names start with capitals while the accessors use getX/setX naming, so code that reads
     * fields by reflection sees names such as UID and Name, while code that reads accessors sees
     * the bean property names.
     */
    private String UID;
    private String Name;
    private String ParkingID;
    private String Card;
    private String InTime;
    /**
     * The int codes here and below are held as raw numbers; no range or meaning is enforced in
     * this class.
     */
    private int InCardClass;
    /**
     * The fee is a double, so it carries binary floating-point rounding like the amounts in the
     * balance bean.
     */
    private double Fee;
    private String CardNo;
    private int CardType;
    private int CardClass;
    private String StayMsg;
    private int Status;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getParkingID() {
        return ParkingID;
    }

    public void setParkingID(String parkingID) {
        ParkingID = parkingID;
    }

    public String getCard() {
        return Card;
    }

    public void setCard(String card) {
        Card = card;
    }

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public int getInCardClass() {
        return InCardClass;
    }

    public void setInCardClass(int inCardClass) {
        InCardClass = inCardClass;
    }

    public double getFee() {
        return Fee;
    }

    public void setFee(double fee) {
        Fee = fee;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public int getCardType() {
        return CardType;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public int getCardClass() {
        return CardClass;
    }

    public void setCardClass(int cardClass) {
        CardClass = cardClass;
    }

    public String getStayMsg() {
        return StayMsg;
    }

    public void setStayMsg(String stayMsg) {
        StayMsg = stayMsg;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
