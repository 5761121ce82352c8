/*
 * Reads the network type through the context held in AgentSettings, turns a throwable's stack
 * trace into text, and keeps the time of the last report in a static field.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentSettings;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Network type, stack traces and the time of the last report.
 */
public class SysUtils {

    private static long lastReportTime;

    /**
     * Returns false until AgentSettings.context is set, when no connectivity service is available,
     * and whenever no connected network is active.
     */
    public static boolean isWifi() {
        Context context = AgentSettings.context;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only an active, connected network of type Wi-Fi counts; a Wi-Fi network that is present
        // but not the active one does not.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @param time the time to record, or null for now
     */
    public static void recordTime(Long time) {
        lastReportTime = time == null ? System.currentTimeMillis() : time;
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The text is what printStackTrace prints, so it includes the cause chain.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
