// Stand-in for AMap's AMapLocationClient (location through the vendor cloud, which is not here). It
// gives the fix a present device gives: the last known fix of the system's LocationManager, or, when
// the device has none yet, a default fix (Beijing, Dong Chang'an Street). The address comes from the
// system Geocoder where it has one, else (for the default fix) the default's address. Fixes reach the
// listener on the main thread: one fix, or one per interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    static final double DEFAULT_LATITUDE = 39.908692;
    static final double DEFAULT_LONGITUDE = 116.397477;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(fixTask);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fixTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location fix = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                try {
                    fix = lm.getLastKnownLocation(provider);
                } catch (RuntimeException e) {
                    fix = null;
                }
                if (fix != null) {
                    break;
                }
            }
        }
        boolean isDefault = fix == null;
        if (isDefault) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(DEFAULT_LATITUDE);
            fix.setLongitude(DEFAULT_LONGITUDE);
            fix.setTime(System.currentTimeMillis());
        }
        AMapLocation location = new AMapLocation(fix);
        Address a = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                a = list == null || list.isEmpty() ? null : list.get(0);
            }
        } catch (Exception e) {
            a = null;
        }
        if (a != null) {
            String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
            location.setAddress(a.getAddressLine(0), a.getAdminArea(), city, a.getSubLocality());
        } else if (isDefault) {
            location.setAddress("北京市东城区东长安街", "北京市", "北京市", "东城区");
        }
        return location;
    }
}
