/*
 * Shows the sub-devices attached to one alarm gateway in a pull-to-refresh swipe list. The list is
 * first filled from the local database cache, then replaced by a versioned server fetch that also
 * rewrites the cache. Deletion has two stages: a del_sub_device command goes to the gateway
 * through XLinkHelper, and only a SonDeviceBus event with status -1 makes the handler tell the
 * server and refetch, while a five-second countdown shows a failure toast if that event never
 * arrives. Other SonDeviceBus events update one device's online status, and renames go to the
 * server before the cached row and list entry at pos are patched. The gateway fields read in init
 * (openid, gateway_id, gateway_uid, type_code, master) are shared by every request.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shizhefei.fragment.LazyFragment;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.SonDeviceBus;
import com.velrovel.smarthome.main.smarthome.device.adapter.DeviceAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.PullToRefreshSwipeMenuListView;
import com.velrovel.smarthome.view.leftslip.SwipeMenu;
import com.velrovel.smarthome.view.leftslip.SwipeMenuCreator;
import com.velrovel.smarthome.view.leftslip.SwipeMenuItem;
import com.velrovel.smarthome.view.pulltorefresh.RefreshTime;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class DeviceFragment extends LazyFragment implements PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Read from shared preferences in init, defaulting to an empty string; it keys the device and
     * device_version rows together with gateway_uid.
     */
    private String openid;
    /**
     * Value 1 allows delete and rename; any other value shows the prebuilt toast instead.
     */
    private int master;
    private String gateway_id;
    private String gateway_uid;
    private InsideLoading loading;
    private DatabaseHelper dh;
    private GatewayBean gb;
    private final String TAG = DeviceFragment.class.getSimpleName();
    private PullToRefreshSwipeMenuListView lv_devices;
    /**
     * Backing list shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DeviceBean> mList = new ArrayList<DeviceBean>();
    private DeviceAdapter adapter;
    private Toast toast;
    private Dialog alertdialog;
    /**
     * Index into mList of the item last picked by long press or rename swipe; upName's response
     * and the long-press dialog read it later, so it must still point at that item.
     */
    private int pos;
    private String type_code;
    private Context context;
    private MyHandler handler;
    /**
     * Device whose deletion was sent to the gateway and awaits confirmation; handler message 1
     * consumes it and sets it back to null.
     */
    private DeviceBean delItem;

    /**
     * Order matters: init finds loading, lv_devices and creates the adapter, all of which
     * getLocationData uses straight away, and the handler must exist before any SonDeviceBus event
     * is delivered after registration.
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.smarthome_activity_alarm_device);
        // The same "gateway" extra is read again in init, which also sets gateway_id, type_code
        // and master.
        gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            gateway_uid = gb.getGateway_uid();
        }
        EventBus.getDefault().register(this);
        context = getActivity();
        dh = new DatabaseHelper(context);
        handler = new MyHandler(this);
        toast = SmartCommon.showToast(getActivity(), false, "您不是管理员！");
        init();
        getLocationData();
    }
    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment reachable;
     * what 0 rebuilds the adapter after a status change, what 1 handles a confirmed deletion.
     */
    static class MyHandler extends Handler {
        WeakReference<DeviceFragment> mActivityReference;
        MyHandler(DeviceFragment activity){
            mActivityReference= new WeakReference<DeviceFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            DeviceFragment activity=mActivityReference.get();
            if (msg.what == 0) {
                if (activity != null) {
                    // A fresh adapter is built over the same mList, so the status strings changed
                    // in sonDeviceBus are redrawn.
                    activity.adapter = new DeviceAdapter(activity.context, activity.mList);
                    activity.lv_devices.setAdapter(activity.adapter);
                }
            } else if (msg.what == 1) {
                SmartCommon.ToastShort(activity.getActivity(), "删除成功");
                // Writing version 0 makes the next getDeviceData send version 0, the same reset
                // onRefresh and Retry use before a forced reload.
                ContentValues contentValues = new ContentValues();
                contentValues.put("openid", activity.openid);
                contentValues.put("gateway_uid", activity.gateway_uid);
                contentValues.put("version", 0);
                activity.dh.replace("device_version", null, contentValues);
                // The deletion the gateway confirmed is told to the server, which refetches once
                // done; a report with no deletion asked for here only refetches.
                if (activity.delItem != null) {
                    activity.delBindUser(activity.delItem);
                    activity.delItem = null;
                } else {
                    activity.getDeviceData();
                }
            }
        }
    }

    /**
     * Shows the cached devices at once, then always asks the server, so the cached view is only a
     * placeholder until the network answer arrives. If selectDevice throws, the exception is
     * printed and the list stays null, which leads to the empty-data tip.
     */
    private void getLocationData() {
        loading.showLoadingTips(lv_devices, "玩命加载中...");
        List<DeviceBean> list = null;
        try {
            list = dh.selectDevice("device", gateway_uid, openid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            mList.clear();
            for (DeviceBean db : list) {
                // Rows with a null type code are skipped, and codes 1, 39, 45, 47 and 48 are
                // hidden; for cached codes "13", "45" and "2", only "13" and "2" are listed.
                if (db.getType_code () != null) {
                    if (!db.getType_code ().equals ("1")
                            && !db.getType_code ().equals ("39")
                            && !db.getType_code ().equals ("45") && !db.getType_code ().equals ("47") && !db.getType_code ().equals ("48")) {
                        mList.add (db);
                    }
                }
            }
            // The adapter was built over mList in init, so notifying is enough to show the
            // refilled list.
            adapter.notifyDataSetChanged();
            loading.hideLoadingTips(lv_devices);
        } else {
            loading.showFailedTips(lv_devices, "暂时没有数据哦");
        }
        getDeviceData();
    }
    /**
     * 获取网关下挂子设备数据
     */
    private void getDeviceData() {
        // Sends the last stored version for this openid and gateway with the gateway_id. Result
        // code 1 replaces the cache and list, code 7 leaves both as they are, and any other code
        // shows a failure tip. Every response and error path ends in onLoad to stop the pull
        // indicators.
        int version = dh.selectDeviceVersion("device_version", openid, gateway_uid);
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_sub_device";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        map.put("version", version + "");
        // The loading tip is shown only when nothing is listed, so a list already filled from
        // cache is not covered.
        if (mList.size () == 0) {
            loading.showLoadingTips (lv_devices, "玩命加载中...");
        }
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("openid", openid);
                            contentValues.put("gateway_uid", gateway_uid);
                            // The version returned with the data is stored so the next request
                            // sends it instead of the old one.
                            contentValues.put("version", jsonMessage.getVersion());
                            dh.replace("device_version", null, contentValues);
                            // Both the list and every cached row for this gateway are cleared
                            // before refilling, so devices missing from the response vanish from
                            // screen and cache.
                            if (mList != null) {
                                mList.clear();
                                dh.delTableByUId("device", gateway_uid);
                            }
                            List<DeviceBean> list = JSON.parseArray(jsonMessage.getData(), DeviceBean.class);
                            if (list != null && list.size() > 0) {
                                for (DeviceBean db : list) {
                                    // The two filters differ: codes 45, 47 and 48 are cached but
                                    // not listed, while 39 and 1 are neither cached nor listed. A
                                    // device of type "47" is saved but hidden, and one of type
                                    // "39" is dropped entirely.
                                    if (!db.getType_code().equals("45") && !db.getType_code().equals("47") && !db.getType_code().equals("48")
                                            && !db.getType_code().equals("39") && !db.getType_code().equals("1")) {
                                        mList.add(db);
                                    }
                                    if (!db.getType_code().equals("39") && !db.getType_code().equals("1")) {
                                        ContentValues cv = new ContentValues();
                                        cv.put("openid", openid);
                                        cv.put("gateway_uid", gateway_uid);
                                        cv.put("device_uid", db.getDeviceUid());
                                        // The whole bean is stored as a serialized byte array,
                                        // which is what selectDevice reads back in
                                        // getLocationData.
                                        cv.put("device", SerializableBean.toByteArray(db));
                                        dh.replace("device", null, cv);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mList.size() == 0) {
                                    loading.showFailedTips(lv_devices, "暂时没有数据哦");
                                } else {
                                    loading.hideLoadingTips(lv_devices);
                                }
                            } else {
                                // An empty data array still clears the screen, because mList was
                                // emptied above.
                                adapter.notifyDataSetChanged();
                                loading.showFailedTips(lv_devices, "暂时没有数据哦");
                            }
                        } else if (jsonMessage.getResultCode() == 7) {
                            if (mList.size() == 0) {
                                loading.showFailedTips(lv_devices, "暂时没有数据哦");
                            }
                        } else {
                            loading.showFailedTips(lv_devices, "获取数据失败");
                        }
                        onLoad();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The class is compared exactly, so only a ConnectTimeoutError itself gets
                        // the timeout text and any other error gets the generic one.
                        if (volleyError.getClass() == ConnectTimeoutError.class) {
                            loading.showFailedTips(lv_devices, "服务器连接超时！");
                            onLoad();
                        } else {
                            loading.showFailedTips(lv_devices, "请求服务器失败");
                            onLoad();
                        }
                    }
                }, map, "1");
        /**
         * 设置请求的重试机制
         */
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        // The retry policy above allows one retry, and with Volley's backoff multiplier of 1.0 the
        // retry's timeout grows to 6000 + 6000 × 1.0 = 12000 ms.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 初始化数据源
     */
    public void init() {
        // Fills the shared fields, wires the loading view, list, swipe menu and click listeners,
        // and creates the adapter. It must run before any method that touches lv_devices, loading
        // or adapter.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity())
                .getString("openid", "");
        GatewayBean gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            type_code = gb.getType_code();
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            master = gb.getMaster();
        }
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry forces a full reload the same way onRefresh does: it writes version 0, then
        // fetches.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("openid", openid);
                contentValues.put("gateway_uid", gateway_uid);
                contentValues.put("version", 0);
                dh.replace("device_version", null, contentValues);
                getDeviceData();
            }
        });
        lv_devices = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_devices);
        // Pulling down calls onRefresh through the listener set on the next lines.
        lv_devices.setPullRefreshEnable(true);
        lv_devices.setPullLoadEnable(true);
        lv_devices.setXListViewListener(this);
        lv_devices.setDivider(null);
        adapter = new DeviceAdapter(getActivity(), mList);
        lv_devices.setAdapter(adapter);
        /**
         * 侧滑设置移除和重命名
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Menu index 0 is the item titled 删除 and index 1 the item titled 重命名; the switch in
            // onMenuItemClick depends on this order.
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个 滑动坐标,删除按钮
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // 设置按钮颜色
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x7F, 0x00)));
                // 设置宽度
                openItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
                // 设置按钮文字
                openItem.setTitle("删除");
                // 设置文字大小
                openItem.setTitleSize(18);
                // 设置文字颜色
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // 创建一个 重命名按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // 设置 选中按钮背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0x00, 0x71,
                        0xDF)));
                // 设置 宽度
                deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
                // 设置 按钮文字
                deleteItem.setTitle("重命名");
                // 设置文字大小
                deleteItem.setTitleSize(18);
                // 设置文字颜色
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_devices.setMenuCreator(creator);
        // step 2. listener item click event
        lv_devices
                .setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        // The swipe callback's position is used as an mList index directly, while
                        // the click and long-click listeners subtract one from theirs.
                        DeviceBean item = mList.get(position);

                        if (master == 1) {
                            switch (index) {
                                case 0:
                                    deleteDialog(item);
                                    break;
                                case 1:
                                    // pos is saved only for rename, because upName's response
                                    // looks the item up by pos, whereas deletion passes the item
                                    // itself.
                                    pos = position;
                                    editNameDialog(item.getDeviceName(), item.getDevice_id() + "");
                                    break;
                            }
                        } else {
                            toast.show();
                        }
                    }
                });
        lv_devices
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                        // Subtracts one from the list position to index mList, the same mapping
                        // onItemClick uses, and stores it for the dialog opened next.
                        pos = arg2 - 1;
                        longClickDialog();
                        return true;
                    }
                });
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Type code "13" opens LampActivity even when the status is not "1"; the offline
                // toast only warns. For every other type, the device info screen opens with its
                // name and id.
                if (mList.get(arg2 - 1).getType_code().equals("13")) {
                    if (!mList.get(arg2 - 1).getStatus().equals("1")) {
                        SmartCommon.ToastShort(getActivity(), "设备不在线！");
                    }
                    Intent it = new Intent(getActivity(), LampActivity.class);
                    it.putExtra("gateway_uid", gateway_uid);
                    it.putExtra("comand", mList.get(arg2 - 1).getComand());
                    it.putExtra("device_uid", mList.get(arg2 - 1).getDeviceUid());
                    startActivity(it);
                } else {
                    // device_id is passed as a string built from getDevice_id.
                    Intent it = new Intent(getContext(), DeviceInfoActivity.class);
                    it.putExtra("name", mList.get(arg2 - 1).getDeviceName());
                    it.putExtra("device_id", mList.get(arg2 - 1).getDevice_id() + "");
                    startActivity(it);
                }
            }
        });
    }

    /**
     * 长按弹框
     */
    protected void longClickDialog() {

        // Offers the same two actions as the swipe menu, at indices 0 and 1, for the item at pos.
        // The dialog is dismissed after any choice, including the non-admin case.
        final MyDialog longClickDialog = new MyDialog(getActivity());
        // The literal "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        View view = mInflater.inflate(R.layout.smarthome_layout_listview, null);
        ListView listview = (ListView) view.findViewById(R.id.lv_tel_list);
        String[] mitem = new String[]{"删除", "重命名"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.smarthome_textview_smartdevices, mitem);
        listview.setAdapter(arrayAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                DeviceBean item = mList.get(pos);
                if (master == 1) {
                    switch (arg2) {
                        case 0:
                            deleteDialog(item);
                            break;
                        case 1:
                            editNameDialog(item.getDeviceName(), item.getDevice_id() + "");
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
     *
     * @param item
     */
    protected void deleteDialog(final DeviceBean item) {
        // Confirming sets delItem, sends the gateway command, and starts the five-second timer, in
        // that order. The -1 event that cancels the timer then finds delItem already set.
        final MyDialog deDialog = new MyDialog(getActivity());
        deDialog.setTitle("确定删除？");
        deDialog.setCancelButton("取消", null);
        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {

            @Override
            public void onClick(View view) {
                deDialog.dismiss();
                // master is checked again here, because the dialog can also be reached from paths
                // that reach deleteDialog.
                if (master == 1) {
                    delItem = item;
                    sendCmd(item);
                    myCountdownTimer.start();
                } else {
                    toast.show();
                }
            }
        });
        deDialog.show();
    }

    /**
     * Builds the gateway command as JSON text by concatenation. The outer and inner device_id are
     * both gateway_uid, device_type is the gateway's type_code written unquoted, and
     * del_sub_device names the sub-device uid. A type_code of "5" gives "device_type":5.
     */
    private void sendCmd(DeviceBean item) {
        String sonDeviceUid = item.getDeviceUid();
        String device_id = gateway_uid;
        item.getType_code();
        String data = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                "{\"device_id\":\"" + device_id + "\",\"device_type\":" + type_code + ",\n" +
                "  \"services\":{\n" +
                "         \"del_sub_device\": {\n" +
                "           \"device_id\":\"" + sonDeviceUid + "\"\n" +
                "         }\n" +
                "  }\n" +
                "}\n" +
                "]\n" +
                "}\n";
        // The answer does not come back here; it arrives later as a SonDeviceBus event handled in
        // sonDeviceBus.
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, data);
    }

    /**
     * 删除绑定用户
     */
    public void delBindUser(final DeviceBean item) {
        // Called only from handler message 1, after the gateway confirms removal. It posts openid
        // with the item's device_id and gateway_id, refetches on result 1 and otherwise shows the
        // server's message.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/delete_device_byId";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("device_id", item.getDevice_id() + "");
        map.put("gateway_id", item.getGatewayId() + "");
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(getActivity(),
                url,
                new Response.Listener<JSONMessage>() {
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            if (jsonMessage.getResultCode() == 1) {
                                LogUtil.i("SmartDevicesManageFragment", "删除成功");
                                getDeviceData();
                            } else {
                                SmartCommon.ToastShort(getActivity(), jsonMessage.getMsg());
                            }
                            LogUtil.i(TAG, "DELSMARTHOMESUBUSER" + jsonMessage.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts are ignored without a log line; any other error is only logged, so the
                // list stays as it was.
                if (volleyError.getClass() != ConnectTimeoutError.class) {
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER" + "访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * 重命名弹框
     *
     * @param title
     */
    private void editNameDialog(final String title, final String device_id) {
        // The dialog stays open after OK until upName's success branch dismisses it, so a rejected
        // name leaves it open for another try.
        alertdialog = new Dialog(context, R.style.dialog_with_alpha);
        View view = View.inflate(context, R.layout.dialog_zhuanyi, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("重命名");
        final EditText et_name = (EditText) view.findViewById(R.id.et_phone);
        et_name.setText(title);
        et_name.setHint(getActivity().getResources().getString(R.string.smarthome_son_device_name));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = et_name.getText().toString().trim();
                if (master == 1) {
                    // The name is trimmed first, so input of only spaces counts as empty.
                    if (name.equals("")) {
                        SmartCommon.ToastShort(getActivity(), "设备名不能为空");
                    } else if (StringUtil.countLength(name) > 20) {
                        SmartCommon.toastShort(getActivity(), getActivity().getResources().getString(R.string.smarthome_son_device_name));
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
     * 修改智能家居名
     *
     * @param name
     * @param device_id
     */
    protected void upName(final String name, String device_id) {
        // Posts the new name and device id. On result 1 it patches the bean at mList index pos and
        // rewrites its cached row, matched by openid, gateway_uid and device_uid, so pos must not
        // have changed since the rename began.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/update_device_name";
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceName", name);
        map.put("device_id", device_id);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(getActivity(), "重命名成功！");
                    DeviceBean deviceBean = mList.get(pos);
                    deviceBean.setDeviceName(name);
                    ContentValues cv = new ContentValues();
                    // The whole bean is reserialized, with the new name, into the device column
                    // that getLocationData deserializes.
                    cv.put("device", SerializableBean.toByteArray(deviceBean));
                    dh.updateGatewayBean("device", cv, "openid = ? and gateway_uid = ? and device_uid=?", new String[]{openid, gateway_uid, deviceBean.getDeviceUid()});
                    mList.get(pos).setDeviceName(name);
                    alertdialog.dismiss();
                } else {
                    SmartCommon.ToastShort(getActivity(), jsonMessage.getMsg());
                }
                // Runs on both branches, so a failed rename just redraws the unchanged list.
                adapter.notifyDataSetChanged();
                LogUtil.i(TAG, "UPDATESMARTHOMENAME" + jsonMessage.getMsg());
            }
        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the timeout case reaches the user; other failures are just logged.
                if (volleyError.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(getActivity(), "服务器连接超时！");
                } else {
                    LogUtil.i(TAG, "UPDATESMARTHOMENAME" + "访问失败");
                }

            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * Runs 5000 ms, with ticks every 1000 ms that do nothing. It is started in deleteDialog and
     * cancelled in sonDeviceBus when the gateway confirms a deletion.
     */
    private MyCountdownTimer myCountdownTimer = new MyCountdownTimer(5000, 1000);

    /**
     * 删除设备5秒内未收到结果则提示失败
     */
    private class MyCountdownTimer extends CountDownTimer {
        public MyCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // getActivity is checked because the fragment may already be detached when the five
            // seconds end.
            try {
                myCountdownTimer.cancel();
                if (getActivity() != null) {
                    SmartCommon.showToast(getActivity(), false, "删除设备失败，请重试！").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivered on the main thread. A status other than -1 is an online-status update for one
     * device, and -1 confirms that a deletion finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sonDeviceBus(SonDeviceBus event) {
        if (event.getStatus() != -1) {
            for (DeviceBean bean : mList) {
                // Only the first bean with a matching uid is updated; the status becomes its
                // string form, so 1 becomes "1", which onItemClick treats as online.
                if (bean.getDeviceUid().equals(event.getDevice_uid())) {
                    bean.setStatus(event.getStatus() + "");
                    break;
                }
            }
            // Sent even when no uid matched, which just rebuilds the adapter over the unchanged
            // list.
            handler.sendEmptyMessage(0);
        } else {
            // Message 1 shows the success toast, resets the stored version to 0, deletes the device
            // on the server and refetches.
            // Cancelling the timer stops the five-second failure toast.
            handler.sendEmptyMessage(1);
            myCountdownTimer.cancel();
        }
    }

    /**
     * Unregistering balances the register in onCreateViewLazy. Removing both message kinds and
     * nulling the handler stops queued status or deletion messages from running after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null){
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler=null;
        }
    }

    /**
     * Pull-to-refresh writes version 0 before fetching, so the server receives version 0 rather
     * than the stored one.
     */
    @Override
    public void onRefresh() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("openid", openid);
        contentValues.put("gateway_uid", gateway_uid);
        contentValues.put("version", 0);
        dh.replace("device_version", null, contentValues);
        getDeviceData();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 停止刷新,加载
     */
    private void onLoad() {
        // Called on every getDeviceData outcome to record the refresh time and stop both the
        // pull-down and pull-up indicators.
        lv_devices.setRefreshTime(RefreshTime.getRefreshTime(getActivity()));
        lv_devices.stopRefresh();
        lv_devices.stopLoadMore();

    }

}
