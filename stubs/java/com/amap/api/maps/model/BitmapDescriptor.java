// Stand-in for AMap's BitmapDescriptor (map SDK): an image for a line texture or a marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
