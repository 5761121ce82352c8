/*
 * Robolectric tests drive the cloud parking home's lock switch, month-card recharge, payment
 * records with problem reports and push, nearby car parks, fine payment, a property bill and an
 * AliPay cashier against the stub backend. Before each test a wallet with balance 500.00 is
 * stored, and `walletOrder` reads the first payment order that the wallet records. `state` reads
 * the backend's shared lists, so tests can both check and change what the app's requests will see.
 * `row` lays out a `ListView` so that its row views exist before they are read or tapped.
 */
package com.velrovel.community;

import static com.velrovel.community.ParkingJobsTest.firstParkedCar;
import static com.velrovel.community.ParkingJobsTest.parkingHome;
import static com.velrovel.community.ParkingJobsTest.villageTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.park.bean.NotifyCarBean;
import com.velrovel.community.main.shopping.PayOnlineActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Lock, month card, payment records, nearby car parks and fines from the cloud parking home; a property bill and AliPay at the cashiers. Payments stay unpaid. */
@SuppressWarnings("unchecked")
public class ParkingPayJobsTest extends AppTestBase {
    /**
     * The wallet map returned by `CashierJobsTest.storeWallet`. Tests read its orders and may
     * change its balance.
     */
    private Map<String, Object> wallet;

    @Before
    public void storeWallet() {
        // The balance 500.00 is what every cashier shows as 余额支付（500.00）.
        wallet = CashierJobsTest.storeWallet(DoorJobsTest.OPENID, "500.00");
    }

    private static List<Map<String, Object>> state(String key) {
        // Gives null when the backend has no list under the key, which is why the lock tests test
        // `lockTasks` for null.
        return (List<Map<String, Object>>) StubServer.backend().state().get(key);
    }

    private Map<String, Object> walletOrder() {
        // Index 0 throws while no order exists, so the cents test waits for a non-empty list
        // before reading it.
        return ((List<Map<String, Object>>) wallet.get("orders")).get(0);
    }

    private static View row(ListView lv, int i) {
        // A `ListView` creates child views only when laid out. An unspecified measure and a
        // 1000×3000 layout fill the rows, and while the list is at its top, child i is adapter row
        // i.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 3000);
        return lv.getChildAt(i);
    }

