/*
 * Drives three Me-tab entries through the real screens. Each test logs in, opens MainActivity on
 * its fifth tab through meTab, then taps from screen to screen, following each started activity by
 * class name. The phone-change flow reads the SMS code back from StubServer's backend. It checks
 * that a wrong password shows a toast and starts nothing before the right one moves on. The other
 * two tests inspect the WebView the About and mall screens load, the mall one by calling its
 * JavaScript bridge directly.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velrovel.community.main.home.MainActivity;
import com.velrovel.smarthome.common.SmartSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Me-tab entries: change of bound phone, about us, the mall orders web page. */
public class PersonCentreEntriesTest extends ShopTestBase {

    /**
     * Shared start for each test: logs in, starts the main screen and taps tab index 4, then
     * returns the main activity so later taps can reach the Me tab's views.
     */
    private static Activity meTab() {
        login();
        Activity main = start(new Intent(app(), MainActivity.class));
        tapTab(main, 4);
        return main;
    }

    @Test
    public void phoneChangeSendsTheCodeToTheAccountsOwnPhoneThenAsksForThePassword() {
        Activity main = meTab();
        // Before the flow starts, abc123 (the password accepted further down) must not be among
        // the stored user preferences.
        assertFalse(SmartSharedPreferences.getSharedPreferencesUser(app()).getAll().containsValue("abc123"));
        tap(main, R.id.iv_user_setting);
        Activity set = follow("SettingActivity");
        tap(set, R.id.rl_version_phone);
        tap(follow("UpdatePhoneBundActivity"), R.id.ll_can_verification_code);
        Activity verify = follow("VerificationCodeActivity");
        tap(verify, R.id.tv_code);
        // The code is polled from the backend for PHONE, the signed-in account's number, so a code
        // found there shows it was sent to the account's own phone.
        String code = waitFor("the SMS code", () -> StubServer.backend().smsCode(PHONE));
        type(verify, R.id.et_code, code);
        tap(verify, R.id.btn_ok);
        Activity check = follow("LoginPwdVerificationActivity");
        type(check, R.id.et_login_pwd, "abc124");
        tap(check, R.id.btn_submit);
        // abc124 against the account's abc123 must leave the refusal toast, and the null check
        // proves no next screen was started.
        assertEquals("密码验证错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        type(check, R.id.et_login_pwd, "abc123");
        tap(check, R.id.btn_submit);
        follow("PhoneBundActivity");
    }

    @Test
    public void aboutUsShowsTheVillagesIntroPage() {
        Activity main = meTab();
        tap(main, R.id.about_we);
        Activity about = follow("AboutMe");
        // ll_h5 shown and ll_original gone means the screen picked its web layout over its native
        // one.
        waitFor("the intro page", () -> view(about, R.id.ll_h5).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(about, R.id.ll_original).getVisibility());
        assertTrue(shadowOf((WebView) view(about, R.id.webview)).getLastLoadedUrl().contains("introduce.html?homeId=1001"));
    }

    @Test
    public void allOrdersOpensTheMallWhoseLoginCallLeadsToTheLoginScreen() throws Exception {
        Activity main = meTab();
        tap(main, R.id.tv_myall_order);
        Activity mall = follow("ShoppingMyActivity");
        // The mall page's bridge is looked up under the name smarthome, which is the name its
        // script calls.
        Object page = shadowOf((WebView) view(mall, R.id.pull_webview)).getJavascriptInterface("smarthome");
        java.lang.reflect.Method isLogin = page.getClass().getMethod("isLogin");
        isLogin.setAccessible(true); // the page's script calls the bridge as WebView does, whatever the class's access
        isLogin.invoke(page); // the mall page asks for a login
        // Runs the main looper so the dialog posted by the bridge call is showing before it is
        // looked up.
        idle();
        tap(dialog().findViewById(R.id.btn_dialog_ok));
        follow("Smarthome_LoginActivity");
        // Opening the login prompt from the mall also finishes the mall screen.
        assertTrue(mall.isFinishing());
    }
}
