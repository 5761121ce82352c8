package com.velrovel.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velrovel.smarthome.common.SingleRequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

/**
 * Runs the app the way Android does, for the start driver and the job tests: the manifest's launcher
 * activity with the manifest's application, the activities each screen starts, taps on the views the
 * code wires. Screens are named as the system names them (by the intents), so this base needs no app class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {
    /** Robolectric's default TabHost shadow keeps tabs out of the TabWidget; the app's tab bar needs the real one. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    static final long WAIT_MS = 20000;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @After
    public void finishRequests() throws Exception {
        cancelRequestsInFlight();
    }

    /**
     * Cancels the app's requests still in flight and lets each finish (after each test here and in the classes
     * beside this base). Volley (1.0) holds later requests to a URL back until the one before is finished on the
     * main looper, which the next test starts afresh: an answer still queued there would hold its URL back for
     * the rest of the run.
     */
    public static void cancelRequestsInFlight() throws Exception {
        Field field = SingleRequestQueue.class.getDeclaredField("mQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(SingleRequestQueue.getInstance(app()));
        long end = System.currentTimeMillis() + WAIT_MS;
        int[] inFlight = {1};
        while (inFlight[0] > 0) {
            idle(); // before counting: what it runs (a post from another thread, such as a ticker's last tick) may start a request; the clock stays
            inFlight[0] = 0;
            queue.cancelAll(request -> {
                inFlight[0]++;
                return true;
            });
            if (System.currentTimeMillis() > end) fail(inFlight[0] + " requests never finished");
            Thread.sleep(10);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has queued (Volley answers, EventBus MAIN posts). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the supplier gives a non-null, non-false value. */
    static <T> T waitFor(String what, Supplier<T> s) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            idle();
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's own delays run in real time

        }
    }

    /** Resolves the manifest's MAIN/LAUNCHER activity through the PackageManager and starts it. */
    static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo ri = app().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", ri);
        main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main);
    }

    /** The controller of each activity started here, for the system's later steps on it (paused under a screen it opens, resumed when that one finishes). */
    static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    /** Creates, starts and resumes the activity an intent names, as the system does after startActivity. */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            Activity a = controller.get();
            controllers.put(a, controller);
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(intent.getComponent().getClassName() + " is not in the build", e);
        }
    }

    /** The next activity the app asked to start (from any context or thread), waited for. */
    static Intent nextStarted() {
        return waitFor("an activity start", () -> shadowOf(app()).getNextStartedActivity());
    }

    /** Waits for the next started activity, checks its name and starts it. */
    static Activity follow(String simpleName) {
        Intent next = nextStarted();
        String name = next.getComponent().getClassName();
        if (!name.endsWith("." + simpleName)) fail("expected " + simpleName + ", started " + name);
        return start(next);
    }

    /** Follows BeginActivity's hand-over (through the advert, which hands over by its countdown) to MainActivity. */
    static Activity toMain(Activity begin) {
        Activity a = begin;
        while (!a.getClass().getSimpleName().equals("MainActivity")) {
            a = start(nextStarted());
        }
        return a;
    }

    static View view(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(a.getResources().getResourceEntryName(id) + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    static void tap(View v) {
        if (!v.performClick()) fail("nothing is wired to " + v);
        idle();
    }

    static void tap(Activity a, int id) {
        tap(view(a, id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** The dialog shown last, waited for. */
    static Dialog dialog() {
        return waitFor("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** Selects tab i of the activity's tab host by tapping its indicator. */
    static void tapTab(Activity a, int i) {
        TabHost host = (TabHost) view(a, R.id.mytabhost);
        tap(host.getTabWidget().getChildTabViewAt(i));
    }

    /** The texts shown (visible TextViews, buttons and inputs with their hints) under a view, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Prints a screen: activity name, the texts shown, and a dialog on top of it. */
    static void print(Activity a) {
        System.out.println("== " + a.getClass().getName());
        System.out.println("   " + texts(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("   dialog: " + texts(d.getWindow().getDecorView()));
    }
}
