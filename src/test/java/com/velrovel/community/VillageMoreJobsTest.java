/*
 * Exercises the village tab against the stub backend, either from the launcher or from screens
 * started directly. It covers choosing and searching for villages, posting, deleting and liking
 * feed posts, the bill pages, village lives with their likes and comments, repairs and visitor
 * passes. Most tests log in, wait for the server's answer to reach the screen, then check both the
 * views and the stub server's stored state, which they read and at times edit in place. Screens
 * opened for a result are taken from nextStarted and started by hand, and their results are handed
 * back with receiveResult. The static helpers billPage, photo, submitWithAlbumPhoto and button are
 * shared by the tests below.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.convenience_service.SurroundingActivity;
import com.velrovel.community.main.home.MyCommunityFragment;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.my_community.device.InvitationRecordActivity;
import com.velrovel.community.main.my_community.device.LiveActivity;
import com.velrovel.community.main.my_community.repair.RepairServiceListActivity;
import com.velrovel.community.main.my_community.room.HadPayBillFragment;
import com.velrovel.community.main.my_community.room.NotPayBillFragment;
import com.velrovel.community.main.my_community.village.VillageTrendDetailsActivity;
import com.velrovel.community.main.home.authentication.IcertificationActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Village tab jobs, each from the launcher. */
public class VillageMoreJobsTest extends VillageTestBase {

    /** Start path: signing in from the door tab's prompt brings the account's village and its tiles to tab 0. */
    @Test
    public void loginFromDoorTabShowsVillageTiles() {
        Activity main = toMain(launch());
        TextView header = (TextView) view(main, R.id.tv_top_village);
        // Before any login the header reads 体验小区.
        waitFor("logged-out header", () -> header.getText().toString().equals("体验小区"));
        // Reuses the start-up helpers, so this login goes through the door tab's prompt exactly as
        // StartAndAccountTest does.
        Activity login = StartAndAccountTest.loginScreen(main);
        StartAndAccountTest.submitLogin(login, "13800138000", "abc123");
        waitFor("login", login::isFinishing);
        tapTab(main, 0);
        GridView grid = (GridView) view(main, R.id.my_gridview);
        // Once logged in, the header switches to the account's village, 幸福家园, and the grid fills
        // with its seven tiles.
        waitFor("幸福家园 with its tiles", () -> header.getText().toString().equals("幸福家园") && grid.getAdapter().getCount() == 7);

        // choose the nearby 阳光花园; tab 0 shows it with its one tile when MainActivity comes back over the closed list
        tap(header);
        // The lifecycle is driven by hand: main is paused and stopped around the list's start and
        // restarted after the list finishes. This is what lets MainActivity's return path load the
        // newly chosen village.
        controllers.get(main).pause();
        Activity list = follow("MyVillageListActivity");
        controllers.get(main).stop();
        ListView lv = ((PullToRefreshListView) view(list, R.id.gv_my_community_fragment)).getRefreshableView();
        // rows counts the pull-to-refresh list's rows; here they are the account's village and one
        // nearby.
        waitFor("two villages", () -> rows(lv) == 2);
        // Position 0 of a refreshable list is a header row, so position 2 is the second of the two
        // villages, 阳光花园.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertTrue(list.isFinishing());
        controllers.get(main).restart().start().resume();
        waitFor("阳光花园 with its tile", () -> header.getText().toString().equals("阳光花园") && grid.getAdapter().getCount() == 1);
    }

