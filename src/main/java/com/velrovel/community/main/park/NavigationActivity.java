/*
 * Shows the way from "start" to "end" on an AMap MapView as one straight line of width 10, then
 * zooms to the start. Each position is a "longitude,latitude" string. No route is computed. Every
 * activity lifecycle callback used here is also forwarded to the MapView, which needs that to
 * manage its rendering.
 */
package com.velrovel.community.main.park;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;

import java.util.Arrays;

/**
 * 去停车场的路线：地图上画出从我的位置（start）到停车场（end）的连线，两点均为“经度,纬度”
 */
public class NavigationActivity extends BaseActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_navigation);
        TitleView titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.mapview);
        // The map must receive onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        LatLng start = toLatLng(getIntent().getStringExtra("start"));
        LatLng end = toLatLng(getIntent().getStringExtra("end"));
        AMap aMap = mapView.getMap();
        aMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(start, end)).width(10));
        // Zoom level 14 is centred on the start point, not on the middle of the line, so a distant
        // end point may be off screen.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 14));
    }

    /** "经度,纬度" */
    private static LatLng toLatLng(String lonLat) {
        // "120.15,30.28" splits into ["120.15","30.28"]. LatLng takes latitude first, so it
        // becomes LatLng(30.28, 120.15). A missing extra or a value without a comma throws, so
        // both extras must be present and well formed.
        String[] p = lonLat.split(",");
        return new LatLng(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each of these lifecycle calls passes the same event on to the MapView after the
        // activity's own handling.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
