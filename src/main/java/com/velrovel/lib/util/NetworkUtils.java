/*
 * Reads the active network from the system connectivity service, either to check for any
 * connection, optionally with a toast, or to check for WiFi.
 */
package com.velrovel.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态工具
 */
public final class NetworkUtils {

    /**
     * 当前是否有可用网络
     *
     * @param showTips 无网络时是否弹出提示
     */
    public static boolean isNetworkAvailable(Context context, boolean showTips) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showTips) {
            // Toast.makeText needs a thread with a Looper, so callers passing showTips true should
            // be on the main thread.
            Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * 当前连接是否为 WiFi
     */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected WiFi network counts; a mobile connection returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
