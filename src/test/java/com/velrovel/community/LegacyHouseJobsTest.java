/*
 * Robolectric tests drive the older door, sound-key, house-authentication and door-grant screens
 * against the stub backend, then check what the backend stored and what the screens showed. Each
 * test signs in, starts its first screen by Intent, taps and types into it, and then waits until a
 * backend record or a toast appears. `stored` reads the backend's shared state, so a test sees
 * records that the app's requests wrote. The gateway table is emptied before each test, and the
 * default time zone is reset after each one. `chooseRoom` chains the city, village and room
 * pickers: `answer` passes each picker's result back to the form, and the form then starts the
 * next picker.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.GatewayVO;
import com.velrovel.community.dao.GatewayDao;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.GenerationInvitationCodeActivity;
import com.velrovel.community.main.my_community.SubmitInvitationCodeActivity;
import com.velrovel.community.main.my_community.device.PhoneOpenDoorActivity;
import com.velrovel.community.main.my_community.room.AddBuildingUsers;
import com.velrovel.community.main.my_community.room.AuthorizationListActivity;
import com.velrovel.community.main.my_community.room.AuthorizationOpenDoor;
import com.velrovel.community.main.my_community.room.key.GenerationAudioPasswordActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The older door and house screens (nothing in the app starts them, so each test starts
 * its first screen as the system would): the door grid from the local gateway table, sound-wave door
 * keys, house authentication by documents, an owner's door authorizations.
 */
@SuppressWarnings("unchecked")
public class LegacyHouseJobsTest extends VillageTestBase {

    /** The gateway table lives in a process-wide database: each test starts with it empty. */
    @org.junit.Before
    public void noCachedGateways() {
        // Without this step, doors that `cacheDoor` stored in an earlier test would still be in
        // the grid, and the first screen of `theDoorGridShowsCachedDoorsOnRetry` would not show
        // its no-device text.
        new GatewayDao(app()).delDevinfo();
    }

    /**
     * Runs after each test because the sound-key test replaces the JVM-wide default zone.
     * `TimeZone.setDefault(null)` makes the next `getDefault` read the system zone again, so later
     * tests do not see the fixed 15:00 clock.
     */
    @org.junit.After
    public void systemTimeZone() {
        java.util.TimeZone.setDefault(null);
    }

    /**
     * Gives the backend's list under this key, with an unchecked cast. An absent key yields a new
     * empty list, so callers can loop without a null check, but that list is not put into the
     * state.
     */
    static List<Map<String, Object>> stored(String list) {
        return (List<Map<String, Object>>) StubServer.backend().state().getOrDefault(list, new java.util.ArrayList<>());
    }

    /** The stored record whose key has the value (the backend's state lasts for the whole class). */
    static Map<String, Object> stored(String list, String key, Object value) {
        synchronized (StubServer.backend()) { // the server may add or remove records while this reads them
            for (Map<String, Object> o : stored(list)) {
                // Comparing both sides through `String.valueOf` lets the int 1102 match a stored
                // Integer, Long or "1102". It also lets a null value match a record that lacks the
                // key, since both sides become "null".
                if (String.valueOf(value).equals(String.valueOf(o.get(key)))) return o;
            }
        }
        // No match gives null. The withdrawal check in
        // `anOwnerGrantsARoomListsAndWithdrawsTheGrant` waits for exactly this null.
        return null;
    }

    /** The gateway table holds a door the way GatewayDao stores a fetched gateway (nothing in the app fetches one: see README). */
    static void cacheDoor(int gatewayId, String name) {
        // Builds one gateway row. Home 1001 is the same home id that the housemate test passes to
        // `AddBuildingUsers`.
        GatewayVO door = new GatewayVO();
        door.setGateway_id(gatewayId);
        door.setType_code("0301");
        door.setGateway_name(name);
        door.setGateway_uid("GW-1001-11");
        door.setHome_id(1001);
        // The row is stored under the openid from the author preferences, which is "" if nobody
        // has signed in. Both callers run `login()` first.
        String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        new GatewayDao(app()).insertGateway(Collections.singletonList(door), openid, "1101");
    }

