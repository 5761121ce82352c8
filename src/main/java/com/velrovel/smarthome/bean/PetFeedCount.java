/*
 * Holds feeding counters: manual and automatic totals and counts, today's count, a double weight
 * total and a day count. It is a serializable bean with no logic, so no total is derived from the
 * other fields, and each one is set and read on its own.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

public class PetFeedCount implements Serializable {

    /**
     * Four separate int fields cover manual and automatic, count and number; nothing here keeps
     * any of them equal to a sum of the others.
     */
    private int total_manual_number;
    private int total_manual_count;
    private int total_automatic_count;
    private int total_automatic_number;
    private int automatic_count;
    private int manual_count;

    /**
     * today_count is declared after these accessors, which Java allows.
     */
    public int getToday_count() {
        return today_count;
    }

    public void setToday_count(int today_count) {
        this.today_count = today_count;
    }

    private int today_count;

    /**
     * The only fractional value here; it is a double, while every counter is an int.
     */
    private double weight_count;

    /**
     * An int that defaults to 0 until set, like every counter here.
     */
    private int scienceDay;

    public int getTotal_manual_number() {
        return total_manual_number;
    }

    public void setTotal_manual_number(int total_manual_number) {
        this.total_manual_number = total_manual_number;
    }

    public int getTotal_manual_count() {
        return total_manual_count;
    }

    public void setTotal_manual_count(int total_manual_count) {
        this.total_manual_count = total_manual_count;
    }

    public int getTotal_automatic_count() {
        return total_automatic_count;
    }

    public void setTotal_automatic_count(int total_automatic_count) {
        this.total_automatic_count = total_automatic_count;
    }

    public int getTotal_automatic_number() {
        return total_automatic_number;
    }

    public void setTotal_automatic_number(int total_automatic_number) {
        this.total_automatic_number = total_automatic_number;
    }

    public int getAutomatic_count() {
        return automatic_count;
    }

    public void setAutomatic_count(int automatic_count) {
        this.automatic_count = automatic_count;
    }

    public int getManual_count() {
        return manual_count;
    }

    public void setManual_count(int manual_count) {
        this.manual_count = manual_count;
    }

    public double getWeight_count() {
        return weight_count;
    }

    public void setWeight_count(double weight_count) {
        this.weight_count = weight_count;
    }

    public int getScienceDay() {
        return scienceDay;
    }

    public void setScienceDay(int scienceDay) {
        this.scienceDay = scienceDay;
    }
}