    @Test
    public void lockingAndUnlockingAParkedCarsLock() {
        RecyclerView list = (RecyclerView) view(parkingHome(), R.id.recyclerview);
        View row = firstParkedCar(list);
        // The record map is read once. The server changes this same map, so later reads of
        // `Status` see the new state.
        Map<String, Object> record = state("parkingRecords").get(0);
        tap(row.findViewById(R.id.iv_switch)); // status 0: unlocked at once
        // `String.valueOf` matches whether the status is stored as a number or as a string.
        waitFor("unlocked", () -> "1".equals(String.valueOf(record.get("Status"))) && "解锁成功".equals(state("lockTasks").get(0).get("processing_result")));
        waitFor("the app's poll saw it", () -> !ShadowDialog.getLatestDialog().isShowing());
        View again = firstParkedCar(list); // the row rebound
        tap(again.findViewById(R.id.iv_switch)); // status 1: asks first
        // Locking asks for confirmation first, and the dialog's OK sends the command.
        tap(dialog().findViewById(R.id.btn_dialog_ok));
        // Status 3 is what the server stores after the lock succeeds.
        waitFor("locked", () -> "3".equals(String.valueOf(record.get("Status"))));
        assertEquals("锁车成功", state("lockTasks").get(1).get("processing_result"));
        waitFor("the app's poll saw it", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(again.findViewById(R.id.park_pay_now)); // a locked car is not paid for
        // Paying for a locked car is refused, and a dialog tells the user to turn the lock off
        // first.
        waitFor("the lock shown", () -> texts(dialog().getWindow().getDecorView()).contains("为保证车辆正常出场，支付停车费用前需要先关闭锁车功能"));
    }

    @Test
    public void aLockCommandWhoseStatusCannotBeReadEndsItsWait() {
        // Status 0 makes the first tap send its command at once, without a confirmation dialog.
        state("parkingRecords").get(0).put("Status", 0);
        // The lock task list may not exist yet, so a missing list counts as zero tasks.
        int before = state("lockTasks") == null ? 0 : state("lockTasks").size();
        RecyclerView list = (RecyclerView) view(parkingHome(), R.id.recyclerview);
        tap(firstParkedCar(list).findViewById(R.id.iv_switch));
        waitFor("the command taken", () -> state("lockTasks") != null && state("lockTasks").size() > before);
        state("lockTasks").clear(); // every status poll is answered 任务不存在
        // Once the task is gone, the app must end its wait and show the server's message, not a
        // timeout.
        waitFor("the wait ended with the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing() && "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(firstParkedCar(list).findViewById(R.id.iv_switch));
        waitFor("the command taken", () -> state("lockTasks").size() == 1);
        state("lockTasks").get(0).put("processing_state", "unknown"); // every status poll is unreadable
        waitFor("the wait ended", () -> !ShadowDialog.getLatestDialog().isShowing() && "请求超时！".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> record = state("parkingRecords").get(0);
        // `put` returns the previous `ParkingID`, which is put back at the end so the record is
        // left as it was.
        Object parkingId = record.put("ParkingID", "0"); // the car has left the car park: the command is refused
        tap(firstParkedCar(list).findViewById(R.id.iv_switch));
        waitFor("the refusal shown and the wait ended", () -> !ShadowDialog.getLatestDialog().isShowing() && "车辆不在该停车场".equals(ShadowToast.getTextOfLatestToast()));
        record.put("ParkingID", parkingId);
    }

    @Test
    public void aLockCommandDoneAfterItsCarLeftTheListIsNotShownAsTimedOut() {
        state("parkingRecords").get(0).put("Status", 0);
        int before = state("lockTasks") == null ? 0 : state("lockTasks").size();
        RecyclerView list = (RecyclerView) view(parkingHome(), R.id.recyclerview);
        tap(firstParkedCar(list).findViewById(R.id.iv_switch));
        waitFor("the command taken", () -> state("lockTasks") != null && state("lockTasks").size() > before);
        long taken = android.os.SystemClock.uptimeMillis(); // the app's clock, which its polls run on
        // Removing the record makes the reload return an empty list while the command is still
        // being polled.
        Map<String, Object> record = state("parkingRecords").remove(0); // the record is finished
        EventBus.getDefault().post(new NotifyCarBean()); // the list reloads before the first poll
        waitFor("the list reloaded", () -> list.getAdapter().getItemCount() == 0);
        waitFor("the wait ended", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Waits until 4000 ms of the app's clock have passed since the command, so any poll
        // scheduled in that time has been answered.
        waitFor("the last poll answered", () -> android.os.SystemClock.uptimeMillis() > taken + 4000);
        // Puts the record back at index 0, where the other tests read it.
        state("parkingRecords").add(0, record);
        // A command whose car has left the list must not end with the timeout toast.
        assertNotEquals("请求超时！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargingAMonthCardForTwoMonths() {
        tap(parkingHome(), R.id.park_month);
        Activity cards = follow("MyMonthCardActivity");
        ListView lv = (ListView) view(cards, R.id.lv_monthcard);
        waitFor("the month card", () -> lv.getAdapter().getCount() == 1);
        // The row shows the car park, the plate and the expiry date of the one month card.
        assertTrue(texts(row(lv, 0)).toString(), texts(row(lv, 0)).containsAll(List.of("幸福家园停车场", "粤B12345", "2024-06-30到期")));
        tap(row(lv, 0).findViewById(R.id.park_month_card_pay));
        Activity pay = follow("CarMonthPayIndexActivity");
        waitFor("the balance", () -> ((TextView) view(pay, R.id.tv_play_name1)).getText().toString().equals("余额支付（500.00）"));
        // Two months at 150.00 each make 300.00, which is the button text below.
        tap(pay, R.id.month_2);
        assertEquals("确认充值:¥(300.00)", ((TextView) view(pay, R.id.btn_play)).getText().toString());
        tap(pay, R.id.btn_play);
        Intent page = nextStarted();
        assertTrue(page.getComponent().getClassName().endsWith("PayOnLineWebActivity"));
        // The newest parking order is the one this payment created.
        Map<String, Object> order = state("parkingOrders").get(state("parkingOrders").size() - 1);
        assertEquals("2 2 300.0 501 unpaid", order.get("order_type") + " " + order.get("use_time") + " " + order.get("pay_amount")
                + " " + order.get("parking_id") + " " + order.get("status"));
        // The web cashier's URL must end with that order's number.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("orderNo=" + order.get("order_no")));
        // The wallet stores amounts in cents, so 300.00 becomes 30000.
        assertEquals("parkingLotRechargeApplication 30000 0 unpaid", walletOrder().get("kind") + " " + walletOrder().get("amount")
                + " " + walletOrder().get("payType") + " " + walletOrder().get("status"));
    }

    @Test
    public void parkingPaymentRecordsDetailsAndAProblemReport() {
        Activity home = parkingHome();
        tap(home, R.id.park_record);
        Activity records = follow("CarEntryRecordActivity");
        ListView lv = (ListView) view(records, R.id.lv_record);
        waitFor("the records", () -> lv.getAdapter().getCount() == 2);
        // The two records are a one-month recharge of 150.0 and a temporary-parking fee of 4.0.
        assertTrue(texts(row(lv, 0)).toString(), texts(row(lv, 0)).containsAll(List.of("月卡充值", "150.0", "缴费时长: 1个月")));
        assertTrue(texts(row(lv, 1)).toString(), texts(row(lv, 1)).containsAll(List.of("临停缴费", "4.0")));
        // Clicks the fee record at position 1, which opens its detail screen.
        lv.performItemClick(row(lv, 1), 1, 1);
        Activity detail = follow("CarEntryRecordDetailActivity");
        assertEquals("P20240501001", ((TextView) view(detail, R.id.park_deal_danhao)).getText().toString());
        tap(detail, R.id.tv_exception);
        Activity report = follow("ParkingExceptionActivity");
        type(report, R.id.et_content, "出场时道闸未抬杆，多扣了费用");
        tap(report, R.id.btn_submit);
        waitFor("the report sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && report.isFinishing());
        Map<String, Object> q = state("parkingQuestions").get(0);
        // The report is stored against the record's order number with type 2 and the typed text.
        assertEquals("P20240501001 2 出场时道闸未抬杆，多扣了费用", q.get("order_no") + " " + q.get("type") + " " + q.get("remark"));

        // the car park's push about the order opens its record by number
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"parking\",\"order_no\":\"P20240501001\"}"));
        // Opening the push notification goes straight to the detail screen of the order named in
        // its extra.
        Activity pushed = follow("CarEntryRecordDetailActivity");
        TextView more = (TextView) view(pushed, R.id.park_deal_more);
        // The detail text fills in only after the record has been fetched by its order number.
        waitFor("the record by number", () -> more.getText().length() > 0);
        assertEquals("反馈处理中 临停缴费 粤B12345", more.getText() + " " + ((TextView) view(pushed, R.id.park_deal_type)).getText()
                + " " + ((TextView) view(pushed, R.id.park_deal_car_number)).getText());

        // With no orders, opening the records again from the same home must show the empty tip.
        state("parkingOrders").clear(); // nothing paid: the records say so
        tap(home, R.id.park_record);
        TextView none = (TextView) view(follow("CarEntryRecordActivity"), R.id.no_record_tips);
        waitFor("the empty tip", none::isShown);
        assertEquals("暂无记录", none.getText().toString());
    }

    @Test
    public void nearbyCarParksOpenTheNavigationScreen() {
        Activity home = parkingHome();
        BaseApplication.getSharedPreferences().edit().putString("my_latitude", "22.5400").putString("my_longitude", "113.9340").commit(); // after the start's own fix
        tap(home, R.id.park_neaby);
        Activity nearby = follow("ParkingNearbyActivity");
        ListView lv = (ListView) view(nearby, R.id.lv_monthcard);
        // Three car parks lie within 5 km of the saved position.
        waitFor("the car parks within 5 km", () -> lv.getAdapter().getCount() == 3);
        assertTrue(texts(row(lv, 1)).toString(), texts(row(lv, 1)).containsAll(List.of("科技园地下停车场", "南山区科技南路8号")));
        assertTrue("the loading tip is gone", !view(nearby, R.id.loading_tips).isShown() && !view(nearby, R.id.loading_icon).isShown());
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent nav = nextStarted();
        // Start and end are given as longitude,latitude: the user's saved position first, then the
        // car park in row 1.
        assertEquals("113.9340,22.5400 113.947,22.546", nav.getStringExtra("start") + " " + nav.getStringExtra("end"));
        assertTrue(start(nav).getClass().getSimpleName().equals("NavigationActivity"));

        // A position far from any stored car park must give the empty tip.
        BaseApplication.getSharedPreferences().edit().putString("my_latitude", "39.9000").putString("my_longitude", "116.4000").commit(); // no car park near
        tap(home, R.id.park_neaby);
        TextView none = (TextView) view(follow("ParkingNearbyActivity"), R.id.no_record_tips);
        waitFor("the empty tip", none::isShown);
        assertEquals("附近暂无停车场", none.getText().toString());
    }

    @Test
    public void theFineQueryListsTheOrdersAndPaysAFine() {
        tap(parkingHome(), R.id.park_find);
        Activity page = follow("IllegaQueryActivity");
        tap(page, R.id.navbar_right_menu);
        Intent orders = nextStarted();
        assertTrue(orders.getComponent().getClassName().endsWith(".home.OrderListActivity"));
        // The right-hand menu opens the fines order list at this fixed URL.
        assertEquals("https://api.neighborhood.example/ResourceApi/violations.html#/orderList", orders.getStringExtra("url"));
        WebView web = (WebView) view(page, R.id.pull_webview);
        String token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        // Calls the page's `WebViewClient` directly with a pay link. The link carries the access
        // token, the order number, the amount 200.00 and `SP778`, and the screen opens the cashier
        // from it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://toPay/violations/pay/order/" + token + "/F2024001/200.00/SP778");
        Activity play = follow("PlayActivity");
        // The button shows the amount taken from the link.
        assertEquals("确认支付(¥200.00)", ((TextView) view(play, R.id.btn_play)).getText().toString());
        waitFor("the balance", () -> ((TextView) view(play, R.id.tv_yue)).getText().toString().equals("余额支付（500.00）"));
        tap(play, R.id.rb_weichar);
        tap(play, R.id.btn_play);
        // With no WeChat installed, the payment stops at this toast, but the order has already
        // been placed.
        waitFor("the WeChat answer", () -> "目前您的微信版本过低或未安装微信，需要安装微信才能使用".equals(ShadowToast.getTextOfLatestToast()));
        // The order keeps the link's number and `SP778`, with 200.00 stored as 20000 cents.
        assertEquals("F2024001 20000 SP778 1 unpaid", walletOrder().get("orderNo") + " " + walletOrder().get("amount") + " "
                + walletOrder().get("sp_trans_id") + " " + walletOrder().get("payType") + " " + walletOrder().get("status"));
    }

    @Test
    public void aFineInYuanAndCentsIsChargedToTheCent() {
        tap(parkingHome(), R.id.park_find);
        WebView web = (WebView) view(follow("IllegaQueryActivity"), R.id.pull_webview);
        String token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        // The amount 4.18 has cents, unlike the 200.00 fine, and is used to check the cents
        // conversion.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://toPay/violations/pay/order/" + token + "/F2024002/4.18/SP779");
        Activity play = follow("PlayActivity");
        waitFor("the balance", () -> ((TextView) view(play, R.id.tv_yue)).getText().toString().equals("余额支付（500.00）"));
        tap(play, R.id.rb_weichar);
        tap(play, R.id.btn_play);
        // Waits for the order to exist, because `walletOrder` throws on an empty list.
        waitFor("the fine's order", () -> !((List<?>) wallet.get("orders")).isEmpty());
        // 4.18 must become exactly 418 cents, stored as a Long: an Integer 418 would not equal
        // `418L` here.
        assertEquals(418L, walletOrder().get("amount"));
    }

    @Test
    public void payingAPropertyBillGoesToTheVillagesCompany() {
        // Tile 1 of the village grid opens the bill list.
        Activity bills = villageTile(1, "MyBillActivity");
        ListView lv = (ListView) view(bills, R.id.lv_data);
        waitFor("the bill", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity bill = follow("NotPayBillActivity");
        // The detail screen has loaded once the bill's total, ￥294.5, appears.
        waitFor("the bill's details", () -> texts(bill.getWindow().getDecorView()).contains("￥294.5"));
        tap(bill, R.id.ibtn_gotopay);
        Activity play = follow("PlayActivity");
        waitFor("the balance", () -> ((TextView) view(play, R.id.tv_yue)).getText().toString().equals("余额支付（500.00）"));
        // Pays with the cashier's default method, which leads to the web cashier page.
        tap(play, R.id.btn_play);
        Intent page = nextStarted();
        assertTrue(page.getComponent().getClassName().endsWith("PayOnLineWebActivity"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("orderNo=B202405001"));
        // The wallet order carries 294.5 as 29450 cents and the receiver id that the backend gives
        // the village's company.
        assertEquals("property_consumer_application 29450 3d5e7f90-1111-4000-8000-000000000501_1_501 unpaid", walletOrder().get("kind") + " "
                + walletOrder().get("amount") + " " + walletOrder().get("recieverId") + " " + walletOrder().get("status"));
    }

    @Test
    public void aliPayWithAShortBalanceLeavesTheOrderUnpaid() throws Exception {
        DoorJobsTest.logIn();
        // A balance of 5.00 is below the 12.50 that this order asks for.
        wallet.put("balance", "5.00");
        // `payParams` is a single underscore-joined string that ends with the amount 12.50.
        Activity pay = start(new Intent(app(), PayOnlineActivity.class).putExtra("payParams", "A3001_绿茶_12.50"));
        TextView remain = (TextView) view(pay, R.id.tv_balance_remain);
        waitFor("the balance", () -> remain.getText().toString().equals("您的余额：￥5.00"));
        // AliPay is the preselected method on this screen.
        assertTrue(view(pay, R.id.iv_alipay).isSelected());
        tap(pay, R.id.tv_topay);
        waitFor("AliPay's answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled AliPay payment starts no further screen and leaves the cashier open.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(!pay.isFinishing());
    }
}
