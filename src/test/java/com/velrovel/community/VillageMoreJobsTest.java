package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.convenience_service.SurroundingActivity;
import com.velrovel.community.main.home.MyCommunityFragment;
import com.velrovel.community.main.home.authentication.IcertificationActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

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

    /** Job 17: an account without a village is asked to choose one on log-in, and finds it by keyword. */
    @Test
    public void accountWithoutVillageChoosesOneByKeyword() {
        Activity main = toMain(launch());
        Activity login = StartAndAccountTest.loginScreen(main);
        StartAndAccountTest.submitLogin(login, "13600136000", "abc123");
        waitFor("login", login::isFinishing);
        android.app.Dialog tip = dialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("您还未选择任何小区，是否进行切换？"));
        tap(tip.findViewById(R.id.btn_login));
        Activity a = follow("ChooseLocationActivity");
        type(a, R.id.keyWorldsView1, "幸福");
        tap(a, R.id.ivSearchLocation1);
        ListView lv = (ListView) view(a, R.id.lv_history_list);
        waitFor("one village", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        assertEquals(1001, ComDatabaseHelper.getInstance(app()).selectVillageVO(openid).getHome_id());
        assertTrue(a.isFinishing());
    }

    /** Job 16: a community by keyword, then by province, city and district from the picker. */
    @Test
    public void communityFoundByKeywordAndByDistrict() {
        Activity a = start(new Intent(app(), SurroundingActivity.class));
        ListView lv = ((PullToRefreshListView) view(a, R.id.lv_history_list)).getRefreshableView();
        waitFor("none near the default fix (Beijing)", () -> texts(a.getWindow().getDecorView()).contains("没有小区入住"));
        type(a, R.id.keyWorldsView1, "阳光");
        tap(a, R.id.ivSearchLocation1);
        waitFor("阳光花园", () -> rows(lv) == 1 && texts(lv.getAdapter().getView(1, null, lv)).contains("阳光花园"));

        tap(a, R.id.ll_city);
        Intent picker = nextStarted();
        Activity city = start(picker);
        ListView places = (ListView) view(city, R.id.lv_city);
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            waitFor(place, () -> places.getAdapter().getCount() > 0 && places.getAdapter().getItem(0) != null
                    && texts(places).contains(place));
            int i = texts(places).indexOf(place);
            places.performItemClick(places.getAdapter().getView(i, null, places), i, i);
            idle();
        }
        assertTrue(city.isFinishing());
        shadowOf(a).receiveResult(picker, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitFor("the district's two villages", () -> rows(lv) == 2);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertEquals(1002, BaseApplication.getSharedPreferences().getInt("addr_home_id", 0));
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".MainActivity"));
    }

    /** Job 15: choosing the house's village around my location returns it to the house form. */
    @Test
    public void villageAroundLocationIsReturnedToHouseForm() {
        login();
        Activity form = start(new Intent(app(), IcertificationActivity.class));
        tap(form, R.id.real_xiaoqu);
        Intent pick = nextStarted();
        Activity a = start(pick);
        ListView lv = ((PullToRefreshListView) view(a, R.id.gv_my_community_fragment)).getRefreshableView();
        waitFor("mine and nearby", () -> rows(lv) == 2);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertTrue(a.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("阳光花园", ((TextView) view(form, R.id.value_xiaoqu)).getText().toString());
    }

    /** Job 19: a post with a photo from the album reaches the village feed. */
    @Test
    @SuppressWarnings("unchecked")
    public void postWithPhotoReachesTheFeed() throws Exception {
        login();
        FragmentActivity host = host(new MyCommunityFragment());
        ListView feed = ((PullToRefreshListView) view(host, R.id.gv_my_community_fragment)).getRefreshableView();
        View more = waitFor("the post button", () -> {
            for (int i = 0; i < feed.getHeaderViewsCount(); i++) {
                View v = feed.getAdapter().getView(i, null, feed).findViewById(R.id.tv_more_trend);
                if (v != null && v.getVisibility() == View.VISIBLE) return v;
            }
            return null;
        });
        waitFor("the feed", () -> rows(feed) == 2);
        tap(more);
        Intent post = nextStarted();
        Activity a = start(post);
        type(a, R.id.article_content, "楼下的樱花开了");
        shadowOf(a).setCurrentFocus(view(a, R.id.article_content)); // the field typed into has the focus
        ((android.widget.RadioButton) view(a, R.id.rb_shequfenxiang)).setChecked(true);
        GridView photos = (GridView) view(a, R.id.gv_add_pic);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        tap(button(dialog(), "从相册选择"));
        Intent picker = nextStarted();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(List.of(photo()))));
        waitFor("the photo in the grid", () -> photos.getAdapter().getCount() == 2);
        tap(a, R.id.submit_article);
        waitFor("the post saved", a::isFinishing);
        Map<String, Object> saved = ((List<Map<String, Object>>) StubServer.backend().state().get("dynamics")).get(0);
        assertEquals("楼下的樱花开了", saved.get("dynamicContent"));
        assertEquals("社区分享", saved.get("category"));
        assertEquals(1, ((List<Object>) saved.get("files")).size());
        shadowOf(host).receiveResult(post, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor("three posts in the feed", () -> rows(feed) == 3);
    }

    /** A picture file as the album holds one, on a device whose SD card is mounted. */
    static String photo() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File f = java.io.File.createTempFile("album", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** The button with this text in a dialog. */
    static View button(android.app.Dialog d, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
