/*
 * Drives the app from its launcher with Robolectric against the stub backend. It covers start-up
 * with and without a cached advert, log-in, sign-up by SMS code, password reset, the version check
 * with its download, the logout broadcast, the door shortcut and the help page. The static helpers
 * chain together: loginScreen passes the door tab's prompt to reach LoginActivity, submitLogin
 * fills and sends the form, and loggedInMain combines them into a logged-in main screen. loggedIn
 * reads the session flag from shared preferences. The advert and version tests undo their changes
 * in finally blocks, because the database helper and the stub server's state outlive a single
 * test.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.IBinder;
import android.app.Service;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrovel.community.bean.AdvertBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Start-up, session and app-wide flows, each run from the launcher. */
public class StartAndAccountTest extends AppTestBase {
    /**
     * Credentials the stub backend accepts for its seeded account; loginWithPhoneAndPassword
     * relies on any other password being refused for this phone.
     */
    static final String PHONE = "13800138000", PASSWORD = "abc123";

    /**
     * Checks the session the app keeps in its shared preferences, not what any screen shows, so
     * the flag stays valid after the login screen has closed.
     */
    static boolean loggedIn() {
        return SmartSharedPreferences.isLogin(app());
    }

    /** Door tab while logged out: the login dialog, then LoginActivity with phone and password. */
    static Activity loginScreen(Activity main) {
        // Logged out, tapping tab 2 does not switch tabs but raises a dialog, and only its confirm
        // button leads on to LoginActivity; a caller that is already logged in gets no dialog
        // here.
        tapTab(main, 2);
        tap(dialog().findViewById(R.id.confirm_btn));
        return follow("LoginActivity");
    }

    /**
     * Types both fields and submits without waiting, so each caller waits for the outcome itself,
     * either for a toast or for the login screen to finish.
     */
    static void submitLogin(Activity login, String phone, String password) {
        type(login, R.id.login_user, phone);
        type(login, R.id.login_pwd, password);
        tap(login, R.id.login_submit);
    }

    /**
     * Returns main, not the login screen: the login activity finishes on success and main is the
     * screen left under it.
     */
    static Activity loggedInMain() {
        Activity main = toMain(launch());
        Activity login = loginScreen(main);
        submitLogin(login, PHONE, PASSWORD);
        // The login screen closing is the only sign here that the server accepted the credentials.
        waitFor("login", login::isFinishing);
        return main;
    }

