/*
 * Exercises the personal-centre screens one job at a time. Each test signs in, or clears the
 * login, and starts a screen directly or through the Me tab. It drives the screen with taps and
 * typing, then polls with waitFor until the effect shows in the account map, a stored list or a
 * toast. Tests that change the shared account put the old value back in a finally block, so later
 * logins with the same name, password and push setting still hold.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.main.person.UserInfoActivity;
import com.velrovel.community.main.person.setting.ActivityInvitation;
import com.velrovel.community.main.person.setting.EditPassWord;
import com.velrovel.community.main.person.setting.SettingActivity;
import com.velrovel.smarthome.main.person.Smarthome_FeedbackActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Personal centre: the screens the Me tab opens, driven against the stand-in backend. */
public class PersonCentreJobsTest extends ShopTestBase {

    @Test
    public void meTabShowsTheSignedInUserAndItsGearOpensSettings() {
        login();
        Activity main = start(new Intent(app(), MainActivity.class));
        tapTab(main, 4);
        // The text of the whole decor view is collected; it must include the account name 张伟 and
        // its phone number.
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("张伟", PHONE)));
        tap(main, R.id.iv_user_setting);
        assertTrue(nextStarted().getComponent().getClassName().endsWith("SettingActivity"));
    }

    @Test
    public void meTabSendsALoggedOutUserToLogin() {
        // Clearing the stored preferences logs the user out before MainActivity starts, so the tab
        // opens in its logged-out state.
        BaseApplication.removeSharedPreferences();
        Activity main = start(new Intent(app(), MainActivity.class));
        tapTab(main, 4);
        // While logged out, tapping tv_address must start a screen whose class name ends in
        // LoginActivity.
        tap(main, R.id.tv_address);
        assertTrue(nextStarted().getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void profileEditIsStoredOnTheServerAndLocally() {
        login();
        Activity info = start(new Intent(app(), UserInfoActivity.class));
        type(info, R.id.et_nickname, "小张");
        type(info, R.id.et_acct_real_nm, "张伟");
        ((android.widget.TextView) view(info, R.id.rg_sex)).setText("男");
        type(info, R.id.et_tel, "01088886666"); // a landline: area code 010
        // The finally below resets the nickname to 张伟, which the Me-tab test expects, even when an
        // assertion here fails.
        try {
            tap(info, R.id.navbar_right_menu);
            waitFor("profile saved", () -> "小张".equals(account().get("acctNm")));
            assertEquals("男 01088886666", account().get("acctSex") + " " + account().get("telphone"));
            waitFor("local user", () -> "小张".equals(BaseApplication.getSharedPreferencesUser().getString("acct_nm", "")));
            tap(info, R.id.navbar_back);
            assertTrue("the Me tab is told to refresh", org.robolectric.Shadows.shadowOf(info).getResultIntent().getBooleanExtra("hassaved", false));
        } finally {
            account().put("acctNm", "张伟");
        }
    }

    @Test
    public void settingsSwitchesAlarmPushAndLogsOut() {
        login();
        Activity set = start(new Intent(app(), SettingActivity.class));
        CheckBox push = (CheckBox) view(set, R.id.push_switch);
        // Waits until the box shows the account's loaded state before toggling it, so the click
        // turns push off rather than on.
        waitFor("push state", push::isChecked);
        tap(push); // a click toggles the box, then the screen sends the new state
        waitFor("push off stored", () -> "0".equals(account().get("isPushAlarm")));
        // 0 is how the server stores push off; removing the key returns the account to having no
        // stored setting.
        account().remove("isPushAlarm");

        tap(set, R.id.ll_loginout);
        // Logout needs the confirm button of its dialog; after it, the login flag is cleared and
        // the settings screen finishes.
        tap(dialog().findViewById(R.id.confirm_btn));
        assertFalse(BaseApplication.isLogin());
        assertTrue(set.isFinishing());
    }

    @Test
    public void passwordChangeNeedsTheSmsCodeAndSendsTheUserToLogin() {
        login();
        Activity edit = start(new Intent(app(), EditPassWord.class));
        tap(edit, R.id.bt_pwd_get_vcode);
        String code = waitFor("sms code", () -> StubServer.backend().smsCode(PHONE));
        type(edit, R.id.et_new_pwd, "newpass1");
        type(edit, R.id.et_new_pwd2, "newpass1");
        // The wrong code is always a six-digit value other than the sent one: 111111 when the sent
        // code happens to be 000000, otherwise 000000.
        type(edit, R.id.edit_pwd_vcode, code.equals("000000") ? "111111" : "000000");
        tap(edit, R.id.bt_edit_pwd_ok);
        waitFor("refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change must leave the stored password as it was.
        assertEquals("abc123", account().get("password"));

        type(edit, R.id.edit_pwd_vcode, code);
        tap(edit, R.id.bt_edit_pwd_ok);
        try {
            waitFor("password stored", () -> "newpass1".equals(account().get("password")));
            assertTrue(nextStarted().getComponent().getClassName().endsWith("LoginActivity"));
            assertFalse(BaseApplication.isLogin());
        } finally {
            // Puts back abc123, the password the other tests log in with, even when the change or
            // an assertion fails.
            account().put("password", "abc123");
        }
    }

    @Test
    public void invitationGoesToTheServerOnlyForAValidNumber() {
        login();
        Activity inv = start(new Intent(app(), ActivityInvitation.class));
        // 12345 is not a full phone number, so the first tap must store nothing; the single stored
        // invitation checked below proves it.
        type(inv, R.id.et_phone, "12345");
        tap(inv, R.id.tv_invalidate);
        type(inv, R.id.et_phone, "13712345678");
        tap(inv, R.id.tv_invalidate);
        waitFor("invitation answered", () -> "邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored("invitations").size());
        assertEquals("13712345678", stored("invitations").get(0).get("invite_phone"));
    }

    @Test
    public void feedbackIsStoredWithItsTypeAndClient() {
        // Feedback is sent without a login; the client_type wlsq passed in the intent must come
        // back in the stored record.
        Activity fb = start(new Intent(app(), Smarthome_FeedbackActivity.class).putExtra("client_type", "wlsq"));
        type(fb, R.id.feedback_content, "希望增加夜间模式");
        type(fb, R.id.feedback_phone, PHONE);
        tap(fb, R.id.feedback_submit);
        // The lambda returns null while no feedback is stored, so waitFor keeps polling and then
        // yields the first stored record.
        Map<String, Object> f = waitFor("feedback", () -> stored("feedbacks").isEmpty() ? null : stored("feedbacks").get(0));
        assertEquals("希望增加夜间模式", f.get("content"));
        assertEquals("wlsq", f.get("client_type"));
    }
}
