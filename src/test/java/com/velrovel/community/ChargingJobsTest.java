/*
 * Tests the charging web pages by standing in for their web content: pageAsks hands a URL straight
 * to the WebView's client, as if the page had navigated there, and the test checks the native
 * screen, dialog, backend order or script call that follows. The token saved by logIn is part of
 * the charging page URL. chargeOrder finds orders in the backend state by order number, so the
 * test can check what the app sent.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.charge.ChargeRecordWebActivity;
import com.velrovel.community.main.charge.ChargeWebActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A scanned charger's page orders a charge and hands it to the cashier; a faulty charge asks for a refund. */
@SuppressWarnings("unchecked")
public class ChargingJobsTest extends AppTestBase {
    /**
     * The access_token that logIn saved, or "" if none was stored; the expected charging page URL
     * is built with it.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        DoorJobsTest.logIn();
        token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
    }

    /**
     * Linear search by orderNo that returns null when nothing matches, so a missing order fails
     * the test with a NullPointerException at the caller's get.
     */
    private static Map<String, Object> chargeOrder(String no) {
        for (Map<String, Object> o : (List<Map<String, Object>>) StubServer.backend().state().get("chargeOrders")) {
            if (no.equals(o.get("orderNo"))) return o;
        }
        return null;
    }

    /**
     * No page content is loaded; calling shouldOverrideUrlLoading directly runs the activity's URL
     * handling on the given URL.
     */
    private static void pageAsks(Activity a, String url) {
        WebView web = (WebView) view(a, R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void chargingTwoHoursOpensTheCashierForTheOrder() {
        Activity page = start(new Intent(app(), ChargeWebActivity.class).putExtra(ChargeWebActivity.EXTRAS_DEVICE_ID, "CP-0001"));
        // The loaded URL carries the token, the openid and the device id given in the extra, in
        // that order.
        assertEquals("http://203.0.113.10:8182/#/charging/" + token + "/" + DoorJobsTest.OPENID + "/CP-0001",
                shadowOf((WebView) view(page, R.id.webview)).getLastLoadedUrl());
        // The address is Uri.encode'd because it is not ASCII; it comes back decoded as the
        // order's addr.
        pageAsks(page, "http://203.0.113.10:8182/topay.native/1.5/2/" + android.net.Uri.encode("幸福家园地下车库B1-12") + "/CP-0001");
        Intent play = nextStarted();
        assertTrue(play.getComponent().getClassName().endsWith("PlayActivity"));
        // The app makes the order number, so the test reads it from the cashier intent and looks
        // the backend order up by it.
        String no = play.getStringExtra("EXTRAS_PAY_CHARGE_ORDER_NUM");
        // EXTRAS_PAY_CHARGE 3.0 equals the URL's 1.5 times 2; the stored fee 300 is that amount
        // times 100.
        assertEquals("PAY_CHARGE 3.0", play.getStringExtra("type") + " " + play.getStringExtra("EXTRAS_PAY_CHARGE"));
        assertEquals("300 unpaid 幸福家园地下车库B1-12", chargeOrder(no).get("fee") + " " + chargeOrder(no).get("status") + " " + chargeOrder(no).get("addr"));
    }

    @Test
    public void aRefundRequestNeedsAReasonAndMarksTheOrder() {
        Activity page = start(new Intent(app(), ChargeRecordWebActivity.class));
        pageAsks(page, "http://203.0.113.10:8182/torefund.native/C1001");
        Dialog refund = dialog();
        // A tap with an empty reason only raises the toast asking for a reason; the order is
        // checked only after a reason is filled in.
        tap(refund.findViewById(R.id.tv_refund));
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_refund_info)).setText("充电桩未通电");
        tap(refund.findViewById(R.id.tv_refund));
        waitFor("the refund answer", () -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("exception 充电桩未通电", chargeOrder("C1001").get("status") + " " + chargeOrder("C1001").get("reason"));
        // After the refund succeeds, the page is told through a javascript: URL to update the
        // status of C1001.
        assertEquals("javascript:updateStatus('C1001')", shadowOf((WebView) view(page, R.id.webview)).getLastLoadedUrl());
    }
}
