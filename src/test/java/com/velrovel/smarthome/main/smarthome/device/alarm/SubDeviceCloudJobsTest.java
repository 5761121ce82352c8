package com.velrovel.smarthome.main.smarthome.device.alarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.add_device.AddSonAnimationDialogActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddSonDeviceActivity;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Over the cloud, the alarm gateway pairs a sensor, switches its lamp and deletes a sub-device, as it reports. */
public class SubDeviceCloudJobsTest extends SmartDeviceTestBase {

    private static ListView devicePage(AlarmActivity a, int rows) {
        ((RadioButton) a.findViewById(R.id.alarm_device)).setChecked(true);
        ListView list = waitFor("the device page", () -> (ListView) a.findViewById(R.id.lv_devices));
        waitFor(rows + " sub-devices", () -> list.getAdapter().getCount() > rows);
        return list;
    }

    private static AlarmActivity alarmGateway() {
        return open(AlarmActivity.class, "501", "GW-ALARM-501", "1", "121");
    }

    /** The gateway's last report is delivered before the next test starts (the bus's main-thread queue ends empty). */
    @After
    public void lastReportDelivered() throws InterruptedException {
        Thread.sleep(400);
        idle();
    }

    private static Dialog latestDialog() {
        return waitFor("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** The lamp switches on, and once the gateway confirms it, switches off again. */
    @Test
    public void lampIsSwitchedOnAndOff() {
        Map<String, Object> lamp = new HashMap<>(storedOne("alarmSubDevices", "device_id", 601));
        lamp.put("device_id", 603);
        lamp.put("deviceUid", "SUB-603");
        lamp.put("deviceName", "门厅灯");
        lamp.put("type_code", "13");
        lamp.put("comand", "01");
        stored("alarmSubDevices").add(lamp);
        AlarmActivity a = alarmGateway();
        ListView list = devicePage(a, 3);
        shadowOf(list).performItemClick(3);
        LampActivity l = start(LampActivity.class, shadowOf(a).getNextStartedActivity());
        TextView state = (TextView) l.findViewById(R.id.tv_lamp);
        Button sw = (Button) l.findViewById(R.id.btn_open_lamp);
        sw.performClick();
        waitFor("the lamp's report", () -> !l.isFinishing() && "灯已打开".equals(state.getText().toString())
                && "灯已关闭".equals(tapAndRead(sw, state)));
    }

    /** A tap is taken only after the lamp confirmed the last one; returns the text then shown. */
    private static String tapAndRead(Button sw, TextView state) {
        sw.performClick();
        return state.getText().toString();
    }

    /** The list position of the sub-device row whose name starts with the given one, or -1. */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.alarm_device_text);
            if (t != null && t.getText().toString().startsWith(name)) return i;
        }
        return -1;
    }

    /** Deleting a sub-device by its long-press menu is confirmed by the gateway, and the reloaded list no longer holds it. */
    @Test
    public void subDeviceIsDeletedByTheGateway() {
        Map<String, Object> smoke = new HashMap<>(storedOne("alarmSubDevices", "device_id", 601));
        smoke.put("device_id", 604);
        smoke.put("deviceUid", "SUB-604");
        smoke.put("deviceName", "阳台烟感");
        stored("alarmSubDevices").add(smoke);
        AlarmActivity a = alarmGateway();
        ListView list = devicePage(a, 2);
        int row = waitFor("the smoke sensor's row", () -> rowOf(list, "阳台烟感") >= 0 ? rowOf(list, "阳台烟感") : null);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        shadowOf((ListView) latestDialog().findViewById(R.id.lv_tel_list)).performItemClick(0);
        latestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("the gateway's answer and the reloaded list", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && rowOf(list, "阳台烟感") < 0 && rowOf(list, "客厅门磁") >= 0);
    }

    /** A door sensor is paired from the gateway's settings; the waiting dialog animates until the gateway reports it. */
    @Test
    public void doorSensorIsPaired() throws Exception {
        alarmGateway().findViewById(R.id.btn_right).performClick();
        start(Smarthome_SettingDeviceActivity.class, started(Smarthome_SettingDeviceActivity.class)).findViewById(R.id.ll_add_child).performClick();
        Smarthome_AddSonDeviceActivity add = start(Smarthome_AddSonDeviceActivity.class, started(Smarthome_AddSonDeviceActivity.class));
        ListView kinds = (ListView) add.findViewById(R.id.lv_item_device);
        shadowOf(kinds).performItemClick(1);
        AddSonAnimationDialogActivity wait;
        // The sensor joins once the user sets it off, after the waiting dialog is up: till then the gateway's report waits at the bus.
        synchronized (EventBus.getDefault()) {
            add.findViewById(R.id.btn_add_submit).performClick();
            wait = start(AddSonAnimationDialogActivity.class, shadowOf(add).getNextStartedActivity());
        }
        assertTrue(((AnimationDrawable) ((ImageView) wait.findViewById(R.id.animal5)).getDrawable()).isRunning());
        waitFor("the gateway's report", () -> "门磁报警器 添加成功！".equals(ShadowToast.getTextOfLatestToast()) && wait.isFinishing());
    }
}
