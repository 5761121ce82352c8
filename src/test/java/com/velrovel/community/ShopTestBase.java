package com.velrovel.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.login.LoginActivity;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Shop, local-shop and personal-centre tests: login through the app's login screen, the stand-in backend's records. */
public abstract class ShopTestBase extends AppTestBase {
    static final String PHONE = "13800138000";

    /** Logs the seed account in through LoginActivity and drops the screens that login started. */
    static void login() {
        Activity login = start(new Intent(app(), LoginActivity.class));
        type(login, R.id.login_user, PHONE);
        type(login, R.id.login_pwd, "abc123");
        tap(login, R.id.login_submit);
        waitFor("login", BaseApplication::isLogin);
        waitFor("login screen closed", login::isFinishing);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            idle();
        }
    }

    /** The stand-in backend's record of the seed account. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> account() {
        for (Map<String, Object> a : (List<Map<String, Object>>) StubServer.backend().state().get("accounts")) {
            if (PHONE.equals(a.get("username"))) return a;
        }
        throw new AssertionError("no seed account");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> stored(String list) {
        return (List<Map<String, Object>>) StubServer.backend().state().computeIfAbsent(list, k -> new java.util.ArrayList<>());
    }
}
