// Stand-in for AMap's AMapLocationClientOption (location vendor cloud): one fix or a fix every
// interval.
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean onceLocation;
    long interval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
