/*
 * Shows the panel for one gateway, with buttons that open its alarm screen and its light screen.
 * The light bean is loaded from the local database by openid, and the gateway comes from the
 * intent extras. Both are passed on to the light screen along with a fixed status. The settings
 * button opens only for an administrator. A settings result that reports deletion closes the
 * panel, and two subscriber methods swap in an updated gateway bean or refresh the shown name.
 */
package com.velrovel.smarthome.main.smarthome.device.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 总面板显示
 */
public class Smarthome_ExhibitionPlateActivity extends Smarthome_BaseActivity {
    private TextView tv_video_name;
    private ImageButton ib_left, ib_video_setting;				//返回、设置
    private GatewayBean gb;
    private DeviceBean deviceBean;
    private Button btn_exhibition_alarm;
    private Button btn_exhibition_lamp;

    /**
     * Request code that lets onActivityResult recognise the settings screen's result.
     */
    private static final int DELRESULTCODE = 101;
    private DatabaseHelper dh;
    private String openid;
    private Toast toast;
    /**
     * Only 1 opens settings. It stays 0 when no gateway extra is present, so settings never opens
     * without a gateway.
     */
    private int master;
    private String gateway_name;
    private String gateway_uid;
    private String type_code;
    /**
     * Passed unchanged to the light screen as the "status" extra.
     */
    private String status = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_plate);
        // Runs before the title is set below, because tv_video_name is looked up there.
        initView();
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        dh = new DatabaseHelper(this);
        // Looked up once at creation; the light screen receives this bean as "deviceBean".
        deviceBean = dh.selectLightDevice("device", openid);
        // Built once and shown again on every click by a non-administrator.
        toast = SmartCommon.showToast(Smarthome_ExhibitionPlateActivity.this, false, "您不是管理员");
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            master = gb.getMaster();
            gateway_name = gb.getGateway_name();
            gateway_uid = gb.getGateway_uid();
            type_code = gb.getType_code();
            tv_video_name.setText(gateway_name);
        }
    }

    private void initView() {
        btn_exhibition_alarm = (Button) findViewById(R.id.btn_exhibition_alarm);
        btn_exhibition_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Smarthome_ExhibitionPlateActivity.this, AlarmActivity.class);
                // gb may be null if the panel was started without a gateway extra.
                intent.putExtra("gateway", gb);
                startActivity(intent);
            }
        });
        btn_exhibition_lamp = (Button) findViewById(R.id.btn_exhibition_lamp);
        btn_exhibition_lamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Smarthome_ExhibitionPlateActivity.this, Smarthome_ExhibitionLight_Activity.class);
                intent.putExtra("deviceBean", deviceBean);
                intent.putExtra("gateway", gb);
                intent.putExtra("status", status);
                startActivity(intent);
            }
        });

        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_video_setting = (ImageButton) findViewById(R.id.ib_video_setting);
        ib_video_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (master != 1) {
                    toast.show();
                } else {
                    // gb is non-null here, because master can only be 1 if it was read from gb.
                    startActivityForResult(new Intent(Smarthome_ExhibitionPlateActivity.this, Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the settings screen to return extras; only an "isdel" value of true closes the
        // panel.
        if (resultCode == RESULT_OK && requestCode == DELRESULTCODE) {
            boolean isdel = data.getExtras().getBoolean("isdel");
            if (isdel) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 更改密码的时候   更改对象
     *
     * @param gb
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        // A null event is ignored, so the current gateway bean is kept.
        if (gb != null) {
            this.gb = gb;
        }
    }

    /**
     * 更改网关名字
     *
     * @param dnb 事件信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Only a rename for this panel's own gateway uid updates the title; other gateways are
        // ignored.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
            tv_video_name.setText(gateway_name);
        }
    }
}
