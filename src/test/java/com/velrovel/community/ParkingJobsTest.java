package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrovel.community.main.park.CloudParkIndexActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 39 and 40: the cloud parking home pays a parking fee at the cashier; the user binds and unbinds cars. */
@SuppressWarnings("unchecked")
public class ParkingJobsTest extends AppTestBase {
    @Before
    public void signIn() throws Exception {
        DoorJobsTest.logIn();
    }

    private static List<Map<String, Object>> state(String key) {
        return (List<Map<String, Object>>) StubServer.backend().state().get(key);
    }

    @Test
    public void job39PayingTheParkingFeeOpensTheCashier() {
        Activity home = start(new Intent(app(), CloudParkIndexActivity.class));
        RecyclerView list = (RecyclerView) view(home, R.id.recyclerview);
        waitFor("the parked car", () -> list.getAdapter().getItemCount() > 0);
        View row = waitFor("the row", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            return list.getChildCount() > 0 ? list.getChildAt(0) : null;
        });
        assertTrue(texts(row).toString(), texts(row).contains("粤B12345"));
        tap(row.findViewById(R.id.park_pay_now));
        Intent play = nextStarted();
        assertTrue(play.getComponent().getClassName().endsWith("PlayActivity"));
        assertEquals("stopCar 5.0", play.getStringExtra("type") + " " + play.getStringExtra("fee"));
        Map<String, Object> order = state("parkingOrders").get(state("parkingOrders").size() - 1);
        assertEquals("501 5.0 unpaid 粤B12345", order.get("parking_id") + " " + order.get("pay_amount") + " " + order.get("status") + " " + order.get("card"));
    }

    @Test
    public void job40AddingAndDeletingACar() {
        Activity cars = start(new Intent(app(), com.velrovel.community.main.park.MyCarActivity.class));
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
    }
}
