package com.velrovel.smarthome.main.smarthome.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The alarm gateway's home page shows the server's guard state and schedule; arming goes to the gateway. */
public class AlarmControlJobsTest extends SmartDeviceTestBase {

    @Test
    public void guardStateFromServerAndDisarmByTheGateway() throws Exception {
        AlarmActivity a = open(AlarmActivity.class, "501", "GW-ALARM-501", "1", "121");
        TextView state = waitFor("the home page", () -> (TextView) a.findViewById(R.id.tv_warn_statu));
        waitFor("armed, as the server says", () -> "布防已开启".equals(state.getText().toString()));
        TextView start = (TextView) a.findViewById(R.id.warn_protection_text);
        waitFor("the schedule", () -> "(一,三,五)   08:05".equals(start.getText().toString()));

        a.findViewById(R.id.ll_alarm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您确定要撤防吗？", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        d.findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("disarmed, as the gateway reports", () -> "布防已关闭".equals(state.getText().toString()));

        // the schedule: clearing the start time gives the start default; back with the edit unsaved asks first
        a.findViewById(R.id.btn_warn_time).performClick();
        SetAlarmTimeActivity set = start(SetAlarmTimeActivity.class, started(SetAlarmTimeActivity.class));
        set.findViewById(R.id.clear_startime).performClick();
        assertEquals("07:00", ((TextView) set.findViewById(R.id.tv_startime)).getText().toString());
        set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(set.isFinishing());
    }

    /** The video alarm gateway plays on the play tap; when the phone joins wifi each greeting of a gateway reopens its video, closing the session it had open before. */
    @Test
    public void videoAlarmGatewayReopensItsVideoOnEachGreeting() throws Exception {
        AlarmActivity a = open(AlarmActivity.class, "502", "GW-ALARM-502", "1", "122");
        waitFor("the play button", () -> (View) a.findViewById(R.id.ll_bofang)).performClick();

        Greetings greetings = new Greetings();
        EventBus.getDefault().register(greetings); // after the screen: it hears each greeting after the screen has handled it
        joinWifi();
        waitFor("two greetings", () -> greetings.sessions.size() >= 2);
        Map<?, ?> open = openStreams();
        waitFor("the first greeting's session closed", () -> !open.containsKey(greetings.sessions.get(0)));
        EventBus.getDefault().unregister(greetings);
    }

    /** The video's session after each greeting (HelloXLinkBus) the video page has handled. */
    public static class Greetings {
        final List<Integer> sessions = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void greeted(HelloXLinkBus bus) {
            sessions.add(HomePageVideoFragment.mediaResult);
        }
    }
}
