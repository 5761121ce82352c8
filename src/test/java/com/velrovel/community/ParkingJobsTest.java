package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The cloud parking home pays a parking fee at the cashier; the user binds and unbinds cars (an expired token signs out). */
@SuppressWarnings("unchecked")
public class ParkingJobsTest extends AppTestBase {
    private static List<Map<String, Object>> state(String key) {
        return (List<Map<String, Object>>) StubServer.backend().state().get(key);
    }

    /** From the launcher, signed in at the door tab's prompt, to tab 0 (我的小区): taps its service tile at this place and follows it. */
    static Activity villageTile(int place, String screen) {
        Activity main = StartAndAccountTest.loggedInMain();
        tapTab(main, 0);
        GridView grid = (GridView) view(main, R.id.my_gridview);
        waitFor("the village's tiles", () -> grid.getAdapter().getCount() == 7);
        tap(grid.getAdapter().getView(place, null, grid).findViewById(R.id.ll_property_item));
        return follow(screen);
    }

    /** The cloud parking home, opened by its 云停车 tile. */
    static Activity parkingHome() {
        return villageTile(6, "CloudParkIndexActivity");
    }

    /** The first row of the parked-car list, once the list holds it and has laid it out. */
    static View firstParkedCar(RecyclerView list) {
        waitFor("the parked car", () -> list.getAdapter().getItemCount() > 0);
        return waitFor("the row", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            return list.getChildCount() > 0 ? list.getChildAt(0) : null;
        });
    }

    @Test
    public void payingTheParkingFeeOpensTheCashier() {
        RecyclerView list = (RecyclerView) view(parkingHome(), R.id.recyclerview);
        View row = firstParkedCar(list);
        assertTrue(texts(row).toString(), texts(row).contains("粤B12345"));
        tap(row.findViewById(R.id.park_pay_now));
        Intent play = nextStarted();
        assertTrue(play.getComponent().getClassName().endsWith("PlayActivity"));
        assertEquals("stopCar 5.0", play.getStringExtra("type") + " " + play.getStringExtra("fee"));
        Map<String, Object> order = state("parkingOrders").get(state("parkingOrders").size() - 1);
        assertEquals("501 5.0 unpaid 粤B12345", order.get("parking_id") + " " + order.get("pay_amount") + " " + order.get("status") + " " + order.get("card"));
    }

    @Test
    public void aFailedReloadOfTheParkedCarsStopsTheSpinner() {
        Activity home = parkingHome();
        firstParkedCar((RecyclerView) view(home, R.id.recyclerview));
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) view(home, R.id.swipeRefreshLayout);
        long settled = System.currentTimeMillis() + 2500; // the first load's spinner is stopped again 2 s after it
        waitFor("the first load settled", () -> System.currentTimeMillis() > settled && !pull.isRefreshing());
        StubServer.backend().expireTokens(false); // the reload fails: the parking client signs out
        ((com.velrovel.community.main.park.CloudParkIndexActivity) home).onRefresh(); // pulled down
        follow("SmarthomeOfflineActivity");
        waitFor("the spinner stopped", () -> !pull.isRefreshing());
    }

    @Test
    public void aClosedParkingHomeLeavesTheEventBus() {
        Activity home = parkingHome();
        tap(home, R.id.navbar_back);
        assertTrue(home.isFinishing());
        controllers.get(home).pause().stop().destroy(); // the system's steps after finish
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(home));
    }

    @Test
    public void addingAndDeletingACar() {
        tap(parkingHome(), R.id.park_card);
        Activity cars = follow("MyCarActivity");
        ListView lv = (ListView) view(cars, R.id.lv_mycar);
        waitFor("the bound car", () -> lv.getAdapter().getCount() == 1);
        tap(cars, R.id.ll_add_car);
        Activity add = follow("AddCarActivity");
        ((android.widget.EditText) ((ViewGroup) view(add, R.id.et_plate_number)).getChildAt(0)).setText("粤b6789x");
        tap(add, R.id.btn_add_car_number);
        waitFor("the car stored", () -> state("cars").size() == 2);
        assertEquals("粤B6789X", state("cars").get(1).get("car_number"));
        waitFor("the add screen closed", add::isFinishing);
        shadowOf(cars).receiveResult(new Intent(app(), com.velrovel.community.main.park.AddCarActivity.class), Activity.RESULT_OK, null);
        waitFor("the list reloaded", () -> lv.getAdapter().getCount() == 2);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 3000);
        tap(lv.getChildAt(1).findViewById(R.id.tv_del_car));
        dialog();
        tap(dialog().findViewById(R.id.btn_dialog_ok));
        waitFor("the car deleted", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, state("cars").size());
        assertEquals("粤B12345", state("cars").get(0).get("car_number"));

        StubServer.backend().expireTokens(false); // the parking client reads the expired token from code and signs out
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 3000);
        tap(lv.getChildAt(0).findViewById(R.id.tv_del_car));
        tap(dialog().findViewById(R.id.btn_dialog_ok));
        follow("SmarthomeOfflineActivity");
        assertFalse(StartAndAccountTest.loggedIn());
        assertEquals(1, state("cars").size());
    }
}
