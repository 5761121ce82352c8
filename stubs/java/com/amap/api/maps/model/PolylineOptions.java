// Stand-in for AMap's PolylineOptions (map SDK): the points and look of a line to draw.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<LatLng>();
    BitmapDescriptor texture;
    boolean gradient;
    float width = 10;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng p : latLngs) {
            points.add(p);
        }
        return this;
    }

    /**
     * Stored but never drawn: Polyline keeps only points and width, while AMap draws the texture.
     */
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
