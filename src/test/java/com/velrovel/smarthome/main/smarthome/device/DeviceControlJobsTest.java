package com.velrovel.smarthome.main.smarthome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.alarm.DevlopBoardActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartLight_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartMonitor_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartSocket_Activity;
import com.velrovel.smarthome.main.smarthome.device.exhibition.Smarthome_ExhibitionPlateActivity;
import com.velrovel.smarthome.main.smarthome.device.exhibition.Smarthome_ExhibitionLight_Activity;

import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.smarthome.device.pet.PetFeedingDialog;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Device screens send their command to the device and show the state it reports back. */
public class DeviceControlJobsTest extends SmartDeviceTestBase {

    /** The hub panel's white/warm light is switched on at half light. */
    @Test
    public void panelLightIsSwitchedOn() throws Exception {
        stored("alarmSubDevices").add(new HashMap<>(Map.of("device_id", 611, "gatewayId", 510, "deviceUid", "SUB-611", "type_code", "47"))); // the panel's lamp
        open(Smarthome_ExhibitionPlateActivity.class, "510", "GW-PANEL-510", "39", "162").findViewById(R.id.btn_exhibition_lamp).performClick();
        Smarthome_ExhibitionLight_Activity a = start(Smarthome_ExhibitionLight_Activity.class, started(Smarthome_ExhibitionLight_Activity.class));
        TextView tip = (TextView) a.findViewById(R.id.tv_light);
        a.findViewById(R.id.include_light).performClick();
        waitFor("the lamp's report", () -> "触摸关闭".equals(tip.getText().toString()));
        assertEquals(50, ((SeekBar) a.findViewById(R.id.sb_white)).getProgress());
        assertEquals(50, ((SeekBar) a.findViewById(R.id.sb_warm)).getProgress());
    }

    /**
     * The climate sensor (channel 5, seeded) shows its readings; the light (channel 1, seeded) shows its values, and
     * the brightness, warm and white light and colour set on it are what it shows when opened again (its report after a set
     * carries all its values); a socket in timer mode is switched on; a socket in another mode refuses.
     */
    @Test
    public void boardSensorLightAndSocketsAnswer() throws Exception {
        for (String mode : new String[] {"4", "2"}) { // channel 2 of the board is a socket
            stored("alarmSubDevices").add(new HashMap<>(Map.of("device_id", 608 + Integer.parseInt(mode), "gatewayId", 514, "deviceUid", "2",
                    "type_code", "14", "comandDesc", "插座关", "status", mode)));
        }
        ListView sockets = (ListView) open(DevlopBoardActivity.class, "514", "GW-BOARD-514", "39", "163").findViewById(R.id.lv_sub_device);
        waitFor("the board's sensor, light and sockets", () -> sockets.getAdapter().getCount() == 4);
        shadowOf(sockets).performItemClick(0);
        SmartMonitor_Activity m = start(SmartMonitor_Activity.class, started(SmartMonitor_Activity.class));
        waitFor("the sensor's readings", () -> "26.5℃".equals(((TextView) m.findViewById(R.id.tv_temperature)).getText().toString())
                && "48.0%".equals(((TextView) m.findViewById(R.id.tv_wet)).getText().toString()));

        int[][] values = {{60, 30, 70, 120}, {45, 15, 85, 210}};
        for (int[] v : values) {
            shadowOf(sockets).performItemClick(1);
            SmartLight_Activity l = start(SmartLight_Activity.class, started(SmartLight_Activity.class));
            SeekBar[] bars = {l.findViewById(R.id.Brightness_Picker), l.findViewById(R.id.sb_warm), l.findViewById(R.id.sb_white),
                    l.findViewById(R.id.SeekbarColorPicker)};
            waitFor("the light's values", () -> bars[0].getProgress() == v[0] && bars[1].getProgress() == v[1] && bars[2].getProgress() == v[2]
                    && bars[3].getProgress() == v[3]);
            if (v == values[0]) { // switched off, the light shows none of its four bars; on again, all four
                l.findViewById(R.id.include_light).performClick();
                waitFor("the light off, its bars hidden", () -> java.util.Arrays.stream(bars).noneMatch(android.view.View::isShown));
                l.findViewById(R.id.include_light).performClick();
                waitFor("the light on, its bars shown", () -> java.util.Arrays.stream(bars).allMatch(android.view.View::isShown));
            }
            for (int i = 0; i < 4; i++) {
                bars[i].setProgress(values[1][i]);
                shadowOf(bars[i]).getOnSeekBarChangeListener().onStopTrackingTouch(bars[i]);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // brightness and colour go out after 500 ms
            waitFor("the light's report of all its values", () -> ShadowLog.getLogsForTag("SmartLight_Activity").stream()
                    .anyMatch(e -> e.msg.equals("彩灯亮度进度===------------ 45,彩灯颜色进度===------------ 35")));
            l.findViewById(R.id.iv_back).performClick();
        }

        shadowOf(sockets).performItemClick(2);
        SmartSocket_Activity a = start(SmartSocket_Activity.class, started(SmartSocket_Activity.class));
        TextView tip = (TextView) a.findViewById(R.id.tv_tip);
        assertEquals("触摸开启", tip.getText().toString());
        a.findViewById(R.id.iv_switch).performClick();
        waitFor("the socket's report", () -> "触摸关闭".equals(tip.getText().toString()));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing()); // a volume key leaves the socket screen open

        shadowOf(sockets).performItemClick(3);
        SmartSocket_Activity other = start(SmartSocket_Activity.class, started(SmartSocket_Activity.class));
        other.findViewById(R.id.iv_switch).performClick();
        assertEquals("当前为非标准模式和继电器模式，请切换到相应模式操作！", ShadowToast.getTextOfLatestToast());
    }

