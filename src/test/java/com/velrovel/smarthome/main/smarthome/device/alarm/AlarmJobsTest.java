/*
 * Drives the alarm gateway's screens through the shared device test base and checks what reaches
 * the stub server's stored records. Each test opens a screen for a gateway with open, then acts on
 * views and dialogs. It waits with waitFor, which is used here with conditions that return null or
 * false until they are ready and that hand back the value once they are. The alarm and device
 * pages of gateway 501 are switched by their radio buttons. A pushed alarm popup is followed into
 * the gateway's alarm list, and the drinking page totals a water flow stored before it opens.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The alarm gateway's pages, its alarm records and sub-devices, the alarm list. */
public class AlarmJobsTest extends SmartDeviceTestBase {

    /**
     * The first two tests use gateway 501; their expected rows (alarm 701, sub-device 601) are the
     * records the stub holds for it.
     */
    private static AlarmActivity alarmGateway() {
        return open(AlarmActivity.class, "501", "GW-ALARM-501", "1", "121");
    }

    /**
     * Returns the most recent dialog only once it is showing; the null otherwise keeps waitFor
     * waiting, so a dismissed or not yet created dialog is never handed back.
     */
    private static Dialog latestDialog() {
        return waitFor("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** The alarm page lists the gateway's records; a taken alarm is opened and finished. */
    @Test
    public void takenAlarmIsOpenedAndFinished() {
        AlarmActivity a = alarmGateway();
        ((RadioButton) a.findViewById(R.id.alarm_alarm)).setChecked(true);
        // The refresh view exists only after the alarm page is built, so the lambda yields null
        // until then; the list is the pullable view inside it.
        ListView list = (ListView) waitFor("the alarm page", () -> a.findViewById(R.id.refresh_view) == null ? null
                : ((com.velrovel.lib.view.pullandpush.PullToRefreshLayout) a.findViewById(R.id.refresh_view)).getPullableView());
        // Exactly three rows are expected from the stub's records for this gateway, so a click at
        // position 0 reaches a loaded row.
        waitFor("3 alarms", () -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        // The click only records the intent under Robolectric; it is taken here, checked for alarm
        // 701 and started by hand below.
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(701, info.getIntExtra("alarm_id", 0));

        AlarmInfoActivity i = start(AlarmInfoActivity.class, info);
        TextView state = (TextView) i.findViewById(R.id.tv_alarm_title_4);
        // The state text is awaited so the confirm button is clicked after the alarm's details
        // have loaded.
        waitFor("the alarm's state", () -> "已接警".equals(state.getText().toString()));
        i.findViewById(R.id.btn_add).performClick();
        // OK on the confirm dialog sends the change; the screen finishing is taken as the sign
        // that the server answered.
        latestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("the screen to close", i::isFinishing);
        // The status is read straight from the stub's stored alarmRecords by alarm_id, so it
        // checks what the server kept, not what the screen shows.
        assertEquals(2, ((Number) storedOne("alarmRecords", "alarm_id", 701).get("status")).intValue());
    }

    /** The device page lists the sub-devices; a rename by long press reaches the server. */
    @Test
    public void subDeviceIsRenamedFromTheDevicePage() {
        AlarmActivity a = alarmGateway();
        ((RadioButton) a.findViewById(R.id.alarm_device)).setChecked(true);
        ListView list = waitFor("the device page", () -> (ListView) a.findViewById(R.id.lv_devices));
        waitFor("2 sub-devices", () -> list.getAdapter().getCount() >= 4); // the pull header, the 2 sub-devices the server lists, the load-more footer
        // Position 1 is the first sub-device, after the pull header at 0; the view argument is
        // null because the listener is called directly.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // The second entry (position 1) of the long-press menu opens the rename dialog, which then
        // becomes the latest dialog.
        shadowOf((ListView) latestDialog().findViewById(R.id.lv_tel_list)).performItemClick(1);
        Dialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.et_phone)).setText("大门门磁");
        rename.findViewById(R.id.btn_ok).performClick();
        // The new name is checked in the stub's stored sub-device 601; the dialog closing is
        // awaited after that.
        waitFor("the new name stored", () -> "大门门磁".equals(storedOne("alarmSubDevices", "device_id", 601).get("deviceName")));
        waitFor("the rename dialog closed", () -> !rename.isShowing());
    }

    /** A pushed alarm of a water machine (type 39) opens the gateway's alarm list. */
    @Test
    public void pushedAlarmOpensTheGatewayAlarmList() {
        android.os.Bundle push = new android.os.Bundle();
        push.putString("cn.jpush.android.ALERT", "滤芯需要更换");
        // The extra JSON names alarm 704 and gateway 502 of type 39, which the popup uses to pick
        // the list it opens.
        push.putString("cn.jpush.android.EXTRA", "{\"alarm_id\":704,\"alarm_time\":\"2024-05-16 09:00:00\",\"gateway_type\":\"39\","
                + "\"gateway_id\":\"502\",\"gateway_uid\":\"GW-WATER-502\"}");
        SmarthomeAlarmDialogActivity popup = start(SmarthomeAlarmDialogActivity.class, new Intent().putExtra("alarm", push));
        // The popup's button records an intent for the alarm list, which is started by hand below.
        popup.findViewById(R.id.btn_lock).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(SmartAlarmList_Activity.class.getName(), next.getComponent().getClassName());

        SmartAlarmList_Activity list = start(SmartAlarmList_Activity.class, next);
        com.handmark.pulltorefresh.library.PullToRefreshListView lv = (com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_alarmlist);
        // The adapter may be unset at first, hence the null check; two rows are awaited because
        // the alarm is read from position 1.
        waitFor("the gateway's one alarm", () -> lv.getRefreshableView().getAdapter() != null && lv.getRefreshableView().getAdapter().getCount() >= 2);
        // The row's text is collected from every TextView inside it, so the alert text matches
        // wherever the row places it.
        assertTrue(texts(lv.getRefreshableView().getAdapter().getView(1, null, lv.getRefreshableView())).contains("滤芯需要更换"));
    }

    /** The drinking machine page shows today's intake from the machine's reports. */
    @Test
    public void drinkingMachineShowsTodaysIntake() {
        java.util.Map<String, Object> flow = new java.util.LinkedHashMap<>();
        flow.put("gatewayId", 502);
        // Stamped with the current time so the flow counts as today's; its 350 ml under gateway
        // 502 should be the whole total.
        flow.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        flow.put("ml", 350);
        stored("waterFlows").add(flow);
        HistoryDrinkingRecordActivity a = open(HistoryDrinkingRecordActivity.class, "502", "GW-WATER-502", "44", "170");
        TextView total = waitFor("the intake view", () -> (TextView) a.findViewById(R.id.tv_total));
        waitFor("today's 350ml", () -> "350ml".equals(total.getText().toString()));
    }

    /**
     * Depth-first: adds v's own text when it is a TextView, then each child's texts in order; any
     * other leaf view adds nothing.
     */
    private static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
