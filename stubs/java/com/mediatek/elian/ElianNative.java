// Stand-in for MediaTek's ElianNative (Wi-Fi smart connection sent by a native library to a MediaTek
// device, which is not here). The library loads and every call succeeds (0), as it does with a
// device in range.
package com.mediatek.elian;

import android.util.Log;

public class ElianNative {

    private boolean sending;

    public ElianNative() {
    }

    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        sending = true;
        Log.d("ElianNative", "smart connection to " + ssid);
        return 0;
    }

    public int StopSmartConnection() {
        sending = false;
        return 0;
    }
}
