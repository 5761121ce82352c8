/*
 * The first test starts the callback service and opens the search screen. It advances the main
 * looper one second per poll until one gateway is listed, taps it, enters the password and expects
 * the success screen to get that device's id and stub gateway 3004 to get an owner. The second
 * test clears that owner and posts a reply listing two devices straight onto the EventBus, without
 * the service. Tapping the second row must bind F0E1D2C3B4A5, the later entry of the devices
 * array, not the reply's top-level device_id.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpOne;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ConnectSucessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A gateway on the LAN that answers the search is listed, and tapping it with its access password binds it. */
public class LanSearchTest extends SmartJobsBase {

    @Test
    public void aGatewayFoundOnTheLanIsBoundWithItsPassword() throws Exception {
        org.robolectric.Robolectric.buildService(com.velrovel.smarthome.service.P2PCallbackService.class).create().startCommand(0, 1);
        Smarthome_AddDeviceSetpOne search = start(Smarthome_AddDeviceSetpOne.class, new Intent(ctx(), Smarthome_AddDeviceSetpOne.class));
        ListView found = (ListView) search.findViewById(R.id.add_new_device);
        // the search broadcasts on its one-second ticks, as the app's clock runs
        waitFor(() -> {
            // Robolectric's main looper is paused, so each poll advances its clock one second to
            // let the search's scheduled ticks run; without it no search would be sent.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return found.getAdapter().getCount() == 1;
        });

        // Clicks position 0 with id 0, the single listed gateway, which raises the password
        // dialog.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_device_pwd)).setText("123456");
        pwd.findViewById(R.id.btn_input).performClick();
        assertEquals("F0E1D2C3B4A5", started(Smarthome_ConnectSucessActivity.class).getStringExtra("device_id"));
        assertEquals(ZHANG, gateway("3004").get("owner"));
    }

    @Test
    public void aLaterDeviceOfOneReplyIsTheOneBound() throws Exception {
        // Clears gateway 3004's owner in the stub state, so this test starts with it unowned
        // whatever ran before.
        gateway("3004").put("owner", "");
        Smarthome_AddDeviceSetpOne search = start(Smarthome_AddDeviceSetpOne.class, new Intent(ctx(), Smarthome_AddDeviceSetpOne.class));
        ListView found = (ListView) search.findViewById(R.id.add_new_device);
        // one reply that lists two devices
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.fasterxml.jackson.databind.ObjectMapper().readValue(
                "{\"device_id\":\"A1B2C3D4E5F6\",\"devices\":[{\"device_id\":\"A1B2C3D4E5F6\"},{\"device_id\":\"F0E1D2C3B4A5\"}]}",
                com.velrovel.smarthome.bean.DeviceListBean.class));
        // The reply's two devices array entries give two rows; the top-level device_id is not
        // added as a third.
        waitFor(() -> found.getAdapter().getCount() == 2);

        // Position 1 is F0E1D2C3B4A5, so that id must reach the success screen's device_id extra.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_device_pwd)).setText("123456");
        pwd.findViewById(R.id.btn_input).performClick();
        assertEquals("F0E1D2C3B4A5", started(Smarthome_ConnectSucessActivity.class).getStringExtra("device_id"));
    }
}
