/*
 * Drives the balance pay dialog and the payment result page under Robolectric, checking the text
 * each screen shows, the latest toast and the orders that land in the StubServer backend state.
 * The first test logs in, sets a pay password on the backend account and starts the dialog
 * directly from order extras. It then reaches the same dialog a second way: the mall tab's web
 * view follows a pay link, and PlayActivity forwards a coin order to the dialog. Both tests lean
 * on AppTestBase helpers such as start, follow, waitFor and nextStarted.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.velrovel.community.main.shopping.BalancepayDialogActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Paying from the balance asks the pay password; a wrong one is refused, a right one sends the order (left unpaid);
 * a coin order from the mall tab is sent as such (left unpaid).
 * The payment result names how it was paid and leads to the shop's order list. */
@SuppressWarnings("unchecked")
public class BalancePayJobTest extends AppTestBase {

    /**
     * Depth-first search for the first EditText at or below v, visiting children in index order,
     * and null when the subtree holds none; the test therefore works whether et_paypwd is the
     * field itself or a group that holds it.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) return (EditText) v;
        // The instanceof check runs on every pass, so a plain view that is not an EditText ends
        // the loop at once and yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void payPasswordGuardsTheBalanceOrder() throws Exception {
        // Logging in comes first, then the first backend account gets pay password 246810, and
        // both typed passwords below are judged against it.
        DoorJobsTest.logIn();
        ((List<Map<String, Object>>) StubServer.backend().state().get("accounts")).get(0).put("pay_password", "246810");
        // The money extra comes back as the "￥12.50" label checked next; payType "0" and orderType
        // "shop" mark a balance payment for a shop order.
        Activity pay = start(new Intent(app(), BalancepayDialogActivity.class).putExtra("subject", "绿茶").putExtra("out_trade_no", "A2001")
                .putExtra("money", "12.50").putExtra("isBalancePaySet", 1).putExtra("payType", "0").putExtra("orderType", "shop"));
        assertTrue(texts(pay.getWindow().getDecorView()).contains("￥12.50"));
        EditText pwd = input(view(pay, R.id.et_paypwd));
        // The test types six digits and taps nothing, so the dialog must act on the text alone; a
        // wrong value raises the refusal toast and empties the field.
        pwd.setText("111111");
        waitFor("the refusal", () -> "支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pwd.getText().toString());
        // The right password makes the dialog send the order, show the unpaid notice and finish.
        pwd.setText("246810");
        waitFor("the balance order", () -> "余额支付未完成，订单待支付".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = ((List<Map<String, Object>>) StubServer.backend().state().get("balanceOrders")).get(0);
        // The first recorded balance order, joined, reads "A2001 12.50 unpaid".
        assertEquals("A2001 12.50 unpaid", order.get("out_trade_no") + " " + order.get("total_amount") + " " + order.get("status"));
        assertTrue(pay.isFinishing());

        // a coin order from the mall tab's pay link: the cashier hands it here, and it goes out as payType 3 (left unpaid)
        Map<String, Object> wallet = CashierJobsTest.storeWallet(DoorJobsTest.OPENID, "0.00");
        Activity main = toMain(launch());
        tapTab(main, 1);
        ShopMallJobsTest.follows((WebView) view(main, R.id.home_webview), "https://h5.shop.example/#/topay/" + ShopMallJobsTest.payLink("M7301_积分杯_300_S9_P7_4"));
        Activity play = follow("PlayActivity");
        tap(play, R.id.btn_play);
        Activity coins = follow("BalancepayDialogActivity");
        // The 300 in the pay link shows up here as the coin amount.
        assertTrue(texts(coins.getWindow().getDecorView()).contains("300金币"));
        tap(coins, R.id.tv_topay);
        waitFor("the coin order", () -> "金币支付未完成，订单待支付".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> coin = ((List<Map<String, Object>>) wallet.get("orders")).get(0);
        // Joined, the coin order reads "M7301 3 unpaid": payType 3 marks coins, against 0 for a
        // balance order in CashierJobsTest.
        assertEquals("M7301 3 unpaid", coin.get("orderNo") + " " + coin.get("payType") + " " + coin.get("status"));
    }

    @Test
    public void resultLeadsToTheOrderList() {
        // No login runs in this test; the page is started only from a balance amount of 12.50 and
        // orderType "1".
        Activity done = start(new Intent(app(), com.velrovel.community.main.shopping.PaySucessActivity.class)
                .putExtra("balanceInfo", "12.50").putExtra("orderType", "1"));
        List<String> shown = texts(done.getWindow().getDecorView());
        // shown.toString() becomes the failure message, so a failing run prints every text the
        // page showed.
        assertTrue(shown.toString(), shown.contains("余额支付") && shown.contains("￥12.50"));
        tap(done, R.id.tv_vieworder);
        Intent next = nextStarted();
        assertTrue(next.getComponent().getClassName().endsWith("ShoppingWebActivity"));
        assertEquals("https://h5.neighborhood.example/#/orderList/null", next.getStringExtra("url"));
    }
}
