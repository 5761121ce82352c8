// Stand-in for AMap's map controller (map SDK, whose renderer is Android-only native code). It keeps
// what the app puts on the map (lines) and where the camera is; MapView draws the lines.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final MapView view;
    final List<Polyline> polylines = new ArrayList<Polyline>();
    LatLng cameraTarget;
    float cameraZoom;

    AMap(MapView view) {
        this.view = view;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        view.invalidate();
    }

    public void clear() {
        polylines.clear();
        view.invalidate();
    }
}
