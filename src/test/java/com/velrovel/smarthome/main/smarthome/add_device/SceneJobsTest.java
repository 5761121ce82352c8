package com.velrovel.smarthome.main.smarthome.add_device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The legacy scene manager lists the gateway's scenes and adds one, then saves its devices. */
public class SceneJobsTest extends SmartDeviceTestBase {

    @Test
    public void sceneIsAddedAndItsDevicesAreNext() {
        Smarthome_SceneManageActivity a = start(Smarthome_SceneManageActivity.class, new Intent().putExtra("gateway_id", 513));
        ListView scenes = ((PullToRefreshListView) a.findViewById(R.id.gv_scene)).getRefreshableView();
        // The refreshable list counts its header views in the adapter too, so one scene shows as
        // one more than the headers.
        waitFor("the gateway's scene", () -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 1 + scenes.getHeaderViewsCount());

        a.onRightMenuClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_scene_name)).setText("观影");
        GridView icons = (GridView) d.findViewById(R.id.listView_images);
        // Position 2 is the third icon; the adapter builds that view fresh, and the radio button
        // inside it is clicked.
        icons.getAdapter().getView(2, null, icons).findViewById(R.id.rb_scene_image).performClick();
        d.findViewById(R.id.btn_dialog_ok).performClick();

        // waitFor hands back the supplier's first non-null value, here the Intent of the screen
        // the manager started.
        Intent next = waitFor("the scene's devices screen", () -> shadowOf(a).getNextStartedActivity());
        assertEquals(Smarthome_AddSceneDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("观影", storedOne("scenes", "id", next.getIntExtra("smart_scene_id", 0)).get("scene_name"));

        Smarthome_AddSceneDeviceActivity devices = start(Smarthome_AddSceneDeviceActivity.class, next);
        ((com.velrovel.lib.view.title.TitleView) devices.findViewById(R.id.titlebar)).getmRightMenu().performClick(); // 保存
        waitFor("the devices saved", devices::isFinishing);
        // Saved with no device chosen, the scene's device list is stored as an empty JSON array.
        assertEquals("[]", storedOne("scenes", "id", next.getIntExtra("smart_scene_id", 0)).get("device_data"));

        // the first icon makes a scene too
        a.onRightMenuClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_scene_name)).setText("晚安");
        icons = (GridView) d.findViewById(R.id.listView_images);
        icons.getAdapter().getView(0, null, icons).findViewById(R.id.rb_scene_image).performClick();
        d.findViewById(R.id.btn_dialog_ok).performClick();
        Intent first = waitFor("the second scene's devices screen", () -> shadowOf(a).getNextStartedActivity());
        assertEquals(0, storedOne("scenes", "id", first.getIntExtra("smart_scene_id", 0)).get("device_sort"));
    }
}
