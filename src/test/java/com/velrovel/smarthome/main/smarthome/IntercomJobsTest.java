package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromAppActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromDoorActivity;
import com.velrovel.smarthome.service.P2PCallbackService;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** A door intercom call and a video-gateway call show the device's video once the cloud connects them. */
public class IntercomJobsTest extends SmartJobsBase {

    private ServiceController<P2PCallbackService> cloud;

    @Before
    public void signInToTheCloud() throws Exception {
        P2PCallbackService.isLoginSuccess = false;
        cloud = Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        waitFor(() -> P2PCallbackService.isLoginSuccess);
    }

    @After
    public void stopCloud() {
        cloud.destroy();
    }

    /** The call's frames are decoded on the app's clock: waits, letting it run, until the spinner gives way to the video. */
    private static void videoShown(View spinner) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return spinner.getVisibility() == View.GONE;
        });
    }

    private static void doorPush(String command) {
        ctx().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(ctx().getPackageName())
                .putExtra("cn.jpush.android.TITLE", "building_dacfb546b00047cea")
                .putExtra("cn.jpush.android.MESSAGE", "{\"type\":\"building\",\"deviceCode\":\"0301\",\"data\":\"DOOR0301#x#pic.jpg#" + command + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The building's call (a push) rings, shows the door's video, and is answered; the door hanging up (a push) ends it. */
    @Test
    public void doorCallShowsTheDoorsVideoAndIsAnswered() throws Exception {
        doorPush("cmd*talk");
        Smarthome_VideoFromDoorActivity call = start(Smarthome_VideoFromDoorActivity.class, started(Smarthome_VideoFromDoorActivity.class));
        assertEquals("DOOR0301", ((TextView) call.findViewById(R.id.navbar_title)).getText().toString()); // the door the push names
        videoShown(call.findViewById(R.id.door_loading));

        call.findViewById(R.id.btnJieting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the 120 s call countdown replaces the 20 s ring
        assertTrue(((TextView) call.findViewById(R.id.tvCountDown)).getText().toString().startsWith("通话剩余：11"));
        doorPush("cmd*working"); // answered on another phone: this one has answered already
        assertFalse(call.isFinishing());
        doorPush("cmd*cancel");
        assertTrue(call.isFinishing());
    }

    /** The tab-3 row of a video gateway (type 303) opens its call with the gateway's id and name, and shows its video. */
    @Test
    @SuppressWarnings("unchecked")
    public void videoGatewayCallShowsItsVideo() throws Exception {
        Map<String, Object> vgw = new HashMap<>(gateway("3001"));
        vgw.put("gateway_id", "3005");
        vgw.put("gateway_uid", "VGW303000001");
        vgw.put("gateway_name", "可视网关");
        vgw.put("type_code", "303");
        vgw.put("product_id", "303");
        ((List<Object>) StubServer.backend().state().get("smartGateways")).add(vgw);
        ListView lv = deviceList();
        waitFor(() -> "在线".equals(text(lv, row(lv, "可视网关"), R.id.tv_device_status)));
        tapRow(lv, row(lv, "可视网关"));
        Intent open = started(Smarthome_VideoFromAppActivity.class);
        assertEquals("VGW303000001", open.getStringExtra("dev_uid"));
        assertEquals("可视网关", open.getStringExtra("dev_alias"));
        Smarthome_VideoFromAppActivity call = start(Smarthome_VideoFromAppActivity.class, open);
        videoShown(call.findViewById(R.id.door_loading));
    }
}
