// Stand-in for AMap's TraceLocation (trace correction in the vendor cloud): one raw track point.
package com.amap.api.trace;

public class TraceLocation {

    double latitude;
    double longitude;

    public TraceLocation() {
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
