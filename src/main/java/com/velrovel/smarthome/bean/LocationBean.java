/*
 * Holds one position as latitude and longitude doubles. No range check is made, so values outside
 * ±90 and ±180 are stored as given.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 手表的历史位置。
 */
public class LocationBean implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
