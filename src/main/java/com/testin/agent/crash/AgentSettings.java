package com.testin.agent.crash;

import android.content.Context;

/**
 * Settings of the crash agent: the application context and how reports are sent.
 */
public class AgentSettings {

    public static Context context;
    public static AgentSettings settings = new AgentSettings();

    /** Reports are sent only on Wi-Fi. */
    private boolean reportOnlyWifi = false;
    /** 0 sends each report at once, 1 only stores it. */
    private int reportMode = 0;

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }

    public int getReportMode() {
        return reportMode;
    }
}
