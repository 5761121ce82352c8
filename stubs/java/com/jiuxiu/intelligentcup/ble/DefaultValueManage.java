// Stand-in for DefaultValueManage of the jiuxiu BLE library (local helper, not served by any
// registry): remembers the address and name of the last Bluetooth device in the preferences.
package com.jiuxiu.intelligentcup.ble;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultValueManage {

    private static final String PREFS = "ble_default_value";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "" when none is stored */
    public static String getDeviceAddress(Context context) {
        return prefs(context).getString("device_address", "");
    }

    public static void setDeviceAddress(Context context, String address) {
        prefs(context).edit().putString("device_address", address).apply();
    }

    public static void setDeviceName(Context context, String name) {
        prefs(context).edit().putString("device_name", name).apply();
    }
}
