/*
 * Tests wallet screens against the stub backend: the balance statement and one entry's detail, a
 * saved card's details and its unbinding, and binding a new card through real name, card number
 * and SMS code. Before each test the seed account logs in through LoginActivity, and the backend's
 * wallets list is replaced with one empty wallet. The wallet field keeps that wallet, so tests can
 * seed entries or cards before opening a screen and read afterwards what the app stored. The list
 * and map helpers give typed access to the wallet's lists and build ordered maps from key-value
 * pairs.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.main.login.LoginActivity;
import com.wallet.common.AddBankCardActivity;
import com.wallet.common.WalletMyCardActivity;
import com.wallet.wlsq.BalanceDetailsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Wallet jobs: statement and entry detail, cards (details, unbind) and binding a card. */
public class WalletCardJobsTest extends AppTestBase {
    /**
     * This is the same map object stored in the stub state, so changes made through it are seen by
     * the backend and the other way round.
     */
    private Map<String, Object> wallet;

    @Before
    public void logInWithAnEmptyWallet() {
        Activity login = start(new Intent(app(), LoginActivity.class));
        type(login, R.id.login_user, "13800138000");
        type(login, R.id.login_pwd, "abc123");
        tap(login, R.id.login_submit);
        // This waits only for the logged-in flag, not for the login screen to finish.
        waitFor("login", () -> com.velrovel.community.application.BaseApplication.isLogin());
        wallet = new LinkedHashMap<>();
        wallet.put("openid", "7c1e4b52-5d0a-4f43-9a57-3f2d8e6b1a01");
        wallet.put("balance", "0.00");
        wallet.put("cards", new ArrayList<>());
        wallet.put("orders", new ArrayList<>());
        // Every list the tests read through list is seeded here as a mutable ArrayList.
        wallet.put("entries", new ArrayList<>());
        List<Object> wallets = new ArrayList<>();
        wallets.add(wallet);
        // The whole wallets list is replaced, so no wallet from an earlier test remains.
        StubServer.backend().state().put("wallets", wallets);
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        // An unchecked cast; the key must be one seeded above, or the result is null.
        return (List<Object>) wallet.get(key);
    }

