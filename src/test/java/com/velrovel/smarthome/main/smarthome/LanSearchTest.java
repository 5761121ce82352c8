package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceListBean;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpOne;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ConnectSucessActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 83: a gateway that answers the LAN search is listed, and tapping it with its access password binds it. */
public class LanSearchTest extends SmartJobsBase {

    @Test
    public void aGatewayFoundOnTheLanIsBoundWithItsPassword() throws Exception {
        Smarthome_AddDeviceSetpOne search = start(Smarthome_AddDeviceSetpOne.class, new Intent(ctx(), Smarthome_AddDeviceSetpOne.class));
        // the gateway's answer to the broadcast, as the cloud service parses and posts it
        ObjectMapper m = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        EventBus.getDefault().post(m.readValue("{\"device_id\":\"F0E1D2C3B4A5\",\"devices\":[{\"device_id\":\"F0E1D2C3B4A5\","
                + "\"services\":{\"device_info\":{\"ip\":\"192.168.1.20\"}}}]}", DeviceListBean.class));
        ListView found = (ListView) search.findViewById(R.id.add_new_device);
        waitFor(() -> found.getAdapter().getCount() == 1);

        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_device_pwd)).setText("123456");
        pwd.findViewById(R.id.btn_input).performClick();
        assertEquals("F0E1D2C3B4A5", started(Smarthome_ConnectSucessActivity.class).getStringExtra("device_id"));
        assertEquals(ZHANG, gateway("3004").get("owner"));
    }
}
