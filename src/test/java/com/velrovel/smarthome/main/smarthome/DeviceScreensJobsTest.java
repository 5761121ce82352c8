/*
 * Walks through the device screens reached from tab 3 against the stub server and checks each
 * outcome in the server's stored lists. It uses the stored lookup, and for the socket, chart and
 * map it reads private fields by reflection. The screens are entered through the inherited open
 * and start helpers. Expected values are seeded into the server's lists before a screen loads, or
 * read back with waitFor after a click, because replies arrive asynchronously. The cases covered
 * are gateway settings, cancelling an alarm and listing the service staff, adding an IR remote by
 * brand and model, a socket's timers, the day chart of a water machine, a pet profile, and a
 * watch's track and wearer profile.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.person.im.CustomerServiceActivity;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmInfoActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.DayFragment;
import com.velrovel.smarthome.main.smarthome.device.alarm.DevlopBoardActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartSocket_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartTiming_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartTimingSet_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.HistoryDrinkingRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetInfoActivity;
import com.velrovel.smarthome.main.smarthome.device.wrist_watch.HistoryActivity;
import com.velrovel.smarthome.main.smarthome.device.wrist_watch.WatchActivity;
import com.velrovel.smarthome.main.smarthome.device.wrist_watch.WatchInfoActivity;
import com.velrovel.smarthome.main.smarthome.infrared.AddModeActivity;
import com.velrovel.smarthome.main.smarthome.infrared.DeviceListActivity;
import com.velrovel.smarthome.main.smarthome.infrared.SelectBrandActivity;
import com.velrovel.smarthome.main.smarthome.infrared.SmartFamilyHousekeeperActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceVisitPwdActivity;
import com.velrovel.smarthome.utils.MD5Util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** From tab 3: gateway settings, alarm cancel and service, IR remote models, socket timers, water chart, pet profile, watch track and profile. */
public class DeviceScreensJobsTest extends SmartDeviceTestBase {

    /**
     * Returns the chosen field of the first record in the named server list whose key matches, or
     * null when none matches. Both sides are compared as strings, so the int 702 matches a stored
     * 702 or "702". Callers therefore must not rely on the stored type of the key.
     */
    private static Object stored(String list, String key, Object value, String field) {
        synchronized (StubServer.backend()) { // the server may add to the list while this reads it
            for (Object o : (List<?>) StubServer.backend().state().get(list)) {
                // The match returns from inside the synchronized block, and the lock is released
                // on return.
                if (String.valueOf(((Map<?, ?>) o).get(key)).equals(String.valueOf(value))) return ((Map<?, ?>) o).get(field);
            }
        }
        return null;
    }

    @Test
    public void settingsLetGuardsWatchAndChangeTheVisitPassword() throws Exception {
        AlarmActivity alarm = open(AlarmActivity.class, "3011", "GW-ALARM-3011", "1", "121");
        alarm.findViewById(R.id.btn_right).performClick();
        Smarthome_SettingDeviceActivity s = start(Smarthome_SettingDeviceActivity.class, started(Smarthome_SettingDeviceActivity.class));
        TextView guard = (TextView) s.findViewById(R.id.tv_authorization_statu);
        // Waiting for the unauthorised text first makes sure the status has loaded before the tap,
        // so the later change to authorised comes from the tap.
        waitFor(() -> "未授权".equals(guard.getText().toString()));
        s.findViewById(R.id.ll_device_authorization).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_input).performClick();
        waitFor(() -> "已授权".equals(guard.getText().toString()));
        // The server records the authorisation as guardShow "1" on gateway 3011.
        assertEquals("1", gateway("3011").get("guardShow"));

