package com.velrovel.smarthome.main.smarthome.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartSocket_Activity;
import com.velrovel.smarthome.main.smarthome.device.exhibition.Smarthome_ExhibitionLight_Activity;

import org.junit.Test;

/** Jobs 110, 112, 116: device screens send their command to the device and show the state it reports back. */
public class DeviceControlJobsTest extends SmartCloudTestBase {

    /** Job 110: the hub panel's white/warm light is switched on at half light. */
    @Test
    public void panelLightIsSwitchedOn() {
        cloud();
        DeviceBean lamp = new DeviceBean();
        lamp.setDevice_id(611);
        lamp.setDeviceUid("SUB-611");
        lamp.setType_code("47");
        Smarthome_ExhibitionLight_Activity a = start(Smarthome_ExhibitionLight_Activity.class, new Intent()
                .putExtra("gateway", gateway("510", "GW-PANEL-510", "39", "162")).putExtra("deviceBean", lamp));
        TextView tip = (TextView) a.findViewById(R.id.tv_light);
        a.findViewById(R.id.include_light).performClick();
        waitFor("the lamp's report", () -> "触摸关闭".equals(tip.getText().toString()));
        assertEquals(50, ((SeekBar) a.findViewById(R.id.sb_white)).getProgress());
        assertEquals(50, ((SeekBar) a.findViewById(R.id.sb_warm)).getProgress());
    }

    /** Job 112: a socket in timer mode is switched on; a socket in another mode refuses. */
    @Test
    public void socketIsSwitchedOnOnlyInItsModes() {
        cloud();
        SubDeviceBean socket = new SubDeviceBean();
        socket.setDevice_id(612);
        socket.setDeviceUid("SUB-612");
        socket.setType_code(14);
        socket.setComandDesc("插座关");
        Intent open = new Intent().putExtra("gateway", gateway("510", "GW-PANEL-510", "39", "162")).putExtra("subDeviceBean", socket);
        SmartSocket_Activity a = start(SmartSocket_Activity.class, new Intent(open).putExtra("status", "4"));
        TextView tip = (TextView) a.findViewById(R.id.tv_tip);
        assertEquals("触摸开启", tip.getText().toString());
        a.findViewById(R.id.iv_switch).performClick();
        waitFor("the socket's report", () -> "触摸关闭".equals(tip.getText().toString()));

        SmartSocket_Activity other = start(SmartSocket_Activity.class, new Intent(open).putExtra("status", "2"));
        other.findViewById(R.id.iv_switch).performClick();
        assertEquals("当前为非标准模式和继电器模式，请切换到相应模式操作！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Job 116: the sweeping robot starts cruising and its button shows the stop icon. */
    @Test
    public void sweeperStartsCruising() {
        cloud();
        Smarthome_SweepActivity a = start(Smarthome_SweepActivity.class, new Intent().putExtra("gateway", gateway("511", "GW-SWEEP-511", "42", "150")));
        android.view.View cruise = a.findViewById(R.id.btn_cruise);
        cruise.performClick();
        waitFor("the robot's report", () -> cruise.getBackground() != null
                && shadowOf(cruise.getBackground()).getCreatedFromResId() == R.drawable.icon_sweep_stop);
    }
}
