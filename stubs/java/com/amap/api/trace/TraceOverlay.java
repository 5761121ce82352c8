// Stand-in for AMap's TraceOverlay (map SDK): shows a track; setProperCamera fits the camera to it.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class TraceOverlay {

    private final AMap map;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    public void setProperCamera(List<LatLng> points) {
        if (map != null && points != null && !points.isEmpty()) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 15));
        }
    }
}
