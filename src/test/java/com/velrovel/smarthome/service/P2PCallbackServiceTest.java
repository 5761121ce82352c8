/*
 * Starts P2PCallbackService under Robolectric, registers this test on the default EventBus and
 * feeds the service two cloud callbacks by hand: a login success and a device report. The two
 * subscriber methods collect the SubscribeXLinkBus and DrinkingBus events the service posts. They
 * are synchronized because events may arrive on another thread. The report's nested device of type
 * 44, with its heating switch on, must come back as exactly one DrinkingBus for that device.
 */
package com.velrovel.smarthome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrovel.smarthome.eventbus.DrinkingBus;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.welroLix.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The xLink cloud's callbacks reach the device screens as bus events through P2PCallbackService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class P2PCallbackServiceTest {

    /**
     * Filled by the subscriber methods and read only after unregistering.
     */
    private final List<DrinkingBus> reports = new ArrayList<>();
    private final List<SubscribeXLinkBus> subscribes = new ArrayList<>();

    @Subscribe
    public synchronized void onDrinking(DrinkingBus bus) {
        reports.add(bus);
    }

    @Subscribe
    public synchronized void onSubscribe(SubscribeXLinkBus bus) {
        subscribes.add(bus);
    }

    @Test
    public void loginStartsSubscriptionsAndDeviceReportReachesItsParser() {
        P2PCallbackService service = Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1).get();
        // Registered after the service has started, so events posted during create and
        // startCommand are not collected here.
        EventBus.getDefault().register(this);
        try {
            // The last argument is the length of the text argument, as with the report below.
            service.xcloudMsgCallBack(Constant.XCLOUDMSG_LOGINSUCCESS, 0, 0, "user", 4);
            assertTrue(P2PCallbackService.isLoginSuccess);

            // The heating switch value is JSON inside a string, hence the double escaping; its
            // on_off of 1 is expected back from getIsHeatOn().
            String report = "{\"msg_type\":\"report\",\"device_id\":\"GW01\",\"device_type\":44,"
                    + "\"devices\":[{\"device_id\":\"DR01\",\"device_type\":\"44\","
                    + "\"services\":{\"heating_switch\":\"{\\\"on_off\\\":1}\"}}]}";
            service.xcloudMsgCallBack(Constant.XCLOUDMSG_TRANSALT, 0, 0, report, report.length());
        } finally {
            // Unregistering in finally keeps this test off the shared default bus even when a
            // callback throws.
            EventBus.getDefault().unregister(this);
        }
        // the service's own login at start may answer too, on the cloud's thread
        assertTrue(subscribes.size() >= 1);
        // Exactly one report is expected, and its gateway uid holds the inner device's id, DR01,
        // not the outer GW01.
        assertEquals(1, reports.size());
        DrinkingBus drinking = reports.get(0);
        assertEquals("DR01", drinking.getGateway_uid());
        assertEquals(1, drinking.getIsHeatOn());
    }
}
