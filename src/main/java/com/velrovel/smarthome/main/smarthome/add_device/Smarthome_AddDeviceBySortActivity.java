/*
 * Lists three device categories and opens the matching add-device screen on tap; SORTS and TARGETS
 * are parallel arrays, so the tapped list position indexes both.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * 按设备类别添加：选类别后进入该类设备的添加流程
 * （网关、摄像头等按设备ID绑定；局域网内的设备搜索后绑定；蓝牙门锁走蓝牙添加）。
 */
public class Smarthome_AddDeviceBySortActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {

    private static final String[] SORTS = {"网关 / 摄像头", "局域网设备", "蓝牙门锁"};
    /**
     * Must keep the same length and order as SORTS: position 0 opens the device-info editor, 1 the
     * step-one screen and 2 the Bluetooth add screen.
     */
    private static final Class<?>[] TARGETS = {Smarthome_EditDeviceInfoActivity.class,
            Smarthome_AddDeviceSetpOne.class, Smarthome_AddBlueToothActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_device_by_sort);
        TitleView titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("选择设备类别");
        titleBar.setOnGoBackListener(this);
        ListView lvSort = (ListView) findViewById(R.id.lv_sort);
        lvSort.setAdapter(new ArrayAdapter<String>(this, R.layout.smarthome_textview_smartdevices, SORTS));
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts the next screen without finishing this one, so going back from it returns
                // to the category list.
                startActivity(new Intent(Smarthome_AddDeviceBySortActivity.this, TARGETS[position]));
            }
        });
    }

    @Override
    public void onGoBack() {
        // The title bar's back action only closes this screen.
        finish();
    }
}
