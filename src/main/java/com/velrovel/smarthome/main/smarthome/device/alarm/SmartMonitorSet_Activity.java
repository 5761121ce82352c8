/*
 * Lets the user set a rise and a drop alarm temperature for a sub-device and send both to its
 * gateway. Each threshold starts at 25℃ and moves one degree per tap on its up or down control,
 * and a checkbox per alarm sets its enable flag. On save the input is checked, then two JSON "set"
 * messages go out through XLinkHelper and the thresholds are returned as strings in the result
 * intent. The starting intent must carry "subDeviceBean"; "gateway_uid" and "type_code" give the
 * gateway address and type.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;

public class SmartMonitorSet_Activity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmartMonitorSet_Activity";
    /**
     * Request code the caller passes to startActivityForResult; SmartMonitor_Activity matches its
     * onActivityResult against it.
     */
    public static final int TIME_SET = 1000;
    private TitleView titlebar;
    private TextView tv_rise_down;
    private TextView tv_rise_temp;
    private TextView tv_rise_up;
    private CheckBox cb_rise;
    private TextView tv_drop_down;
    private TextView tv_drop_temp;
    private TextView tv_drop_up;
    private CheckBox cb_drop;
    private Button btn_save;
    private SubDeviceBean subDeviceBean;
    /**
     * rOpen and dOpen are 1 while the matching checkbox is checked and 0 otherwise. They start at
     * 0, so save is refused until both boxes have been ticked, and they are sent as the "enable"
     * value.
     */
    private int rOpen;
    private int dOpen;
    private String device_id;
    int device_type;
    String sub_device_id;
    int sub_device_type;
    /**
     * Neither threshold has a lower or upper bound; only the rise-above-drop rule on save limits
     * them.
     */
    private int rise_temp = 25;
    private int drop_temp = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartmonitorset);
        // Both getExtras() and the bean must be non-null, because the bean is read right after
        // this line.
        subDeviceBean = (SubDeviceBean) getIntent().getExtras().getSerializable("subDeviceBean");
        device_id = getIntent().getStringExtra("gateway_uid");
        // Falls back to 0 when the caller gives no type code, and that 0 is then sent as the
        // gateway's device_type.
        device_type = getIntent().getIntExtra("type_code", 0);
        sub_device_id = subDeviceBean.getDeviceUid();
        sub_device_type = subDeviceBean.getType_code();
        EventBus.getDefault().register(this);
        // initView must run first because initData and initListener both use the views it looks
        // up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {

            @Override
            public void onGoBack() {
                finish();
            }
        });
        // Mirrors the checkbox state into rOpen, so the saved "enable" value always matches what
        // the user sees.
        cb_rise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rOpen = 1;
                } else {
                    rOpen = 0;
                }
                cb_rise.setChecked(isChecked);
            }
        });
        cb_drop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dOpen = 1;
                } else {
                    dOpen = 0;
                }
                cb_drop.setChecked(isChecked);
            }
        });
    }

    private void initData() {
        // Shows the starting thresholds, for example "25℃" for both.
        tv_rise_temp.setText(rise_temp + "℃");
        tv_drop_temp.setText(drop_temp + "℃");
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_rise_down = (TextView) findViewById(R.id.tv_rise_down);
        tv_rise_temp = (TextView) findViewById(R.id.tv_rise_temp);
        tv_rise_up = (TextView) findViewById(R.id.tv_rise_up);
        cb_rise = (CheckBox) findViewById(R.id.cb_rise);
        tv_drop_down = (TextView) findViewById(R.id.tv_drop_down);
        tv_drop_temp = (TextView) findViewById(R.id.tv_drop_temp);
        tv_drop_up = (TextView) findViewById(R.id.tv_drop_up);
        cb_drop = (CheckBox) findViewById(R.id.cb_drop);
        btn_save = (Button) findViewById(R.id.btn_save);
        // The four adjust controls and the save button all route to onClick below.
        tv_rise_down.setOnClickListener(this);
        tv_rise_up.setOnClickListener(this);
        tv_drop_down.setOnClickListener(this);
        tv_drop_up.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rise_down:
                // For example, tapping down three times from 25 gives 22 and the label reads
                // "22℃".
                rise_temp--;
                tv_rise_temp.setText(rise_temp + "℃");
                break;
            case R.id.tv_rise_up:
                rise_temp++;
                tv_rise_temp.setText(rise_temp + "℃");
                break;
            case R.id.tv_drop_down:
                drop_temp--;
                tv_drop_temp.setText(drop_temp + "℃");
                break;
            case R.id.tv_drop_up:
                drop_temp++;
                tv_drop_temp.setText(drop_temp + "℃");
                break;
            case R.id.btn_save:
                // Checks run in order: rise alarm enabled, drop alarm enabled, rise strictly above
                // drop. The first failing check shows its toast and nothing is sent. For example,
                // rise 25 with drop 25 fails the third check, while 26 with 25 passes.
                if (!(rOpen == 1)) {
                    SmartCommon.toastShort(this, "请开启温度上升报警!");
                } else if (!(dOpen == 1)) {
                    SmartCommon.toastShort(this, "请开启温度下降报警!");
                } else if (!(rise_temp > drop_temp)) {
                    SmartCommon.toastShort(this, "温度上升报警温度必须大于温度下降报警温度!");
                } else {
                    dialog.show();
                    // The rise command is posted before the drop command, and both go to the same
                    // gateway device_id.
                    sendRiseCommand(rOpen, rise_temp);
                    sendDropCommand(dOpen, drop_temp);
                    Intent intent = new Intent();
                    // Thresholds are put as strings, which is why the caller reads them with
                    // getStringExtra; for example 26 becomes "26".
                    intent.putExtra("rise_temp", rise_temp + "");
                    intent.putExtra("drop_temp", drop_temp + "");
                    dialog.dismiss();
                    SmartCommon.toastShort(this, "设置成功");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private void sendDropCommand(int open, int drop_temp) {
        // The outer object addresses the gateway by device_id and device_type. Its devices array
        // holds the sub-device, whose temperature_drop_alarm service carries the enable flag and
        // critical value. For example, open 1 with drop_temp 20 yields "enable":1 and
        // "temperature_critical_value":20.
        String drop = "{\n" +
                "\"msg_id\":1234,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "      \"temperature_drop_alarm\": {\n" +
                "       \"enable\":" + open + ",\n" +
                "       \"temperature_critical_value\":" + drop_temp + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + drop);
        // The message is posted to XLinkHelper keyed by the gateway id, not the sub-device id.
        XLinkHelper.getIntance().postXLinkMessage(device_id, drop);
    }

    private void sendRiseCommand(int open, int rise_temp) {
        // Same envelope as sendDropCommand, but with a different msg_id and the service key
        // temperature_rise_alarm.
        String rise = "{\n" +
                "\"msg_id\":123,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "      \"temperature_rise_alarm\": {\n" +
                "       \"enable\":" + open + ",\n" +
                "       \"temperature_critical_value\":" + rise_temp + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + rise);
        XLinkHelper.getIntance().postXLinkMessage(device_id, rise);
    }

}
