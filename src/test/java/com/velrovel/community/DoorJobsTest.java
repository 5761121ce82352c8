/*
 * Exercises the door tab fragment and the screens it opens, against the StubServer backend. logIn,
 * which the other test classes share, fetches a server time, hashes the password with it, gets a
 * token over HttpURLConnection and stores the token, openid, login flag and a village row where
 * the app reads them. doorTab hosts ConvenientOpenDoorFragment in a bare FragmentActivity and
 * waits for its list, and row forces a layout so an adapter position has a bound view. Tests that
 * add devices or buildings to the backend state remove them in finally, so later tests see the
 * data unchanged.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BuildingDeviceBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.home.ConvenientOpenDoorFragment;
import com.velrovel.smarthome.utils.SerializableBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Door tab: open a door, reorder the doors (kept when the tab starts again), share a room, certify a house. */
@SuppressWarnings("unchecked")
public class DoorJobsTest extends AppTestBase {
    /**
     * The one openid used throughout: stored in preferences and in the village row, and checked as
     * last_open_by, in certifications and as the wallet owner in other tests.
     */
    static final String OPENID = "7c1e4b52-5d0a-4f43-9a57-3f2d8e6b1a01";

    /** The account's token and village as LoginActivity stores them after a password login. */
    @Before
    public void signIn() throws Exception {
        logIn();
    }

