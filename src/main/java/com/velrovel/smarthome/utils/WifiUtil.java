/*
 * Reads the Wi-Fi connection state, the SSID and the IPv4 address from system services through the
 * application context. It returns false or an empty string when a service or its connection info
 * is unavailable.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * 当前Wi-Fi的连接状态、名称和本机IP。
 */
public class WifiUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** 已连接Wi-Fi的SSID（去掉引号），未连接时为空串 */
    public static String getConnectWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return "";
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) return "";
        String ssid = info.getSSID();
        // Android wraps a UTF-8 SSID in double quotes; stripping them turns the quoted Home into
        // Home.
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The framework returns this placeholder when the SSID cannot be read, so it is treated
        // the same as no network.
        return "<unknown ssid>".equals(ssid) ? "" : ssid;
    }

    /** Wi-Fi下本机的IPv4地址，例如 "192.168.1.5" */
    public static String getLocalIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) return "";
        int ip = wm.getConnectionInfo().getIpAddress();
        // The int holds the address low byte first, so 0x0501A8C0 prints as 192.168.1.5.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
