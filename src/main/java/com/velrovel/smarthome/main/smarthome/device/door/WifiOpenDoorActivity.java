/*
 * Shows the door devices under one gateway, keeps a local database copy that records which of them
 * are shown, and reacts to door-open events delivered through EventBus. onCreate reads the gateway
 * from the intent extra "gateway" and the openid from shared preferences, then builds the views.
 * Each onResume loads the locally stored shown rows into mList first and then asks the server for
 * the gateway's devices, which rewrites both the database rows and the list. mList is shared by
 * the adapter, the share dialog's spinner and both open-door subscribers, which mark a matching
 * entry open, play the loaded sound and schedule a reset to closed one second later.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.util.DensityUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.BuildingDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.WifiOpenDoorAdapter;
import com.velrovel.smarthome.main.smarthome.device.pet.SecondePhaseSettingActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiOpenDoorActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "WifiOpenDoorActivity";
    /**
     * Request code for the settings screen; onActivityResult finishes this screen when that screen
     * returns RESULT_OK with "isdel" true.
     */
    private static final int DELRESULTCODE = 101;
    private ImageView iv_back;
    private android.widget.TextView tv_device_name;
    private ImageView iv_setting;
    private ImageView iv_share;
    private MyListView lv_data;
    private PullToRefreshScrollView pull_refresh;
    private WifiOpenDoorAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initView, so it is only ever cleared and
     * refilled in place and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<DeviceBean> mList;
    /**
     * Device UIDs that were stored with is_show "1" at the last local load; the server response is
     * filtered against this list.
     */
    private List<String> localList;
    private DatabaseHelper dbh;
    private String openid;
    private String gateway_uid;
    private String gateway_id;
    private String gateway_name;
    private String product_id;
    private ImageView icon_pic;
    private AnimationDrawable animationDrawable;
    private InsideLoading loading;
    private GatewayBean gatewayBean;
    private SoundPool soundPool;
    private Context context;
    /**
     * Device picked in the share dialog's spinner; it stays null until a dialog opens on a
     * non-empty list, and shareWifiDoor does nothing while it is null.
     */
    DeviceBean deviceBean;
    /**
     * Scratch field holding the UID of the list entry most recently examined by the open-door
     * subscribers.
     */
    String sub_gateway_uid;
    /**
     * Copied from the gateway bean; only the value 1 unlocks the settings and share buttons.
     */
    private int master;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiopendoor);
        // EventBus refuses a second registration of the same subscriber, so the check keeps
        // onCreate from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        mList = new ArrayList<>();
        localList = new ArrayList<>();
        dbh = new DatabaseHelper(this);
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // The open-door subscribers play sound ID 1, which is this sound, the only one loaded into
        // the pool.
        soundPool.load(this, R.raw.opendoor, 1);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // When the extra is missing, the gateway fields below stay null and the adapter receives a
        // null bean.
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
            gateway_uid = gatewayBean.getGateway_uid();
            gateway_name = gatewayBean.getGateway_name();
            master = gatewayBean.getMaster();
            product_id = gatewayBean.getProduct_id();
        }
        // initView must run first because initListener attaches listeners to pull_refresh and
        // loading, which initView looks up, and onResume's initData needs mAdapter.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume means that returning from settings or any other screen refreshes
        // both the local and the server data.
        initData();
    }

    /**
     * type is a drawable resource whose image must be an AnimationDrawable, or the cast below
     * fails.
     */
    private void initAnimation(int type) {
        icon_pic.setImageResource(type);
        animationDrawable = (AnimationDrawable) icon_pic.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; releasing the pool frees its loaded sound.
        EventBus.getDefault().unregister(this);
        soundPool.release();
    }

    private void initListener() {
        // Only pull-down reloads from the server; pull-up does nothing.
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDeviceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // The retry button of the loading view repeats only the server request, not the local
        // read.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDeviceData();
            }
        });
    }

    private void initData() {
        // The local read must come first so localList is filled before the server response is
        // filtered against it.
        getLocalData();
        getDeviceData();
    }

    private void getLocalData() {
        // When no rows exist for this gateway and user, mList and localList keep whatever they
        // held before.
        List<DeviceBean> lgn = dbh.selectDevice("device", gateway_uid, openid);
        if (lgn != null && lgn.size() > 0) {
            mList.clear();
            localList.clear();
            for (DeviceBean db : lgn) {
                String is_show = db.getIs_show();
                // Hidden rows enter neither list; if every stored row is hidden, localList ends up
                // empty and the next server response is treated as having no local choice, so
                // every device with type code "45" is shown again.
                if (is_show != null && is_show.equals("1")) {
                    mList.add(db);
                    localList.add(db.getDeviceUid());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getDeviceData() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/select_user_device";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("openid", openid);
        // Offline, a full-page failure tip appears only when nothing is listed; otherwise a toast
        // leaves the current list visible, and the refresh indicator is stopped in both cases.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mList.size() == 0) {
                loading.showFailedTips(pull_refresh, "当前没有网络，请稍后再试！");
            } else {
                SmartCommon.toastShort(this, "当前没有网络，请稍后再试！");
            }
            pull_refresh.onRefreshComplete();
            return;
        }
        // The full-page loading tip is shown only on an empty list; with entries present, the
        // pull-to-refresh header is the only progress sign.
        if (mList.size() == 0) {
            loading.showLoadingTips(pull_refresh, "玩命加载中...");
        }
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Stopped first so the refresh header closes on every outcome, including an
                    // exception thrown further down.
                    pull_refresh.onRefreshComplete();
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        // The list and this gateway's stored rows are wiped before parsing, and
                        // every type "45" item is then written back; if parsing throws, the list
                        // stays empty and the catch shows the no-data tip.
                        mList.clear();
                        dbh.delTableByUId("device", gateway_uid);
                        List<DeviceBean> items = JSON.parseArray(jsonMessage.getData(), DeviceBean.class);
                        if (items != null && items.size() > 0) {
                            //如果本地有数据就加载本地数据，没有就加载所有数据
                            if (localList.size() == 0) {
                                // Items with any other type code are neither listed nor stored.
                                for (DeviceBean db : items) {
                                    String type_code = db.getType_code();
                                    if ("45".equals(type_code)) {
                                        mList.add(db);
                                        db.setIs_show("1");
                                        saveDeviceBeanToDb(db, "1");
                                    }
                                }
                            } else {
                                // Example: localList is [A] and the server returns A and B, both
                                // of type "45"; mList becomes [A], A is stored with "1" and B with
                                // "0", so B stays hidden on later loads.
                                for (DeviceBean db : items) {
                                    String type_code = db.getType_code();
                                    if ("45".equals(type_code)) {
                                        if (localList.contains(db.getDeviceUid())) {
                                            mList.add(db);
                                            db.setIs_show("1");
                                            saveDeviceBeanToDb(db, "1");
                                        } else {
                                            db.setIs_show("0");
                                            saveDeviceBeanToDb(db, "0");
                                        }
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // The server returned items but none matched the filter, for instance
                            // no type "45" device, so the list is empty.
                            if (mList.size() == 0) {
                                loading.showFailedTips(pull_refresh, "暂时没有数据哦");
                            } else {
                                loading.hideLoadingTips(pull_refresh);
                            }
                        } else {
                            loading.showFailedTips(pull_refresh, "暂时没有数据哦");
                        }
                    } else {
                        // For any result code other than 1 the list is not cleared, so the entries
                        // shown before stay on screen.
                        if (mList.size() == 0) {
                            loading.showFailedTips(pull_refresh, "暂时没有数据哦");
                        }
                    }
                } catch (Exception e) {
                    if (mList.size() == 0) {
                        loading.showFailedTips(pull_refresh, "暂时没有数据哦");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pull_refresh.onRefreshComplete();
                // The exact class is compared, so a subclass of ConnectTimeoutError takes the
                // generic failure branch.
                if (error.getClass() == ConnectTimeoutError.class) {
                    if (mList.size() == 0) {
                        loading.showFailedTips(pull_refresh, "服务器连接超时！");
                    }
                } else {
                    if (mList.size() == 0) {
                        loading.showFailedTips(pull_refresh, "请求服务器失败");
                    }
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    //存到本地数据库
    private void saveDeviceBeanToDb(DeviceBean db, String is_show) {
        // The whole bean is serialized into the "device" column next to its lookup keys, and the
        // is_show value is written separately from the bean's own field, which is why callers set
        // both.
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", gateway_uid);
        cv.put("is_show", is_show);
        cv.put("device_uid", db.getDeviceUid());
        cv.put("device", SerializableBean.toByteArray(db));
        dbh.replace("device", null, cv);
    }

    //保存数据库版本
    private void saveDeviceDbVersion(int version) {
        // Writes a version number for this user and gateway into the device_version table through
        // replace.
        ContentValues contentValues = new ContentValues();
        contentValues.put("openid", openid);
        contentValues.put("gateway_uid", gateway_uid);
        contentValues.put("version", version);
        dbh.replace("device_version", null, contentValues);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        lv_data = (MyListView) findViewById(R.id.lv_data);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        // The adapter shares mList, so later in-place changes show after notifyDataSetChanged.
        mAdapter = new WifiOpenDoorAdapter(this, mList, gatewayBean);
        lv_data.setAdapter(mAdapter);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        loading = (InsideLoading) findViewById(R.id.loading);
        loading.setOnClickListener(this);
        icon_pic = (ImageView) findViewById(R.id.icon_pic);
        tv_device_name.setText(gateway_name);
        // Only product_id "183" and "186" start an animation, each a different one; any other
        // value leaves the icon static.
        if (product_id.equals("183")) {
            initAnimation(R.drawable.anim_wifi_bg);
        } else if (product_id.equals("186")) {
            initAnimation(R.drawable.anim_gprs_bg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.iv_setting) {
            // Settings and sharing both require master to be 1; other users only get a toast.
            if (master != 1) {
                SmartCommon.ToastShort(this, "您不是管理员");
            } else {
                // 设置
                Intent intent = new Intent(this, SecondePhaseSettingActivity.class);
                intent.putExtra("gateway_uid", gatewayBean.getGateway_uid());
                // The result is read in onActivityResult under DELRESULTCODE.
                startActivityForResult(intent, DELRESULTCODE);
            }
        } else if (id == R.id.iv_share) {
            if (master != 1) {
                SmartCommon.ToastShort(this, "您不是管理员");
            } else {
                showShareDialog();
            }
        }
    }

    private void showShareDialog() {
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_share_doordevice, null);
        // A fixed width of 320 dp converted to pixels, with the height wrapping the content.
        int width = DensityUtil.dip2px(this, 320);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(view, layoutParams);
        // 关闭按钮
        ImageButton ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        final EditText tv_user_name = (EditText) view.findViewById(R.id.tv_user_name);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        Spinner spinner = (Spinner) view.findViewById(R.id.spiner);
        Button login_submit = (Button) view.findViewById(R.id.login_submit);
        // Spinner entries follow mList order, so a spinner position is also an index into mList.
        List<String> strList = new ArrayList<String>();
        for (DeviceBean s : mList) {
            strList.add(s.getDeviceName());
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The first device is chosen at once so deviceBean does not keep a value from an earlier
        // dialog before the spinner reports a selection; on an empty list it keeps its previous
        // value.
        if (mList != null && mList.size() > 0) {
            getCurDeviceInfo(0);
        }
        login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = tv_user_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // The phone is checked for emptiness first and then for format; the dialog closes
                // and the request is sent only when both checks pass.
                if (TextUtils.isEmpty(phone)) {
                    SmartCommon.ToastShort(context, "请输入手机号");
                } else if (!SmartCommon.isMobileNO(phone)) {
                    SmartCommon.ToastShort(context, getResources().getString(R.string.validate_input_phone));
                } else {
                    builder.dismiss();
                    shareWifiDoor(phone);
                }
            }
        });
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Keeps deviceBean in step with the spinner selection.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            getCurDeviceInfo(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    }

    private void getCurDeviceInfo(int position) {
        // Relies on the spinner position matching an mList index, which holds while mList is
        // unchanged since the dialog was built.
        deviceBean = mList.get(position);
    }

    private void shareWifiDoor(String phone) {
        // Without a chosen device the share is dropped without any message.
        if (deviceBean == null) {
            return;
        }
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/share_user_device";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        // Appending an empty string turns the device id into the string form the request map
        // needs.
        map.put("device_id", deviceBean.getDevice_id() + "");
        map.put("phone", phone);
        map.put("openid", openid);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int code = jsonMessage.getResultCode();
                    LogUtils.d(TAG,"shareWifiDoor()=="+code);
                    // The server's message is shown whatever the result code; network errors are
                    // only logged.
                    SmartCommon.toastShort(context, jsonMessage.getMsg());
                } catch (Exception e) {
                    LogUtils.d(TAG,"Exception=="+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when all three conditions hold: RESULT_OK, non-null data and
        // this request code.
        if (resultCode == RESULT_OK && data != null && requestCode == DELRESULTCODE) {
            boolean isdel = data.getExtras().getBoolean("isdel");
            if (isdel) {
                finish();
            }
        }
    }

    // 收到开门请求
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openDoor(BuildingDeviceBus bus) {
        try {
            // An event applies only when its openid, gateway UID and device UID all match; just
            // the first matching entry is updated because of the break.
            if (bus.getOpenid() != null && bus.getOpenid().equals(openid)) {
                for (int i = 0; i < mList.size(); i++) {
                    DeviceBean gb = mList.get(i);
                    sub_gateway_uid = gb.getDeviceUid();
                    if (sub_gateway_uid != null && bus.getGateway_uid().equals(gateway_uid)
                            && bus.getDevice_uid().equals(sub_gateway_uid)) {
                        int isOpen = bus.getIsOpen();
                        gb.setIsOpen(isOpen);
                        mList.set(i, gb);
                        // Example: isOpen 1 plays the sound, shows a toast and resets to 0 after
                        // 1000 ms; 2 only shows a busy toast; any other value is stored on the
                        // entry without refreshing the list.
                        if (isOpen == 1) {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                            SmartCommon.toastShort(this, "开门成功！");
                            // The delayed message carries the matched device's UID, and the
                            // reset looks the device up by it.
                            new MyHandler().sendMessageDelayed(Message.obtain(null, 100, sub_gateway_uid), 1000);
                            mAdapter.notifyDataSetChanged();
                        } else if (isOpen == 2) {
                            SmartCommon.toastShort(this, "开门繁忙！");
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

            LogUtils.e(TAG, "开门回调异常：" + e.getMessage());

        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    for (int i = 0; i < mList.size(); i++) {
                        DeviceBean gb = mList.get(i);
                        if (gb.getDeviceUid().equals(msg.obj)) {
                            gb.setIsOpen(0);
                            mList.set(i, gb);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    // 收到开门请求4g
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGprs(Map<String, String> map) {
        // Receives Map events posted on the bus; the keys cmd, uid, sub_id and result carry the
        // open-door report.
        try {
            String cmd = map.get("cmd");
            String uid = map.get("uid");
            String sub_id = map.get("sub_id");
            String result = map.get("result");
            if (cmd != null && uid != null && sub_id != null && !result.equals("0") ) {
                // Only cmd "302" is acted on; unlike openDoor there is no openid check, the entry
                // is always marked open, and the open is also logged on the server.
                if(cmd.equals("302")){
                    for (int i = 0; i < mList.size(); i++) {
                        DeviceBean gb = mList.get(i);
                        sub_gateway_uid = gb.getDeviceUid();
                        if (sub_gateway_uid != null && uid.equals(gateway_uid)
                                && sub_id.equals(sub_gateway_uid)) {
                            gb.setIsOpen(1);
                            mList.set(i, gb);
                            soundPool.play(1, 1, 1, 0, 0, 1);
                            SmartCommon.toastShort(this, "开门成功！");
                            //开门记录
                            opedDoorRecord(gb);
                            // Same delayed reset as in openDoor, keyed by the matched device's
                            // UID.
                            new MyHandler().sendMessageDelayed(Message.obtain(null, 100, sub_gateway_uid), 1000);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an open record of type "1" with the device's gateway and device ids; the outcome is
     * only logged.
     */
    private void opedDoorRecord(DeviceBean itemsBean) {
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("gateway_id", itemsBean.getGatewayId() + "");
        map.put("device_id", itemsBean.getDevice_id() + "");
        map.put("type", "1");
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/village/add_4g_open_gateway_log";
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                int resultCode = jsonMessage.getResultCode();

                LogUtils.d(TAG, "gprs开门记录=" + resultCode);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "4g开门记录=" + error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    //接收修改密码后更新网关信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        // Only gatewayBean is replaced, and it is used by the settings intent; the adapter keeps
        // the bean it was given, and master, gateway_id and the other copied fields stay
        // unchanged.
        if (gb != null) {
            gatewayBean = gb;
        }
    }

    //接收修改设备名称后更新标题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Only the title changes; the local variable shadows the gateway_name field, which keeps
        // its old value.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            String gateway_name = dnb.getDevice_name();
            tv_device_name.setText(gateway_name);
        }
    }
}
