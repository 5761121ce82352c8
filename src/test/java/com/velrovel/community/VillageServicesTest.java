/*
 * Drives the village property-service screens against the stub backend after signing in through
 * the shared login step: bills, repair requests, the property contact list, visitor passes and the
 * users of a house. Each test starts an activity, waits for its list or text to load, taps through
 * to the next screen and then checks the shown text, the intent started next, or the stub
 * backend's state map. Some tests edit that state map before starting a screen, so each edit comes
 * after login and before the activity that reads the data is started.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.main.my_community.ContactPropertyActivity;
import com.velrovel.community.main.my_community.device.InvitationRecordActivity;
import com.velrovel.community.main.my_community.repair.RepairServiceListActivity;
import com.velrovel.community.main.my_community.room.MyBillActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Village property services: bills, repairs, contact, visitor passes. */
public class VillageServicesTest extends VillageTestBase {

    /** The bill list shows the unpaid bill; its details go on to payment. */
    @Test
    public void unpaidBillOpensDetailsAndGoesToPay() {
        login();
        // The house id travels as the home_id extra, and the wait below expects exactly one bill
        // row for it.
        Activity a = start(new Intent(app(), MyBillActivity.class).putExtra("home_id", 1001));
        ListView lv = (ListView) view(a, R.id.lv_data);
        // The adapter may still be null when the activity starts, so the wait checks for null
        // before counting rows.
        waitFor("the bill", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // This is a plain ListView with no pull header, unlike the pull-to-refresh lists in these
        // tests, so the first bill is position 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity bill = follow("NotPayBillActivity");
        TextView total = (TextView) view(bill, R.id.tv_total_amount);
        waitFor("the bill's details", () -> total.getText().length() > 0);
        // The total is compared as the exact formatted string, with the currency sign and one
        // decimal place, so any change in formatting fails here.
        assertEquals("￥294.5", total.getText().toString());
        tap(bill, R.id.ibtn_gotopay);
        // The pay step is checked only through the intent it started: its class name ending and a
        // type extra of bill.
        Intent pay = nextStarted();
        assertTrue(pay.getComponent().getClassName().endsWith("PlayActivity"));
        assertEquals("bill", pay.getStringExtra("type"));
    }

    /** My repair requests are listed; a row shows the request with the property's reply. */
    @Test
    @SuppressWarnings("unchecked")
    public void repairListOpensRepairWithReply() {
        login();
        // Gives repair 201 a single photo with only an absolute path. String.valueOf lets the id
        // match whether the state stores it as a number or a string, and List.of is wrapped in an
        // ArrayList so the stored list stays modifiable.
        for (Map<String, Object> r : (List<Map<String, Object>>) StubServer.backend().state().get("repairs")) { // its one photo came without a size
            if ("201".equals(String.valueOf(r.get("id")))) r.put("files", new java.util.ArrayList<>(List.of(Map.of("abs_path", "https://img.example/upload/201/a.jpg"))));
        }
        Activity a = start(new Intent(app(), RepairServiceListActivity.class));
        ListView lv = ((PullToRefreshListView) view(a, R.id.gv_village_trend)).getRefreshableView();
        // rows leaves out the pull-to-refresh header and any footer, so 1 means exactly one
        // repair.
        waitFor("my repair", () -> rows(lv) == 1);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // row 1 after the library's pull header
        Activity d = follow("RepairDetailsActivity");
        TextView content = (TextView) view(d, R.id.tv_repair_context);
        waitFor("repair text", () -> content.getText().length() > 0);
        assertEquals("厨房水龙头漏水", content.getText().toString());
        // The reply is searched among all texts inside ll_container, and on failure the message
        // lists every text in the window.
        assertTrue(texts(d.getWindow().getDecorView()).toString(), texts(view(d, R.id.ll_container)).contains("已安排师傅明天上午上门"));
    }

    /** The property office's contacts are shown. */
    @Test
    public void contactPropertyShowsOffice() {
        login();
        Activity a = start(new Intent(app(), ContactPropertyActivity.class));
        ListView lv = (ListView) view(a, R.id.lv_contact);
        waitFor("contacts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        List<String> shown = texts(lv.getAdapter().getView(0, null, lv));
        // The phone number is matched as a substring of row 0's joined texts, so the text view
        // that holds it and any label around it do not matter.
        assertTrue(shown.toString(), shown.toString().contains("0755-88886666"));
    }

    /** A new visitor pass for my room is stored and its QR screen opens. */
    @Test
    @SuppressWarnings("unchecked")
    public void newVisitorPassIsStoredAndShownAsQr() {
        login();
        Activity records = start(new Intent(app(), InvitationRecordActivity.class));
        // Tapping ll_record on the record list opens the new-pass form.
        tap(records, R.id.ll_record);
        Activity a = follow("NewInvitateActivity");
        TextView room = (TextView) view(a, R.id.tv_type);
        // The room field must first be filled with the account's village, because the stored pass
        // takes its building from it.
        waitFor("my room", () -> room.getText().toString().contains("幸福家园"));
        type(a, R.id.et_visitor_name, "王五");
        tap(a, R.id.ll_create_qre);
        Activity qr = follow("CreateQRActivity");
        assertEquals("王五", ((TextView) view(qr, R.id.tv_name)).getText().toString());
        List<Map<String, Object>> visitors = (List<Map<String, Object>>) StubServer.backend().state().get("visitors");
        // The new pass is taken to be the last entry of the visitors list, so this relies on each
        // stored pass being appended.
        Map<String, Object> v = visitors.get(visitors.size() - 1);
        assertEquals("王五", v.get("visitor_name"));
        // Building id 1101 comes from the room shown on the form, since only the visitor name is
        // typed.
        assertEquals(1101, v.get("building_id"));
    }

    /** My house lists its users; the owner removes a family member. */
    @Test
    @SuppressWarnings("unchecked")
    public void ownerRemovesFamilyMemberFromHouse() {
        login();
        Activity a = start(new Intent(app(), com.velrovel.community.main.my_community.room.MyOwnerBuilding.class));
        ListView houses = (ListView) view(a, R.id.lv_authentication);
        waitFor("my house", () -> houses.getAdapter() != null && houses.getAdapter().getCount() == 1);
        houses.performItemClick(houses.getAdapter().getView(0, null, houses), 0, 0);
        Activity users = follow("BuildingUsers");
        ListView lv = (ListView) view(users, R.id.lv_building_users);
        // Row 0 is the owner and row 1 is the family member whose role label and delete button are
        // used below.
        waitFor("owner and family", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View family = lv.getAdapter().getView(1, null, lv);
        assertEquals("家人", ((TextView) family.findViewById(R.id.is_property)).getText().toString());
        tap(family.findViewById(R.id.tv_delete_user));
        // Deletion needs the confirm button of the dialog that the delete tap opened.
        tap(dialog().findViewById(R.id.confirm_btn));
        waitFor("one user left", () -> lv.getAdapter().getCount() == 1);
        // The assertion runs only for the account with the removed member's username: once
        // removed, its homes list must be empty.
        for (Map<String, Object> acc : (List<Map<String, Object>>) StubServer.backend().state().get("accounts")) {
            if ("13500135000".equals(acc.get("username"))) assertTrue(((List<Object>) acc.get("homes")).isEmpty());
        }
    }
}
