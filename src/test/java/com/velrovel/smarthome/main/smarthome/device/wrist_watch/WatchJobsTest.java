/*
 * Opens the child watch screen for gateway 503 through the device test base and waits for its
 * alarm page's pull-to-refresh list to fill from the stub server.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;

import org.junit.Test;

/** The child watch screen's alarm page lists the watch's alarms. */
public class WatchJobsTest extends SmartDeviceTestBase {

    @Test
    public void watchAlarmPageListsTheWatchAlarms() {
        WatchActivity a = open(WatchActivity.class, "503", "GW-WATCH-503", "11", "159");
        // The pull list exists only once the alarm page is inflated, so the lambda returns null
        // until then and waitFor keeps waiting.
        ListView list = waitFor("the alarm page", () -> {
            PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.pull_alarm);
            return p == null ? null : p.getRefreshableView();
        });
        waitFor("the watch's 2 alarms", () -> list.getAdapter().getCount() == 3); // the pull header and 2 alarms
    }
}
