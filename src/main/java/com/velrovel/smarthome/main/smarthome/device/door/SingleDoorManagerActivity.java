/*
 * Shows the door devices stored locally for one gateway and signed-in user, and lets the user
 * choose whether each door shows an open button or rename a door on the server. onCreate reads the
 * gateway_uid extra and the saved openid, loads the matching rows from DatabaseHelper into mList,
 * sorts it and hands that same list to SingleDoorManagerAdapter. The adapter's row buttons call
 * back into operation and editNameDialog. Both change the shared DeviceBean in place, persist it,
 * then call notifyDataSetChanged so the list redraws from mList.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleDoorManagerActivity extends Smarthome_BaseActivity {
    private TitleView titlebar;
    private MyListView lv_data;
    private InsideLoading loading;
    private PullToRefreshScrollView pull_refresh;
    private Dialog alertdialog;
    SingleDoorManagerAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so any change here must be followed by
     * mAdapter.notifyDataSetChanged to appear on screen.
     */
    public List<DeviceBean> mList;
    private String openid;
    DatabaseHelper dbh;
    /**
     * Taken from the launching intent's "gateway_uid" extra; together with openid it scopes every
     * database read and write in this class.
     */
    String gateway_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singledoormanager);
        mList = new ArrayList<DeviceBean>();
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        // Falls back to an empty string when no openid has been saved, and that value is still
        // used as a database key.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        dbh = new DatabaseHelper(this);
        // initView must run before initData, which uses the loading and lv_data views found there.
        initView();
        initData();
        initListener();
    }


    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initData() {
        loading.showLoadingTips(pull_refresh,"玩命加载中...");
        // Only rows for this gateway and this user's openid are loaded; a null or empty result
        // leaves mList empty and the list shows no rows.
        List<DeviceBean> device = dbh.selectDevice("device", gateway_uid, openid);
        if (device != null && device.size() > 0) {
            mList.addAll(device);
        }
        // Uses DeviceBean's natural ordering; the adapter draws its section headers from adjacent
        // is_show values, so it depends on the order left here.
        Collections.sort(mList);
        loading.hideLoadingTips(pull_refresh);
        mAdapter = new SingleDoorManagerAdapter(this, mList, gateway_uid);
        lv_data.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_data = (MyListView) findViewById(R.id.lv_data);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        loading = (InsideLoading) findViewById(R.id.loading);
    }

    /**
     * Called by the adapter with the tapped row index and the new is_show value, "0" or "1". The
     * bean is changed before saving so the serialized blob matches the is_show column. The list is
     * then re-sorted, so the toggled row may move, and notifyDataSetChanged rebinds each row's
     * position.
     */
    public void operation(int position, String is_show) {
        DeviceBean deviceBean = mList.get(position);
        deviceBean.setIs_show(is_show);
        //更新数据库
        saveDeviceBeanToDb(deviceBean, is_show);
        Collections.sort(mList);
        mAdapter.notifyDataSetChanged();
    }

    //更新数据库
    private void saveDeviceBeanToDb(DeviceBean db, String is_show) {
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", gateway_uid);
        cv.put("is_show", is_show);
        cv.put("device_uid", db.getDeviceUid());
        cv.put("device", SerializableBean.toByteArray(db));
        dbh.replace("device", null, cv);
    }

    /**
     * Builds a new dialog on each call and keeps it in alertdialog, which upName dismisses on
     * success; the bean is picked by index when the dialog opens.
     */
    public void editNameDialog(int position) {
        alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_zhuanyi, null);
        alertdialog.setContentView(view);
        final DeviceBean deviceBean = mList.get(position);
        String deviceName = deviceBean.getDeviceName();
        ((TextView) view.findViewById(R.id.tv_message)).setText("重命名");
        final EditText et_name = (EditText) view.findViewById(R.id.et_phone);
        et_name.setText(deviceName);
        et_name.setHint(getResources().getString(R.string.smarthome_son_device_name));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = et_name.getText().toString().trim();
                // The input is trimmed first, so a name made only of spaces is rejected here.
                if (name.equals("")) {
                    SmartCommon.ToastShort(SingleDoorManagerActivity.this, "设备名不能为空");
                    return;
                }
                // Names whose StringUtil.countLength exceeds 20 are rejected, with the name hint
                // text as the message; the dialog stays open in both rejection cases.
                if (StringUtil.countLength(name) > 20) {
                    SmartCommon.toastShort(SingleDoorManagerActivity.this, getResources().getString(R.string.smarthome_son_device_name));
                    return;
                }
                upName(name,deviceBean);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }

    /**
     * Posts the new name and the numeric device_id; nothing changes locally until the reply
     * arrives.
     */
    protected void upName(final String name, final DeviceBean deviceBean) {
        int device_id = deviceBean.getDevice_id();

        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/update_device_name";
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", name);
        map.put("device_id", "" + device_id);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Only result code 1 counts as success: the bean is renamed in place, its stored
                // row updated, the dialog closed and the list redrawn. Any other code shows the
                // server's message and leaves the dialog open.
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(SingleDoorManagerActivity.this, "重命名成功！");
                    //本地更改
                    deviceBean.setDeviceName(name);
                    //更新数据库
                    updateDeviceBeanToDb(deviceBean);
                    alertdialog.dismiss();
                    mAdapter.notifyDataSetChanged();
                } else {
                    SmartCommon.ToastShort(SingleDoorManagerActivity.this, jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares exact classes, so only a ConnectTimeoutError itself gets the timeout
                // message; every other VolleyError gets the slow-network message.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(SingleDoorManagerActivity.this, "服务器连接超时！");
                } else {
                    SmartCommon.ToastShort(SingleDoorManagerActivity.this, "网络有点慢，请稍后再试！");
                }
            }
        }, map, "1");

        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * Unlike saveDeviceBeanToDb, this passes updateTable a where clause on openid, gateway_uid and
     * device_uid, so it targets an existing row and keeps the bean's current is_show.
     */
    private void updateDeviceBeanToDb(DeviceBean deviceBean) {
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", gateway_uid);
        cv.put("is_show", deviceBean.getIs_show());
        cv.put("device_uid", deviceBean.getDeviceUid());
        cv.put("device", SerializableBean.toByteArray(deviceBean));
        dbh.updateTable("device", cv, "openid = ? and gateway_uid = ? and device_uid = ?", new String[]{openid, gateway_uid, deviceBean.getDeviceUid()});
    }
}
