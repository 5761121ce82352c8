/*
 * Lists the infrared device types read by AssetsDatabaseManager.getDeviceType and, when one is
 * tapped, opens SelectBrandActivity with that type and the gateway this screen was started with.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceTypeBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.dao.AssetsDatabaseManager;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.infrared.adapter.DeviceTypeAdapter;

import java.util.List;

public class Smarthome_AddInfraredDeviceActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {
    private ListView lv_device_type;
    private TitleView titleBar;
    private List<DeviceTypeBean> list;
    private DeviceTypeAdapter mAdapter;
    private GatewayBean gb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_infrared_device);
        // The gateway bean is not read here; it is only passed on to the next screen.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        // The list must be loaded before initView, because the adapter is built around it.
        list = AssetsDatabaseManager.getDeviceType(this);
        initView();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        lv_device_type = (ListView) findViewById(R.id.lv_device_type);
        mAdapter = new DeviceTypeAdapter(Smarthome_AddInfraredDeviceActivity.this, list);
        lv_device_type.setAdapter(mAdapter);
        lv_device_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is sent as the "device_type" extra, and gb is passed on under
                // the same "gateway" key it arrived with.
                startActivity(new Intent(Smarthome_AddInfraredDeviceActivity.this, SelectBrandActivity.class)
                        .putExtra("device_type", mAdapter.getItem(position)).putExtra("gateway",gb));
            }
        });
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
