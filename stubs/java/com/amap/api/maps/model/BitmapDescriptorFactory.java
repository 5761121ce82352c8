// Stand-in for AMap's BitmapDescriptorFactory (map SDK): an image from a drawable resource.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
