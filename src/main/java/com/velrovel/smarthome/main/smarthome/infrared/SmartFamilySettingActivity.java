/*
 * Loads the current user's devices for one gateway from the family_device table, splits them into
 * a shown list and a hidden list by their is_show flag, and lets the user move devices between the
 * two. Both ListViews use DeviceIsShowAdapter, with this activity as both the add and the remove
 * callback. Each move flips the bean's flag, moves it from one adapter to the other, writes the
 * bean back through updateDB, and recomputes which sections are visible. The retry button on the
 * loading view reloads the lists from the database.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.infrared.adapter.DeviceIsShowAdapter;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.List;

public class SmartFamilySettingActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, DeviceIsShowAdapter.RemoveBack, DeviceIsShowAdapter.AddBack {

    private RelativeLayout activitysmartfamilysetting;
    private TitleView titleView;
    private LinearLayout ll_gone_home;
    private LinearLayout ll_show_home;
    private ListView lvgonehome;
    private ListView lvshowhome;
    private DeviceIsShowAdapter showAdapter;
    private List<DeviceBean> showList = new ArrayList<>();
    private List<DeviceBean> goneList = new ArrayList<>();
    private DeviceIsShowAdapter goneAdapter;
    private LinearLayout ll_device;
    private InsideLoading loading;
    private int master;
    private String openid;
    private String gateway_uid;
    private String gateway_id;
    private DatabaseHelper dh;
    private String type_code;
    private GatewayBean gb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_family_setting);
        // The user key comes from shared preferences and is an empty string when none is stored.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // Gateway fields are copied only when the bean is present; otherwise gateway_uid stays
        // null and is passed as is to the device query.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        dh = new DatabaseHelper(this);
        if (gb != null) {
            type_code = gb.getType_code();
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            master = gb.getMaster();
        }
        // initView has to run first because getLocationData uses the loading view and both
        // adapters it creates.
        initView();
        getLocationData();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        activitysmartfamilysetting = (RelativeLayout) findViewById(R.id.activity_smart_family_setting);
        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        ll_gone_home = (LinearLayout) findViewById(R.id.ll_gone_home);
        ll_show_home = (LinearLayout) findViewById(R.id.ll_show_home);
        lvgonehome = (ListView) findViewById(R.id.lv_gone_home);
        lvshowhome = (ListView) findViewById(R.id.lv_show_home);
        // Each adapter is wired to both callbacks, so the same activity methods serve clicks from
        // either list.
        showAdapter = new DeviceIsShowAdapter(this, showList, this, this);
        goneAdapter = new DeviceIsShowAdapter(this, goneList, this, this);
        lvshowhome.setAdapter(showAdapter);
        lvgonehome.setAdapter(goneAdapter);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getLocationData();
            }
        });
    }

    /**
     * Shows a loading tip, queries the family_device rows for this gateway and user, and refills
     * both lists in place so the adapters keep their list references.
     */
    private void getLocationData() {
        loading.showLoadingTips(ll_device, "玩命加载中...");
        List<DeviceBean> list = null;
        try {
            list = dh.selectDevice("family_device", gateway_uid, openid);
        } catch (Exception e) {
            // A failed query leaves list null, which falls through to the empty branch and shows
            // the no-data tip.
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            showList.clear();
            goneList.clear();
            for (DeviceBean db : list) {
                // Only the exact string "true" counts as shown; "false" or any other value puts
                // the device in the hidden list.
                if (db.getIs_show().equals("true")) {
                    showList.add(db);
                } else {
                    goneList.add(db);
                }
            }
            showAdapter.notifyDataSetChanged();
            goneAdapter.notifyDataSetChanged();
            // Section visibility is not recomputed here; isShowView runs only after a move.
            loading.hideLoadingTips(ll_device);
        } else {
            showList.clear();
            goneList.clear();
            loading.showFailedTips(ll_device, "暂时没有数据哦");
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void addBack(DeviceBean deviceBean, int position) {
        deviceBean.setIs_show("true");
        showAdapter.addItem(deviceBean);
        goneAdapter.removeItem(position);
        updateDB(deviceBean);
        isShowView();
    }

    @Override
    public void removeBack(DeviceBean deviceBean, int position) {
        // Mirror of addBack: the position indexes the shown list, and the device moves to the
        // hidden adapter.
        deviceBean.setIs_show("false");
        goneAdapter.addItem(deviceBean);
        showAdapter.removeItem(position);
        updateDB(deviceBean);
        isShowView();
    }

    /**
     * The whole bean is serialized into the device column, so the stored copy carries the is_show
     * value set just before this call.
     */
    public void updateDB(DeviceBean deviceBean) {
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", gateway_uid);
        cv.put("device_uid", deviceBean.getDeviceUid());
        cv.put("device", SerializableBean.toByteArray(deviceBean));
        dh.replace("family_device", null, cv);
    }

    /**
     * A section is hidden when its adapter is empty and shown otherwise, so moving the last device
     * out of a list collapses that list.
     */
    private void isShowView() {
        if (showAdapter.getCount() == 0) {
            ll_show_home.setVisibility(View.GONE);
        } else {
            ll_show_home.setVisibility(View.VISIBLE);
        }
        if (goneAdapter.getCount() == 0) {
            ll_gone_home.setVisibility(View.GONE);
        } else {
            ll_gone_home.setVisibility(View.VISIBLE);
        }
    }
}
