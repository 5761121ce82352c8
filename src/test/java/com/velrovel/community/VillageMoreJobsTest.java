package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Village tab jobs of issue 15 (JOBS.md area B), each from the launcher. */
public class VillageMoreJobsTest extends VillageTestBase {

    /** Start path: signing in from the door tab's prompt brings the account's village and its tiles to tab 0. */
    @Test
    public void loginFromDoorTabShowsVillageTiles() {
        Activity main = toMain(launch());
        TextView header = (TextView) view(main, R.id.tv_top_village);
        waitFor("logged-out header", () -> header.getText().toString().equals("体验小区"));
        Activity login = StartAndAccountTest.loginScreen(main);
        StartAndAccountTest.submitLogin(login, "13800138000", "abc123");
        waitFor("login", login::isFinishing);
        tapTab(main, 0);
        GridView grid = (GridView) view(main, R.id.my_gridview);
        waitFor("幸福家园 with its tiles", () -> header.getText().toString().equals("幸福家园") && grid.getAdapter().getCount() == 6);

        // job 13: choose the nearby 阳光花园; the next account answer (on a network change) shows it with its one tile
        tap(header);
        Activity list = follow("MyVillageListActivity");
        ListView lv = ((PullToRefreshListView) view(list, R.id.gv_my_community_fragment)).getRefreshableView();
        waitFor("two villages", () -> rows(lv) == 2);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertTrue(list.isFinishing());
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app().getPackageName()));
        waitFor("阳光花园 with its tile", () -> header.getText().toString().equals("阳光花园") && grid.getAdapter().getCount() == 1);
    }
}
