/*
 * Converts a GCJ-02 point to BD-09 by adjusting its polar form and then shifting the result by
 * fixed offsets.
 */
package com.velrovel.community.utils;

import com.amap.api.maps.model.LatLng;

/**
 * 坐标系换算
 */
public class LatLngUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标(GCJ-02, 高德)转百度坐标(BD-09)
     */
    public static LatLng gcj02_To_Bd09(double lat, double lng) {
        // The radius and angle come from the input point, and each is nudged by a small sinusoidal
        // term before the point is rebuilt.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
