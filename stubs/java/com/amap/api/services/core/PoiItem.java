// Stand-in for AMap's PoiItem (search SDK of the vendor cloud): one place found by a search.
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint point;

    public PoiItem(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
