/*
 * Sends broadcasts that the app's receivers and services handle, and checks the effects the system
 * would see: started activities and services, stored preferences, the local database and the
 * StubServer backend's recorded state. Push intents are addressed to the app's package. Tests that
 * need a session call logIn, which goes through the real login screen and waits until its push
 * binding has reached the backend. Most steps then wait on the main looper through nextStarted or
 * waitFor, because the handlers answer asynchronously through Volley and posted work.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.report.ReportStore;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.velrovel.smarthome.service.DownLoadService;
import com.velrovel.smarthome.service.P2PCallbackService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The background handlers, reached only as the system reaches them: JPush's broadcasts to the manifest's
 * push receiver, the token refresh that fails into the offline broadcast.
 */
public class BackgroundHandlersTest extends AppTestBase {

    /**
     * JPush actions share the cn.jpush.android.intent prefix; setPackage limits delivery to this
     * app's receivers.
     */
    private static Intent push(String action) {
        return new Intent("cn.jpush.android.intent." + action).setPackage(app().getPackageName());
    }

    private static SharedPreferences user() {
        return SmartSharedPreferences.getSharedPreferencesUser(app());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> account() {
        // Finds the seed account by username in the backend state; logIn clears and then polls
        // push_alias on the returned map to observe the binding.
        for (Object a : (List<Object>) StubServer.backend().state().get("accounts")) {
            if ("13800138000".equals(((Map<String, Object>) a).get("username"))) return (Map<String, Object>) a;
        }
        throw new AssertionError("no seed account");
    }

    /** Logs in through the app's login screen against the stand-in; drops the screens it started. */
    private static void logIn() {
        // the OAuth client id/secret LoginActivity reads from the application's meta-data (until the manifest has them)
        android.content.pm.ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        // Meta-data is filled in only when absent, so values a manifest provides are kept.
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
            info.metaData.putString("CLIENTID", "wlsq-android");
            info.metaData.putString("CLIENTSECRET", "stand-in");
        }
        Map<String, Object> account = account();
        // Cleared first, so the wait below can pass only on this login's binding, not one left by
        // an earlier test.
        account.remove("push_alias");
        Activity login = start(new Intent(app(), LoginActivity.class));
        type(login, R.id.login_user, "13800138000");
        type(login, R.id.login_pwd, "abc123");
        tap(login, R.id.login_submit);
        // All three conditions are required, so a login flag set before the token is saved does
        // not end the wait early.
        waitFor("login", () -> SmartSharedPreferences.isLogin(app())
                && !SmartSharedPreferences.getSharedPreferencesAuthor(app()).getString("access_token", "").isEmpty()
                && login.isFinishing());
        // the login's own push binding has landed (no request of it is left to meet an expired token)
        waitFor("the login's push binding", () -> account.get("push_alias") != null);
        // Drains the activity starts the login queued, so later nextStarted calls see only the
        // test's own.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void buildingCallOpensDoorVideoAndForcedLogoutSignsOut() {
        // Fields 0 and 2 of the '#'-separated data become the call screen's dev_uid and image
        // extras.
        app().sendBroadcast(push("MESSAGE_RECEIVED").putExtra("cn.jpush.android.TITLE", "building_dacfb546b00047cea")
                .putExtra("cn.jpush.android.MESSAGE", "{\"type\":\"building\",\"deviceCode\":\"0301\",\"data\":\"D1#x#pic.jpg#cmd*talk\"}"));
        Intent call = nextStarted();
        assertTrue(call.getComponent().getClassName().endsWith(".Smarthome_VideoFromDoorActivity"));
        assertEquals("D1", call.getStringExtra("dev_uid"));
        assertEquals("pic.jpg", call.getStringExtra("image"));

        // The forced-logout push needs a logged-in user, so that clearing the session can be
        // observed.
        logIn();
        app().sendBroadcast(push("MESSAGE_RECEIVED").putExtra("cn.jpush.android.TITLE", "login_out_dacfb546b00047cea")
                .putExtra("cn.jpush.android.MESSAGE", "{\"type\":\"login_out\",\"data\":\"您的账号已在其他手机登录\"}"));
        Intent out = nextStarted();
        assertTrue(out.getComponent().getClassName().endsWith(".Smarthome_OutLoginDialog"));
        // The session is already cleared when the dialog activity is requested, before it is even
        // started.
        assertFalse(SmartSharedPreferences.isLogin(app()));
        assertTrue(texts(start(out).getWindow().getDecorView()).contains("您的账号已在其他手机登录"));
    }

