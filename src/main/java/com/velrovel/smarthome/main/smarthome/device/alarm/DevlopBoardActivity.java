/*
 * Shows the sub-devices of one development-board gateway and sends each tap to the matching
 * control screen. onCreate reads the gateway from the "gateway" extra and the openid from shared
 * preferences. getSubDevice then posts the gateway_id to the server. On success, saveSubDevice
 * writes each returned bean into the subdevice_bean table, keyed by openid, gateway_id and
 * device_id, and the shown list is replaced. onResume rebuilds the list from that table. The
 * settings screen is opened for a result, and a result flagged isdel closes this screen as well.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.DevelopBoardSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.adapter.SubDeviceAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发板：列出板上的子设备（灯、插座、环境传感器），点击进入对应的控制页；管理员可进入设置。
 * 子设备存入 subdevice_bean 表，控制页改动后返回时按表刷新。
 */
public class DevlopBoardActivity extends Smarthome_BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "DevlopBoardActivity";
    /**
     * Request code for the settings screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int DELRESULTCODE = 101;

    private TextView tv_title;
    private ListView lv_sub_device;
    private SubDeviceAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is always cleared and refilled in place rather than
     * reassigned.
     */
    private List<SubDeviceBean> mList = new ArrayList<>();
    private GatewayBean gb;
    private String openid;
    private String gateway_id;
    private DatabaseHelper dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_devlop_board);
        AppManager.getAppManager().addActivity(this);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        dbh = new DatabaseHelper(this);
        // getExtras() is not null-checked, so this screen must be started with a "gateway" extra
        // or onCreate throws.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        gateway_id = gb.getGateway_id();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(gb.getGateway_name());
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton ib_setting = (ImageButton) findViewById(R.id.ib_setting);
        ib_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only when the master flag equals 1; any other value shows a toast
                // and returns.
                if (gb.getMaster() != 1) {
                    SmartCommon.ToastShort(DevlopBoardActivity.this, "您不是管理员");
                    return;
                }
                startActivityForResult(new Intent(DevlopBoardActivity.this, DevelopBoardSettingActivity.class)
                        .putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);
            }
        });
        lv_sub_device = (ListView) findViewById(R.id.lv_sub_device);
        mAdapter = new SubDeviceAdapter(this, mList);
        lv_sub_device.setAdapter(mAdapter);
        lv_sub_device.setOnItemClickListener(this);
        // onResume also runs right after onCreate, so rows already stored in the table may show
        // first and are then replaced when the server reply arrives.
        getSubDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 控制页会把子设备的新状态写回表中
        List<SubDeviceBean> list = dbh.selectSubDeviceBean("subdevice_bean", openid, gateway_id);
        // An empty table result leaves the current list untouched, so the screen is never blanked
        // by a table that has no rows yet.
        if (list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getSubDevice() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_sub_device";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("version", "0");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Result code 1 is the only success case; any other code shows the server's
                // message as a toast.
                if (jsonMessage.getResultCode() == 1) {
                    List<SubDeviceBean> list = JSON.parseArray(jsonMessage.getData(), SubDeviceBean.class);
                    // The list is cleared before the null check, so a success reply whose data
                    // parses to null ends with an empty list.
                    mList.clear();
                    if (list != null) {
                        for (SubDeviceBean bean : list) {
                            // Each bean is stored before it is shown, so the next table read in
                            // onResume sees the same set.
                            saveSubDevice(bean);
                        }
                        mList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    SmartCommon.ToastShort(DevlopBoardActivity.this, jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "" + error.getMessage());
                SmartCommon.ToastShort(DevlopBoardActivity.this, "获取子设备失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Upserts one sub-device row. It first tries an update matched on openid, gateway_id and
     * device_id, and inserts through replace only when the update reports false. The bean itself
     * is stored as serialized bytes in the subdevicebean column.
     */
    private void saveSubDevice(SubDeviceBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_id", gateway_id);
        cv.put("device_id", bean.getDevice_id());
        cv.put("subdevicebean", SerializableBean.toByteArray(bean));
        if (!dbh.updateSubDeviceBean("subdevice_bean", cv, "openid = ? and gateway_id = ? and device_id = ?",
                new String[]{openid, gateway_id, bean.getDevice_id() + ""})) {
            dbh.replace("subdevice_bean", null, cv);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubDeviceBean bean = mAdapter.getItem(position);
        Class<?> cls = null;
        // Uid "1" opens the light screen, "2" the socket screen, and "5" the monitor screen only
        // with type code 18; any other pairing, e.g. uid "5" with type 17, leaves cls null and the
        // tap does nothing.
        if ("1".equals(bean.getDeviceUid())) {//灯
            cls = SmartLight_Activity.class;
        } else if ("2".equals(bean.getDeviceUid())) {//插座
            cls = SmartSocket_Activity.class;
        } else if ("5".equals(bean.getDeviceUid()) && bean.getType_code() == 18) {//环境传感器
            cls = SmartMonitor_Activity.class;
        }
        if (cls != null) {
            // The control screen receives the gateway, the whole bean, and the bean's status as a
            // separate extra.
            startActivity(new Intent(this, cls).putExtra("gateway", gb).putExtra("subDeviceBean", bean)
                    .putExtra("status", bean.getStatus()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only after RESULT_OK and the matching request code are checked; isdel
        // defaults to false, so a result without the flag keeps this screen open.
        if (resultCode == RESULT_OK && requestCode == DELRESULTCODE && data.getBooleanExtra("isdel", false)) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
