/*
 * Tests the village tab and the screens it leads to: the service tile grid with its unread badges,
 * the village list with following and switching, village search, the notice list and its details,
 * and likes and comments in the neighbourhood feed. The tab's fragment is hosted through the base
 * class's host helper, while the other screens are started as activities after login. Results are
 * checked on screen, in the stub backend's state map and, for the village switch, in the app's
 * local database under the stored openid. focusOfSeedAccount returns the seed account's
 * followed-village list, which tests clear beforehand and poll afterwards.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.home.MyCommunityFragment;
import com.velrovel.community.main.home.MyVillageListActivity;
import com.velrovel.community.main.my_community.Notice.NoticeListActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Village tab: the tab itself, choosing and following villages, notices. */
public class VillageTabTest extends VillageTestBase {

    /** The tab shows the village's service tiles with the unread badges; a tile opens its screen. */
    @Test
    public void villageTabShowsServiceTilesWithBadgesAndOpensThem() {
        login();
        FragmentActivity a = host(new MyCommunityFragment());
        android.widget.GridView grid = (android.widget.GridView) view(a, R.id.my_gridview);
        // Waits for seven tiles and for the fragment's static noticeMarker to reach 2, the
        // unread-notice count that tile 0's badge is expected to show.
        waitFor("service tiles", () -> grid.getAdapter().getCount() == 7 && MyCommunityFragment.noticeMarker == 2);
        View notice = grid.getAdapter().getView(0, null, grid);
        assertEquals("小区公告", ((TextView) notice.findViewById(R.id.tv_property)).getText().toString());
        // Tile 0 is the notice tile with badge 2, and tile 1 carries badge 1.
        assertEquals("2", ((TextView) notice.findViewById(R.id.iv_have_msg)).getText().toString());
        View bill = grid.getAdapter().getView(1, null, grid);
        assertEquals("1", ((TextView) bill.findViewById(R.id.iv_have_msg)).getText().toString());
        // The tap goes to the tile's inner ll_property_item layout, and it must start the notice
        // list.
        tap(notice.findViewById(R.id.ll_property_item));
        assertTrue(nextStarted().getComponent().getClassName().endsWith("NoticeListActivity"));
        assertEquals("幸福家园", ((TextView) view(a, R.id.tv_top_village)).getText().toString());
    }

