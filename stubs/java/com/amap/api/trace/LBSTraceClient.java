// Stand-in for AMap's LBSTraceClient (trace correction in the vendor cloud, which is not here). The
// track is answered on the main thread as it was sent (no road snapping), with its length in metres
// and no waiting time.
package com.amap.api.trace;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    public LBSTraceClient(Context context) {
    }

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordType, final TraceListener listener) {
        final List<LatLng> points = new ArrayList<LatLng>();
        for (TraceLocation t : locations) {
            points.add(new LatLng(t.latitude, t.longitude));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (points.isEmpty()) {
                    listener.onRequestFailed(lineID, "轨迹点为空");
                    return;
                }
                float distance = 0;
                float[] d = new float[1];
                for (int i = 1; i < points.size(); i++) {
                    LatLng a = points.get(i - 1), b = points.get(i);
                    Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
                    distance += d[0];
                }
                listener.onTraceProcessing(lineID, 0, new ArrayList<LatLng>(points));
                listener.onFinished(lineID, points, Math.round(distance), 0);
            }
        });
    }
}