    /** An account without a village is asked to choose one on log-in, and finds it by keyword. */
    @Test
    public void accountWithoutVillageChoosesOneByKeyword() {
        Activity main = toMain(launch());
        Activity login = StartAndAccountTest.loginScreen(main);
        StartAndAccountTest.submitLogin(login, "13600136000", "abc123");
        waitFor("login", login::isFinishing);
        // An account with no village is shown a prompt right after login instead of a village.
        android.app.Dialog tip = dialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("您还未选择任何小区，是否进行切换？"));
        // btn_login on the prompt leads to the location chooser.
        tap(tip.findViewById(R.id.btn_login));
        Activity a = follow("ChooseLocationActivity");
        type(a, R.id.keyWorldsView1, "幸福");
        tap(a, R.id.ivSearchLocation1);
        ListView lv = (ListView) view(a, R.id.lv_history_list);
        // The keyword 幸福 matches a single village.
        waitFor("one village", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The choice is saved in the app database under the account's openid, and 1001 is the
        // home_id of the village that search found.
        String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        assertEquals(1001, ComDatabaseHelper.getInstance(app()).selectVillageVO(openid).getHome_id());
        assertTrue(a.isFinishing());
    }

    /** A community by keyword, then by province, city and district from the picker. */
    @Test
    public void communityFoundByKeywordAndByDistrict() {
        // Started directly with no login, so the list depends on the location alone.
        Activity a = start(new Intent(app(), SurroundingActivity.class));
        ListView lv = ((PullToRefreshListView) view(a, R.id.lv_history_list)).getRefreshableView();
        waitFor("none near the default fix (Beijing)", () -> texts(a.getWindow().getDecorView()).contains("没有小区入住"));
        type(a, R.id.keyWorldsView1, "阳光");
        tap(a, R.id.ivSearchLocation1);
        // Position 1 is the first result, after the list's header row.
        waitFor("阳光花园", () -> rows(lv) == 1 && texts(lv.getAdapter().getView(1, null, lv)).contains("阳光花园"));

        // The city picker is opened for a result: its intent is captured and started by hand, and
        // its result is passed back further down.
        tap(a, R.id.ll_city);
        Intent picker = nextStarted();
        Activity city = start(picker);
        ListView places = (ListView) view(city, R.id.lv_city);
        // Each level is awaited before its entry is tapped, because choosing a province or a city
        // refills the same list with the next level.
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            waitFor(place, () -> places.getAdapter().getCount() > 0 && places.getAdapter().getItem(0) != null
                    && texts(places).contains(place));
            // The entry is tapped at the index its name has among the list's texts.
            int i = texts(places).indexOf(place);
            places.performItemClick(places.getAdapter().getView(i, null, places), i, i);
            // idle lets the tap's work run before the next level is awaited.
            idle();
        }
        // Choosing the district closes the picker.
        assertTrue(city.isFinishing());
        shadowOf(a).receiveResult(picker, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // Handing back the picker's result makes the list load the district's villages.
        waitFor("the district's two villages", () -> rows(lv) == 2);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // The village chosen is kept as addr_home_id in the app preferences, and MainActivity is
        // started afterwards.
        assertEquals(1002, BaseApplication.getSharedPreferences().getInt("addr_home_id", 0));
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".MainActivity"));
    }

    /** Choosing the house's village around my location returns it to the house form. */
    @Test
    public void villageAroundLocationIsReturnedToHouseForm() {
        login();
        Activity form = start(new Intent(app(), IcertificationActivity.class));
        // Tapping the village field opens a village list for a result.
        tap(form, R.id.real_xiaoqu);
        Intent pick = nextStarted();
        Activity a = start(pick);
        ListView lv = ((PullToRefreshListView) view(a, R.id.gv_my_community_fragment)).getRefreshableView();
        // Two rows: the account's own village and one nearby; position 2, after the header, is the
        // nearby one.
        waitFor("mine and nearby", () -> rows(lv) == 2);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertTrue(a.isFinishing());
        // Passing the list's result back to the form fills its village field.
        shadowOf(form).receiveResult(pick, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("阳光花园", ((TextView) view(form, R.id.value_xiaoqu)).getText().toString());
    }

    /** A post with a photo from the album reaches the village feed. */
    @Test
    @SuppressWarnings("unchecked")
    public void postWithPhotoReachesTheFeed() throws Exception {
        login();
        FragmentActivity host = host(new MyCommunityFragment());
        ListView feed = ((PullToRefreshListView) view(host, R.id.gv_my_community_fragment)).getRefreshableView();
        // The post button sits in one of the feed's header views, so every header is built and
        // checked for a visible tv_more_trend; the wait ends at the first one found.
        View more = waitFor("the post button", () -> {
            for (int i = 0; i < feed.getHeaderViewsCount(); i++) {
                View v = feed.getAdapter().getView(i, null, feed).findViewById(R.id.tv_more_trend);
                if (v != null && v.getVisibility() == View.VISIBLE) return v;
            }
            return null;
        });
        // waitFor returns the first non-null value, so this holds the feed's row count once it has
        // rows, as the baseline for the check at the end.
        int before = waitFor("the feed", () -> rows(feed) > 0 ? rows(feed) : null);
        tap(more);
        Intent post = nextStarted();
        Activity a = start(post);
        ((android.widget.EditText) view(a, R.id.article_content)).getText().append(new String(new char[20000]).replace('\0', '花')); // a long text pasted, far past the limit
        // 20000 characters are appended and 2000 remain, so the field caps its text at 2000
        // characters.
        assertEquals(2000, ((TextView) view(a, R.id.article_content)).length());
        // The real text then replaces the overflow.
        type(a, R.id.article_content, "楼下的樱花开了");
        shadowOf(a).setCurrentFocus(view(a, R.id.article_content)); // the field typed into has the focus
        ((android.widget.RadioButton) view(a, R.id.rb_shequfenxiang)).setChecked(true);
        // The 社区分享 button checked above sets the category the server stores, which is checked
        // below.
        submitWithAlbumPhoto(a);
        waitFor("the post saved", a::isFinishing);
        // The stub keeps the new post first in dynamics, holding its text, its category and the
        // one uploaded file.
        Map<String, Object> saved = ((List<Map<String, Object>>) StubServer.backend().state().get("dynamics")).get(0);
        assertEquals("楼下的樱花开了", saved.get("dynamicContent"));
        assertEquals("社区分享", saved.get("category"));
        assertEquals(1, ((List<Object>) saved.get("files")).size());
        // Passing the post screen's result to the host makes the feed reload with one row more.
        shadowOf(host).receiveResult(post, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor("one post more in the feed", () -> rows(feed) == before + 1);
    }

    /** Deleting a post: my own post goes after I confirm in the dialog, which names its choices. */
    @Test
    @SuppressWarnings("unchecked")
    public void ownPostIsDeletedAfterConfirming() {
        login();
        FragmentActivity a = host(new MyCommunityFragment());
        ListView lv = ((PullToRefreshListView) view(a, R.id.gv_my_community_fragment)).getRefreshableView();
        // Items are read from the wrapped adapter, so their positions skip the list's header rows.
        android.widget.Adapter feed = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // 101 is the id of the test user's own post in the stub data; the wait returns its
        // position in the feed.
        int mine = waitFor("my post in the feed", () -> {
            for (int i = 0; i < feed.getCount(); i++) {
                if (((com.velrovel.community.bean.VillageDynamicVO) feed.getItem(i)).getId() == 101) return i;
            }
            return null;
        });
        int before = feed.getCount();
        // The delete control is taken from that item's own row view.
        tap(feed.getView(mine, null, lv).findViewById(R.id.tv_delete_dynamic));
        android.app.Dialog confirm = dialog();
        // The dialog's texts are checked in order: the title, the question, then both buttons.
        assertEquals(List.of("提示", "确定删除这条动态吗？", "取消", "删除"), texts(confirm.getWindow().getDecorView()));
        tap(confirm.findViewById(R.id.btn_ok));
        List<Map<String, Object>> posts = (List<Map<String, Object>>) StubServer.backend().state().get("dynamics");
        waitFor("my post deleted", () -> {
            synchronized (StubServer.backend()) { // the server removes the post while this reads the posts
                return posts.stream().noneMatch(p -> "101".equals(String.valueOf(p.get("id")))) && feed.getCount() == before - 1;
            }
        });
    }

    /** One post with its writer and text; a like from it reaches the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void dynamicDetailsShowsPostAndTakesALike() {
        login();
        // The screen is given only the post id, 102, and loads the post itself.
        Activity a = start(new Intent(app(), VillageTrendDetailsActivity.class).putExtra("id", 102));
        TextView content = (TextView) view(a, R.id.tv_dynamic_content);
        waitFor("the post", () -> content.getText().length() > 0);
        assertEquals("捡到一串钥匙，已交物业前台", content.getText().toString());
        assertEquals("李娜", ((TextView) view(a, R.id.tv_trend_title)).getText().toString());
        tap(a, R.id.ibtn_islike);
        // The like button opens a popup, and its tv_pop entry sends the like.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop));
        // The stub keeps post 102 at index 1 of its dynamics.
        Map<String, Object> post = ((List<Map<String, Object>>) StubServer.backend().state().get("dynamics")).get(1);
        waitFor("the like", () -> ((List<Object>) post.get("like_list")).size() == 1);
        waitFor("the like shown", () -> view(a, R.id.tv_islike).isSelected());
        // Once the like has been given, the popup's entry reads 取消, offering to take it back.
        tap(a, R.id.ibtn_islike);
        assertEquals("取消", ((TextView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop)).getText().toString());
    }

    /** The unpaid page lists the open bill; once paid, the paid page lists it and opens its details. */
    @Test
    @SuppressWarnings("unchecked")
    public void billPagesSplitUnpaidAndPaid() {
        login();
        ListView unpaid = (ListView) view(billPage(new NotPayBillFragment()), R.id.lv_data);
        // The unpaid page shows the single open bill.
        waitFor("the unpaid bill", () -> unpaid.getAdapter().getCount() == 1);
        ((List<Map<String, Object>>) StubServer.backend().state().get("bills")).get(0).put("status", 1); // paid at the office
        // After status 1 is set in the stub, the paid page opened next fetches the same bill anew
        // as paid.
        Activity paidPage = billPage(new HadPayBillFragment());
        ListView paid = (ListView) view(paidPage, R.id.lv_data);
        waitFor("the paid bill", () -> paid.getAdapter().getCount() == 1);
        paid.performItemClick(paid.getAdapter().getView(0, null, paid), 0, 0);
        Intent details = nextStarted();
        assertTrue(details.getComponent().getClassName().endsWith(".DetailedBillActivity"));
        // The details screen receives the bill as a serialized NotPaidBean extra.
        assertEquals("B202405001", ((NotPaidBean) details.getSerializableExtra("notPaidBean")).getBill_no());
    }

    /** A paid bill tapped on the paid page shows its details, fetched for the village's home_id. */
    @Test
    @SuppressWarnings("unchecked")
    public void paidBillDetailsShowTheBill() {
        login();
        Map<String, Object> bill = ((List<Map<String, Object>>) StubServer.backend().state().get("bills")).get(0);
        // put returns the old status, which the finally block puts back for the tests that follow.
        Object status = bill.put("status", 1); // paid at the office
        try {
            ListView paid = (ListView) view(billPage(new HadPayBillFragment()), R.id.lv_data);
            waitFor("the paid bill", () -> paid.getAdapter().getCount() == 1);
            paid.performItemClick(paid.getAdapter().getView(0, null, paid), 0, 0);
            Activity details = follow("DetailedBillActivity");
            TextView billNo = (TextView) view(details, R.id.tv_billno_value);
            // The details screen fetches the bill, so its number is awaited rather than checked at
            // once.
            waitFor("the bill's details", () -> billNo.getText().toString().equals("B202405001"));
        } finally {
            bill.put("status", status);
        }
    }

    /** A bill page in a screen opened for the village's bills (the pages read its home_id). */
    static Activity billPage(android.support.v4.app.Fragment page) {
        // A bare FragmentActivity carries home_id 1001 in its intent for the page to read, and
        // setup runs it to the resumed state.
        FragmentActivity a = org.robolectric.Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("home_id", 1001)).setup().get();
        // commitNow adds the page at once, and idle then lets its loading start before the caller
        // waits on the list.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return a;
    }

    /** The village-live tile lists the village's lives (a video live opens the player), the building's doors and the property's staff. */
    @Test
    public void villageLiveTileListsLivesAndOpensOne() {
        login();
        FragmentActivity tab = host(new MyCommunityFragment());
        GridView grid = (GridView) view(tab, R.id.my_gridview);
        // Seven tiles; the one at position 5 opens the village lives.
        waitFor("the tiles", () -> grid.getAdapter().getCount() == 7);
        tap(grid.getAdapter().getView(5, null, grid).findViewById(R.id.ll_property_item));
        Activity a = follow("DoorDeviceVideoActivity");
        ListView lives = (ListView) view(a, R.id.lv_live);
        // The list has no adapter until the answer arrives, so the null check must come first.
        waitFor("two lives", () -> lives.getAdapter() != null && lives.getAdapter().getCount() == 2);
        assertTrue(texts(lives.getAdapter().getView(1, null, lives)).contains("中心花园"));
        // The first live is a video live with id 301, so it opens LiveActivity with its bean as an
        // extra.
        lives.performItemClick(lives.getAdapter().getView(0, null, lives), 0, 0);
        Intent live = nextStarted();
        assertTrue(live.getComponent().getClassName().endsWith(".LiveActivity"));
        assertEquals(301, ((HomeLiveBean) live.getSerializableExtra("homelivebean")).getId());
        ListView doors = (ListView) view(a, R.id.lv_door);
        waitFor("the building's door", () -> doors.getAdapter().getCount() == 1);
        assertTrue(texts(doors.getAdapter().getView(0, null, doors)).contains("1栋1单元门"));
        // ll_contract shows the property staff in a dialog, where each row holds a name and a
        // number.
        tap(a, R.id.ll_contract);
        ListView staff = (ListView) dialog().findViewById(R.id.lv);
        assertEquals(List.of("陈静", "075588886667"), texts(staff.getAdapter().getView(0, null, staff)));
    }

    /** On a live, a like and two comments reach the server, and my earlier comment and the earlier of the two just posted are deleted. */
    @Test
    @SuppressWarnings("unchecked")
    public void liveTakesLikeCommentAndDeletesMine() {
        login();
        // The bean is built by hand to match the stub's first live, id 301 of type 0, so
        // LiveActivity starts without going through the lives list.
        HomeLiveBean bean = new HomeLiveBean();
        bean.setId(301);
        bean.setType(0);
        bean.setLive_name("小区大门");
        bean.setLive_url("rtmp://live.example/1001/gate");
        Activity a = start(new Intent(app(), LiveActivity.class).putExtra("homelivebean", bean));
        LinearLayout comments = (LinearLayout) view(a, R.id.ll_container);
        // At the start, the seeded comment of the test user is the only one shown.
        waitFor("my comment", () -> comments.getChildCount() == 1);
        Map<String, Object> live = ((List<Map<String, Object>>) StubServer.backend().state().get("homeLives")).get(0);
        tap(a, R.id.ibtn_islike);
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop));
        // likes_list may be absent before the first like, hence the empty default.
        waitFor("the like", () -> ((List<Object>) live.getOrDefault("likes_list", new ArrayList<>())).size() == 1);
        List<Map<String, Object>> list = (List<Map<String, Object>>) live.get("comment_list");
        // Each comment goes through the popup's comment entry, the input field and send. The wait
        // ends once the stub has the comment last in comment_list and the app has stored its id as
        // comment_replyid, which the deletions below rely on.
        for (String text : List.of("晚上也很亮", "门口很干净")) {
            tap(a, R.id.ibtn_islike);
            tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment));
            type(a, R.id.et_input, text);
            tap(a, R.id.btn_send);
            waitFor("the comment's id taken", () -> text.equals(list.get(list.size() - 1).get("comments"))
                    && String.valueOf(list.get(list.size() - 1).get("id")).equals(BaseApplication.getSharedPreferencesUser().getString("comment_replyid", "")));
        }
        comments.getChildAt(comments.getChildCount() - 1).findViewById(R.id.ll).performLongClick(); // my seeded one, listed last
        android.app.Dialog menu = dialog();
        // A long press on a comment offers 删除 and 复制, in that order; tv_item1 is the first.
        assertEquals(List.of("删除", "复制"), texts(menu.getWindow().getDecorView()));
        tap(menu.findViewById(R.id.tv_item1));
        // With the seeded comment gone, the stub holds the two new comments in the order they were
        // posted, earliest first.
        waitFor("my earlier comment deleted", () -> list.size() == 2 && "晚上也很亮".equals(list.get(0).get("comments")));
        comments.getChildAt(1).findViewById(R.id.ll).performLongClick(); // the earlier of the two just posted
        tap(dialog().findViewById(R.id.tv_item1));
        waitFor("the earlier comment just posted deleted", () -> list.size() == 1 && "门口很干净".equals(list.get(0).get("comments")));
    }

    /** On a picture live, of two comments just posted the earlier one is deleted, not the later. */
    @Test
    @SuppressWarnings("unchecked")
    public void pictureLiveDeletesTheEarlierOfTwoCommentsJustPosted() {
        login();
        FragmentActivity tab = host(new MyCommunityFragment());
        GridView grid = (GridView) view(tab, R.id.my_gridview);
        waitFor("the tiles", () -> grid.getAdapter().getCount() == 7);
        tap(grid.getAdapter().getView(5, null, grid).findViewById(R.id.ll_property_item));
        ListView lives = (ListView) view(follow("DoorDeviceVideoActivity"), R.id.lv_live);
        waitFor("two lives", () -> lives.getAdapter() != null && lives.getAdapter().getCount() == 2);
        // Position 1 is the picture live, which opens LivePictureActivity.
        lives.performItemClick(lives.getAdapter().getView(1, null, lives), 1, 1);
        Activity a = follow("LivePictureActivity");
        // The picture live is the stub's second entry in homeLives.
        Map<String, Object> live = ((List<Map<String, Object>>) StubServer.backend().state().get("homeLives")).get(1);
        for (String text : List.of("花开了", "草也绿了")) {
            tap(a, R.id.ibtn_islike);
            tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment));
            type(a, R.id.et_input, text);
            tap(a, R.id.btn_send);
            waitFor("the comment's id taken", () -> {
                // comment_list may be missing before the first comment, hence the null check
                // inside the wait.
                List<Map<String, Object>> list = (List<Map<String, Object>>) live.get("comment_list");
                return list != null && text.equals(list.get(list.size() - 1).get("comments"))
                        && String.valueOf(list.get(list.size() - 1).get("id")).equals(BaseApplication.getSharedPreferencesUser().getString("comment_replyid", ""));
            });
        }
        LinearLayout comments = (LinearLayout) view(a, R.id.ll_container);
        comments.getChildAt(1).findViewById(R.id.ll).performLongClick(); // the earlier one, listed below the later
        tap(dialog().findViewById(R.id.tv_item1));
        List<Map<String, Object>> list = (List<Map<String, Object>>) live.get("comment_list");
        // Only the later comment, 草也绿了, remains in the stub.
        waitFor("the earlier comment deleted", () -> list.size() == 1 && "草也绿了".equals(list.get(0).get("comments")));
    }

    /** A repair for my room, with a photo, is sent and listed. */
    @Test
    @SuppressWarnings("unchecked")
    public void repairForMyRoomIsSentAndListed() throws Exception {
        login();
        Activity list = start(new Intent(app(), RepairServiceListActivity.class));
        ListView repairs = ((PullToRefreshListView) view(list, R.id.gv_village_trend)).getRefreshableView();
        waitFor("my repair", () -> rows(repairs) == 1);
        tap(list, R.id.iv_publish_repair);
        Intent add = nextStarted();
        Activity a = start(add);
        android.widget.Spinner room = (android.widget.Spinner) view(a, R.id.spiner);
        // The spinner holds the test user's one room, 1栋1单元101.
        waitFor("my room", () -> room.getAdapter().getCount() == 1 && "1栋1单元101".equals(room.getAdapter().getItem(0)));
        // Selecting the room and then idling lets the form take the room before it is submitted.
        room.setSelection(0);
        idle();
        type(a, R.id.article_content, "阳台下水道堵了");
        shadowOf(a).setCurrentFocus(view(a, R.id.article_content));
        submitWithAlbumPhoto(a);
        waitFor("the repair sent", a::isFinishing);
        Map<String, Object> sent = ((List<Map<String, Object>>) StubServer.backend().state().get("repairs")).get(0);
        assertEquals("阳台下水道堵了", sent.get("dynamicContent"));
        // The room goes to the server as building_room_id 1101.
        assertEquals("1101", String.valueOf(sent.get("building_room_id")));
        shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // Passing the add screen's result back reloads the list, which now has two repairs.
        waitFor("two repairs listed", () -> rows(repairs) == 2);
    }

    /** An earlier pass, opened from the records, is voided from the title bar's 作废. */
    @Test
    @SuppressWarnings("unchecked")
    public void visitorPassIsVoidedFromItsQrScreen() {
        login();
        Activity records = start(new Intent(app(), InvitationRecordActivity.class));
        ListView lv = ((PullToRefreshListView) view(records, R.id.pull_invitation)).getRefreshableView();
        waitFor("my pass", () -> rows(lv) == 1);
        // Position 1 is the one pass, after the header row.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Activity qr = follow("CreateQRActivity");
        TextView voidButton = (TextView) view(qr, R.id.navbar_right_menu);
        assertEquals(View.VISIBLE, voidButton.getVisibility());
        assertEquals("作废", voidButton.getText().toString());
        tap(voidButton);
        Map<String, Object> pass = ((List<Map<String, Object>>) StubServer.backend().state().get("visitors")).get(0);
        // The stub's statu turning to "0" is what voiding sets, and the QR screen closes once that
        // is done.
        waitFor("the pass voided", () -> "0".equals(String.valueOf(pass.get("statu"))) && qr.isFinishing());
    }

    /** A picture file as the album holds one, on a device whose SD card is mounted. */
    static String photo() throws Exception {
        // The album path is taken only when the SD card reports as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A real 40 by 30 PNG is written to a temp file, so the form has an actual image file to
        // decode and upload.
        java.io.File f = java.io.File.createTempFile("album", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Adds a photo from the album to the form's picture grid, as the picker hands it back, and submits the form. */
    static void submitWithAlbumPhoto(Activity a) throws Exception {
        GridView photos = (GridView) view(a, R.id.gv_add_pic);
        // Item 0 of the picture grid is the add cell; tapping it opens a dialog of picture
        // sources.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        tap(button(dialog(), "从相册选择"));
        Intent picker = nextStarted();
        // The picker itself is never run: its result, a list holding the photo's path under
        // picker_result, is handed straight back.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(List.of(photo()))));
        // Two cells: the photo and the add cell.
        waitFor("the photo in the grid", () -> photos.getAdapter().getCount() == 2);
        tap(a, R.id.submit_article);
    }

    /** The button with this text in a dialog. */
    static View button(android.app.Dialog d, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is returned, and get(0) throws if no view carries the text.
        return found.get(0);
    }
}