    /** Waits until the latest toast reads text: the answer to the step before has come in. */
    static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text would already
        // satisfy the wait.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launchWithoutAdvertOpensTheFiveTabs() {
        // With an empty advert cache, launch goes straight on to the main screen.
        Activity main = toMain(launch());
        TabHost host = (TabHost) view(main, R.id.mytabhost);
        assertEquals(5, host.getTabWidget().getTabCount());
        // Tab 2 is left out of the loop because, logged out, it refuses to switch; the lines after
        // the loop check that.
        for (int i : new int[] {0, 1, 3, 4}) {
            tapTab(main, i);
            assertEquals(i, host.getCurrentTab());
            assertNotNull(main.findViewById(R.id.realtabcontent));
        }
        tapTab(main, 2); // logged out: the door tab asks to log in first
        // The current tab is still 4, the last one the loop selected, which shows the tap on tab 2
        // was refused.
        assertEquals(4, host.getCurrentTab());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定"));
    }

    @Test
    public void launchWithCachedAdvertShowsItAndSkipsToMain() throws Exception {
        // The advert is written straight into the app's t_advert table with an expiry far in the
        // future, so the start screen finds an unexpired advert in its cache.
        AdvertBean advert = new AdvertBean();
        advert.setAdv_title("开业大促");
        advert.setAdv_type("5");
        ContentValues cv = new ContentValues();
        cv.put("homeid", "");
        cv.put("sortid", 1);
        cv.put("expiry", "2099-01-01 00:00:00");
        // The bean is stored as serialized bytes in the advertbean column, which is where the
        // start screen reads it back from.
        cv.put("advertbean", SerializableBean.toByteArray(advert));
        // The database helper is reached by reflection, through its class and method names, so a
        // rename there breaks this test only at run time.
        Class<?> db = Class.forName("com.velrovel.community.dao.ComDatabaseHelper");
        Object helper = db.getMethod("getInstance", android.content.Context.class).invoke(null, app());
        db.getMethod("replace", String.class, String.class, ContentValues.class).invoke(helper, "t_advert", null, cv);

        try {
            Activity begin = launch();
            Activity ad = follow("WlsqAdvertActivity");
            // The countdown view's text starts with 跳过, and tapping it leaves the advert before
            // the countdown ends.
            assertTrue(((TextView) view(ad, R.id.tv_time)).getText().toString().startsWith("跳过"));
            tap(ad, R.id.tv_time);
            Activity main = follow("MainActivity");
            // The start screen and the advert screen both finish, leaving only MainActivity
            // running.
            assertTrue(ad.isFinishing() && begin.isFinishing() && !main.isFinishing());
        } finally { // the helper is a process-wide singleton: the cache outlives this test
            db.getMethod("delTable", String.class).invoke(helper, "t_advert");
        }
    }

    @Test
    public void loginWithPhoneAndPassword() {
        Activity main = toMain(launch());
        Activity login = loginScreen(main);
        // A wrong password comes first: the error toast and the still-false session flag show that
        // nothing was stored.
        submitLogin(login, PHONE, "wrong1");
        toast("用户名或密码错误！");
        assertFalse(loggedIn());

        // The retry reuses the same, still-open login form.
        submitLogin(login, PHONE, PASSWORD);
        waitFor("login to finish", login::isFinishing);
        assertTrue(loggedIn());
        // A successful login leaves an access token in the author preferences and the phone number
        // as username in the user preferences.
        assertFalse(SmartSharedPreferences.getSharedPreferencesAuthor(app()).getString("access_token", "").isEmpty());
        assertEquals(PHONE, SmartSharedPreferences.getSharedPreferencesUser(app()).getString("username", ""));
    }

    @Test
    public void registerWithSmsCodeLogsIn() {
        String phone = "13912345678";
        Activity login = loginScreen(toMain(launch()));
        tap(login, R.id.tv_register);
        Activity reg = follow("RegisterActivity");
        type(reg, R.id.et_register_phone, phone);
        tap(reg, R.id.bt_retrieve_vcode);
        toast("短信验证码已发送，请注意查收");
        // The stub backend records the code it sent for each phone, so the test reads the real
        // code back instead of receiving an SMS.
        String code = StubServer.backend().smsCode(phone);
        ((CheckBox) view(reg, R.id.cb_xieyi)).setChecked(true);
        type(reg, R.id.register_password, "pass1234");
        type(reg, R.id.register_password2, "pass1234");
        // Picks a code certain to be wrong: 000000, or 111111 when the real code happens to be
        // 000000.
        type(reg, R.id.tv_code, code.equals("000000") ? "111111" : "000000");
        tap(reg, R.id.btn_register_submit);
        toast("验证码错误");
        assertFalse(loggedIn());

        type(reg, R.id.tv_code, code);
        tap(reg, R.id.btn_register_submit);
        waitFor("register and login", reg::isFinishing);
        assertTrue(loggedIn());
        assertEquals(phone, SmartSharedPreferences.getSharedPreferencesUser(app()).getString("username", ""));
        // No stored user preference equals the password typed, so the plain password is not kept
        // in those preferences.
        assertFalse(SmartSharedPreferences.getSharedPreferencesUser(app()).getAll().containsValue("pass1234"));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        String phone = "13700001111";
        // Seeds the stub's shared accounts list with a user whose old password is old123, giving
        // the reset flow an account to find by phone.
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("openid", "reset-" + phone);
        account.put("username", phone);
        account.put("phoneNumber", phone);
        account.put("password", "old123");
        account.put("acctNm", phone);
        account.put("acctHead", "");
        @SuppressWarnings("unchecked")
        List<Object> accounts = (List<Object>) StubServer.backend().state().get("accounts");
        accounts.add(account);

        Activity login = loginScreen(toMain(launch()));
        tap(login, R.id.tv_retrievepassword);
        Activity reset = follow("RetrievePassword");
        type(reset, R.id.retrieve_phone, phone);
        tap(reset, R.id.bt_retrieve_vcode);
        // waitFor hands back the code once the backend has one for this phone, so the SMS request
        // has been served before the code is typed.
        type(reset, R.id.retrieve_vcode, waitFor("the SMS code", () -> StubServer.backend().smsCode(phone)));
        type(reset, R.id.pwd1, "new4567");
        type(reset, R.id.pwd2, "new4567");
        tap(reset, R.id.bt_retrieve_ok);
        // After a reset the app opens a fresh LoginActivity; logging in there with the new
        // password proves the server stored it.
        Activity again = follow("LoginActivity");
        submitLogin(again, phone, "new4567");
        waitFor("login with the new password", again::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void versionCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        // The stub's first version entry is edited in place, so the app sees the change on its
        // next launch.
        Map<String, Object> version = ((List<Map<String, Object>>) StubServer.backend().state().get("versions")).get(0);
        // At first the stub's version matches the app's own, so no update dialog appears.
        toMain(launch()); // same version: nothing offered
        assertNull(ShadowDialog.getLatestDialog());

        // A higher version string makes the next check offer an update.
        version.put("version", "9.9");
        try {
            toMain(launch());
            Dialog update = dialog();
            assertEquals("发现最新版本:9.9", ((TextView) update.findViewById(R.id.text_version)).getText().toString());
            // the system's part of bindService: the service, created and bound with the update's url
            Class<? extends Service> c = Class.forName("com.velrovel.community.receiver.DownLoadService").asSubclass(Service.class);
            Intent intent = new Intent(app(), c).putExtra("url", (String) version.get("url"));
            // onBind is called by hand so that the binder registered below belongs to a created
            // service built with the update's url.
            IBinder binder = Robolectric.buildService(c, intent).create().get().onBind(intent);
            shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), c), binder);
            tap(update.findViewById(R.id.btn_ok));
            // Exactly one bound connection shows that tapping OK made the app call bindService.
            assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
            // The stub records downloads in its state, so a non-null entry means the service has
            // fetched the update file.
            waitFor("the update file", () -> StubServer.backend().state().get("downloads"));
        } finally {
            // Puts back 1.0 so that later launches find no newer version to offer.
            version.put("version", "1.0");
        }
    }

    @Test
    public void logoutBroadcastClearsLoginAndOpensLogin() {
        loggedInMain();
        assertTrue(loggedIn());
        // The broadcast is limited to the app's own package; the app's receiver clears the session
        // and starts LoginActivity, which the next lines check.
        app().sendBroadcast(new Intent("com.velrovel.community.login").setPackage(app().getPackageName()));
        Intent next = nextStarted();
        assertTrue(next.getComponent().getClassName().endsWith(".LoginActivity"));
        assertFalse(loggedIn());
    }

    @Test
    public void doorShortcutIsCreatedAndReentersDoorTab() {
        Activity main = loggedInMain();
        tapTab(main, 2);
        // btn_kuaiji on the door tab pins a shortcut through ShortcutManager.
        tap(main, R.id.btn_kuaiji);
        List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("开门", pinned.get(0).getShortLabel().toString());
        // Switching to tab 0 first means the check below proves that the shortcut itself selects
        // tab 2.
        tapTab(main, 0);
        // The pinned shortcut's intent is copied and started as a new task, as happens when it is
        // opened from outside the app.
        Activity entered = start(new Intent(pinned.get(0).getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(2, ((TabHost) view(entered, R.id.mytabhost)).getCurrentTab());
    }

    @Test
    public void helpIconOpensHelpPage() {
        Activity main = toMain(launch());
        tapTab(main, 4);
        tap(main, R.id.rl_help);
        Intent help = nextStarted();
        assertTrue(help.getComponent().getClassName().endsWith(".HelpCenterActivity"));
        // The help page receives its address as the url extra.
        assertTrue(help.getStringExtra("url").contains("/help/"));
        // Starting the captured intent checks that the help activity can be created with that
        // extra.
        start(help);
    }
}
