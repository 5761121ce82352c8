package com.velrovel.smarthome.main.smarthome.device.door;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_PassDiaActivity;

import java.util.Map;

import org.junit.Test;

/**
 * Job 144: the lock screen's helper hands the manager password to the lock service and the lock's answer back
 * to the screen, which then stores the lock's password settings on the server.
 */
public class LockHelperJobTest extends SmartDeviceTestBase {

    private static EditText input(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void acceptedManagerPasswordIsStoredAndOpensTheLockSettings() {
        Smarthome_DoorLockActivity lock = start(Smarthome_DoorLockActivity.class,
                new Intent().putExtra("gateway_uid", "AA:BB:CC:00:11:22").putExtra("product_id", "160"));
        lock.findViewById(R.id.doorlock_manager_btn).performClick();
        Smarthome_PassDiaActivity pass = start(Smarthome_PassDiaActivity.class, shadowOf(lock).getNextStartedActivity());
        input(pass.findViewById(R.id.door_pass_dialog_pass)).setText("135790");
        Intent command = shadowOf((android.app.Application) ctx()).getBroadcastIntents().stream()
                .filter(i -> "com.ralletix.bracelet.service.BLEService.Lock".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals("135790", command.getStringExtra("pass"));

        // the lock service's broadcast of the lock's answer: command 3B, result 00 (accepted)
        ctx().sendBroadcast(new Intent("com.ralletix.bracelet.service.BLEService.LockCallBack")
                .putExtra("bluetoothcallback", "AA AA 06 3B 01 00 5C 21"));
        idle();
        Map<String, Object> stored = waitFor("the lock's settings",
                () -> stored("bleLockSettings") == null ? null : storedOne("bleLockSettings", "gateway_uid", "AA:BB:CC:00:11:22"));
        assertEquals("135790", stored.get("gateway_pwd"));
        assertEquals(Smarthome_DoorSettingActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
    }
}
