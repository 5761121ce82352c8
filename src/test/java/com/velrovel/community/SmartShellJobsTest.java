package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.smarthome.application.SmartBaseApplication;
import com.velrovel.smarthome.main.base.PhoneBundActivity;
import com.velrovel.smarthome.main.base.ShoppingFragment;
import com.velrovel.smarthome.main.base.Smarthome_MeFragment;
import com.velrovel.smarthome.main.shopping.cashback.CashbackActivity;
import com.velrovel.smarthome.main.shopping.cashback.MyGoldFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Smart-home shell jobs: 121 (main reached by push, tabs, version check), 125 (change of bound phone), 127 (cashback). */
public class SmartShellJobsTest extends AppTestBase {
    private static final String OPENID = "7c1e4b52-5d0a-4f43-9a57-3f2d8e6b1a01";

    private static void logIn() {
        Activity login = start(new Intent(app(), LoginActivity.class));
        type(login, R.id.login_user, "13800138000");
        type(login, R.id.login_pwd, "abc123");
        tap(login, R.id.login_submit);
        waitFor("login", () -> com.velrovel.community.application.BaseApplication.isLogin());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> state(String key) {
        return (List<Object>) StubServer.backend().state().computeIfAbsent(key, k -> new java.util.ArrayList<>());
    }

    private static Fragment shown(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isDetached()) return f;
        }
        return null;
    }

    @Test
    public void sharedGatewayPushOpensTheSmartHomeMainWhichOffersTheUpdateAndSwitchesTabs() {
        state("versions").add(map("app_type", "2", "version", "2.0", "upgradeContent", "智能家居新功能", "force_flag", 0,
                "url", "https://api.community.example/download/WlsqCommunity.apk"));
        SmartBaseApplication.ischeckupdate = true; // what the smart-home build's start screen sets
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"share_gateway\"}"));
        FragmentActivity main = (FragmentActivity) follow("Smarthome_MainActivity");
        Dialog update = dialog();
        assertEquals("发现新版本(2.0)", ((TextView) update.findViewById(R.id.tv_newversion)).getText().toString());
        tap(update.findViewById(R.id.btn_cancel));

        tap(main, R.id.tab_person_layout);
        assertNotNull(shown(main, Smarthome_MeFragment.class));
        tap(main, R.id.tab_shop_layout);
        assertNotNull(shown(main, ShoppingFragment.class));
        assertTrue(shown(main, Smarthome_MeFragment.class) == null);
    }

    @Test
    public void newPhoneIsBoundAfterItsSmsCode() {
        logIn();
        @SuppressWarnings("unchecked")
        Map<String, Object> account = (Map<String, Object>) state("accounts").get(0);
        try {
            Activity phone = start(new Intent(app(), PhoneBundActivity.class));
            type(phone, R.id.et_phone, "13700137000");
            tap(phone, R.id.btn_submit);
            Activity verify = follow("VerificationCode2Activity");
            tap(verify, R.id.tv_code);
            String code = waitFor("the SMS code", () -> StubServer.backend().smsCode("13700137000"));

            type(verify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
            tap(verify, R.id.btn_ok);
            waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("13800138000", account.get("username"));

            type(verify, R.id.et_code, code);
            tap(verify, R.id.btn_ok);
            waitFor("the binding", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("13700137000", account.get("username"));
        } finally {
            account.put("username", "13800138000");
            account.put("phoneNumber", "13800138000");
        }
    }

    @Test
    public void cashbackShowsTheTotalsAndEachTabsRecords() {
        logIn();
        state("backMoneyLogs").clear();
        state("backMoneyLogs").add(map("openid", OPENID, "log_type", "unsettled_silver", "sn", "S1", "log_desc", "订单返现", "amount", 3.5));
        state("backMoneyLogs").add(map("openid", OPENID, "log_type", "unsettled_silver", "sn", "S2", "log_desc", "订单返现", "amount", 1.5));
        state("backMoneyLogs").add(map("openid", OPENID, "log_type", "gold", "sn", "G1", "log_desc", "签到金币", "amount", 20));
        FragmentActivity cash = (FragmentActivity) start(new Intent(app(), CashbackActivity.class));
        waitFor("the totals", () -> "5.0".equals(((TextView) view(cash, R.id.tv_unsettled_money)).getText().toString()));
        assertEquals("20.0", ((TextView) view(cash, R.id.tv_my_gold_money)).getText().toString());

        tap(cash, R.id.ll_fragment3);
        Fragment gold = waitFor("the gold page", () -> shown(cash, MyGoldFragment.class));
        ListView rows = ((PullToRefreshListView) gold.getView().findViewById(R.id.lv_refresh)).getRefreshableView();
        waitFor("the gold record", () -> rows.getAdapter().getCount() == 1);
    }
}
