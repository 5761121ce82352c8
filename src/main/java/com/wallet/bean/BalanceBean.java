/*
 * Holds a user's wallet balance figures as five independent double amounts plus the user's open
 * id, each with a plain getter and setter. No value is derived or checked here, so the total is
 * whatever a caller sets and is never computed from the parking, property, unsettled or user
 * amounts.
 */
package com.wallet.bean;

public class BalanceBean {
    /**
     * Stored exactly as set; nothing in this class keeps it equal to the sum of the other four
     * amounts.
     */
    private double totalAmout;
    private double parkingAmount;
    private double propertyAmount;
    private double unsettleAmount;
    private double userAmount;
    /**
     * Plain string with no format or null check, set and read only through its accessor pair.
     */
    private String userOpenId;

    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public double getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(double userAmount) {
        this.userAmount = userAmount;
    }

    public double getUnsettleAmount() {
        return unsettleAmount;
    }

    public void setUnsettleAmount(double unsettleAmount) {
        this.unsettleAmount = unsettleAmount;
    }

    public double getPropertyAmount() {
        return propertyAmount;
    }

    public void setPropertyAmount(double propertyAmount) {
        this.propertyAmount = propertyAmount;
    }

    public double getParkingAmount() {
        return parkingAmount;
    }

    public void setParkingAmount(double parkingAmount) {
        this.parkingAmount = parkingAmount;
    }

    public double getTotalAmout() {
        return totalAmout;
    }

    public void setTotalAmout(double totalAmout) {
        this.totalAmout = totalAmout;
    }
}
