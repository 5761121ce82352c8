// Stand-in for AMap's Polyline (map SDK): a line on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }
}
