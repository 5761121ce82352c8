package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmPushListActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.BrowsePicturesActivity;

import org.junit.Test;

/** A camera's motion-detection records, one opened in the picture viewer. */
public class AlarmPicturesTest extends SmartJobsBase {

    @Test
    public void motionRecordsOpenTheirPictures() throws Exception {
        AlarmPushListActivity a = start(AlarmPushListActivity.class, new Intent(ctx(), AlarmPushListActivity.class)
                .putExtra("gateway_id", "3001").putExtra("gateway_uid", "A1B2C3D4E5F6"));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_alarm_list)).getRefreshableView();
        waitFor(() -> lv.getAdapter().getCount() == 3); // the pull header and 2 records
        // the pull header is row 0: row 1 is the first record
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("https://img.example/vmd/1.jpg,", started(BrowsePicturesActivity.class).getStringExtra("photos"));
    }
}
