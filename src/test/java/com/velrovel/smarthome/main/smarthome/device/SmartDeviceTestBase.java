package com.velrovel.smarthome.main.smarthome.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared by the device-screen job tests (areas L and N): sign-in, screen start, waiting on answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SmartDeviceTestBase {

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void signInAsSeedAccount() throws Exception {
        String time = post("https://api.vendor.example/ResourceApi/api/v1/common/getSystemTimeMM", "")
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(("abc123" + time).getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        String t = post("https://oauth.vendor.example/WS/oauthAccessToken/authorize",
                "grant_type=password&username=13800138000&password=" + sha1);
        SmartSharedPreferences.getSharedPreferencesAuthor(ctx()).edit()
                .putString("access_token", t.replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1"))
                .putString("openid", t.replaceAll(".*\"openid\":\"([^\"]+)\".*", "$1")).commit();
        SmartSharedPreferences.getSharedPreferencesUser(ctx()).edit().putBoolean("login", true).commit();
    }

    protected static Context ctx() {
        return RuntimeEnvironment.getApplication();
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
        T a = Robolectric.buildActivity(c, intent.setClass(ctx(), c)).setup().get();
        idle();
        return a;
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

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
