// Stand-in for AMap's MapView (map SDK; the real view needs Android-only native code). A plain view
// with no map tiles that draws the lines added through its AMap, scaled to fit.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.rgb(0, 150, 255));
        paint.setStyle(Paint.Style.STROKE);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty, as are the other lifecycle calls here; AMap's MapView must get onCreate to build its
     * map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Lines are stretched on each axis to fill the view, with no tiles or camera, unlike AMap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (Polyline line : map.polylines) {
            for (LatLng p : line.getPoints()) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
        }
        double spanLat = Math.max(maxLat - minLat, 1e-6), spanLng = Math.max(maxLng - minLng, 1e-6);
        for (Polyline line : map.polylines) {
            paint.setStrokeWidth(line.getWidth());
            LatLng last = null;
            for (LatLng p : line.getPoints()) {
                if (last != null) {
                    canvas.drawLine(x(last, minLng, spanLng), y(last, maxLat, spanLat), x(p, minLng, spanLng), y(p, maxLat, spanLat), paint);
                }
                last = p;
            }
        }
    }

    private float x(LatLng p, double minLng, double spanLng) {
        return (float) ((p.longitude - minLng) / spanLng * getWidth());
    }

    private float y(LatLng p, double maxLat, double spanLat) {
        return (float) ((maxLat - p.latitude) / spanLat * getHeight());
    }
}