    /** The sweeping robot starts cruising, its button shows the stop icon, and a second tap stops it. */
    @Test
    public void sweeperStartsAndStopsCruising() {
        Smarthome_SweepActivity a = open(Smarthome_SweepActivity.class, "511", "GW-SWEEP-511", "42", "150");
        android.view.View cruise = a.findViewById(R.id.btn_cruise);
        cruise.performClick();
        waitFor("the robot's report", () -> cruise.getBackground() != null
                && shadowOf(cruise.getBackground()).getCreatedFromResId() == R.drawable.icon_sweep_stop);
        cruise.performClick();
        waitFor("the robot's stop report", () -> shadowOf(cruise.getBackground()).getCreatedFromResId() == R.drawable.icon_sweep_open);
    }

    /** The v1 pet feeder lists its feeding times and feeds three portions now. */
    @Test
    public void petFeederFeedsNow() {
        cloud();
        GatewayBean feeder = gateway("505", "GW-FEED-505", "46", "166");
        ContentValues cv = new ContentValues();
        cv.put("openid", SmartSharedPreferences.getSharedPreferencesAuthor(ctx()).getString("openid", ""));
        cv.put("gateway_uid", "GW-FEED-505");
        cv.put("type_code", "46");
        cv.put("gateway", SerializableBean.toByteArray(feeder));
        new DatabaseHelper(ctx()).replace("gateway", null, cv);
        // the gateway list (tab 3), the way to every device screen, sets up the image loader of the banner
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(ctx()));
        PetFeedingActivity a = start(PetFeedingActivity.class, new Intent().putExtra("gateway", feeder).putExtra("gateway_uid", "GW-FEED-505"));
        ListView times = (ListView) a.findViewById(R.id.lv_pet_feed_time);
        waitFor("the feeding time", () -> times.getAdapter().getCount() == 1);

        a.findViewById(R.id.btn_feeding).performClick();
        PetFeedingDialog d = start(PetFeedingDialog.class, shadowOf(a).getNextStartedActivity());
        d.findViewById(R.id.btn_add).performClick();
        d.findViewById(R.id.btn_add).performClick();
        assertEquals("3份", ((TextView) d.findViewById(R.id.tv_number)).getText().toString());
        d.findViewById(R.id.btn_feed).performClick();
        waitFor("the feeder's report", () -> "手动喂食成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
