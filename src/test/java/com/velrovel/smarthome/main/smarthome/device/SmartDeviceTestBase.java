package com.velrovel.smarthome.main.smarthome.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.smarthome.SmartJobsBase;
import com.velrovel.smarthome.service.P2PCallbackService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** Shared by the device-screen job tests: the device screens reached from tab 3, the cloud service, waiting on answers. */
public abstract class SmartDeviceTestBase extends SmartJobsBase {

    private static ServiceController<P2PCallbackService> cloud;

    protected static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts P2PCallbackService as the app does after login and waits for its cloud sign-in. */
    protected static void cloud() {
        P2PCallbackService.isLoginSuccess = false;
        cloud = Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        waitFor("the cloud sign-in", () -> P2PCallbackService.isLoginSuccess);
    }

    /**
     * Each test starts on a fresh event bus, as on a fresh application: the cloud answers on its own thread, and an
     * answer handed to the main thread just as the last test ended went with that test's main looper, which leaves the
     * bus's main-thread poster waiting for it and no later answer delivered (the rows stay 连接中...).
     */
    @Before
    public void freshBus() throws Exception {
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        EventBus.getDefault().register(ctx()); // as BaseApplication.onCreate does
    }

    @After
    public void stopCloud() {
        if (cloud != null) cloud.destroy();
        cloud = null;
    }

    /** From the start as the user goes: the user's gateway goes into the stand-in's state (unless held there), the cloud service comes up, tab 3 lists the gateway, its row is tapped once the cloud reports it online, and the screen it starts is followed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> screen, String id, String uid, String type, String product) {
        try {
            if (gateway(id) == null) {
                Map<String, Object> g = new LinkedHashMap<>(gateway("3001"));
                g.putAll(Map.of("gateway_id", id, "gateway_uid", uid, "gateway_name", "网关" + id, "type_code", type,
                        "product_id", product, "product_type", Integer.parseInt(type), "users", new ArrayList<>()));
                ((List<Object>) StubServer.backend().state().get("smartGateways")).add(g);
            }
            if (cloud == null) cloud();
            ListView lv = deviceList();
            String name = (String) gateway(id).get("gateway_name");
            waitFor("the gateway online", () -> "在线".equals(text(lv, row(lv, name), R.id.tv_device_status)));
            // the panel's screen reads its lamp once, from the sub-devices the list fetches for a panel (162): the user taps after they came
            if ("162".equals(product)) waitFor("the panel's sub-devices", () -> new DatabaseHelper(ctx()).selectDeviceVersion("device_version", SmartSharedPreferences.getSharedPreferencesAuthor(ctx()).getString("openid", ""), uid) != 0);
            tapRow(lv, row(lv, name));
            return start(screen, started(screen));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The gateway as the gateway list hands it to a device screen (extra "gateway"). */
    protected static GatewayBean gateway(String id, String uid, String typeCode, String productId) {
        GatewayBean gb = new GatewayBean();
        gb.setGateway_id(id);
        gb.setGateway_uid(uid);
        gb.setType_code(typeCode);
        gb.setProduct_id(productId);
        gb.setMaster(1);
        gb.setOnline_status("1");
        return gb;
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(c, intent.setClass(ctx(), c)).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    private static final Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    /** The user leaves the screen: it is paused, stopped and destroyed. */
    protected static void leave(Activity a) {
        controllers.get(a).pause().stop().destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T waitFor(String what, Supplier<T> s) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> stored(String key) {
        return (List<Map<String, Object>>) StubServer.backend().state().get(key);
    }

    protected static Map<String, Object> storedOne(String key, String field, Object value) {
        for (Map<String, Object> o : stored(key)) {
            if (String.valueOf(o.get(field)).equals(String.valueOf(value))) return o;
        }
        return null;
    }
}
