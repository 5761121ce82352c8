/*
 * Shows one gateway read from the serialized "gateway" extra: its name, uid and online state. The
 * setting button opens device settings for a result only when getMaster() is 1, and a returned
 * "isdel" flag closes this screen after a deletion in settings.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;

/**
 * 视频网关（设备类型 202）：网关名称、编号和在线状态；管理员可进入设备设置，设置中删除设备后关闭本页。
 */
public class Smarthome_RtmpMonitorActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    /**
     * Request code for the settings screen; onActivityResult matches it before it reads "isdel".
     */
    private static final int DELRESULTCODE = 101;
    private GatewayBean gb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_rtmp_monitor);
        gb = (GatewayBean) getIntent().getSerializableExtra("gateway");
        ((TextView) findViewById(R.id.tv_title)).setText(gb.getGateway_name());
        ((TextView) findViewById(R.id.tv_uid)).setText(gb.getGateway_uid());
        ((TextView) findViewById(R.id.tv_status)).setText("1".equals(gb.getOnline_status()) ? "在线" : "离线");
        findViewById(R.id.ib_left).setOnClickListener(this);
        findViewById(R.id.ib_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
        } else if (v.getId() == R.id.ib_setting) {
            // Any master value other than 1 only shows a toast and opens nothing.
            if (gb.getMaster() != 1) {
                SmartCommon.ToastShort(this, "您不是管理员");
            } else {
                startActivityForResult(new Intent(this, Smarthome_SettingDeviceActivity.class)
                        .putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three conditions must hold: an OK result, this request code and isdel true; a
        // cancelled or unrelated result leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == DELRESULTCODE && data.getBooleanExtra("isdel", false)) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
