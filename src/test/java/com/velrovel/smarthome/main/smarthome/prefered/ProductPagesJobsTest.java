/*
 * Starts three product intro screens and a test screen through the device test base. assertProduct
 * compares each screen's title and price views with the expected text. editTextIn digs the
 * editable field out of the password container, so that entering six digits makes the full-entry
 * toast appear.
 */
package com.velrovel.smarthome.main.smarthome.prefered;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;
import com.velrovel.smarthome.main.smarthome.device.TestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The product intro pages show their product; the test page's password boxes report a full entry. */
public class ProductPagesJobsTest extends SmartDeviceTestBase {

    @Test
    public void introPagesAndTestPage() {
        assertProduct(start(GridAlarm_Activity.class, new Intent()), "手机远程监控 录音室内外 网格报警器", "￥238.00");
        assertProduct(start(CardDev_Activity.class, new Intent()), "百万高清监控器 手机远程操作 卡片机", "￥248.00");
        assertProduct(start(HeadShakingDev_Activity.class, new Intent()), "百万高清监控器 手机远程操作 摇头机", "￥268.00");

        TestActivity t = start(TestActivity.class, new Intent());
        // et_paypwd may be a container rather than the field itself, so the first EditText under
        // it is searched; all six characters go in with one setText.
        editTextIn(t.findViewById(R.id.et_paypwd)).setText("123456");
        // The toast is read right after setText, with no waiting, so it must come from the text
        // change itself.
        assertEquals("密码输入完成", ShadowToast.getTextOfLatestToast());
    }

    private static void assertProduct(Activity a, String title, String price) {
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(price, ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
    }

    /**
     * Depth-first: returns v when it is an EditText, else the first EditText found among its
     * children in order, or null when there is none.
     */
    private static EditText editTextIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editTextIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }
}