        s.findViewById(R.id.ll_device_uppwd).performClick();
        Smarthome_SettingDeviceVisitPwdActivity pwd = start(Smarthome_SettingDeviceVisitPwdActivity.class, started(Smarthome_SettingDeviceVisitPwdActivity.class));
        ((EditText) pwd.findViewById(R.id.et_pw2)).setText("654321");
        ((EditText) pwd.findViewById(R.id.et_pw3)).setText("654321");
        pwd.findViewById(R.id.btn_submit).performClick();
        waitFor(pwd::isFinishing);
        // The server keeps the MD5 of the new password, not the plain text, so the check hashes
        // "654321" the same way.
        assertEquals(MD5Util.toMD5("654321"), gateway("3011").get("gateway_pwd_md5"));
    }

    @Test
    public void openAlarmIsCancelledAndTheServiceStaffListed() throws Exception {
        AlarmActivity alarm = open(AlarmActivity.class, "501", "GW-ALARM-501", "1", "121");
        ((RadioButton) alarm.findViewById(R.id.alarm_alarm)).setChecked(true);
        ListView list = (ListView) ((com.velrovel.lib.view.pullandpush.PullToRefreshLayout) alarm.findViewById(R.id.refresh_view)).getPullableView();
        // The adapter can be null until the first load, so it is checked before its count; three
        // records are expected under the alarm tab.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(1);
        Intent opened = started(AlarmInfoActivity.class);
        // Position 1 of the three records is the alarm with id 702, and the click passes that id
        // on to the detail screen.
        assertEquals(702, opened.getIntExtra("alarm_id", 0));
        AlarmInfoActivity info = start(AlarmInfoActivity.class, opened);
        waitFor(() -> "未接警".equals(((TextView) info.findViewById(R.id.tv_alarm_title_4)).getText().toString()));
        // The title bar's right menu is the cancel action, and it is expected to be visible for an
        // unanswered alarm.
        View cancel = ((TitleView) info.findViewById(R.id.titlebar)).getmRightMenu();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(info::isFinishing);
        // The stored valid value is read through Number, so it passes whatever numeric type the
        // server keeps, as long as it equals 1.
        assertEquals(1, ((Number) stored("alarmRecords", "alarm_id", 702, "valid")).intValue());

        alarm.findViewById(R.id.ib_im).performClick();
        CustomerServiceActivity service = start(CustomerServiceActivity.class, started(CustomerServiceActivity.class));
        ListView staff = (ListView) service.findViewById(R.id.lv_customer);
        // Exactly one staff member is expected in the customer-service list.
        waitFor(() -> staff.getAdapter().getCount() == 1);
    }

    @Test
    public void remoteIsAddedByBrandAndModel() throws Exception {
        SmartFamilyHousekeeperActivity h = open(SmartFamilyHousekeeperActivity.class, "512", "GW-HOUSE-512", "39", "204");
        GridView grid = ((PullToRefreshGridView) h.findViewById(R.id.gv_device_list)).getRefreshableView();
        // The add action is the last cell of the grid, after the existing remotes, so the count
        // minus one points at it.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        AddModeActivity mode = start(AddModeActivity.class, started(AddModeActivity.class));
        mode.findViewById(R.id.btn_mode_2).performClick();
        SelectBrandActivity brands = start(SelectBrandActivity.class, started(SelectBrandActivity.class));
        shadowOf((ListView) brands.findViewById(R.id.lv_brand)).performItemClick(0);
        DeviceListActivity models = start(DeviceListActivity.class, started(DeviceListActivity.class));
        ListView lv = (ListView) models.findViewById(R.id.lv_device_list);
        // The first brand offers two models, and the first model's name is tapped to add it.
        assertEquals(2, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_device_type_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_phone)).setText("客厅空调");
        name.findViewById(R.id.btn_ok).performClick();
        // The new remote is found by the name typed into the dialog, and its gatewayId is compared
        // as a string because the stored type may differ.
        waitFor(() -> "512".equals(String.valueOf(stored("alarmSubDevices", "deviceName", "客厅空调", "gatewayId"))));
        // The saved remote's type_code must be "24".
        assertEquals("24", stored("alarmSubDevices", "deviceName", "客厅空调", "type_code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void socketTimingListsTheTimersItReported() throws Exception {
        // Map.of returns an unmodifiable map, so it is copied into a LinkedHashMap before
        // deviceUid is added.
        Map<String, Object> socket = new LinkedHashMap<>(Map.of("device_id", 611, "gatewayId", 3012, "deviceName", "客厅插座", "type_code", "17", "status", "1"));
        socket.put("deviceUid", "2"); // channel 2 of the board is a socket
        ((List<Object>) StubServer.backend().state().get("alarmSubDevices")).add(socket);
        DevlopBoardActivity board = open(DevlopBoardActivity.class, "3012", "GW-BOARD-3012", "39", "163");
        ListView subs = (ListView) board.findViewById(R.id.lv_sub_device);
        // The board lists exactly the one socket added above.
        waitFor(() -> subs.getAdapter().getCount() == 1);
        shadowOf(subs).performItemClick(0);
        SmartSocket_Activity s = start(SmartSocket_Activity.class, started(SmartSocket_Activity.class));
        s.findViewById(R.id.ll_timing).performClick();
        SmartTiming_Activity timing = start(SmartTiming_Activity.class, started(SmartTiming_Activity.class));
        waitFor(() -> timing.findViewById(R.id.lv_timinglist).getVisibility() == View.VISIBLE);

        timing.findViewById(R.id.iv_right).performClick(); // a timer on Wednesdays reaches the socket
        SmartTimingSet_Activity set = start(SmartTimingSet_Activity.class, started(SmartTimingSet_Activity.class));
        set.findViewById(R.id.rl_chognfu).performClick();
        ListView days = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_list);
        shadowOf(days).performItemClick(1); // 自定义
        shadowOf(days).performItemClick(3); // 周三
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_sure_include).performClick();
        set.findViewById(R.id.btn_save).performClick();
        // The socket's reported state is read from a map held inside XLinkHelper's private cdk
        // object; the map is keyed by gateway uid, and its timing object's day field carries the
        // repeat days.
        java.lang.reflect.Field cdk = com.welroLix.util.XLinkHelper.class.getDeclaredField("cdk"), kept = Studio.Core.XLinkService.CDK.class.getDeclaredField("attributes");
        cdk.setAccessible(true);
        kept.setAccessible(true);
        // The map itself is kept, not a copy, so the later waits see updates the device reports
        // after each save.
        Map<String, org.json.JSONObject> socketState = (Map<String, org.json.JSONObject>) kept.get(cdk.get(com.welroLix.util.XLinkHelper.getIntance()));
        // Wednesday is saved as day "3", which numbers the weekdays from Monday as 1.
        waitFor(() -> socketState.containsKey("GW-BOARD-3012") && "3".equals(socketState.get("GW-BOARD-3012").getJSONObject("timing").opt("day")));

        timing.findViewById(R.id.iv_right).performClick(); // 自定义 with no day ticked: the timer is kept for all seven days
        SmartTimingSet_Activity none = start(SmartTimingSet_Activity.class, started(SmartTimingSet_Activity.class));
        none.findViewById(R.id.rl_chognfu).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_list)).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_sure_include).performClick();
        none.findViewById(R.id.btn_save).performClick();
        // With no day ticked, the days are saved dash-joined as all seven numbers.
        waitFor(() -> "1-2-3-4-5-6-7".equals(socketState.get("GW-BOARD-3012").getJSONObject("timing").opt("day")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drinkingDayChartShowsTodaysDraws() throws Exception {
        java.util.Date now = new java.util.Date();
        Map<String, Object> draw = new LinkedHashMap<>(Map.of("gatewayId", 502, "ml", 300));
        // The draw is stamped with the current time so it falls on today's day chart.
        draw.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)); // the machine reports a draw
        ((List<Object>) StubServer.backend().state().get("waterFlows")).add(draw);
        HistoryDrinkingRecordActivity w = open(HistoryDrinkingRecordActivity.class, "502", "GW-WATER-502", "44", "165");
        ((RadioButton) w.findViewById(R.id.rb_day)).setChecked(true);
        // The chart groups the day into two-hour slots, so the slot is the hour divided by 2; a
        // draw at 13:45 falls in slot 6.
        int slot = Integer.parseInt(new java.text.SimpleDateFormat("HH").format(now)) / 2;
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : w.getSupportFragmentManager().getFragments()) {
                // Fragments that are not DayFragment, or whose view is not created yet, are
                // skipped.
                if (!(f instanceof DayFragment) || f.getView() == null) continue;
                android.view.ViewGroup chart = (android.view.ViewGroup) f.getView().findViewById(R.id.fl);
                // An empty chart container means the day's data has not been drawn yet, so the
                // wait keeps polling.
                if (chart.getChildCount() == 0) return false;
                java.lang.reflect.Field values = chart.getChildAt(0).getClass().getDeclaredField("values");
                values.setAccessible(true);
                // The chart's private values array holds one total per slot, and the current slot
                // must hold the 300 ml draw; only the first DayFragment with a view is checked.
                return ((int[]) values.get(chart.getChildAt(0)))[slot] == 300;
            }
            return false;
        });
    }

    @Test
    public void petProfileShowsFeedCountsAndIsEdited() throws Exception {
        PetActivity pet = open(PetActivity.class, "504", "GW-PET-504", "46", "180");
        pet.findViewById(R.id.ll_pet).performClick();
        // The feed counts are null until the pet page is shown after the tap, so the lookup is
        // guarded before reading its text.
        waitFor(() -> pet.findViewById(R.id.tv_manualfeed_times) != null
                && "1".equals(((TextView) pet.findViewById(R.id.tv_manualfeed_times)).getText().toString()));
        // Automatic feeding must show 3 parts, next to the 1 manual feed.
        assertEquals("3", ((TextView) pet.findViewById(R.id.tv_autofeed_parts)).getText().toString());
        pet.findViewById(R.id.rl_petinfo).performClick();
        PetInfoActivity info = start(PetInfoActivity.class, started(PetInfoActivity.class));
        EditText nickname = (EditText) info.findViewById(R.id.et_pet_nickname);
        // Waiting for the loaded nickname ensures the edit replaces the server's value and not an
        // empty field.
        waitFor(() -> "豆豆".equals(nickname.getText().toString()));
        nickname.setText("球球");
        info.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "球球".equals(stored("pets", "gateway_id", 504, "nickname")));
        // The race is not edited, so it must stay unchanged after the profile is saved.
        assertEquals("柯基", stored("pets", "gateway_id", 504, "race"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void watchTodaysTrackIsDrawnAndTheWearerProfileEdited() throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Both points are reported today at the same time, and together they are expected to give
        // one track line.
        for (double[] p : new double[][] {{22.54, 113.93}, {22.55, 113.94}}) { // the watch reports where it is
            Map<String, Object> at = new LinkedHashMap<>(Map.of("gateway_id", 503, "latitude", p[0], "longitude", p[1]));
            at.put("time", today + " 08:00:00");
            ((List<Object>) StubServer.backend().state().get("watchPositions")).add(at);
        }
        WatchActivity watch = open(WatchActivity.class, "503", "GW-WATCH-503", "11", "159");
        watch.findViewById(R.id.btn_history).performClick();
        HistoryActivity history = start(HistoryActivity.class, started(HistoryActivity.class));
        // The map object's private polylines list is read by reflection to count the lines drawn.
        Object map = ((com.amap.api.maps.MapView) history.findViewById(R.id.history_map)).getMap();
        java.lang.reflect.Field lines = map.getClass().getDeclaredField("polylines");
        lines.setAccessible(true);
        waitFor(() -> ((List<?>) lines.get(map)).size() == 1);
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add with -1 days crosses month and year boundaries correctly.
        day.add(java.util.Calendar.DATE, -1); // yesterday the watch reported once
        Map<String, Object> once = new LinkedHashMap<>(Map.of("gateway_id", 503, "latitude", 22.56, "longitude", 113.95));
        once.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00:00");
        ((List<Object>) StubServer.backend().state().get("watchPositions")).add(once);
        history.findViewById(R.id.history_top_back).performClick();
        // After yesterday's single report is added and the back arrow is tapped, the map must
        // still hold exactly one line.
        waitFor(() -> ((List<?>) lines.get(map)).size() == 1);

        watch.findViewById(R.id.btn_administration).performClick();
        // The info row is null until the administration view is shown, so the tap waits for it.
        waitFor(() -> watch.findViewById(R.id.rl_watch_info) != null);
        watch.findViewById(R.id.rl_watch_info).performClick();
        WatchInfoActivity info = start(WatchInfoActivity.class, started(WatchInfoActivity.class));
        EditText name = (EditText) info.findViewById(R.id.et_name);
        waitFor(() -> "小明".equals(name.getText().toString()));
        name.setText("小明明");
        ((TitleView) info.findViewById(R.id.titlebar)).getmRightMenu().performClick();
        waitFor(info::isFinishing);
        assertEquals("小明明", stored("watchUsers", "gateway_id", 503, "name"));
        // The height is not edited, so it must still be "120" after the name change is saved.
        assertEquals("120", stored("watchUsers", "gateway_id", 503, "height"));
    }
}
