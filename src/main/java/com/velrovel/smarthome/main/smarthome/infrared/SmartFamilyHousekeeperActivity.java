/*
 * Shows the household devices attached to one gateway in a pull-to-refresh grid. It fills the grid
 * from a local SQLite cache first, then asks the server for the device list with the cached
 * version number. In onResponse it syncs the cache with the server list and reloads the grid from
 * the cache. The activity state fields (mList, openid, gateway_uid, master, dh) are set in
 * onCreate and used by every handler. Tapping a tile opens a control screen by device type,
 * tapping the position after the devices opens the add screen, and a long press offers delete or
 * rename. Only a gateway whose master value is 1 may change devices; everyone else sees the
 * prepared toast.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.exhibition.Smarthome_ExhibitionLight_Activity;
import com.velrovel.smarthome.main.smarthome.infrared.adapter.FamilyHousekeeperAdapter;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;
import com.calmeVik.exutil.GateWayKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：家务管家界面
 **/
public class SmartFamilyHousekeeperActivity extends Smarthome_BaseActivity implements AdapterView.OnItemClickListener, Response.Listener<JSONMessage>, Response.ErrorListener,
        InsideLoading.OnRetryClickListener, TitleView.OnGoBackListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemLongClickListener,
        TitleView.OnRightMenuListener {
    private static final java.lang.String TAG = "SmartFamilyHousekeeperActivity";

    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView gridView;
    private TitleView titleView;
    private FamilyHousekeeperAdapter mAdapter;
    /**
     * Backing list for the grid adapter. It is cleared and refilled in place, never reassigned,
     * and the adapter is notified after each change.
     */
    private List<DeviceBean> mList = new ArrayList<>();
    private GatewayBean gb;
    private String type_code;
    private String openid;
    private String gateway_uid;
    private DatabaseHelper dh;
    /**
     * Copied from the gateway in onCreate. Only the value 1 allows delete, rename and opening
     * device settings.
     */
    private int master;
    /**
     * Kept as a field so the rename request's success callback can dismiss the dialog opened by
     * editNameDialog.
     */
    private Dialog alertdialog;
    private String gateway_id;

    /**
     * Built once in onCreate and reused wherever a user without master rights tries a restricted
     * action.
     */
    private Toast toast;

    /**
     * Request code for the device settings screen; a returned isdel flag closes this activity.
     */
    private static final int DELRESULTCODE = 101;
    /**
     * Request code for AddModeActivity; any return from it triggers a fresh server fetch.
     */
    private static final int ADDRESULTCODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_family_housekeeper);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // Requires a "gateway" extra on the intent. If it is missing or null, the gateway fields
        // stay null and later requests carry null ids.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            type_code = gb.getType_code();
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            master = gb.getMaster();
        }
        toast = SmartCommon.showToast(this, false, "您不是管理员！");
        dh = new DatabaseHelper(this);
        // initView must run before getLocationData, because getLocationData calls
        // notifyDataSetChanged on mAdapter, which initView creates.
        initView();
        getLocationData();
    }

    /**
     * Shows cached devices right away, then always asks the server for fresh data. If the cache is
     * empty or the query throws, mList is left as it was and only the server fetch follows.
     */
    private void getLocationData() {
        List<DeviceBean> list = null;
        try {
            list = dh.selectDevice("family_device", gateway_uid, openid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            mList.clear();
            for (DeviceBean db : list) {
                mList.add(db);
            }
            // Newest first. For created times 100 and 200, compare(100, 200) gives 200 - 100 =
            // 100, which is positive, so the item created at 200 comes first; equal times give 0.
            Collections.sort(mList, new Comparator<DeviceBean>() {
                @Override
                public int compare(DeviceBean o1, DeviceBean o2) {
                    long i = o2.getCreatedTime() - o1.getCreatedTime();//按照创建时间倒序排序
                    return (i == 0) ? (int) (o1.getCreatedTime() - o2.getCreatedTime()) : (int) i;
                }
            });
            mAdapter.notifyDataSetChanged();
        }
        getDeviceData();
    }

    private void getDeviceData() {
        /**
         * 获取设备列表
         */
        int version = dh.selectDeviceVersion("family_version", openid, gateway_uid);
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_sub_device";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("version", version + "");
        if (mList.size() == 0) {
        }
        Request<JSONMessage> request = new AuthorPostRequest(this, url, this, this, map, "1");
        // 6000 ms timeout, one retry, backoff multiplier 1, so the retry also waits 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1f));
        // Both results come back to this activity: success to onResponse, failure to
        // onErrorResponse.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        titleView.setOnRightMenuListener(this);
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_device_list);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshGridView.setOnRefreshListener(this);
        gridView = mPullToRefreshGridView.getRefreshableView();
        gridView.setOnItemLongClickListener(this);
        mAdapter = new FamilyHousekeeperAdapter(this, mList);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        getDeviceData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The last adapter position gets no dialog; every other position maps to a device bean.
        if((mAdapter.getCount()-1)!=position){
            DeviceBean deviceBean = mAdapter.getItem(position);
            longClickDialog(deviceBean);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to mList.size(), one past the last device, opens AddModeActivity for
        // this gateway; its return is handled under ADDRESULTCODE.
        if (mList.size() == position) {
            startActivityForResult(new Intent(this, AddModeActivity.class).putExtra("gateway", gb), ADDRESULTCODE);
        } else {
            DeviceBean deviceBean = mAdapter.getItem(position);
            if (deviceBean.getType_code() == null) {

            } else {
                // Shadows the type_code field; this is the tapped device's type. Only AC_CONTROL
                // and W_LAMP open a screen; the other listed types and unknown types do nothing.
                int type_code = Integer.parseInt(deviceBean.getType_code());
                if (type_code == GateWayKey.AC_CONTROL) {
                    startActivity(new Intent(this, AirConditionerActivity.class).putExtra("device", deviceBean).putExtra("gateway", gb));
                } else if (type_code == GateWayKey.W_LAMP) {
                    Intent intent = new Intent(SmartFamilyHousekeeperActivity.this, Smarthome_ExhibitionLight_Activity.class);
                    intent.putExtra("deviceBean", deviceBean);
                    intent.putExtra("gateway", gb);
                    // The light screen is opened with status "2" along with the device and
                    // gateway.
                    intent.putExtra("status", "2");
                    startActivity(intent);
                } else if (type_code == GateWayKey.H_ALARM) {

                } else if (type_code == GateWayKey.SOCKET) {

                } else if (type_code == GateWayKey.CURTAINS) {

                } else if (type_code == GateWayKey.TV_CONTROL) {

                    //电视
                } else if (type_code == GateWayKey.FAN) {
                    //风扇

                }
            }
        }
    }

    @Override
    public void onResponse(JSONMessage jsonMessage) {
        // Result code 1 means success. The returned version is saved first, whether or not the
        // device list is empty.
        if (jsonMessage.getResultCode() == 1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("openid", openid);
            contentValues.put("gateway_uid", gateway_uid);
            contentValues.put("version", jsonMessage.getVersion());
            dh.replace("family_version", null, contentValues);
            List<DeviceBean> list = JSON.parseArray(jsonMessage.getData(), DeviceBean.class);
            if (list != null && list.size() > 0) {
                //对比数据库是否有多余
                removeLocation(list, mList);
                for (DeviceBean db : list) {
                    // Devices whose type code equals the gateway's own are never written to the
                    // cache, so they never appear in the grid.
                    if (!db.getType_code().equals(gb.getType_code())) {//跳过与网关同类型的设备
                        if (!dh.selectDeviceByUID("family_device", openid, db.getDeviceUid())) {
                            // A device new to the cache is stored hidden, with is_show "false".
                            db.setIs_show("false");
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("gateway_uid", gateway_uid);
                            cv.put("device_uid", db.getDeviceUid());
                            cv.put("device", SerializableBean.toByteArray(db));
                            dh.inserDevice("family_device", cv);
                        } else {
                            DeviceBean deviceBean = dh.selectDeviceBeanByUID("family_device", openid, db.getDeviceUid());
                            // For a device already cached, the stored is_show value is kept so the
                            // server copy cannot overwrite the local visibility choice.
                            db.setIs_show(deviceBean.getIs_show());
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("gateway_uid", gateway_uid);
                            cv.put("device_uid", db.getDeviceUid());
                            cv.put("device", SerializableBean.toByteArray(db));
                            long l = dh.update("family_device", openid, db.getDeviceUid(), cv);
                        }
                    }
                }
                // The grid is rebuilt from the cache, not from the server list, so it reflects the
                // inserts, updates and deletes just made.
                mList.clear();
                List<DeviceBean> beviceBeanList = null;
                try {
                    beviceBeanList = dh.selectDevice("family_device", gateway_uid, openid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (beviceBeanList != null)
                    mList.addAll(beviceBeanList);
                Collections.sort(mList, new Comparator<DeviceBean>() {
                    @Override
                    public int compare(DeviceBean o1, DeviceBean o2) {
                        long i = o2.getCreatedTime() - o1.getCreatedTime();//按照创建时间倒序排序
                        return (i == 0) ? (int) (o1.getCreatedTime() - o2.getCreatedTime()) : (int) i;
                    }
                });
                mAdapter.notifyDataSetChanged();
            } else {
                // Removes only this user's cached rows for this gateway, like the other
                // family_device calls.
                dh.delTableByUid("family_device", openid, gateway_uid);
                mList.clear();

                mAdapter.notifyDataSetChanged();
            }
        } else if (jsonMessage.getResultCode() == 7) {
        }
        // Runs for every result code, so the refresh indicator stops even when the server rejects
        // the request.
        mPullToRefreshGridView.onRefreshComplete();
    }

    /**
     * For each local device, scans the server list for the same device_id and deletes the cached
     * row by device uid if none matches. Only devices in locationBeanList are checked. For
     * example, local ids {3, 5} against server ids {5, 7} delete the row for 3; 7 is left to the
     * insert loop in onResponse.
     */
    public void removeLocation(List<DeviceBean> serviceBeanList, List<DeviceBean> locationBeanList) {
        boolean isExist;
        for (DeviceBean locationBean : locationBeanList) {
            int locationDeviceID = locationBean.getDevice_id();
            isExist = false;
            for (DeviceBean serviceBean : serviceBeanList) {
                if (locationDeviceID == serviceBean.getDevice_id()) {
                    isExist = true;
                }
            }
            if (!isExist) {
                dh.delTableDevice("family_device", openid, locationBean.getDeviceUid());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any error, including a ConnectTimeoutError, stops the pull-to-refresh indicator.
        mPullToRefreshGridView.onRefreshComplete();
    }

    /**
     * Retry callback from the loading view; it fetches from the server again without rereading the
     * cache.
     */
    @Override
    public void Retry() {
        getDeviceData();
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onRightMenuClick() {
        // Reads the master value from the gateway bean, the same source onCreate used for the
        // master field.
        if (gb.getMaster() == 1) {
            startActivityForResult(new Intent(SmartFamilyHousekeeperActivity.this, Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);
        } else {
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DELRESULTCODE) {
            // If the settings screen reports the device deleted, this screen closes too.
            if (resultCode == RESULT_OK) {
                // With RESULT_OK, the settings screen must return extras, since getExtras() is
                // read without a check.
                boolean isdel = data.getExtras().getBoolean("isdel");
                if (isdel) {
                    finish();
                }
            }
        } else if (requestCode == ADDRESULTCODE) {
            // Refreshes on any result code, so cancelling the add screen also triggers a fetch.
            getDeviceData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 长按弹出框
     */
    protected void longClickDialog(final DeviceBean deviceBean) {
        final MyDialog longClickDialog = new MyDialog(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.smarthome_layout_listview, null);
        ListView listview = (ListView) view.findViewById(R.id.lv_tel_list);
        String[] mitem = {"删除", "重命名"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.smarthome_textview_smartdevices, mitem);
        listview.setAdapter(arrayAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                if (master == 1) {
                    switch (arg2) {
                        case 0:
                            deleteDialog(deviceBean);
                            break;
                        case 1:
                            // The id is passed as a decimal string, which upName later matches
                            // against mList entries.
                            editNameDialog(deviceBean.getDeviceName(), deviceBean.getDevice_id() + "");
                            break;
                        default:
                            break;
                    }
                } else {
                    toast.show();
                }
                longClickDialog.dismiss();
            }
        });
        longClickDialog.setView(view);
        longClickDialog.setNoTitle(true);
        longClickDialog.show();
    }

    /**
     * 删除dialog
     */
    protected void deleteDialog(final DeviceBean item) {
        final MyDialog deDialog = new MyDialog(this);
        deDialog.setTitle("确定删除 " + item.getDeviceName() + "？");
        deDialog.setCancelButton("取消", null);
        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                deDialog.dismiss();
                if (master == 1) {
                    Integer.parseInt(item.getType_code());
                    delBindUser(item);
                } else {
                    toast.show();
                }
            }
        });
        deDialog.show();
    }

    /**
     * 删除设备
     */
    public void delBindUser(final DeviceBean item) {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/grid_alarm/delete_device_byId";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("device_id", item.getDevice_id() + "");
        map.put("gateway_id", item.getGatewayId() + "");
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this,
                url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                try {
                    if (jsonMessage.getResultCode() == 1) {
                        LogUtil.i("SmartDevicesManageFragment", "删除成功");
                        getDeviceData();
                    } else {
                        SmartCommon.ToastShort(SmartFamilyHousekeeperActivity.this, jsonMessage.getMsg());
                    }
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER" + jsonMessage.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts are ignored silently; all other errors are only logged.
                if (error.getClass() != ConnectTimeoutError.class) {
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * 重命名dialog
     */
    private void editNameDialog(String title, final String device_id) {
        alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this,
                R.layout.dialog_zhuanyi, null);
        alertdialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText("重命名");
        final EditText et_name = (EditText) view.findViewById(R.id.et_phone);
        et_name.setText(title);
        et_name.setHint(getResources().getString(R.string.smarthome_son_device_name));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                if (master == 1) {
                    // The name is trimmed first, so input made only of spaces counts as empty.
                    if (name.equals("")) {
                        SmartCommon.ToastShort(SmartFamilyHousekeeperActivity.this, "设备名不能为空");
                    } else if (StringUtil.countLength(name) > 20) {
                        SmartCommon.toastShort(SmartFamilyHousekeeperActivity.this, getResources().getString(R.string.smarthome_son_device_name));
                    } else {
                        upName(name, device_id);
                    }
                } else {
                    toast.show();
                }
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
     * 重命名请求
     */
    protected void upName(final String name, final String device_id) {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/grid_alarm/update_device_name";
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", name);
        map.put("device_id", device_id);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this,
                url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(SmartFamilyHousekeeperActivity.this, "重命名成功！");
                    // Finds the renamed device in mList by its id. The cached row is updated by
                    // openid, gateway_uid and device uid.
                    DeviceBean deviceBean = null;
                    for (DeviceBean db : mList) {
                        // For device_id "42", a bean whose getDevice_id() is 42 matches; if
                        // several match, the last one wins.
                        if (device_id.equals(db.getDevice_id() + "")) {
                            deviceBean = db;
                        }
                    }
                    if (deviceBean != null) {
                        deviceBean.setDeviceName(name);
                        ContentValues cv = new ContentValues();
                        cv.put("device", SerializableBean.toByteArray(deviceBean));
                        // Writes only the serialized bean back, leaving is_show and the other
                        // columns of that row unchanged.
                        dh.updateGatewayBean("family_device", cv, "openid = ? and gateway_uid = ? and device_uid=?", new String[]{openid, gateway_uid, deviceBean.getDeviceUid()});
                    }
                    alertdialog.dismiss();
                } else {
                    SmartCommon.ToastShort(SmartFamilyHousekeeperActivity.this, jsonMessage.getMsg());
                }
                // Called on failure too; in that case mList is unchanged.
                mAdapter.notifyDataSetChanged();
                LogUtil.i(TAG, "UPDATESMARTHOMENAME" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a connection timeout is shown to the user; other failures are just logged
                // and the dialog stays open.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(SmartFamilyHousekeeperActivity.this, "服务器连接超时！");
                } else {
                    LogUtil.i(TAG, "UPDATESMARTHOMENAME访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }
}
