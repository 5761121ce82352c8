/*
 * Walks the hand-entry gateway binding with helpers inherited from SmartJobsBase and checks the
 * server's gateway records directly. The first test is refused once for a wrong password, then
 * binds gateway 3004; a finally block resets its owner so later tests find it unbound. The second
 * declares no permissions so the location check blocks the hand option. It then signs in as
 * another account and tries to bind gateway 3001, which is already owned, expecting the
 * already-bound screen.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpTwo;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ConnectSucessActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_DeviceHadBindActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_EditDeviceInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choose "add by hand", bind a gateway by its ID and access password. */
public class AddDeviceTest extends SmartJobsBase {

    @Test
    public void handEntryBindsTheGatewayAfterAWrongPassword() throws Exception {
        // start builds and shows the screen from the given intent.
        Smarthome_AddDeviceSetpTwo choose = start(Smarthome_AddDeviceSetpTwo.class, new Intent(ctx(), Smarthome_AddDeviceSetpTwo.class));
        choose.findViewById(R.id.linear_hand).performClick();
        // The hand option starts the edit screen, and started() returns that intent so it can be
        // launched.
        Smarthome_EditDeviceInfoActivity edit = start(Smarthome_EditDeviceInfoActivity.class, started(Smarthome_EditDeviceInfoActivity.class));
        try {
            ((EditText) edit.findViewById(R.id.et_device_id)).setText("F0E1D2C3B4A5");
            ((EditText) edit.findViewById(R.id.et_device_pwd)).setText("654321");
            edit.findViewById(R.id.btn_add_device).performClick();
            // Only a dialog that has a tv_message view counts, so a dialog without one does not
            // end the wait.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
            Dialog wrong = ShadowDialog.getLatestDialog();
            assertEquals("密码输入错误，请重新输入密码", ((TextView) wrong.findViewById(R.id.tv_message)).getText().toString());
            // A refused password leaves the gateway's owner as an empty string.
            assertEquals("", gateway("3004").get("owner"));
            // The dialog's button dismisses it so a second attempt can be made on the same screen.
            wrong.findViewById(R.id.btn_input).performClick();

            ((EditText) edit.findViewById(R.id.et_device_pwd)).setText("123456");
            edit.findViewById(R.id.btn_add_device).performClick();
            // A correct password opens the success screen with the entered ID as device_id.
            assertEquals("F0E1D2C3B4A5", started(Smarthome_ConnectSucessActivity.class).getStringExtra("device_id"));
            // The gateway is now owned by the account stored in ZHANG.
            assertEquals(ZHANG, gateway("3004").get("owner"));
        } finally {
            // The owner is cleared whether or not the assertions passed.
            gateway("3004").put("owner", "");
        }
    }

    @Test
    public void anotherUsersGatewayNamesItsOwnerAndWithoutLocationNothingOpens() throws Exception {
        // the location permission is not granted
        PackageInfo pi = shadowOf(ctx().getPackageManager()).getInternalMutablePackageInfo(ctx().getPackageName());
        // Emptying both arrays makes the package declare no permissions at all, location included.
        pi.requestedPermissions = new String[0];
        pi.requestedPermissionsFlags = new int[0];
        Smarthome_AddDeviceSetpTwo choose = start(Smarthome_AddDeviceSetpTwo.class, new Intent(ctx(), Smarthome_AddDeviceSetpTwo.class));
        choose.findViewById(R.id.linear_hand).performClick();
        // Without location the hand option shows this toast and starts nothing.
        assertEquals("使用该功能需要开启定位服务", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // This account is not the owner of gateway 3001.
        signIn("13600136000", "abc123");
        Smarthome_EditDeviceInfoActivity edit = start(Smarthome_EditDeviceInfoActivity.class, new Intent(ctx(), Smarthome_EditDeviceInfoActivity.class));
        ((EditText) edit.findViewById(R.id.et_device_id)).setText("A1B2C3D4E5F6");
        ((EditText) edit.findViewById(R.id.et_device_pwd)).setText("8888");
        edit.findViewById(R.id.btn_add_device).performClick();
        // The already-bound screen names the existing owner's username.
        assertEquals("13800138000", started(Smarthome_DeviceHadBindActivity.class).getStringExtra("username"));
        // The failed attempt leaves the ownership unchanged.
        assertEquals(ZHANG, gateway("3001").get("owner"));
    }
}