    @Test
    public void notificationsOpenTheirScreenOrAreKeptWhileInBackground() {
        app().sendBroadcast(push("NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"notice\",\"by_id\":\"7\"}"));
        Intent notice = nextStarted();
        assertTrue(notice.getComponent().getClassName().endsWith(".NoticeDetailsActivity"));
        assertEquals("7", notice.getStringExtra("id"));

        // in the background a room share is kept for the next start, no screen opens
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Only this process is listed, at background importance, which puts the receiver on its
        // keep-for-later path.
        shadowOf(am).setProcesses(Collections.singletonList(p));
        app().sendBroadcast(push("NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 3)
                .putExtra("cn.jpush.android.ALERT", "张三把1栋101分享给了您")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "房间分享")
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"building_room_share\",\"home_id\":\"12\"}"));
        // Idles first, so any start the broadcast posted would be visible to the null check.
        idle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertEquals("张三把1栋101分享给了您", ComDatabaseHelper.getInstance(app()).selectVillageDia().getContents());
    }

    @Test
    public void registrationIdIsBoundAfterTheExpiredTokenIsRefreshed() {
        logIn();
        // Reset so the wait below can pass only once the new registration id has been bound.
        user().edit().putBoolean("is_bind_jpush", false).commit();
        // Tokens are expired, so the binding request must refresh first; false lets that refresh
        // succeed, while the next test passes true and the refresh is refused.
        StubServer.backend().expireTokens(false);
        app().sendBroadcast(push("REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42"));
        waitFor("push binding", () -> user().getBoolean("is_bind_jpush", false));
    }

    @Test
    public void refusedRefreshShowsOfflinePromptThatLeadsToLogin() {
        logIn();
        user().edit().putBoolean("is_bind_jpush", false).commit();
        StubServer.backend().expireTokens(true);
        app().sendBroadcast(push("REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-43"));
        Activity offline = follow("SmarthomeOfflineActivity");
        assertFalse(SmartSharedPreferences.isLogin(app()));
        // The binding never succeeded, so the flag reset above is still false.
        assertFalse(user().getBoolean("is_bind_jpush", false));
        tap(offline, R.id.btn_login);
        follow("LoginActivity");
    }

    /**
     * Events collected through EventBus; the handler is synchronized because it may run on the
     * service's thread.
     */
    private final List<SubscribeXLinkBus> logins = new ArrayList<>();

    @Subscribe
    public synchronized void onCloudLogin(SubscribeXLinkBus bus) {
        logins.add(bus);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Idles first so the receiver has run, then takes the next started service; if none was
     * started, this ends in a NullPointerException.
     */
    private static String startedService() {
        idle();
        return shadowOf(app()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void alarmReceiverKeepsCloudServiceAliveAndLogsInAgainOnNetworkChange() throws Exception {
        // Both this app broadcast and USER_PRESENT must restart P2PCallbackService.
        app().sendBroadcast(new Intent("com.velrovel.smarthome.videocall.destroy").setPackage(app().getPackageName()));
        assertEquals(P2PCallbackService.class.getName(), startedService());
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app().getPackageName()));
        assertEquals(P2PCallbackService.class.getName(), startedService());

        EventBus.getDefault().register(this); // before the start, whose own login is waited for: a late one would stand for the network change's
        ServiceController<P2PCallbackService> service = Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        try {
            waitFor("the start's own login, on the service's thread", () -> !logins.isEmpty());
            // Cleared so that only a login caused by the connectivity broadcast can end the next
            // wait.
            logins.clear();
            // Wi-Fi is reported connected before the broadcast, so the service sees a usable
            // network when it reacts.
            shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app().getPackageName()));
            waitFor("login after the network change", () -> !logins.isEmpty());
            assertTrue(P2PCallbackService.isLoginSuccess);
        } finally {
            EventBus.getDefault().unregister(this);
            // The finally block unregisters and destroys the service even on failure, so later
            // tests get neither this subscriber nor a live service.
            service.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void updateServiceDownloadsTheApkAndAsksToInstallIt() throws Exception {
        String url = "https://api.community.example/download/WlsqCommunity.apk";
        // a sticky restart after the process died brings no intent
        Robolectric.buildService(DownLoadService.class).create().get().onStartCommand(null, 0, 1);
        // This start carries the URL, and the backend's file of the same name is what must land on
        // disk.
        Robolectric.buildService(DownLoadService.class, new Intent(app(), DownLoadService.class).putExtra("url", url))
                .create().startCommand(0, 1);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Object served = ((Map<String, Object>) StubServer.backend().state().get("files")).get("WlsqCommunity.apk");
        // The install intent's data is a file path, and the file's contents must equal what the
        // backend served.
        assertEquals(served, new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        // A default of true makes this fail if the flag was never written, so it must have been
        // stored as false after the download.
        assertFalse(SmartSharedPreferences.getSharedPreferences(app()).getBoolean("is_downloading", true));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void crashOnAnyThreadIsReportedByTheHandlerTheApplicationInstalled() throws Exception {
        // A connected active network is set, so the handler submits the report at once instead of
        // keeping it.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // join waits until the uncaught exception has gone through the application's default
        // handler.
        worker.join();

        List<Map<String, Object>> reports = (List<Map<String, Object>>) StubServer.backend().state().get("crashReports");
        assertEquals(1, reports.size());
        Map<String, Object> submit = (Map<String, Object>) reports.get(0).get("payload");
        assertEquals("submit", submit.get("action"));
        assertTrue(String.valueOf(submit.get("data")).contains("boom"));
        // The local report store is empty, showing the report was sent rather than kept.
        assertEquals(0, new ReportStore(app()).read().length());
    }
}
