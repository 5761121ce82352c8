// Stand-in for AMap's SmoothMoveMarker (map SDK): a marker that runs along points in a total time.
// Its position steps along the points on the main thread.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<LatLng>();
    private BitmapDescriptor descriptor;
    private int totalSeconds = 10;
    private int index;
    private LatLng position;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        index = 0;
        position = points.isEmpty() ? null : points.get(0);
    }

    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    /**
     * Only the position field moves, jumping vertex to vertex at equal delays, and nothing is
     * drawn; AMap glides the marker icon along the line on the map.
     */
    public void startSmoothMove() {
        if (points.size() < 2) {
            return;
        }
        final long step = totalSeconds * 1000L / (points.size() - 1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                position = points.get(index);
                if (++index < points.size()) {
                    handler.postDelayed(this, step);
                }
            }
        });
    }
}
