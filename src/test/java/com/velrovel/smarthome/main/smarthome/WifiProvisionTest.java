package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceListBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ConnectSucessActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ConnectWifiActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ConnectWifiStep2Activity;
import com.velrovel.smarthome.utils.MyMd5Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** Wi-Fi name and password go to the gateway by SmartConfig; once it shows up on the LAN it is bound. */
public class WifiProvisionTest extends SmartJobsBase {

    @Test
    public void theGatewayIsBoundWhenItJoinsTheWifi() throws Exception {
        // the access password the bind screen kept for this gateway
        SmartSharedPreferences.getSharedPreferencesUser(ctx()).edit().putString("F0E1D2C3B4A5", MyMd5Util.md5("123456")).commit();
        // A single visible access point whose SSID equals the network name typed into the form
        // below.
        android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
        ap.SSID = "Home-5G";
        ap.BSSID = "a4:50:46:00:00:01";
        org.robolectric.Shadows.shadowOf((android.net.wifi.WifiManager) ctx().getSystemService(android.content.Context.WIFI_SERVICE))
                .setScanResults(java.util.Collections.singletonList(ap));
        Smarthome_ConnectWifiActivity wifi = start(Smarthome_ConnectWifiActivity.class,
                new Intent(ctx(), Smarthome_ConnectWifiActivity.class).putExtra("device_id", "F0E1D2C3B4A5"));
        ((EditText) wifi.findViewById(R.id.tv_wifiname)).setText("Home-5G");
        ((EditText) wifi.findViewById(R.id.tv_wifi_pwd)).setText("wifi-secret");
        wifi.findViewById(R.id.tv_next).performClick();
        // started waits for the next activity the app asked for and checks its class; the pairing
        // screen is then built from that very Intent, extras included.
        Intent step2 = started(Smarthome_ConnectWifiStep2Activity.class);
        assertEquals("Home-5G", step2.getStringExtra("wifi_name"));
        Smarthome_ConnectWifiStep2Activity pairing = start(Smarthome_ConnectWifiStep2Activity.class, step2);
        // back during the countdown asks first; waiting keeps the screen
        pairing.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Android acts on back only when a tracked key press is released, so both the press and
        // the release are sent.
        pairing.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_reset).performClick(); // 等待
        org.junit.Assert.assertFalse(pairing.isFinishing());

        // the gateway, now on the Wi-Fi, answers the LAN search
        EventBus.getDefault().post(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue("{\"device_id\":\"F0E1D2C3B4A5\",\"devices\":[{\"device_id\":\"F0E1D2C3B4A5\"}]}", DeviceListBean.class));
        // The answer names the same device_id the Wi-Fi screen was given, and the success screen
        // must receive it in turn.
        assertEquals("F0E1D2C3B4A5", started(Smarthome_ConnectSucessActivity.class).getStringExtra("device_id"));
        assertEquals(ZHANG, gateway("3004").get("owner"));
    }
}
