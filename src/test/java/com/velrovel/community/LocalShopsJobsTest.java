/*
 * Robolectric tests open a category's store list, a store's web page or native details, the
 * dialler from a store's numbers, and store search, all against the stub backend. `list` unwraps
 * the pull-to-refresh list, and `open` clicks a row and returns whatever screen that click
 * started.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.main.home.SearchShopActivity;
import com.velrovel.community.main.preferred.shop.StoreListActivity;

import org.junit.Test;

/** Local shops: store lists from the stand-in backend, store details, dialling, search. */
public class LocalShopsJobsTest extends ShopTestBase {

    /**
     * The pull-to-refresh wrapper holds the real `ListView`, and its adapter counts the header
     * row.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) view(a, id)).getRefreshableView();
    }

    /** Taps row i of a pull-to-refresh list (its header row takes position 0). */
    private static Intent open(ListView rows, int i) {
        // Clicks position i + 1, which skips the header.
        rows.performItemClick(null, i + 1, 0);
        return nextStarted();
    }

    @Test
    public void categoryListsItsStoresAndAStoreDetailDialsTheChosenNumber() {
        Activity stores = start(new Intent(app(), StoreListActivity.class)
                .putExtra("type", "生鲜果蔬").putExtra("id", 3).putExtra("agent_id", 1));
        ListView rows = list(stores, R.id.lv_shop_type_listview);
        waitFor("stores", () -> rows.getAdapter().getCount() >= 2);

        // Store row 1 has a web shop, so the click passes a shop URL instead of opening the
        // details screen.
        Intent web = open(rows, 1); // a store with a web shop opens its shop page
        assertTrue(web.getStringExtra("url").endsWith("#/shop/12"));

        Activity info = start(open(rows, 0)); // a store without one opens the native details
        // The store's two numbers are joined by a newline in one text view.
        waitFor("details", () -> ((TextView) view(info, R.id.tv_Store_phone)).getText().toString()
                .equals("13912345678\n0755-12345678"));
        assertEquals("08:00-22:00", ((TextView) view(info, R.id.tv_open_time)).getText().toString());
        tap(info, R.id.shop_phone);
        Dialog d = dialog();
        ListView tels = (ListView) d.findViewById(R.id.lv_tel_list);
        // Picks the second number in the dialog, so the dial Intent must carry the landline.
        tels.performItemClick(null, 1, 0);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-12345678", dial.getDataString());
    }

    @Test
    public void storeSearchShowsMatchingStoresAndKeepsTheTerm() {
        login();
        Activity search = start(new Intent(app(), SearchShopActivity.class));
        type(search, R.id.et_search_shop, "菜篮");
        tap(search, R.id.btn_search);
        ListView rows = list(search, R.id.lv_search_shop);
        // Waits until the list has more rows than its header views, which means results have
        // arrived.
        waitFor("results", () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertTrue(open(rows, 0).getStringExtra("url").endsWith("#/shop/12"));
        // The search keeps one history record for the term just searched.
        assertEquals(1, ((ListView) view(search, R.id.lv_search_shop_record)).getAdapter().getCount());
    }
}
