/*
 * Reaches the app's background pieces the way the system would. Broadcasts are matched against the
 * declared receivers through the package manager and then sent. The parking ticker service is
 * started by the parking screen and then built with Robolectric from that start intent. The ticker
 * test registers this instance on the default EventBus so onTick collects each posted
 * NotifyCarBean. It finds the ticker's threads by class-name prefix and interrupts them out of
 * their sleep.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.velrovel.community.application.SmartJPushReceiver;
import com.velrovel.community.main.park.CloudParkIndexActivity;
import com.velrovel.community.main.park.Server.CarServer;
import com.velrovel.community.main.park.bean.NotifyCarBean;
import com.velrovel.community.receiver.AppRegister;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartAlarmList_Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Background jobs reached as the system reaches them: push broadcasts, the parking ticker, WeChat's refresh. */
public class ReceiversAndTickersTest extends ShopTestBase {

    /**
     * Lists the class names of the receivers the package manager resolves for the intent, with no
     * flags; an empty list means no declared receiver matches.
     */
    private static List<String> receiversOf(Intent intent) {
        List<String> names = new ArrayList<>();
        for (ResolveInfo r : app().getPackageManager().queryBroadcastReceivers(intent, 0)) names.add(r.activityInfo.name);
        return names;
    }

    @Test
    public void pushBroadcastsGoToTheOneDeclaredReceiverWhichOpensTheSmartHomeMain() {
        // the smart-home copy of the push receiver stays undeclared: the community copy handles each broadcast
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"share_gateway\"}");
        // Exactly one receiver may match, so the broadcast is not handled twice.
        assertEquals(List.of(SmartJPushReceiver.class.getName()), receiversOf(opened));
        app().sendBroadcast(opened);
        // A share_gateway business type must lead to the smart-home main screen.
        follow("Smarthome_MainActivity");
    }

    @Test
    public void aGatewayAlarmWithoutAnAlarmIdOpensTheGatewaysAlarmList() {
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"grid_alarm\",\"gateway_type\":\"39\",\"gateway_id\":\"G1\"}"));
        // The started screen must be exactly the alarm list class, not merely one whose name ends
        // the same way.
        assertEquals(SmartAlarmList_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Written by onTick, which EventBus may call on a thread other than the test's; onTick is
     * synchronized for that.
     */
    private final List<NotifyCarBean> ticks = new ArrayList<>();

    @Subscribe
    public synchronized void onTick(NotifyCarBean tick) {
        ticks.add(tick);
    }

    /**
     * The prefix match on CarServer's class name also catches thread classes nested inside it.
     */
    private static Stream<Thread> tickers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith(CarServer.class.getName()));
    }

    private static void wakeTicker() {
        // Interrupting each matching thread cuts short any sleep it is in.
        tickers().forEach(Thread::interrupt);
    }

    @Test
    public void parkingHomeStartsTheTickerWhoseTickIsPosted() {
        login();
        start(new Intent(app(), CloudParkIndexActivity.class));
        Intent ticker = waitFor("the ticker start", () -> {
            // Drains the started services one at a time until CarServer's start appears; others
            // are consumed and dropped, and null keeps waitFor polling.
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(CarServer.class.getName())) return i;
            }
            return null;
        });
        ServiceController<CarServer> service = Robolectric.buildService(CarServer.class, ticker).create();
        // Registered before the ticker is woken so that the tick it posts cannot be missed.
        EventBus.getDefault().register(this);
        try {
            wakeTicker(); // the tick comes after a ten-minute sleep: wake the sleeping ticker instead of waiting
            waitFor("the tick", () -> !ticks.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
            // The service is destroyed first so the wake below lets the ticker end instead of
            // sleeping again.
            service.destroy();
            wakeTicker(); // it ends after its last tick, which the parking screen answers with a reload: wait for it before the clean-up
            waitFor("the ticker's end", () -> tickers().findAny().isEmpty());
        }
    }

    @Test
    public void weChatsRefreshBroadcastReachesTheRegistrar() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app().getPackageName());
        assertEquals(List.of(AppRegister.class.getName()), receiversOf(refresh));
        app().sendBroadcast(refresh);
        // Runs the receiver's queued work on the main looper; the test passes if nothing throws.
        idle();
    }
}
