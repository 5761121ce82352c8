/*
 * One test opens gateway settings directly by uid for stub gateway 3001. It renames the gateway
 * and checks the name in the stub state. It then shares the gateway with an unknown account,
 * expecting a message dialog, and with a known one, expecting a new title, the account's id in the
 * gateway's users and one family row. Its finally block restores the name and empties users,
 * whether or not an assertion failed. The other test builds a GatewayBean in memory for the
 * password-error screen, where a wrong password shows an error toast and the right one closes the
 * screen with a success toast.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.PwdErrorActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_UpdateDeviceNameActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gateway settings rename and share, and re-entering a gateway's access password. */
public class GatewaySettingsTest extends SmartJobsBase {

    @Test
    public void settingsRenameAndShareTheGateway() throws Exception {
        // The device list is loaded first; settings is then started directly with the uid extra
        // rather than through a row tap.
        deviceList();
        Smarthome_SettingDeviceActivity settings = start(Smarthome_SettingDeviceActivity.class,
                new Intent(ctx(), Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", "A1B2C3D4E5F6"));
        try {
            settings.findViewById(R.id.ll_device_name).performClick();
            Smarthome_UpdateDeviceNameActivity rename = start(Smarthome_UpdateDeviceNameActivity.class, started(Smarthome_UpdateDeviceNameActivity.class));
            ((EditText) rename.findViewById(R.id.et_device_name)).setText("客厅监控");
            rename.findViewById(R.id.login_submit).performClick();
            // The rename screen finishing marks the save as done, so the stub state can be read
            // right after.
            waitFor(rename::isFinishing);
            assertEquals("客厅监控", gateway("3001").get("gateway_name"));

            settings.findViewById(R.id.ll_device_share).performClick();
            Smarthome_AddMyFamilyActivity share = start(Smarthome_AddMyFamilyActivity.class, started(Smarthome_AddMyFamilyActivity.class));
            ((EditText) share.findViewById(R.id.et_username)).setText("13911112222");
            share.findViewById(R.id.tv_add_my_family_ok).performClick();
            // Waits until the latest dialog has a message view, so a dialog lacking one is never
            // read for the text.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
            Dialog none = ShadowDialog.getLatestDialog();
            assertEquals("抱歉呢，无此账号，请查证后再输入吧", ((TextView) none.findViewById(R.id.tv_message)).getText().toString());

            ((EditText) share.findViewById(R.id.et_username)).setText("13600136000");
            share.findViewById(R.id.tv_add_my_family_ok).performClick();
            TextView title = (TextView) share.findViewById(R.id.tv_title);
            waitFor(() -> title.getText().toString().equals("已分享设备给账号13600136000"));
            // The gateway's users hold the account's id, not its phone number, so the id is
            // checked here.
            assertTrue(((List<?>) gateway("3001").get("users")).contains("3e9d6c1a-7b2f-4e80-9c5d-2a4b6f8e0d13"));
            ListView family = (ListView) share.findViewById(R.id.lv_my_family);
            waitFor(() -> family.getAdapter() != null && family.getAdapter().getCount() == 1);
        } finally {
            // Restores the shared stub state, so later tests see gateway 3001 with its original
            // name and no shared users.
            gateway("3001").put("gateway_name", "客厅摄像头");
            ((List<?>) gateway("3001").get("users")).clear();
        }
    }

    @Test
    public void passwordErrorScreenAcceptsOnlyTheDevicesPassword() throws Exception {
        GatewayBean gb = new GatewayBean();
        gb.setGateway_uid("A1B2C3D4E5F6");
        gb.setGateway_id("3001");
        gb.setPwd_error("2");
        PwdErrorActivity a = start(PwdErrorActivity.class, new Intent(ctx(), PwdErrorActivity.class).putExtra("gateway", gb));
        ((EditText) a.findViewById(R.id.tv_content)).setText("0000");
        a.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "访问密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.tv_content)).setText("8888");
        a.findViewById(R.id.btn_ok).performClick();
        waitFor(a::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
    }
}
