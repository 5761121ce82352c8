/*
 * Tests PlayActivity, the cashier, for shop orders. Each test gives the backend one wallet, opens
 * the cashier with a payParams string and checks the selected pay method, the screen or toast that
 * follows and the order the backend recorded. The wallet's balance decides the default choice:
 * 128.50 covers a 12.50 order and selects balance, while 5.00 falls short and selects WeChat.
 * storeWallet is public and static, so BalancePayJobTest also uses it for a coin order.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrovel.community.main.shopping.PlayActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The cashier hands a shop order to the balance pay page or to WeChat; the order stays unpaid. */
public class CashierJobsTest extends AppTestBase {
    /**
     * This is the same map object the backend state holds, so a balance put here changes what the
     * backend answers, and the orders the backend records can be read back here.
     */
    private Map<String, Object> wallet;

    @Before
    public void signIn() throws Exception {
        // Each test starts logged in, with a 128.50 wallet under the logged-in openid.
        DoorJobsTest.logIn();
        wallet = storeWallet(DoorJobsTest.OPENID, "128.50");
    }

    /** Gives the stand-in backend one wallet, of this account with this balance and no cards or orders yet; returns it. */
    public static Map<String, Object> storeWallet(String openid, String balance) {
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("openid", openid);
        wallet.put("balance", balance);
        wallet.put("cards", new ArrayList<>());
        wallet.put("orders", new ArrayList<>());
        // The whole wallets list is replaced, so each call leaves exactly one wallet in the
        // backend state and drops any earlier one.
        List<Object> wallets = new ArrayList<>();
        wallets.add(wallet);
        StubServer.backend().state().put("wallets", wallets);
        return wallet;
    }

    /**
     * payParams is an underscore-joined string such as "A1001_绿茶_12.50"; in the checks below,
     * A1001 returns as orderNo and 12.50 as the button amount.
     */
    static Activity cashier(String payParams) {
        return start(new Intent(app(), PlayActivity.class).putExtra("type", "shop").putExtra("payParams", payParams));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> order() {
        // The first order the backend recorded for the wallet; ArrayList.get(0) throws when no
        // order has been recorded yet.
        return ((List<Map<String, Object>>) wallet.get("orders")).get(0);
    }

    @Test
    public void balanceCoveringTheOrderOpensTheBalancePayPage() {
        Activity play = cashier("A1001_绿茶_12.50");
        assertEquals("确认支付(¥12.50)", ((TextView) view(play, R.id.btn_play)).getText().toString());
        // The balance label fills in only after the wallet answer arrives, so the test waits on it
        // instead of asserting at once.
        waitFor("the balance", () -> ((TextView) view(play, R.id.tv_yue)).getText().toString().equals("余额支付（128.50）"));
        assertTrue(((RadioButton) view(play, R.id.rb_yue)).isChecked());
        tap(play, R.id.btn_play);
        Intent page = nextStarted();
        assertTrue(page.getComponent().getClassName().endsWith("PayOnLineWebActivity"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("orderNo=A1001"));
        // The balance path opens a web page for orderNo A1001, and the backend holds the order as
        // payType 0, still unpaid.
        assertEquals("A1001 0 unpaid", order().get("orderNo") + " " + order().get("payType") + " " + order().get("status"));
    }

    @Test
    public void aBalanceShortOfTheOrderFallsBackToWeChat() {
        // The balance is lowered before the cashier starts, so the cashier reads 5.00 against a
        // 12.50 order.
        wallet.put("balance", "5.00");
        Activity play = cashier("A1002_绿茶_12.50");
        waitFor("WeChat chosen", () -> ((RadioButton) view(play, R.id.rb_weichar)).isChecked());
        tap(play, R.id.btn_play);
        // Robolectric's package manager has no WeChat installed, so the WeChat path ends in the
        // not-installed toast, yet the order is already recorded with payType 1, unpaid.
        waitFor("the WeChat answer", () -> "目前您的微信版本过低或未安装微信，需要安装微信才能使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A1002 1 unpaid", order().get("orderNo") + " " + order().get("payType") + " " + order().get("status"));
    }
}
