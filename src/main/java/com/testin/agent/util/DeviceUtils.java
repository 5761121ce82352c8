package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.crash.AgentSettings;

/**
 * Device description and the send settings that depend on the device's network.
 */
public class DeviceUtils {

    /** Request timeout in ms: shorter on Wi-Fi. */
    public static int getTimeout(Context context) {
        return SysUtils.isWifi() ? 10000 : 30000;
    }

    /** 0 sends each report at once, 1 only stores it. */
    public static int getReportMode(Context context) {
        return AgentSettings.settings.getReportMode();
    }

    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
