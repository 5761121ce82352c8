// Stand-in for AMap's AMapLocationListener (location vendor cloud): receives the fixes.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
