// Stand-in for EspTouch's EsptouchTask (Wi-Fi provisioning: UDP broadcasts on the LAN to an ESP
// device, which is not here). A device that is present takes the settings and answers, so
// executeForResult reports success unless the task was interrupted first.
package com.esptouch;

import android.content.Context;
import android.util.Log;

public class EsptouchTask {

    private final String ssid;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.ssid = apSsid;
    }

    public IEsptouchResult executeForResult() {
        final boolean suc = !interrupted;
        Log.d("EsptouchTask", "provision " + ssid + (suc ? " done" : " interrupted"));
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return suc;
            }
        };
    }

    public void interrupt() {
        interrupted = true;
    }
}
