/*
 * Covers parts that several screens share; each test logs in and starts from MainActivity. The
 * invitation test opens the share panel from the title bar, picks its first item and looks for the
 * WeChat share in the ShareSDK log. The customer-service test empties the stored service list to
 * force the failure view, then refills it and taps retry. A finally block puts the list back if it
 * is still empty.
 */
package com.velrovel.community;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.community.main.home.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Parts the screens share: sharing to WeChat, the title bar and the in-page loading view. */
public class SharedToolsJobsTest extends ShopTestBase {

    @Test
    public void invitationSharesTheAppToAWeChatFriend() {
        login();
        Activity main = start(new Intent(app(), MainActivity.class));
        tapTab(main, 4);
        tap(main, R.id.rl_invitation);
        Activity inv = follow("ActivityInvitation");
        tap(inv, R.id.navbar_right_menu);
        ShadowAlertDialog panel = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        panel.clickOnItem(0); // 微信好友
        idle();
        // The share is seen only through its ShareSDK log line, which must name the
        // futrueCommunity.html page being shared.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream()
                .anyMatch(l -> l.msg.startsWith("Wechat share") && l.msg.contains("futrueCommunity.html")));
    }

    @Test
    public void customerServicePageShowsItsLoadFailureRetriesAndItsTitleBarGoesBack() {
        login();
        List<Map<String, Object>> services = stored("customerServices");
        // A copy is kept before clearing because services is the stored list itself, and clearing
        // it is what makes the page fail.
        List<Map<String, Object>> kept = new ArrayList<>(services);
        services.clear();
        try {
            Activity main = start(new Intent(app(), MainActivity.class));
            tapTab(main, 1);
            View im = view(main, R.id.ib_im);
            // A raw down and up pair at (5, 5), a point inside the button, makes the touch.
            im.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            im.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            Activity cs = follow("CustomerServiceActivity");
            TextView tips = (TextView) view(cs, R.id.loading_tips);
            // With no services stored, the page's loading view shows this tip.
            waitFor("the failure tip", () -> "您没有客服！".equals(tips.getText().toString()));

            services.addAll(kept);
            tap(cs, R.id.loading_retry);
            ListView list = (ListView) view(cs, R.id.lv_customer);
            // One stored service must give a shown list with exactly one row.
            waitFor("the list", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
            tap(cs, R.id.navbar_back);
            assertTrue(cs.isFinishing());
        } finally {
            // Refills only when the list is still empty, so a run that already put the services
            // back does not add them twice.
            if (services.isEmpty()) services.addAll(kept);
        }
    }
}