    private static Map<String, Object> map(Object... kv) {
        // Arguments alternate key and value, and LinkedHashMap keeps their order: map("a", 1, "b",
        // 2) gives {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException on the last key,
        // and a key that is not a String throws ClassCastException.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void statementListsEntriesAndTheTappedOneOpensItsDetail() {
        list("entries").add(map("id", 7, "amount", 50, "amountType", 1, "logType", 1, "logDesc", "余额充值",
                "logDate", 1715500000000L, "flowNo", "F0007", "remarks", "微信充值"));
        list("entries").add(map("id", 8, "amount", 12.5, "amountType", 5, "logType", 2, "logDesc", "停车缴费",
                "logDate", 1715600000000L, "flowNo", "F0008", "remarks", "临时停车"));
        Activity statement = start(new Intent(app(), BalanceDetailsActivity.class));
        ListView lv = ((PullToRefreshListView) view(statement, R.id.listview)).getRefreshableView();
        waitFor("the entries", () -> lv.getAdapter().getCount() == 3); // the pull header and 2 entries
        // The second entry's stored amount 12.5 must appear on its row as -12.50, with a sign and
        // two decimals.
        assertEquals("-12.50", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.recharge_number)).getText().toString());

        // the pull header is row 0: row 2 is the second entry
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        Activity detail = follow("BalanceDetailedActivity");
        waitFor("the detail", () -> "F0008".equals(((TextView) view(detail, R.id.tv_balance_number)).getText().toString()));
        // The type label is not the stored logDesc but a text the app derives for this entry,
        // which has amountType 5.
        assertEquals("停车费", ((TextView) view(detail, R.id.tv_money_type)).getText().toString());
        assertEquals("临时停车", ((TextView) view(detail, R.id.tv_balance_beizhu)).getText().toString());
        // ll_car must be visible for this entry.
        assertEquals(View.VISIBLE, view(detail, R.id.ll_car).getVisibility());
    }

    @Test
    public void unbindingACardRemovesItAndTheCardListShowsTheAddPrompt() {
        list("cards").add(map("bankName", "储蓄卡", "bankCardNo", "6222021234567890123", "name", "张伟", "phone", "13800138000", "cardType", 1));
        // An ActivityController is used instead of start so the same screen can be paused and
        // resumed later.
        ActivityController<WalletMyCardActivity> cards = Robolectric.buildActivity(WalletMyCardActivity.class,
                new Intent(app(), WalletMyCardActivity.class)).setup();
        ListView lv = (ListView) view(cards.get(), R.id.listview);
        // This list has no pull header, so position 0 is the seeded card.
        waitFor("the card", () -> lv.getAdapter().getCount() == 1);

        shadowOf(lv).performItemClick(0);
        Activity detail = follow("MyCardDetailedActivity");
        waitFor("the card detail", () -> "13800138000".equals(((TextView) view(detail, R.id.tv_bank_phone)).getText().toString()));
        tap(detail, R.id.btn_unbundling);
        tap(dialog().findViewById(R.id.submit));
        // The detail screen finishing marks the unbinding as done, and the card must then be gone
        // from the wallet.
        waitFor("the unbinding", detail::isFinishing);
        assertTrue(list("cards").isEmpty());

        // After pause and resume the card screen must show the empty state: the add prompt visible
        // and the list gone.
        cards.pause().resume();
        waitFor("the add prompt", () -> view(cards.get(), R.id.add_linear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void bindingACardTakesRealNameCardAndSmsCodeThenAsksForAPayPassword() {
        Activity cards = start(new Intent(app(), WalletMyCardActivity.class));
        tap(cards, R.id.add_card);
        Activity realName = follow("AddBankCardActivity");
        type(realName, R.id.et_name, "张伟");
        type(realName, R.id.et_shenfenzheng, "110101199003071234");
        tap(realName, R.id.btn_next);
        Activity card = follow("AddBankCardTwoActivity");
        // The first step must already have stored the real name in the wallet before the
        // card-number step.
        assertEquals("张伟", wallet.get("realName"));
        type(card, R.id.et_card_number, "6222021234567890123");
        type(card, R.id.et_phone, "13800138000");
        tap(card, R.id.btn_next);
        Activity verify = follow("AddBankCardVerifyActivity");
        // The SMS code the backend issued for the phone is read directly from it.
        String first = StubServer.backend().smsCode("13800138000");
        ((android.widget.CheckBox) view(verify, R.id.cb_agreement)).setChecked(true);

        // The typed code always differs from the issued one: if the issued code is 000000 the test
        // types 111111, otherwise 000000.
        type(verify, R.id.et_name, first.equals("000000") ? "111111" : "000000");
        tap(verify, R.id.btn_next);
        waitFor("the refusal", () -> "请求参数有误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no card may be stored.
        assertTrue(list("cards").isEmpty());

        // the countdown runs out second by second: the regain label asks for a new code
        for (int s = 0; s < 120; s++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The loop above advances the main looper 120 times by one second, so each countdown tick
        // runs in turn before the regain label is tapped.
        tap(verify, R.id.tv_obtain);
        // The supplier returns null until the backend holds a code different from the first one,
        // and the wait then yields that new code.
        String code = waitFor("a new code", () -> {
            String c = StubServer.backend().smsCode("13800138000");
            return first.equals(c) ? null : c;
        });

        type(verify, R.id.et_name, code);
        tap(verify, R.id.btn_next);
        // The wait keeps polling until the current dialog has a submit view, and then returns that
        // dialog.
        Dialog ask = waitFor("the pay password prompt", () -> {
            Dialog d = dialog();
            return d.findViewById(R.id.submit) != null ? d : null;
        });
        tap(ask.findViewById(R.id.submit));
        Intent settings = nextStarted();
        // Confirming the prompt starts the wallet settings screen with type add_card.
        assertEquals("com.wallet.common.WalletSettingActivity", settings.getComponent().getClassName());
        assertEquals("add_card", settings.getStringExtra("type"));
        assertEquals(1, list("cards").size());
        // By then exactly one card is stored, and both the verify screen and the first step, held
        // in AddBankCardActivity's static activity field, are finishing.
        assertTrue(verify.isFinishing() && AddBankCardActivity.activity.isFinishing());
    }
}
