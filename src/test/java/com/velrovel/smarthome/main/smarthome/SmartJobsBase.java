package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velrovel.smarthome.common.SmartSharedPreferences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** Shared steps of the smart-home device job tests: sign-in, screen start, waiting. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.velrovel.community.AppTestBase.RealTabHost.class, com.velrovel.community.AppTestBase.RealTabSpec.class})
public abstract class SmartJobsBase {
    static final String ZHANG = "7c1e4b52-5d0a-4f43-9a57-3f2d8e6b1a01";

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void signInZhang() throws Exception {
        signIn("13800138000", "abc123");
    }

    @After
    public void finishRequests() throws Exception {
        com.velrovel.community.AppTestBase.cancelRequestsInFlight();
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone joins wifi: the cloud service signs in again and greets each gateway (HelloXLinkBus). */
    protected static void joinWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ctx().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(ctx().getPackageName()));
    }

    /** The media sessions the device stand-in holds open, by session id. */
    protected static Map<?, ?> openStreams() throws Exception {
        java.lang.reflect.Field cdk = com.welroLix.util.XLinkHelper.class.getDeclaredField("cdk"), streams = Studio.Core.XLinkService.CDK.class.getDeclaredField("streams");
        cdk.setAccessible(true);
        streams.setAccessible(true);
        return (Map<?, ?>) streams.get(cdk.get(com.welroLix.util.XLinkHelper.getIntance()));
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(done.call())) return;
            Thread.sleep(30);
        }
        fail("timed out");
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Waits for the next activity the app starts and checks which one it is. */
    protected static Intent started(Class<?> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** From the start as the user goes: the launcher (resolved as Android does) → BeginActivity's hand-over → MainActivity → tap tab 3 (智能家居); waits for the user's gateway list there (which the device screens read from the local store). */
    protected static android.widget.ListView deviceList() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx().getPackageName());
        android.content.pm.ActivityInfo launcher = ctx().getPackageManager().resolveActivity(next, 0).activityInfo;
        next.setClassName(launcher.packageName, launcher.name);
        Activity a;
        while (!(a = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next))
                .getClass().getName().equals("com.velrovel.community.main.home.MainActivity")) {
            final Intent[] n = new Intent[1];
            waitFor(() -> { // the hand-over runs on the screens' own timers
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
                return (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            });
            next = n[0];
        }
        ((android.widget.TabHost) a.findViewById(com.velrovel.community.R.id.mytabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView lv = (android.widget.ListView) a.findViewById(com.velrovel.smarthome.R.id.doormanager_list);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** The device-list row whose name starts with the given gateway name, or -1. */
    protected static int row(android.widget.ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text(lv, i, com.velrovel.smarthome.R.id.tv_device_manage_name).startsWith(name)) return i;
        }
        return -1;
    }

    protected static String text(android.widget.ListView lv, int pos, int id) {
        if (pos < 0) return "";
        android.view.View row = lv.getAdapter().getView(pos, null, lv);
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a list row the way the user does. */
    protected static void tapRow(android.widget.ListView lv, int pos) {
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> gateway(String id) {
        for (Object o : (List<Object>) StubServer.backend().state().get("smartGateways")) {
            if (id.equals(((Map<String, Object>) o).get("gateway_id"))) return (Map<String, Object>) o;
        }
        return null;
    }

    /** The app's OAuth sign-in, over HTTP; the tokens go where the login screen stores them. */
    static void signIn(String phone, String password) throws Exception {
        String time = post("https://api.vendor.example/ResourceApi/api/v1/common/getSystemTimeMM", "")
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((password + time).getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        String t = post("https://oauth.vendor.example/WS/oauthAccessToken/authorize",
                "grant_type=password&username=" + phone + "&password=" + sha1);
        SmartSharedPreferences.getSharedPreferencesAuthor(ctx()).edit()
                .putString("access_token", t.replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1"))
                .putString("openid", t.replaceAll(".*\"openid\":\"([^\"]+)\".*", "$1")).commit();
        SmartSharedPreferences.getSharedPreferencesUser(ctx()).edit().putBoolean("login", true).commit();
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

    /**
     * Each test starts on a fresh application: the app's one Volley queue must not keep a request the last test left
     * unanswered (it holds back every later request to that URL), and its one cloud client must not answer the last
     * test's service.
     */
    @Before
    public void freshRequestQueue() throws Exception {
        java.lang.reflect.Field f = com.velrovel.smarthome.common.SingleRequestQueue.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        java.lang.reflect.Field x = com.welroLix.util.XLinkHelper.class.getDeclaredField("xlinkHelper");
        x.setAccessible(true);
        x.set(null, null);
        com.welroLix.util.XLinkHelper.getIntance(); // the test's fresh client is there before the cloud service's two threads both ask for it
    }
}
