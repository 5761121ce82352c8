// Stand-in for AMap's SpatialRelationUtil (map SDK): the point of a line nearest a given point.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /** index and point of the vertex of points nearest to point; null for no points */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            LatLng p = points.get(i);
            double dLat = p.latitude - point.latitude;
            double dLng = (p.longitude - point.longitude) * Math.cos(Math.toRadians(point.latitude));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best < 0 ? null : new Pair<Integer, LatLng>(best, points.get(best));
    }
}
