package com.velrovel.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.login.LoginActivity;

import org.robolectric.Robolectric;

/** Shared steps of the village-tab job tests: sign in through the login screen, host the tab's fragment. */
public abstract class VillageTestBase extends AppTestBase {

    /**
     * Each test starts on a fresh application: the app's database singleton must not carry the last test's data, nor
     * its one Volley queue a request the last test left unanswered (it holds back every later request to that URL).
     */
    @org.junit.Before
    public void freshDatabase() throws Exception {
        java.lang.reflect.Field f = com.velrovel.community.dao.ComDatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        java.lang.reflect.Field q = com.velrovel.smarthome.common.SingleRequestQueue.class.getDeclaredField("instance");
        q.setAccessible(true);
        q.set(null, null);
    }

    /** Signs in with the seed account through LoginActivity, as a user does. */
    static void login() {
        if (BaseApplication.isLogin()) return;
        // the OAuth client id/secret LoginActivity reads from the application's meta-data (until the manifest has them)
        android.content.pm.ApplicationInfo info = org.robolectric.Shadows.shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
            info.metaData.putString("CLIENTID", "wlsq-android");
            info.metaData.putString("CLIENTSECRET", "stand-in");
        }
        Activity a = start(new Intent(app(), LoginActivity.class));
        type(a, R.id.login_user, "13800138000");
        type(a, R.id.login_pwd, "abc123");
        tap(a, R.id.login_submit);
        waitFor("login", () -> BaseApplication.isLogin() && a.isFinishing());
    }

    /** Hosts a fragment the way MainActivity's tab host does: in a FragmentActivity, created, started and resumed. */
    static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return a;
    }

    /** The rows of a list, without its header and footer rows. */
    static int rows(android.widget.ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }
}
