/*
 * One test walks a door gateway through sharing and its settings. It opens the door screen as the
 * door test does and shares the door through a dialog, waiting for the success toast. It then
 * opens the gateway settings screen and, from that same screen, reaches two sub-screens in turn.
 * The open-record screen must list one record whose time, door name and masked phone match the
 * stub data. The share-record screen must show the shared account, masked, in a nested user list.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.door.DoorOpenedRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.door.ShareDoorRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.door.WifiOpenDoorActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.SecondePhaseSettingActivity;
import com.velrovel.smarthome.service.P2PCallbackService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After a door is shared, the door gateway's settings list who opened it and whom it is shared with. */
public class DoorRecordsTest extends SmartJobsBase {

    @Test
    public void sharedDoorAndOpenLogShowUpInTheGatewaySettings() throws Exception {
        // The online status waited for below is read only after this service has been created and
        // started.
        Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        ListView lv = deviceList();
        waitFor(() -> "在线".equals(text(lv, row(lv, "单元门禁"), R.id.tv_device_status)));
        tapRow(lv, row(lv, "单元门禁"));
        WifiOpenDoorActivity door = start(WifiOpenDoorActivity.class, started(WifiOpenDoorActivity.class));
        ListView doors = (ListView) door.findViewById(R.id.lv_data);
        waitFor(() -> doors.getAdapter().getCount() == 1);
        // The share control opens a plain Dialog rather than an AlertDialog, so ShadowDialog is
        // used to reach its phone field and submit button.
        door.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_phone)).setText("13600136000");
        share.findViewById(R.id.login_submit).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        door.findViewById(R.id.iv_setting).performClick();
        SecondePhaseSettingActivity settings = start(SecondePhaseSettingActivity.class, started(SecondePhaseSettingActivity.class));
        settings.findViewById(R.id.ll_dooropenrecord).performClick();
        DoorOpenedRecordActivity records = start(DoorOpenedRecordActivity.class, started(DoorOpenedRecordActivity.class));
        ListView rl = (ListView) records.findViewById(R.id.lv_records);
        // The record list loads after the screen starts; exactly one record is expected, and its
        // values are fixed in the stub server state.
        waitFor(() -> rl.getAdapter().getCount() == 1);
        View rec = rl.getAdapter().getView(0, null, rl);
        // The masked phone shown is the opener's, not the account just shared with: 138****8000
        // keeps the first three and last four digits.
        assertEquals("2024-06-01 08:12:00", ((TextView) rec.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("1栋1单元门", ((TextView) rec.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("138****8000", ((TextView) rec.findViewById(R.id.tv_phone)).getText().toString());

        // The settings activity is still the one started above, so its share row can be clicked
        // after the record screen was opened.
        settings.findViewById(R.id.ll_device_share).performClick();
        ShareDoorRecordActivity shared = start(ShareDoorRecordActivity.class, started(ShareDoorRecordActivity.class));
        ListView sl = (ListView) shared.findViewById(R.id.lv_data);
        waitFor(() -> sl.getAdapter().getCount() == 1);
        // Each share row holds its own nested ListView of users, so the first user is read from
        // the list inside row 0. 13600136000 shows as 136****6000.
        ListView users = (ListView) sl.getAdapter().getView(0, null, sl).findViewById(R.id.lv_users);
        View user = users.getAdapter().getView(0, null, users);
        assertEquals("136****6000", ((TextView) user.findViewById(R.id.tv_phone)).getText().toString());
    }
}