    /**
     * Builds the row's view from the adapter and clicks it, using the position as both position
     * and id. It then idles, so whatever the click posted runs before the caller looks at the
     * result.
     */
    static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Hands a finished screen's result back to the screen that asked for it, and follows what that starts next. */
    static Intent answer(Activity from, Intent asked, Activity to) {
        // Delivers the finished screen's result code and data to `from` as the reply to `asked`.
        // `getNextStartedActivity` then takes the next queued start, or null if the reply started
        // nothing.
        shadowOf(from).receiveResult(asked, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theDoorGridShowsCachedDoorsOnRetry() {
        login();
        // With the table empty, the grid's first load finds no door and shows the no-device text.
        Activity grid = start(new Intent(app(), PhoneOpenDoorActivity.class));
        assertTrue(texts(grid.getWindow().getDecorView()).contains("您没有设备"));
        // The door is cached only after the screen has loaded, so it can appear only if the retry
        // reads the table again.
        cacheDoor(3003, "1栋1单元门");
        tap(grid, R.id.loading_retry);
        // The grid sits inside `PullToRefreshGridView`, and `getRefreshableView` returns the grid
        // that holds the adapter.
        AdapterView<?> doors = ((PullToRefreshGridView) view(grid, R.id.gv_door)).getRefreshableView();
        assertEquals(1, doors.getAdapter().getCount());
        assertEquals("[1栋1单元门]", texts(doors.getAdapter().getView(0, null, doors)).toString());
    }

    @Test
    public void theSoundKeyForTheChosenDoorIsRecordedAndListed() throws Exception {
        login();
        // Two doors give the toggle below something to undo: only the first door stays ticked.
        cacheDoor(3003, "1栋1单元门");
        cacheDoor(3005, "2栋1单元门");
        // The offset is 15 h minus the current UTC time of day (`currentTimeMillis % 86400000`),
        // so local time reads 15:00 right now. At 09:30 UTC the offset is 15 − 9.5 = +5.5 h. At
        // 20:00 UTC it is −5 h, which still gives 15:00.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (15 * 3600000L - System.currentTimeMillis() % 86400000L), "15h")); // the phone's clock reads 15:00
        Activity keys = start(new Intent(app(), GenerationAudioPasswordActivity.class));
        // Sending with no box ticked is refused before any request is made.
        tap(keys, R.id.btn_send_key);
        assertEquals("请选择至少一台设备", ShadowToast.getTextOfLatestToast());
        ViewGroup boxes = (ViewGroup) view(keys, R.id.ll_cblist);
        for (int i : new int[]{0, 1, 1}) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0).performClick(); // one door ticked, the other ticked and unticked (a check box toggles itself)
        ((android.widget.Spinner) view(keys, R.id.np_share_number)).setSelection(2);
        java.io.File wav = new java.io.File(com.velrovel.community.common.Constants.FILEPATH, "openDoor.wav"); // the file the key's share points at
        // The file is deleted first because `File.delete` on a folder succeeds only when the
        // folder is empty. The send therefore has to create the folder and the file itself.
        wav.delete();
        wav.getParentFile().delete(); // its folder as a fresh install has it: absent
        tap(keys, R.id.btn_send_key);
        // The key record is found by the signed-in phone number.
        Map<String, Object> key = waitFor("the key", () -> stored("doorKeys", "log_nm", "13800138000"));
        // Anything longer than 44 bytes holds samples after the WAV header.
        waitFor("the shared sound " + wav, () -> wav.length() > 44); // a WAV header and tones
        // Spinner selection index 2 is recorded as number 3.
        assertEquals("13800138000 3", key.get("log_nm") + " " + key.get("number"));
        // The password must be nine digits and must differ from the fixed sequence 123456789.
        assertTrue("a key's own password: " + key.get("pwd"), String.valueOf(key.get("pwd")).matches("\\d{9}") && !"123456789".equals(key.get("pwd")));
        // In a "yyyy-MM-dd HH:mm:ss" string, characters 11–13 are the hour. They must read "15" in
        // the shifted zone, whereas a 12-hour format would give "03".
        for (String t : new String[]{"create_time", "start_time", "end_time"}) assertEquals(t + " on the 24-hour clock", "15", ((String) key.get(t)).substring(11, 13));
        byte[] b = java.nio.file.Files.readAllBytes(wav.toPath());
        int peak = 0;
        // Reads the 16-bit little-endian signed samples after the header. The low byte is masked
        // to unsigned, and the high byte keeps its sign through the shift and the short cast. For
        // example, bytes 0xE0, 0x2E give 0x2EE0 = 12000.
        for (int i = 44; i + 1 < b.length; i += 2) peak = Math.max(peak, Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))));
        assertTrue("Global.wav mixed into the tones (alone they peak at 12000): " + peak, peak > 12000);
        // The right-hand menu opens the send records, and their toast must count exactly the one
        // key sent above.
        tap(keys, R.id.navbar_right_menu);
        follow("SendKeyRecord");
        waitFor("the records", () -> "共1条密钥发送记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the authentication form: city 深圳市, village 幸福家园, then the building and room at these rows, each chosen on its own screen. */
    static void chooseRoom(Activity form, int building, int room) {
        // The city row opens the city picker. The request Intent is kept so that the picker's
        // result can be delivered as the reply to it.
        tap(form, R.id.gic_ll_city);
        Intent asked = nextStarted();
        Activity cities = start(asked);
        ListView cityList = (ListView) view(cities, R.id.lv_city_list);
        // Scans the rows in order until one contains 深圳市, so the test does not depend on that
        // city's position in the list.
        int shenzhen = 0;
        while (!texts(cityList.getAdapter().getView(shenzhen, null, cityList)).contains("深圳市")) shenzhen++;
        pick(cityList, shenzhen);
        // Once the form gets the city, it starts the village picker, and `answer` returns that
        // start.
        asked = answer(form, asked, cities);
        Activity villages = start(asked);
        ListView villageList = ((PullToRefreshListView) view(villages, R.id.lv_village_list)).getRefreshableView();
        // Two rows means the pull-to-refresh header plus the one village.
        waitFor("the villages", () -> rows(villageList) == 2);
        pick(villageList, 1); // row 0 is the pull-to-refresh header
        asked = answer(form, asked, villages);
        Activity rooms = start(asked);
        ListView roomList = (ListView) view(rooms, R.id.lv_room_list);
        // The room screen first lists the village's two buildings.
        waitFor("the buildings", () -> roomList.getAdapter().getCount() == 2);
        // The chosen building's name is used only in the wait message below.
        String name = texts(roomList.getAdapter().getView(building, null, roomList)).get(0);
        String first = texts(roomList.getAdapter().getView(0, null, roomList)).get(0); // row 0 shows a building until the rooms come
        pick(roomList, building);
        // After a building is picked, the same list is refilled with that building's rooms. Row 0
        // no longer showing the first building's text marks the switch.
        waitFor("the rooms of " + name, () -> !texts(roomList.getAdapter().getView(0, null, roomList)).contains(first));
        assertTrue("the loading dialog is closed", !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The room's result goes back to the form, and the Intent that `answer` returns is not
        // needed.
        pick(roomList, room);
        answer(form, asked, rooms);
    }

    @Test
    public void houseAuthenticationWithDocumentsAfterCityVillageAndRoom() {
        login();
        Activity form = start(new Intent(app(), GenerationInvitationCodeActivity.class));
        // Building row 0 and room row 1 lead to 1栋1单元102, which is `building_room_id` 1102 below.
        chooseRoom(form, 0, 1);
        assertEquals("深圳市 幸福家园 1栋1单元102", ((TextView) view(form, R.id.gic_tv_city)).getText() + " "
                + ((TextView) view(form, R.id.gic_tv_village)).getText() + " " + ((TextView) view(form, R.id.gic_tv_room)).getText());

        tap(form, R.id.gic_next); // no record for this room yet: documents
        Activity data = follow("AuthorizationDataActivity");
        tap(data, R.id.aad_authenaction);
        // An empty name is refused before the other fields are checked or anything is uploaded.
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(data, R.id.authorization_name, "张伟");
        type(data, R.id.authorization_phone, "13800138000");
        type(data, R.id.authorization_number, "440301199001011234");
        tap(data, R.id.aad_authenaction);
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the resident record that the upload created for room 1102.
        Map<String, Object> request = waitFor("the request", () -> stored("houseResidents", "building_room_id", 1102));
        // The record must be stored as a request with the ID-card document type and `valid_statu`
        // 0.
        assertEquals("1102 张伟 身份证 0", request.get("building_room_id") + " " + request.get("name") + " " + request.get("certificate_type") + " " + request.get("valid_statu"));

        tap(form, R.id.gic_next); // asked again: under review
        waitFor("the review state", () -> "您的认证资料正在审核中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRoomTheOwnerRegisteredMeForIsVerifiedBySms() {
        // Builds a record that an owner registered for room 1201 under this login's phone. It is
        // copied into a `LinkedHashMap` because `Map.of` gives an immutable map, which the backend
        // could not update during verification.
        Map<String, Object> registered = new java.util.LinkedHashMap<>(Map.of("id", 90, "home_id", 1001, "building_room_id", 1201,
                "myBuildingRoom", "幸福家园2栋1单元101", "name", "张伟", "phone", "13800138000", "user_type", 2, "granted_by", "owner-1201", "valid_statu", 0));
        ((List<Object>) StubServer.backend().state().computeIfAbsent("houseResidents", k -> new java.util.ArrayList<>())).add(registered);
        login();
        Activity form = start(new Intent(app(), GenerationInvitationCodeActivity.class));
        // Building row 1 and room row 0 lead to room 1201, the room in the pre-registered record.
        chooseRoom(form, 1, 0);
        tap(form, R.id.gic_next);
        Activity sms = follow("HouseSmsVerification");
        RadioGroup rooms = (RadioGroup) view(sms, R.id.rb_owners);
        // One radio button appears for the one room registered to this phone.
        waitFor("my registered room", () -> rooms.getChildCount() == 1);
        rooms.getChildAt(0).performClick();
        tap(sms, R.id.btn_sms_verification_code);
        // Takes the code that the backend issued for this phone.
        String code = waitFor("the SMS", () -> StubServer.backend().smsCode("13800138000"));
        // Types a six-digit code that is sure to differ from the real one, so the first submit
        // must be refused.
        type(sms, R.id.sms_verification_code, "000000".equals(code) ? "111111" : "000000");
        tap(sms, R.id.sms_verification_submit);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(sms, R.id.sms_verification_code, code);
        tap(sms, R.id.sms_verification_submit);
        waitFor("the verification", () -> "业主身份验证成功".equals(ShadowToast.getTextOfLatestToast()));
        // After verification, the account's homes must include room 1201.
        assertTrue(String.valueOf(stored("accounts", "username", "13800138000").get("homes")).contains("roomId=1201"));
    }

    @Test
    public void anOwnerGrantsARoomListsAndWithdrawsTheGrant() {
        login();
        Activity grant = start(new Intent(app(), AuthorizationOpenDoor.class));
        RadioGroup myRooms = (RadioGroup) view(grant, R.id.rb_array1);
        // The owner's signed-in account has exactly one room to grant.
        waitFor("my rooms", () -> myRooms.getChildCount() == 1);
        tap(grant, R.id.submit_room_authentication);
        // Submitting without a grantee type is refused with this toast before any request is sent.
        assertEquals("请选择被授权人类型", ShadowToast.getTextOfLatestToast());
        myRooms.getChildAt(0).performClick();
        // The tenant option is stored as `user_type` 3.
        view(grant, R.id.rb_user_tenant).performClick();
        type(grant, R.id.tv_door_authentication_name, "李雷");
        type(grant, R.id.tv_door_authentication_phone, "13700001111");
        type(grant, R.id.tv_certificate_no, "440301199202022345");
        tap(grant, R.id.submit_room_authentication);
        waitFor("the grant", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> granted = stored("houseResidents", "phone", "13700001111");
        // The grant is stored for the owner's room 1101.
        assertEquals("1101 李雷 3 身份证", granted.get("building_room_id") + " " + granted.get("name") + " " + granted.get("user_type") + " " + granted.get("certificate_type"));

        Activity records = start(new Intent(app(), AuthorizationListActivity.class));
        ExpandableListView groups = (ExpandableListView) view(records, R.id.exlist);
        // The grants are grouped by room, so one room with grants gives one group.
        waitFor("my grants", () -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("[幸福家园1栋1单元101]", texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups)).toString());
        // Child 0 of the group is the tenant granted above. Its first three texts are the name,
        // the phone and the role.
        View tenant = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals("[李雷, 13700001111, 租户]", texts(tenant).subList(0, 3).toString());
        tap(tenant.findViewById(R.id.child_del));
        // A withdrawal must both remove the backend record and show the confirmation toast.
        waitFor("the withdrawal", () -> stored("houseResidents", "phone", "13700001111") == null && "已取消授权".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHousemateTheOwnerAddedRedeemsTheCodeOnHerPhone() {
        login();
        // The home and room ids travel as string extras.
        Activity add = start(new Intent(app(), AddBuildingUsers.class).putExtra("home_id", "1001").putExtra("building_room_id", "1101"));
        type(add, R.id.add_building_user_name, "王芳");
        type(add, R.id.add_building_user_phone, "13600136000");
        view(add, R.id.rb_user_family).performClick();
        type(add, R.id.tv_certificate_no, "440301199202022345");
        tap(add, R.id.bt_building_user);
        waitFor("the application", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The owner's submission makes the backend send an SMS code to the housemate's phone, and
        // she redeems that code below.
        String code = StubServer.backend().smsCode("13600136000");

        BaseApplication.removeSharedPreferences(); // 王芳 signs in on her own phone
        Activity login = start(new Intent(app(), LoginActivity.class));
        type(login, R.id.login_user, "13600136000");
        // The housemate's phone has no account set up by this test, so the login must succeed from
        // the number and password alone.
        type(login, R.id.login_pwd, "abc123");
        tap(login, R.id.login_submit);
        waitFor("her login", () -> "13600136000".equals(BaseApplication.getSharedPreferencesUser().getString("username", "")));
        Activity redeem = start(new Intent(app(), SubmitInvitationCodeActivity.class));
        // Uses the same trick as the SMS test: a code that differs from the real one, which must
        // be refused.
        type(redeem, R.id.invitation_code, "000000".equals(code) ? "111111" : "000000");
        tap(redeem, R.id.invitation_ok);
        waitFor("the refusal", () -> "授权码无效".equals(ShadowToast.getTextOfLatestToast()));
        type(redeem, R.id.invitation_code, code);
        tap(redeem, R.id.invitation_ok);
        // A successful redemption both closes the screen and shows the success toast.
        waitFor("the opening", () -> redeem.isFinishing() && "开通成功".equals(ShadowToast.getTextOfLatestToast()));
        // The housemate's account gains the owner's room 1101.
        assertTrue(String.valueOf(stored("accounts", "username", "13600136000").get("homes")).contains("roomId=1101"));
    }
}
