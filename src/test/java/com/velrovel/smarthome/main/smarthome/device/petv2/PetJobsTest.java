package com.velrovel.smarthome.main.smarthome.device.petv2;

import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The pet house's pet page shows the pet profile the server holds for the gateway; when the connection is lost while
 * the page asks again and the user leaves before that fails, the failure is told and the app stays up.
 */
public class PetJobsTest extends SmartDeviceTestBase {

    @Test
    public void petPageShowsTheProfile() throws Exception {
        PetActivity a = open(PetActivity.class, "504", "GW-PET-504", "46", "180"); // the list caches the gateway, the pet screens read it there
        a.findViewById(R.id.ll_pet).performClick();
        TextView name = waitFor("the pet page", () -> (TextView) a.findViewById(R.id.tv_nickname));
        waitFor("the pet's name", () -> "豆豆".equals(name.getText().toString()));

        a.findViewById(R.id.ll_feed).performClick();
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) { // the phone's connection is gone
            System.setProperty("https.proxyPort", String.valueOf(gone.getLocalPort()));
        }
        try {
            a.findViewById(R.id.ll_pet).performClick();
            leave(a);
            waitFor("the failure told", () -> "请求服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start(); // the connection is back
        }
    }
}