    static void logIn() throws Exception {
        // The regex keeps only the quoted data field of the JSON answer; if nothing matches,
        // replaceAll returns the whole body unchanged.
        String time = post("https://api.community-app.example/WlsqResourceApi/api/v1/common/getSystemTimeMM", "")
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        StringBuilder sha1 = new StringBuilder();
        // SHA-1 of the fixed password followed by the server time, written as lowercase hex with
        // two digits per byte, which gives 40 characters.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(("abc123" + time).getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        String token = post("https://oauth.community-app.example/WlsqWS/oauthAccessToken/authorize",
                "grant_type=password&username=13800138000&password=" + sha1).replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1");
        // commit() writes synchronously, so the token and login flag are in place before any
        // activity or fragment reads them.
        BaseApplication.getSharedPreferencesAuthor().edit().putString("access_token", token).putString("openid", OPENID).commit();
        BaseApplication.getSharedPreferencesUser().edit().putBoolean("login", true).commit();
        VillagesBean v = new VillagesBean();
        v.setHomeId(1001);
        v.setHomeName("幸福家园");
        ContentValues cv = new ContentValues();
        cv.put("openid", OPENID);
        // The row ties the account to home 1001 and carries a serialized VillagesBean for it, with
        // marker set to 1.
        cv.put("marker", 1);
        cv.put("homeid", 1001);
        cv.put("villages", SerializableBean.toByteArray(v));
        ComDatabaseHelper.getInstance(app()).insertVillage(OPENID, 1001, cv);
    }

    static String post(String url, String form) throws Exception {
        // A plain form POST whose body comes back as a UTF-8 string; an HTTP error status makes
        // getInputStream throw, so a failed call fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Tab 2 of MainActivity: the door fragment, waited until the door list has come in. */
    static FragmentActivity doorTab() {
        // setup() runs the host up to resumed, and commitNow adds the fragment synchronously, so
        // its views exist before view() looks them up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConvenientOpenDoorFragment()).commitNow();
        RecyclerView list = (RecyclerView) view(host, R.id.recyclerview);
        // The adapter holds one item besides the doors (two doors give 3, and the first door sits
        // at position 1), so a count above 1 means at least one door has arrived.
        waitFor("the door list", () -> list.getAdapter().getItemCount() > 1 && list.getVisibility() == View.VISIBLE);
        return host;
    }

    static View row(RecyclerView list, int position) {
        // The list is scrolled, measured and laid out at a fixed 1080 by 1920; without a layout
        // pass the view holder for the position is not bound and the lookup returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String toastText() {
        // A toast built on a custom view has no plain text, so its view's texts are joined with
        // spaces; the result is null when no toast has been shown.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() != null ? String.join(" ", texts(t.getView())) : ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> device(String gateway) {
        for (Map<String, Object> d : (List<Map<String, Object>>) StubServer.backend().state().get("devices")) {
            if (gateway.equals(d.get("gateway_uid"))) return d;
        }
        return null;
    }

    @Test
    public void tappingADoorSendsTheOpenCommandToTheDoorCloud() {
        FragmentActivity host = doorTab();
        RecyclerView list = (RecyclerView) view(host, R.id.recyclerview);
        waitFor("the door online", () -> texts(row(list, 1)).toString().contains("1栋1单元门"));
        // Clearing last_open_by first means the wait below passes only on an open command sent by
        // this tap.
        device("GW-1001-11").remove("last_open_by");
        tap(row(list, 1).findViewById(R.id.rootView));
        waitFor("the open command", () -> OPENID.equals(device("GW-1001-11").get("last_open_by")));
        waitFor("the result", () -> "开门成功！".equals(toastText()));
    }

    @Test
    public void movingADoorDownKeepsTheNewOrder() {
        // A copy of the first door with its own id, name, device uid and gateway makes two doors;
        // finally removes it even when the test fails.
        Map<String, Object> second = new LinkedHashMap<>(device("GW-1001-11"));
        second.put("id", 2);
        second.put("device_name", "1栋地下车库门");
        second.put("device_uid", "DOOR-1001-11B");
        second.put("gateway_uid", "GW-1001-11B");
        List<Map<String, Object>> devices = (List<Map<String, Object>>) StubServer.backend().state().get("devices");
        devices.add(second);
        try {
            sortTheTwoDoors();
        } finally {
            devices.remove(second);
        }
    }

    private void sortTheTwoDoors() {
        FragmentActivity host = doorTab();
        RecyclerView list = (RecyclerView) view(host, R.id.recyclerview);
        // Three items means both doors plus the extra item at position 0.
        waitFor("both doors", () -> list.getAdapter().getItemCount() == 3);
        tap(host, R.id.opendoor_sort);
        Activity sort = follow("SortDoorActivity");
        ListView rows = (ListView) view(sort, R.id.lv_change);
        assertEquals("[1栋1单元门, 1栋地下车库门]", names(rows));
        // The down button on row 0 swaps the two rows, as the next check shows.
        tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.down));
        assertEquals("[1栋地下车库门, 1栋1单元门]", names(rows));
        tap(sort, R.id.btn_back);
        // Leaving the sort screen returns result code 3.
        assertEquals(3, shadowOf(sort).getResultCode());
        // the tab starts again (the next launch): the local list comes first, then the server's answer for the held version
        FragmentActivity again = doorTab();
        ConvenientOpenDoorFragment tab = (ConvenientOpenDoorFragment) again.getSupportFragmentManager().getFragments().get(0);
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) view(again, R.id.swipeRefreshLayout);
        tab.onRefresh(); // a pull-down asks the server once more
        while (!pull.isRefreshing()) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        waitFor("the server's answer", () -> !pull.isRefreshing());
        RecyclerView doors = (RecyclerView) view(again, R.id.recyclerview);
        // The new order survives a fresh fragment: the car park door is now at position 1, the
        // unit door at 2.
        assertTrue(texts(row(doors, 1)).toString().contains("1栋地下车库门"));
        assertTrue(texts(row(doors, 2)).toString().contains("1栋1单元门"));
    }

    /**
     * Builds "[a, b]" from the rows' alias names, the same shape List.toString gives, so it
     * compares directly with the expected strings.
     */
    static String names(ListView rows) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : ", ").append(((BuildingDeviceBean.ItemsBean) rows.getAdapter().getItem(i)).getAliases_name());
        }
        return b.append("]").toString();
    }

    @Test
    public void anOwnerSharesTheRoomWithFamily() {
        FragmentActivity host = doorTab();
        tap(host, R.id.opendoor_family);
        Activity share = follow("InvitationActivity");
        type(share, R.id.name_et, "张小伟");
        type(share, R.id.phone_et, "13700001111");
        view(share, R.id.radio_family).performClick();
        tap(share, R.id.sure_btn);
        waitFor("the share", () -> "已成功分享给张小伟".equals(ShadowToast.getTextOfLatestToast()) && share.isFinishing());
        Map<String, Object> stored = ((List<Map<String, Object>>) StubServer.backend().state().get("roomShares")).get(0);
        // The family choice is stored as userType 2, for room 1101, with the typed phone number.
        assertEquals("13700001111 1101 2", stored.get("phone") + " " + stored.get("roomId") + " " + stored.get("userType"));
    }

    @Test
    public void certifyingTheRoomChosenFromTheVillageTree() {
        Map<String, Object> village = ((List<Map<String, Object>>) StubServer.backend().state().get("villages")).get(0);
        List<Map<String, Object>> buildings = (List<Map<String, Object>>) village.get("buildings");
        // Building 13 has no rooms list, so the tree shows three items and tapping it yields the
        // no-rooms toast.
        Map<String, Object> empty = new LinkedHashMap<>();
        empty.put("id", 13);
        empty.put("name", "3栋1单元");
        buildings.add(empty);
        try {
            FragmentActivity host = doorTab();
            tap(host, R.id.btn_go_choice_house);
            Activity form = follow("IcertificationActivity");
            tap(form, R.id.real_loudong);
            Intent pick = nextStarted();
            // The pick intent is started by hand, and its result goes back to the form through
            // receiveResult, because Robolectric does not run a started activity on its own.
            Activity rooms = start(pick);
            RecyclerView tree = (RecyclerView) view(rooms, R.id.recyclerview);
            waitFor("the buildings", () -> tree.getAdapter().getItemCount() == 3);
            // a building without rooms keeps the tree where it is and adds nothing to the room chosen after it
            tap(row(tree, 2).findViewById(R.id.rootView));
            waitFor("no rooms there", () -> "该小区下暂时没有房间".equals(ShadowToast.getTextOfLatestToast()));
            tap(row(tree, 1).findViewById(R.id.rootView));
            waitFor("the rooms", () -> tree.getAdapter().getItemCount() == 1);
            tap(row(tree, 0).findViewById(R.id.rootView));
            assertTrue(rooms.isFinishing());
            shadowOf(form).receiveResult(pick, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
            // The chosen building's name and room number are joined into the label, "2栋1单元101".
            assertEquals("2栋1单元101", ((android.widget.TextView) view(form, R.id.value_loudong)).getText().toString());
            type(form, R.id.value_name, "张伟");
            type(form, R.id.value_phone, "13800138000");
            tap(form, R.id.sumbit);
            waitFor("the request", () -> form.isFinishing());
            Map<String, Object> stored = ((List<Map<String, Object>>) StubServer.backend().state().get("certifications")).get(0);
            // The request carries room 1201, home 1001 and the logged-in openid.
            assertEquals("1201 1001 " + OPENID, stored.get("building_room_id") + " " + stored.get("home_id") + " " + stored.get("open_id"));
        } finally {
            buildings.remove(empty);
        }
    }
}
