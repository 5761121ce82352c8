package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens on a phone of 360 x 740 dp, laid out and drawn natively: from the launcher, each step is a touch at
 * the centre of the control a user sees (the log-in prompt, the log-in form, the five tabs, a grid cell, a list row,
 * the title bar's back button, a dialog's button). A step fails when its control is 0 px, lies off the screen, or a
 * touch there reaches another view; on each screen reached, every control with a click handler outside a scrolling
 * list is checked the same way.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestBase {

    @Test
    public void walkFromTheLauncherByTouch() {
        Activity main = toMain(launch());
        checkControls(main.getWindow().getDecorView());
        touchTab(main, 2);
        touch(dialog().findViewById(R.id.confirm_btn));
        Activity login = follow("LoginActivity");
        checkControls(login.getWindow().getDecorView());
        type(login, R.id.login_user, StartAndAccountTest.PHONE);
        type(login, R.id.login_pwd, StartAndAccountTest.PASSWORD);
        touch(view(login, R.id.login_submit));
        waitFor("login", login::isFinishing);

        touchTab(main, 0);
        touch(waitFor("the village grid", () -> shown(main.findViewById(R.id.ll_property_item))));
        Activity noticeList = follow("NoticeListActivity");
        ListView rows = waitFor("the notices", () -> {
            ListView lv = ((PullToRefreshListView) view(noticeList, R.id.gv_village_trend)).getRefreshableView();
            return lv.getChildCount() > lv.getHeaderViewsCount() ? lv : null;
        });
        touch(rows.getChildAt(rows.getHeaderViewsCount()));
        Activity details = follow("NoticeDetailsActivity");
        touch(view(details, R.id.navbar_back));
        assertEquals(true, details.isFinishing());
        noticeList.finish();

        touchTab(main, 2);
        touch(waitFor("the door tab's bar", () -> shown(main.findViewById(R.id.opendoor_sort))));
        follow("SortDoorActivity").finish();

        touchTab(main, 3);
        touch(view(main, R.id.btn_add_device));
        follow("Smarthome_AddDeviceSetpTwo").finish();

        touchTab(main, 4);
        touch(view(main, R.id.rl_wallet));
        Activity wallet = follow("WalletIndexActivity");
        touch(view(wallet, R.id.set));
        follow("WalletSettingActivity").finish();
        wallet.finish();
        touch(view(main, R.id.iv_user_setting));
        Activity settings = follow("SettingActivity");
        touch(view(settings, R.id.ll_loginout));
        Dialog logout = dialog();
        touch(logout.findViewById(R.id.cancel_btn));
        assertEquals(false, logout.isShowing());
    }

    /** Touches a tab's indicator (the touch then checks the controls of the tab it shows). */
    static void touchTab(Activity main, int i) {
        TabHost host = (TabHost) view(main, R.id.mytabhost);
        touch(host.getTabWidget().getChildTabViewAt(i));
    }

    /** A finger down and up at the centre of the view, on its window, after checking that it is there to touch. */
    static void touch(View v) {
        View root = v.getRootView();
        int[] at = centre(v);
        int x = at[0], y = at[1];
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        if (root.isShown()) checkControls(root);
    }

    /** The centre of its place in its window; fails when a touch there reaches another view (a list's row is reached through its list). */
    static int[] centre(View v) {
        int[] at = place(v);
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        View reached = reached(v.getRootView(), x, y);
        if (reached != v && !within(reached, v) && !(reached instanceof AbsListView && within(v, reached))) fail(name(v) + ": a touch at its centre reaches " + name(reached));
        return new int[] {x, y};
    }

    /** Its place in its window; fails when it is 0 px or not wholly on the window (unless a scrolling parent holds it). */
    static int[] place(View v) {
        if (!v.isShown()) fail(name(v) + " is hidden");
        if (v.getWidth() == 0 || v.getHeight() == 0) fail(name(v) + " is " + v.getWidth() + " x " + v.getHeight() + " px");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        if (!scrolls(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight())) {
            fail(name(v) + " at " + at[0] + "," + at[1] + " (" + v.getWidth() + " x " + v.getHeight() + ") is off the "
                    + root.getWidth() + " x " + root.getHeight() + " screen");
        }
        return at;
    }

    /** Every shown control with a click handler on the screen, outside scrolling parents: non-zero, on screen, reached at its centre. */
    static void checkControls(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.hasOnClickListeners() && !scrolls(v)) centre(v);
        if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) checkControls(g.getChildAt(i));
        }
    }

    static View shown(View v) {
        return v != null && v.isShown() ? v : null;
    }

    static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView) return true;
        }
        return false;
    }

    /** The view that a touch at (x, y) reaches first, as the window hands it on: the topmost clickable one there. */
    static View reached(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = reached(g.getChildAt(i), x, y);
                if (r != null) return r;
            }
        }
        return v.isClickable() || v.hasOnClickListeners() ? v : null;
    }

    static boolean within(View v, View parent) {
        if (v == null) return false;
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) if (p == parent) return true;
        return false;
    }

    static String name(View v) {
        if (v == null) return "nothing";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id);
    }
}