    /** The village list shows mine and nearby ones; follow a nearby one, then switch to it. */
    @Test
    public void villageListFollowsAndSwitchesVillage() {
        // Clearing the followed villages first means the follow below is what adds village 1002.
        focusOfSeedAccount().clear();
        login();
        Activity a = start(new Intent(app(), MyVillageListActivity.class));
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view(a, R.id.gv_my_community_fragment)).getRefreshableView();
        waitFor("two villages", () -> rows(lv) == 2);
        // Position 2 is the nearby village, because row 0 is the pull header and row 1 is the
        // account's own village.
        View near = lv.getAdapter().getView(2, null, lv);
        // orElse gives an empty string, so a missing name fails as a plain mismatch instead of
        // throwing.
        assertEquals("阳光花园", texts(near).stream().filter(s -> s.equals("阳光花园")).findFirst().orElse(""));
        tap(near.findViewById(R.id.rl_include_button));
        // The follow is confirmed in the stub state, where the followed village id appears as the
        // string 1002.
        waitFor("followed", () -> focusOfSeedAccount().contains("1002"));
        lv.performItemClick(near, 2, 2); // the pull header is row 0
        idle();
        String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // Clicking the row switches villages: the local database row for the saved openid must now
        // hold home id 1002, and the list must finish.
        assertEquals(1002, ComDatabaseHelper.getInstance(app()).selectVillagesOne(openid).getHomeId());
        assertTrue(a.isFinishing());
    }

    /** Search villages by name and follow one from the results. */
    @Test
    public void searchFindsVillageAndFollowsIt() {
        focusOfSeedAccount().clear();
        login();
        Activity list = start(new Intent(app(), MyVillageListActivity.class));
        // On the village list, ivSearchLocation opens the search screen.
        tap(list, R.id.ivSearchLocation);
        Activity a = follow("SearchVillageListActivity");
        type(a, R.id.keyWorldsView, "阳光");
        org.robolectric.Shadows.shadowOf(a).setCurrentFocus(view(a, R.id.keyWorldsView)); // the field typed into has the focus
        // idle lets the focus change and the typed text settle before the search button is
        // pressed.
        idle();
        // The same view id on the search screen runs the search for the typed keyword.
        tap(a, R.id.ivSearchLocation);
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view(a, R.id.gv_my_community_fragment)).getRefreshableView();
        waitFor("one result", () -> rows(lv) == 1);
        // Position 1 is the only result, after the pull header at row 0.
        View row = lv.getAdapter().getView(1, null, lv);
        assertTrue(texts(row).contains("阳光花园"));
        tap(row.findViewById(R.id.rl_include_button));
        waitFor("followed", () -> focusOfSeedAccount().contains("1002"));
    }

    /** The notice list shows the village's notices; a row opens its details. */
    @Test
    @SuppressWarnings("unchecked")
    public void noticeListOpensNoticeDetails() {
        login();
        for (Map<String, Object> n : (List<Map<String, Object>>) StubServer.backend().state().get("notices")) { // its one picture came without a size
            // Gives notice 1 a single picture with only an absolute path, matching ids as strings,
            // with the list wrapped in an ArrayList so it stays modifiable.
            if ("1".equals(String.valueOf(n.get("id")))) n.put("files", new java.util.ArrayList<>(List.of(Map.of("abs_path", "https://img.example/notice/1.jpg"))));
        }
        Activity a = start(new Intent(app(), NoticeListActivity.class));
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view(a, R.id.gv_village_trend)).getRefreshableView();
        // Two notices are expected once the header and footer rows are left out.
        waitFor("notices", () -> rows(lv) == 2);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // row 1 after the library's pull header
        Activity d = follow("NoticeDetailsActivity");
        TextView title = (TextView) view(d, R.id.tv_notice_title);
        waitFor("notice title", () -> title.getText().length() > 0);
        assertEquals("停水通知", title.getText().toString());
        assertEquals("物业服务中心", ((TextView) view(d, R.id.tv_notice_name)).getText().toString());
        assertEquals("the notice, not the data-error tip", View.VISIBLE, view(d, R.id.sv_info).getVisibility());
    }

    /** In the feed a neighbour's post is liked and commented on twice; all reach the server, and the earlier comment is deleted. */
    @Test
    @SuppressWarnings("unchecked")
    public void feedPostIsLikedAndCommented() {
        login();
        FragmentActivity a = host(new MyCommunityFragment());
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view(a, R.id.gv_my_community_fragment)).getRefreshableView();
        // Because of the pull header the list's adapter is a HeaderViewListAdapter; unwrapping it
        // lets getCount, getItem and getView use post positions without the header offset.
        android.widget.Adapter feed = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitFor("the feed", () -> feed.getCount() == 2);
        // The row is picked by post id 102 instead of by position, so either order of the two
        // posts works.
        int row = ((com.velrovel.community.bean.VillageDynamicVO) feed.getItem(0)).getId() == 102 ? 0 : 1;
        View post = feed.getView(row, null, lv);
        tap(post.findViewById(R.id.ibtn_islike));
        // The like button opens a popup, taken from the latest popup window Robolectric recorded;
        // its tv_pop entry sends the like.
        View menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        tap(menu.findViewById(R.id.tv_pop));
        Map<String, Object> d = null;
        for (Map<String, Object> o : (List<Map<String, Object>>) StubServer.backend().state().get("dynamics")) {
            if ("102".equals(String.valueOf(o.get("id")))) d = o;
        }
        // d is reassigned in the loop, so it is copied into the effectively final dyn that the
        // lambdas below capture.
        Map<String, Object> dyn = d;
        // getOrDefault covers a post that has no like_list yet; the wait ends once one like is
        // stored.
        waitFor("the like", () -> !((List<Object>) dyn.getOrDefault("like_list", new java.util.ArrayList<>())).isEmpty());
        for (String text : List.of("谢谢你", "明天见")) {
            tap(post.findViewById(R.id.ibtn_islike));
            tap(org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment));
            type(a, R.id.et_input, text);
            tap(a, R.id.btn_send);
            // Each comment waits until the stored comment with this text has the id that the app
            // saved as comment_replyid, so both comments have their ids before one is deleted.
            waitFor("the comment's id taken", () -> ((List<Map<String, Object>>) dyn.getOrDefault("comment_list", new java.util.ArrayList<>()))
                    .stream().anyMatch(c -> text.equals(c.get("comments")) && String.valueOf(c.get("id"))
                            .equals(com.velrovel.community.application.BaseApplication.getSharedPreferencesUser().getString("comment_replyid", ""))));
        }
        // A fresh row view is built from the adapter so that its comment container includes both
        // new comments.
        android.widget.LinearLayout comments = (android.widget.LinearLayout) feed.getView(row, null, lv).findViewById(R.id.ll_container);
        comments.getChildAt(comments.getChildCount() - 2).findViewById(R.id.ll).performLongClick(); // the earlier of the two
        // The long press opens a dialog whose tv_item1 entry deletes that comment.
        tap(dialog().findViewById(R.id.tv_item1));
        // The list is fetched once, and the wait then reads that same object.
        List<Map<String, Object>> list = (List<Map<String, Object>>) dyn.get("comment_list");
        waitFor("the earlier comment deleted", () -> list.stream().noneMatch(c -> "谢谢你".equals(c.get("comments"))));
        assertTrue(list.stream().anyMatch(c -> "明天见".equals(c.get("comments"))));
    }

    /**
     * Returns the seed account's live focus list from the stub state, creating and storing an
     * empty ArrayList if there is none, so clearing or polling it acts on the backend's own data;
     * throws AssertionError if the account is missing.
     */
    @SuppressWarnings("unchecked")
    static List<Object> focusOfSeedAccount() {
        for (Map<String, Object> acc : (List<Map<String, Object>>) StubServer.backend().state().get("accounts")) {
            if ("13800138000".equals(acc.get("username"))) return (List<Object>) acc.computeIfAbsent("focus", k -> new java.util.ArrayList<>());
        }
        throw new AssertionError("no seed account");
    }
}
