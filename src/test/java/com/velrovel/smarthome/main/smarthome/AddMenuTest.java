package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddActivity;

import org.junit.Test;

/**
 * The old add menu. Nothing in the app starts it (its onClick is empty), so it is
 * opened the way the manifest declares it; it shows its two choices and closes on a touch beside them.
 */
public class AddMenuTest extends SmartJobsBase {

    @Test
    public void theAddMenuShowsItsTwoChoicesAndClosesOnATouchBesideThem() {
        Smarthome_AddActivity menu = start(Smarthome_AddActivity.class, new Intent(ctx(), Smarthome_AddActivity.class));
        assertEquals("添加新设备", ((TextView) ((ViewGroup) menu.findViewById(R.id.add_devices)).getChildAt(0)).getText().toString());
        assertEquals("添加局域网设备", ((TextView) ((ViewGroup) menu.findViewById(R.id.add_lan)).getChildAt(0)).getText().toString());
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(menu.isFinishing());
    }
}
