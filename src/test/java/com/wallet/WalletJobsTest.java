/*
 * Runs the wallet screens under Robolectric against the stub server, which is started and logged
 * into before each test. Login fetches the server time, sends the SHA-1 of the password plus that
 * time to get a token, and writes the token and openid to the wallet's preferences. A wallet
 * record with a balance is then stored through the cashier test helper, and the tests read and
 * edit that returned map. Each test clicks, then waits with waitFor, which idles the main looper
 * until a condition holds or 10 seconds pass. Requests still in flight are cancelled after each
 * test.
 */
package com.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrovel.community.CashierJobsTest;
import com.wallet.common.PayOnLineWebActivity;
import com.wallet.common.VerifyIdentityActivity;
import com.wallet.common.WalletSettingActivity;
import com.wallet.utils.SharedPreferences;
import com.wallet.wlsq.RechargeActivity;
import com.wallet.wlsq.WalletIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Wallet home, recharge (stays unpaid) and the pay-password settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletJobsTest {
    /**
     * The openid the wallet record is stored under; it also goes into the preferences so the
     * screens ask for this record.
     */
    private static final String OPENID = "7c1e4b52-5d0a-4f43-9a57-3f2d8e6b1a01";
    /**
     * The stored wallet record; a later test sets realName on it so the server's next answer
     * changes.
     */
    private Map<String, Object> wallet;

    @After
    public void finishRequests() throws Exception {
        // Cancelling pending requests keeps a late response from this test from reaching the next
        // one.
        com.velrovel.community.AppTestBase.cancelRequestsInFlight();
    }

    @Before
    public void logIn() throws Exception {
        // The server must be up before the two login posts below.
        StubServer.start();
        // The whole body is replaced by the data field's value; if no data field matches, the body
        // comes back unchanged.
        String time = post("https://api.community-app.example/WlsqResourceApi/api/v1/common/getSystemTimeMM", "")
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        StringBuilder sha1 = new StringBuilder();
        // Lowercase hex of the SHA-1 over password then time: two characters per digest byte, 40
        // in all.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(("abc123" + time).getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        String token = post("https://oauth.community-app.example/WlsqWS/oauthAccessToken/authorize",
                "grant_type=password&username=13800138000&password=" + sha1).replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1");
        // commit writes synchronously, so token and openid are in place before any screen reads
        // them.
        SharedPreferences.getSharedPreferencesAuthor(RuntimeEnvironment.getApplication()).edit()
                .putString("access_token", token).putString("openid", OPENID).commit();
        wallet = CashierJobsTest.storeWallet(OPENID, "128.50");
    }

    @Test
    public void homeShowsBalanceAndRechargeAsksForAPayPasswordFirst() throws Exception {
        final WalletIndexActivity home = Robolectric.buildActivity(WalletIndexActivity.class).setup().get();
        final TextView balance = (TextView) home.findViewById(R.id.walletbalance);
        // The stored 128.50 is shown with a yen sign and its trailing zero dropped, as 128.5.
        waitFor(() -> balance.getText().toString().equals("\u00a5128.5"));

        home.findViewById(R.id.refill).performClick();
        // The wait is for a dialog that has a submit button, so an earlier dialog without one is
        // not taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.submit).performClick();
        // With no pay password set, the prompt's submit leads to the settings screen.
        assertEquals(WalletSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payPasswordNeedsRealNameThenOpensThePageThatReturnsOk() throws Exception {
        final WalletSettingActivity settings = Robolectric.buildActivity(WalletSettingActivity.class).setup().get();
        final View notSet = settings.findViewById(R.id.ll_false);
        // ll_false shows once the server's answer says no pay password is set.
        waitFor(() -> notSet.getVisibility() == View.VISIBLE);

        notSet.performClick();
        // With no real name on the wallet, the first click leads to identity checking.
        Intent verify = waitForStart(settings);
        assertEquals(VerifyIdentityActivity.class.getName(), verify.getComponent().getClassName());

        // Giving the stored wallet a real name changes the next answer, so the same click now
        // opens the pay web page on a setPayPwd URL.
        wallet.put("realName", "张伟");
        notSet.performClick();
        Intent web = waitForStart(settings);
        assertEquals(PayOnLineWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("setPayPwd"));

        PayOnLineWebActivity page = Robolectric.buildActivity(PayOnLineWebActivity.class, web).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Feeding this URL to the page's WebViewClient must make the screen finish with RESULT_OK.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay-portal.wallet.example/wallet_url?done");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void weChatRechargeWithoutWeChatStaysUnpaid() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The 10 amount is picked first; the order below records it as 1000, in hundredths.
        recharge.findViewById(R.id._10yuan).performClick();
        recharge.findViewById(R.id.relativelayout2).performClick(); // the Alipay row, not its radio button
        assertTrue(((RadioButton) recharge.findViewById(R.id.rb_zhifubao)).isChecked());
        // The WeChat radio replaces the Alipay choice made through its row; with WeChat not
        // installed, pay shows the toast instead of paying.
        recharge.findViewById(R.id.rb_weichar).performClick();
        recharge.findViewById(R.id.btn_play).performClick();
        waitFor(() -> "目前您的微信版本过低或未安装微信，需要安装微信才能使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.dialog.isShowing());
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) ((List<Object>) wallet.get("orders")).get(0);
        assertEquals(1000L, ((Number) order.get("amount")).longValue());
        assertEquals("unpaid", order.get("status"));
        // The balance stays at the value stored in setup because the order was never paid.
        assertEquals("128.50", wallet.get("balance"));
    }

    /**
     * The one-element array lets the lambda keep the intent it took; getNextStartedActivity
     * removes it from the queue, so it is read just once.
     */
    private static Intent waitForStart(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between tries, and fails with
     * "timed out" after 10000 ms; a condition already true returns without idling.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Posts the form as UTF-8 and returns the whole body; getInputStream throws on an error
     * status, so a failed login call fails setup.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
