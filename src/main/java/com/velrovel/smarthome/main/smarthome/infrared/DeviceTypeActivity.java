/*
 * Shows a fixed list of six device type names and opens AddModeActivity only when the remote
 * control entry ("遥控器") is tapped. It passes on the gateway it got in its own intent, and the
 * other five entries do nothing when tapped.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.infrared.adapter.DeviceType1Adapter;

/**
 * 设备类型页
 */
public class DeviceTypeActivity extends Smarthome_BaseActivity {

    private ListView lvdevicetypelist;
    private DeviceType1Adapter mAdapter;
    private LinearLayout activitydevicelist;
    private TitleView titlebar;
    /**
     * The array order sets the list order; the click handler compares text, not position, so
     * reordering keeps the remote entry working.
     */
    private String[] names = {"遥控器", "暖光灯", "门磁报警器", "窗帘", "单键开关", "双键开关"};
    private GatewayBean gb;
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_type);
        // Expects a Serializable "gateway" extra; the tap handler forwards it unchanged under the
        // same key.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        activitydevicelist = (LinearLayout) findViewById(R.id.activity_device_list);
        lvdevicetypelist = (ListView) findViewById(R.id.lv_device_type_list);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                DeviceTypeActivity.this.finish();
            }
        });
        mAdapter = new DeviceType1Adapter(this, names);
        lvdevicetypelist.setAdapter(mAdapter);
        lvdevicetypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at position 0 opens AddModeActivity; taps at positions 1 to 5 fall
                // through.
                if (names[position].equals("遥控器")) {
                    startActivity(new Intent(DeviceTypeActivity.this, AddModeActivity.class).putExtra("gateway", gb));
                }
            }
        });
    }
}
