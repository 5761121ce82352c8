package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velrovel.lib.view.pullandpush.PullToRefreshLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_CameraLightActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoCardActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromSDCardActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoHomeActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_HistoryActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_HistoryListActivity;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.main.smarthome.video.BaseSDCardVideoActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseVideoActivity;
import com.welroLix.util.XLinkHelper;


import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The cameras open from the device list, play their video, and list their recordings. */
public class CameraJobsTest extends SmartJobsBase {

    private ServiceController<P2PCallbackService> cloud;

    @After
    public void stopCloud() {
        if (cloud != null) cloud.destroy();
    }

    /** Tab 3 with the cloud signed in: the seeded camera (as the given product) is opened from its row. */
    private <T extends Activity> T openCamera(String productId, Class<T> screen) throws Exception {
        gateway("3001").put("product_id", productId);
        cloud = Robolectric.buildService(P2PCallbackService.class).create().startCommand(0, 1);
        ListView lv = deviceList();
        waitFor(() -> "在线".equals(text(lv, row(lv, "客厅摄像头"), R.id.tv_device_status)));
        tapRow(lv, row(lv, "客厅摄像头"));
        return start(screen, started(screen));
    }

    /** On a mobile network the screen waits for the play tap; then the camera's frames replace the placeholder. */
    private static void play(Activity a) throws Exception {
        View cover = a.findViewById(R.id.iv_alarm_video_bg);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bofang).getVisibility());
        a.findViewById(R.id.ll_bofang).performClick();
        // the decoder polls for frames on the app's clock: let it run as time passes
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cover.getVisibility() == View.GONE;
        });
    }

    private static File[] snapshots() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/wlsq");
        File[] f = dir.listFiles();
        return f == null ? new File[0] : f;
    }

    /** The PTZ camera plays, takes a snapshot, talks while the button is held, and turns. */
    @Test
    public void ptzCameraPlaysSnapsAndTalks() throws Exception {
        Smarthome_VideoHomeActivity a = openCamera("123", Smarthome_VideoHomeActivity.class);
        play(a);
        a.findViewById(R.id.video_capture).performClick();
        assertEquals(1, snapshots().length);

        View talk = a.findViewById(R.id.recording_video);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(XLinkHelper.getIntance().isRecord());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(XLinkHelper.getIntance().isRecord());
        a.findViewById(R.id.btn_left_center).performClick();
        a.findViewById(R.id.btn_cruise).performClick();
    }

    /** The card camera plays; its SD-card list shows the recordings of a chosen day, and one plays. */
    @Test
    public void cardCameraPlaysAndListsTheRecordingsOfADay() throws Exception {
        Smarthome_VideoCardActivity a = openCamera("124", Smarthome_VideoCardActivity.class);
        play(a);
        a.findViewById(R.id.video_sdcard).performClick();
        ActivityController<Smarthome_HistoryListActivity> c = Robolectric.buildActivity(Smarthome_HistoryListActivity.class,
                started(Smarthome_HistoryListActivity.class)).setup();
        ListView list = (ListView) ((PullToRefreshLayout) c.get().findViewById(R.id.refresh_view)).getPullableView();
        c.get().findViewById(com.velrovel.hj.my_library.R.id.navbar_right_menu).performClick();
        Smarthome_HistoryActivity cal = start(Smarthome_HistoryActivity.class, started(Smarthome_HistoryActivity.class));
        MaterialCalendarView widget = (MaterialCalendarView) cal.findViewById(R.id.calendarView);
        widget.setSelectedDate(CalendarDay.from(2024, 4, 1));
        cal.onDateSelected(widget, widget.getSelectedDate(), true);
        c.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Smarthome_VideoFromSDCardActivity sd = start(Smarthome_VideoFromSDCardActivity.class, started(Smarthome_VideoFromSDCardActivity.class));
        assertEquals("REC_202405011030.mp4", sd.getIntent().getStringExtra("filename"));
        play(sd);

        // the phone joins wifi: the cloud signs in again and greets each gateway, and each greeting reopens the
        // recording and the card camera's live video beneath it, each closing the session it had open before
        Greetings greetings = new Greetings();
        EventBus.getDefault().register(greetings); // after the screen: it hears each greeting after the screen has handled it
        joinWifi();
        waitFor(() -> greetings.sessions.size() >= 2);
        Map<?, ?> open = openStreams();
        waitFor(() -> !open.containsKey(greetings.sessions.get(0))); // the first greeting's session, replaced by the second
        waitFor(() -> !open.containsKey(greetings.live.get(0)));
        EventBus.getDefault().unregister(greetings);
    }

    /** The recording's and the live video's sessions after each greeting (HelloXLinkBus) the screens have handled. */
    public static class Greetings {
        final List<Integer> sessions = new ArrayList<>(), live = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void greeted(HelloXLinkBus bus) throws Exception {
            Field f = BaseSDCardVideoActivity.class.getDeclaredField("mediaResult");
            f.setAccessible(true);
            sessions.add(f.getInt(null));
            f = BaseVideoActivity.class.getDeclaredField("mediaResult");
            f.setAccessible(true);
            live.add(f.getInt(null));
        }
    }

    /** The camera-light plays and its lamp switches on, as the camera reports. */
    @Test
    public void cameraLightPlaysAndSwitchesItsLamp() throws Exception {
        Smarthome_CameraLightActivity a = openCamera("131", Smarthome_CameraLightActivity.class);
        play(a);
        CheckBox light = (CheckBox) a.findViewById(R.id.btn_light);
        light.performClick();
        waitFor(() -> "关灯".equals(light.getText().toString()) && light.isChecked());
    }

    /** The camera-light screen opens with the phone held sideways. */
    @Test
    public void cameraLightOpensInLandscape() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        GatewayBean gb = new GatewayBean();
        gb.setGateway_uid("CAM-LAND");
        gb.setOnline_status("0");
        start(Smarthome_CameraLightActivity.class, new Intent(ctx(), Smarthome_CameraLightActivity.class).putExtra("gateway", gb));
    }
}
