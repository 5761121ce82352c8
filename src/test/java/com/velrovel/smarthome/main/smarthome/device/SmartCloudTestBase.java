package com.velrovel.smarthome.main.smarthome.device;

import com.velrovel.smarthome.service.P2PCallbackService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Device screens that talk to their device over the xLink cloud: the app's cloud service is up and signed in. */
public abstract class SmartCloudTestBase extends SmartDeviceTestBase {

    private ServiceController<P2PCallbackService> cloud;

    /** Starts P2PCallbackService as the app does after login and waits for its cloud sign-in. */
    protected void cloud() {
        P2PCallbackService.isLoginSuccess = false;
        cloud = Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        waitFor("the cloud sign-in", () -> P2PCallbackService.isLoginSuccess);
    }

    @After
    public void stopCloud() {
        if (cloud != null) cloud.destroy();
    }
}
