/*
 * Drives the smart-home device list against the stub server with its three seeded gateways. One
 * test waits for the cloud service to report live status, opens the lock row and checks the uid
 * passed on. It then long-presses the door row and confirms the unbind. A second test reloads the
 * list while the delete dialog is open, so a new first row shifts positions, and checks that OK
 * still unbinds the gateway the dialog was opened for. Both tests put changed owners back in
 * finally blocks, because the stub server's state outlives a single test.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorLockActivity;
import com.velrovel.smarthome.service.P2PCallbackService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The smart-home tab lists the user's gateways with their live status, opens one by type, unbinds one. */
public class DeviceListTest extends SmartJobsBase {

    @Test
    public void listShowsLiveStatusOpensLockAndUnbinds() throws Exception {
        // Starting the callback service with startId 1 is what lets the cloud push the online
        // status that the next wait depends on.
        Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        ListView lv = deviceList();
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // the cloud reports each subscribed gateway online
        waitFor(() -> "在线".equals(text(lv, row(lv, "客厅摄像头"), R.id.tv_device_status)));

        // Rows are found by their shown name rather than a fixed index, so the row order does not
        // matter here.
        int lock = row(lv, "前门门锁");
        tapRow(lv, lock);
        assertEquals("C8FD19A0B2E4", started(Smarthome_DoorLockActivity.class).getStringExtra("gateway_uid"));

        int door = row(lv, "单元门禁");
        // The finally block runs even when an assertion fails, so gateway 3003 is rebound to ZHANG
        // for the tests that follow.
        try {
            // The long-click listener is called directly with a null view, and the row position is
            // also passed as the id.
            lv.getOnItemLongClickListener().onItemLongClick(lv, null, door, door);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.findViewById(R.id.btn_dialog_ok).performClick();
            waitFor(() -> lv.getAdapter().getCount() == 2);
            assertEquals("", gateway("3003").get("owner"));
            // row returns -1 once no row shows that name, which confirms the door row is gone and
            // not just renamed.
            assertEquals(-1, row(lv, "单元门禁"));
        } finally {
            gateway("3003").put("owner", ZHANG);
        }
    }

    /** A gateway bound elsewhere while the delete dialog is open comes first in the reloaded list: OK still unbinds the gateway the dialog names. */
    @Test
    public void unbindAfterAReloadTakesTheNamedGateway() throws Exception {
        ListView lv = deviceList();
        waitFor(() -> lv.getAdapter().getCount() == 3);
        int door = row(lv, "单元门禁");
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, door, door);
        try {
            // Binding 3004 to ZHANG while the dialog is open, then posting the refresh event,
            // reloads the list to four rows, so the door's earlier position now points at a
            // different gateway.
            gateway("3004").put("owner", ZHANG);
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.velrovel.smarthome.eventbus.DeviceRefreshBus());
            waitFor(() -> lv.getAdapter().getCount() == 4);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
            waitFor(() -> lv.getAdapter().getCount() == 3);
            assertEquals("", gateway("3003").get("owner"));
            // Gateway 3004 must stay bound, which proves OK did not act on the row that now sits
            // at the old position.
            assertEquals(ZHANG, gateway("3004").get("owner"));
        } finally {
            gateway("3004").put("owner", "");
            gateway("3003").put("owner", ZHANG);
        }
    }
}
