/*
 * Shows a sub-device's temperature, humidity and light level and opens the alarm threshold screen.
 * On create it reads the sub-device and gateway from the intent, and in mode "1" or "3" it posts a
 * JSON "get" request for environmental_monitoring through XLinkHelper. Readings arrive as LampBus
 * events and mode changes as LampMode events, both delivered on the main thread by EventBus, and
 * they update the views and the status string. The settings button appears only in mode "3".
 * Leaving through back returns the last temperature and humidity as strings when the mode is "1"
 * or "3".
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.LampMode;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MySeekBar;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartMonitor_Activity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmartMonitor_Activity";
    private TextView tv_temperature;
    private ImageButton iv_back;
    private MySeekBar sbar;
    /**
     * Filled from the latest matching LampBus event; it stays 0.0 until one arrives, and it is
     * what gets returned to the caller.
     */
    private double temperature;
    private double humidity;
    private ImageButton ib_setting;
    private SubDeviceBean subDeviceBean;
    private String device_id;
    private String sub_device_id;
    private int sub_device_type;
    private int device_type;
    private GatewayBean gb;
    /**
     * Mode string; the "" + prefix turns a missing extra into "null" rather than null, so the
     * equals checks below never throw.
     */
    private String status;
    private TextView tv_wet;
    private TextView tv_time_set;
    private LinearLayout ll_timeset;
    private String comand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartmonitor);
        EventBus.getDefault().register(this);
        subDeviceBean = (SubDeviceBean) getIntent().getExtras().getSerializable("subDeviceBean");
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        status = "" + getIntent().getStringExtra("status");
        LogUtils.e(TAG, "======status======" + status);
        // Without the bean the sub-device id stays null and the type stays 0, so monitorBus then
        // matches only events whose type is "0".
        if (subDeviceBean != null) {
            sub_device_id = subDeviceBean.getDeviceUid();
            sub_device_type = subDeviceBean.getType_code();
        }
        if (gb != null) {
            device_id = gb.getGateway_uid();
            String type_code = gb.getType_code();
            // An empty or absent type code leaves device_type at 0; a non-numeric one would make
            // parseInt throw NumberFormatException.
            if (type_code != null && !type_code.equals("")) {
                device_type = Integer.parseInt(type_code);
            }
        }

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {

    }

    private void initData() {
        // Only modes "1" and "3" request readings; any other mode shows a toast asking to switch
        // mode and sends nothing.
        if (!(status.equals("1")||status.equals("3"))) {
            SmartCommon.toastShort(this, "当前为非标准模式和温控模式，请切换到相应模式操作！");
        } else {
            sendCommand();
        }
    }

    private void initView() {
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_time_set = (TextView) findViewById(R.id.tv_time_set);
        tv_wet = (TextView) findViewById(R.id.tv_wet);
        sbar = (MySeekBar) findViewById(R.id.sbar);
        // The light value from each event is set directly as progress on this 0 to 1024 range.
        sbar.setMax(1024);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ib_setting = (ImageButton) findViewById(R.id.ib_setting);
        ll_timeset = (LinearLayout) findViewById(R.id.ll_timeset);
        ib_setting.setOnClickListener(this);
        // Called after the lookups because switchMode uses ib_setting and ll_timeset.
        switchMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the iv_back branch of onClick. finish() is called before super.onKeyDown also
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(status.equals("1")||status.equals("3")){
                Intent intent = new Intent();
                intent.putExtra("temperature", temperature + "");
                intent.putExtra("humidity", humidity + "");
                setResult(RESULT_OK, intent);
            }else{
                LogUtils.e(TAG, "不返回");
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if(status.equals("1")||status.equals("3")){
                    Intent intent = new Intent();
                    intent.putExtra("temperature", temperature + "");
                    intent.putExtra("humidity", humidity + "");
                    setResult(RESULT_OK, intent);
                }else{
                    LogUtils.e(TAG, "不返回");
                }
                finish();
                break;
            case R.id.ib_setting:
                // Passes the gateway uid and the numeric type under the keys
                // SmartMonitorSet_Activity reads in onCreate.
                Intent intent = new Intent(this, SmartMonitorSet_Activity.class);
                intent.putExtra("subDeviceBean", subDeviceBean);
                intent.putExtra("gateway_uid", device_id);
                intent.putExtra("type_code", device_type);
                startActivityForResult(intent, SmartMonitorSet_Activity.TIME_SET);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The summary line is shown only for a RESULT_OK result with data from the threshold
        // screen, and it uses the threshold strings unchanged.
        if (requestCode == SmartMonitorSet_Activity.TIME_SET && resultCode == RESULT_OK&&data!=null) {
            ll_timeset.setVisibility(View.VISIBLE);
            String rise_temp = data.getStringExtra("rise_temp");
            String drop_temp = data.getStringExtra("drop_temp");
            tv_time_set.setText("已设置：温度上升到" + rise_temp + "℃,下降到" + drop_temp + "时，自动报警");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDevMode(LampMode mode) {
        // The event is matched against the gateway id and type; the new mode then updates status
        // and drives switchMode.
        if (mode.getSonDevice_uid().equals(device_id) && mode.getSonDevice_type().equals("" + device_type)) {
            status = "" + mode.getMode();
            LogUtils.e(TAG, "硬件上报的模式==" + status);
            switchMode();
        }
    }

    private void switchMode() {
        // Mode "3" shows the settings button. Any other mode hides both the button and the
        // saved-threshold summary.
        if (status.equals("3")) {
            ib_setting.setVisibility(View.VISIBLE);
        } else {
            ib_setting.setVisibility(View.GONE);
            ll_timeset.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void monitorBus(LampBus event) {
        // The "" + prefix turns null fields into "null", so an incomplete event fails the match
        // instead of throwing. Matching uses the gateway uid and the sub-device type, not the
        // sub-device id.
        String uid = "" + event.getGateway_uid();
        String sub_type = "" + event.getSonDevice_type();
        if (uid.equals(device_id) && sub_type.equals("" + sub_device_type)) {
            LogUtils.e(TAG, "event==" + event);
            temperature = event.getTemperature();
            humidity = event.getHumidity();
            int lightSensitivity = event.getLight();
            tv_temperature.setText(temperature + "℃");
            tv_wet.setText(humidity + "%");
            sbar.setProgress(lightSensitivity);
        }

    }

    private void sendCommand() {
        // Same envelope as the set commands, with msg_type "get" and an empty
        // environmental_monitoring service. This method reads no reply; the views change only in
        // monitorBus.
        String mon = "{\n" +
                "\"msg_id\":1234,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"environmental_monitoring\":{}\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + mon);
        XLinkHelper.getIntance().postXLinkMessage(device_id, mon);
    }


}
