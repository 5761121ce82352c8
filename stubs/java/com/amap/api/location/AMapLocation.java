// Stand-in for AMap's AMapLocation (location vendor cloud): one position fix with the address the
// cloud finds for it. Error code 0 means the fix is valid.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    void setAddress(String address, String province, String city, String district) {
        this.address = address == null ? "" : address;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
