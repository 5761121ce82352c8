/*
 * Both tests drive the same path through openTheDoor: start the cloud callback service, wait for
 * the door gateway row to show online, tap it, open the door screen, tap its single door's icon,
 * confirm, and wait for the success toast. The 4G test first sets product 186 on stub gateway 3003
 * in place and counts the server's door-open logs. After the opening, it waits for that count to
 * grow by exactly one.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.door.WifiOpenDoorActivity;
import com.velrovel.smarthome.service.P2PCallbackService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A Wi-Fi or 4G door gateway opened from the device list opens its door over the cloud. */
public class DoorGatewayTest extends SmartJobsBase {

    @Test
    public void openTheDoorOfAWifiDoorGateway() throws Exception {
        openTheDoor();
    }

    /** The 4G door gateway (product 186) answers its open command, and the opening is logged on the server. */
    @Test
    public void openTheDoorOfA4gDoorGateway() throws Exception {
        gateway("3003").put("product_id", "186");
        // The count is taken before opening, so the later check compares against this baseline and
        // holds whatever logs the shared stub state already has.
        int logs = ((java.util.List<?>) stubserver.StubServer.backend().state().get("doorOpenLogs")).size();
        openTheDoor();
        waitFor(() -> ((java.util.List<?>) stubserver.StubServer.backend().state().get("doorOpenLogs")).size() == logs + 1);
    }

    private void openTheDoor() throws Exception {
        // Robolectric only builds a service when asked, so the test creates and starts the
        // callback service itself before reading any device status.
        Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        ListView lv = deviceList();
        waitFor(() -> "在线".equals(text(lv, row(lv, "单元门禁"), R.id.tv_device_status)));
        tapRow(lv, row(lv, "单元门禁"));
        WifiOpenDoorActivity door = start(WifiOpenDoorActivity.class, started(WifiOpenDoorActivity.class));

        ListView doors = (ListView) door.findViewById(R.id.lv_data);
        // The door list is filled after the screen starts, so the test waits for its single entry;
        // position 0 is then inflated with no recycled view.
        waitFor(() -> doors.getAdapter().getCount() == 1);
        android.view.View item = doors.getAdapter().getView(0, null, doors);
        assertEquals("1栋1单元门", ((TextView) item.findViewById(R.id.tv_doorname)).getText().toString());
        item.findViewById(R.id.iv_icon).performClick();
        // The latest alert dialog is the confirmation raised by the icon click, and its ok button
        // sends the open command.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "开门成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
