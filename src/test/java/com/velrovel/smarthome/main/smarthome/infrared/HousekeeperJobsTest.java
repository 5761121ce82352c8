/*
 * Seeds the local device cache, opens the housekeeper screen for gateway 512 and follows its add
 * tile through the mode and brand screens. A remote cached under gateway 513 checks that loading
 * 512's empty list leaves other gateways' rows alone. The load counts as done once 512's version
 * row is above 0. The brand list comes from the bundled IR code database, and picking its first
 * brand hands that brand's model list to the device list screen.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.brand.SortModel;

import org.junit.Test;

/** The housekeeper's add tile leads to the IR remote types and brands of the bundled code database. */
public class HousekeeperJobsTest extends SmartDeviceTestBase {

    @Test
    public void addRemoteByBrand() {
        // a remote cached under another of the user's gateways outlives this gateway's empty device list
        String openid = SmartSharedPreferences.getSharedPreferencesAuthor(ctx()).getString("openid", "");
        // The row is stored under the logged-in openid read above, so it belongs to the same user
        // the screen loads for.
        DatabaseHelper dh = new DatabaseHelper(ctx());
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", "GW-HOUSE-513");
        cv.put("device_uid", "IR-513");
        // An empty DeviceBean serialised to bytes is enough for the row to exist and be counted.
        cv.put("device", SerializableBean.toByteArray(new DeviceBean()));
        dh.inserDevice("family_device", cv);
        SmartFamilyHousekeeperActivity h = open(SmartFamilyHousekeeperActivity.class, "512", "GW-HOUSE-512", "39", "204");
        // A version above 0 for gateway 512 shows its list was fetched and stored, so the cache
        // check below runs after that write.
        waitFor("the device list", () -> dh.selectDeviceVersion("family_version", openid, "GW-HOUSE-512") > 0);
        assertEquals(1, dh.selectDevice("family_device", "GW-HOUSE-513", openid).size());
        GridView grid = ((PullToRefreshGridView) h.findViewById(R.id.gv_device_list)).getRefreshableView();
        // The add tile is the grid's last item, after any devices.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        AddModeActivity mode = start(AddModeActivity.class, shadowOf(h).getNextStartedActivity());

        // Each step's click only records an intent; it is taken and started by hand to reach the
        // next screen.
        mode.findViewById(R.id.btn_mode_2).performClick();
        SelectBrandActivity brands = start(SelectBrandActivity.class, shadowOf(mode).getNextStartedActivity());
        ListView lv = (ListView) brands.findViewById(R.id.lv_brand);
        // The bundled database holds two brands; item 0 is the one whose model list is checked
        // below.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("格力", lv.getAdapter().getItem(0));

        shadowOf(lv).performItemClick(0);
        Intent models = shadowOf(brands).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), models.getComponent().getClassName());
        // The brand reaches the next screen as a serialised SortModel whose model list joins the
        // codes with commas.
        assertEquals("001,002", ((SortModel) models.getSerializableExtra("brand")).getModel_list());
    }
}
