/*
 * Runs smart-home account screens under Robolectric against StubServer, reading the server's state
 * map to confirm what each screen sent. A test signs in by calling the time and OAuth endpoints
 * itself and writing the tokens to SmartSharedPreferences, so the screens start as a logged-in
 * user. Screens are then driven by taps, and every outcome is polled with waitFor, which idles the
 * main looper between checks. The server is started once for the class, and a cleanup step runs
 * after each test.
 */
package com.velrovel.smarthome.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.pay.PayPasswordActivity;
import com.velrovel.smarthome.main.pay.SetPayPasswordActivity;
import com.velrovel.smarthome.main.person.register.Smarthome_RegisterActivity;
import com.velrovel.smarthome.main.shopping.im.ChatActivity;
import com.velrovel.smarthome.main.shopping.im.CustomerServiceActivity;
import com.velrovel.smarthome.main.shopping.im.MessageActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Smart-home register, wallet pay password, customer service → chat and the "我" message list. */
@RunWith(RobolectricTestRunner.class)
public class SmartShopAccountTest {

    /**
     * This runs once before any test, so the server is answering before signIn posts to it.
     */
    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @After
    public void finishRequests() throws Exception {
        // This runs after every test, including failed ones, before the next test builds its
        // screens.
        com.velrovel.community.AppTestBase.cancelRequestsInFlight();
    }

    @Test
    public void customerServiceOpensChatAndMessageListNamesThePartner() throws Exception {
        // Signing in first puts the tokens in preferences before the screen is created.
        signIn("13800138000", "abc123");
        Context ctx = RuntimeEnvironment.getApplication();
        CustomerServiceActivity list = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent(ctx, CustomerServiceActivity.class)).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv_customer);
        // The server lists exactly one customer-service contact for this account.
        waitFor(() -> lv.getAdapter().getCount() == 1);

        shadowOf(lv).performItemClick(0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the contact's id unchanged in the userId extra.
        assertEquals("5b0f2c7e_8d4a_4c61_b2e9_6a7d1c3e9f02_wlsq", chat.getStringExtra("userId"));

        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ((EditText) c.findViewById(R.id.et_chat_message)).setText("灯不亮了");
        c.findViewById(R.id.btn_chat_send).performClick();
        ListView lvChat = (ListView) c.findViewById(R.id.lv_chat);
        // The first chat row is compared only at its end, because the row text carries more than
        // the typed message.
        assertTrue(String.valueOf(lvChat.getAdapter().getItem(0)).endsWith("灯不亮了"));

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                new Intent(ctx, MessageActivity.class)).setup().get();
        final ListView lvc = (ListView) messages.findViewById(R.id.lv_customer_list);
        // Both conditions must hold in the same poll: one conversation, and its first row showing
        // the contact's name.
        waitFor(() -> lvc.getAdapter().getCount() == 1 && "智能家居客服".equals(name(lvc)));
        assertEquals("灯不亮了", ((TextView) lvc.getAdapter().getView(0, null, lvc).findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void registerWithSmsCodeAddsTheAccount() throws Exception {
        Smarthome_RegisterActivity a = Robolectric.buildActivity(Smarthome_RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_register_phone)).setText("13900139000");
        a.findViewById(R.id.bt_retrieve_vcode).performClick();
        // The code exists in the server's record for the number only after the screen's request
        // has reached it.
        waitFor(() -> StubServer.backend().smsCode("13900139000") != null);
        ((EditText) a.findViewById(R.id.tv_code)).setText(StubServer.backend().smsCode("13900139000"));
        ((EditText) a.findViewById(R.id.register_password)).setText("pass123");
        ((EditText) a.findViewById(R.id.register_password2)).setText("pass123");
        ((android.widget.CheckBox) a.findViewById(R.id.cb_xieyi)).setChecked(true);
        a.findViewById(R.id.btn_register_submit).performClick();
        // On success the register screen finishes itself.
        waitFor(a::isFinishing);
        // The new account is looked up in the server's accounts list by username.
        assertNotNull(account("13900139000"));
    }

    @Test
    public void payPasswordIsTurnedOnAfterTheSmsCheck() throws Exception {
        signIn("13800138000", "abc123");
        PayPasswordActivity a = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        final View toggle = a.findViewById(R.id.iv_isOpen);
        // The toggle starts unselected, meaning the pay password is off, once the screen has
        // loaded its state.
        waitFor(() -> !toggle.isSelected());
        toggle.performClick();
        a.findViewById(R.id.tv_getcode).performClick();
        waitFor(() -> StubServer.backend().smsCode("13800138000") != null);
        ((EditText) a.findViewById(R.id.et_verifycode)).setText(StubServer.backend().smsCode("13800138000"));
        a.findViewById(R.id.tv_confirm).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SetPayPasswordActivity.class.getName(), next.getComponent().getClassName());

        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class, next).setup().get();
        ((EditText) set.findViewById(R.id.et_pwd)).setText("246810");
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("246810");
        set.findViewById(R.id.tv_confirm).performClick();
        waitFor(set::isFinishing);
        // The server stores the pay password exactly as typed.
        assertEquals("246810", account("13800138000").get("pay_password"));

        PayPasswordActivity again = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        final View toggle2 = again.findViewById(R.id.iv_isOpen);
        // A fresh screen reads the state from the server again and shows the toggle selected.
        waitFor(toggle2::isSelected);
    }

    /**
     * This scans the server's accounts list for a matching username and returns the first match,
     * or null if none matches. Each entry is cast to a map.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> account(String phone) {
        for (Object o : (java.util.List<Object>) StubServer.backend().state().get("accounts")) {
            if (phone.equals(((Map<String, Object>) o).get("username"))) return (Map<String, Object>) o;
        }
        return null;
    }

    private static String name(ListView lv) {
        View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * This gives up after 200 rounds of 50 ms, about 10 s. Each round idles the main looper before
     * checking, so work already queued is done before the first check. A timeout throws
     * AssertionError, so it fails the test instead of hanging.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The app's OAuth sign-in, done over HTTP; the tokens go where the login screen stores them. */
    private static void signIn(String phone, String password) throws Exception {
        // The regex keeps only the data string of the JSON reply. If it does not match, replaceAll
        // leaves the whole body as the time.
        String time = post("https://api.vendor.example/ResourceApi/api/v1/common/getSystemTimeMM", "")
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        StringBuilder sha1 = new StringBuilder();
        // The password sent is the SHA-1 of the password followed by the server time, written as
        // lowercase hex with two digits per byte, 40 characters in all.
        for (byte b : MessageDigest.getInstance("SHA-1").digest((password + time).getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        // The form is not URL-encoded, which works because the phone number and the hex digest
        // contain only digits and letters.
        String t = post("https://oauth.vendor.example/WS/oauthAccessToken/authorize",
                "grant_type=password&username=" + phone + "&password=" + sha1);
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the tokens are stored before any screen reads them.
        SmartSharedPreferences.getSharedPreferencesAuthor(ctx).edit()
                .putString("access_token", t.replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1"))
                .putString("openid", t.replaceAll(".*\"openid\":\"([^\"]+)\".*", "$1")).commit();
        // The user preferences also mark the session as logged in and record the phone number.
        SmartSharedPreferences.getSharedPreferencesUser(ctx).edit().putBoolean("login", true).putString("phoneNumber", phone).commit();
    }

    /**
     * setDoOutput makes this a POST. The reply is read whole as UTF-8. An error status makes
     * getInputStream throw, which fails the caller.
     */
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
