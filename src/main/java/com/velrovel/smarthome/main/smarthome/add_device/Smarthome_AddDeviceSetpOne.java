/*
 * Searches the local network for gateways, lists the ones that answer, and binds a tapped one to
 * the user's account. A main-thread handler ticks once a second, and on every third tick sends a
 * lan_discovery JSON broadcast through XLinkHelper. Replies arrive as DeviceListBean events and
 * are re-posted to the same handler, which drops repeated device ids and appends new devices to
 * the list the adapter shows. Tapping a device whose id is not among the values of
 * Smarthome_GatewayListFragment.mMap opens a password dialog; the password is stored and sent to
 * the bind endpoint, and the result code picks the next screen. totleTime is the shared countdown:
 * setting it to 0 makes the next tick end the search, and refresh resets it to 30.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceListBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_GatewayListFragment;
import com.velrovel.smarthome.main.smarthome.add_device.adapter.DeviceListViewAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.MyMd5Util;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.utils.WifiUtil;
import com.velrovel.smarthome.view.textview.Shimmer;
import com.velrovel.smarthome.view.textview.ShimmerTextView;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 将网关添加到智能家居的第一步
 * 显示搜索出的网关设备列表的页面
 */
public class Smarthome_AddDeviceSetpOne extends Smarthome_BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "Smarthome_AddDeviceSetpOne";
    private TitleView titleBar;
    private Smarthome_AddDeviceSetpOne context;
    private XLinkHelper intance;
    private String json;
    /**
     * Seconds left in the search. Each handler tick decrements it by one, and a value of 0 or less
     * after the decrement ends the search instead of scheduling another tick.
     */
    private int totleTime = 30;
    private String localIpAddress;
    private ListView add_new_device;
    private DeviceListViewAdapter mAdapter = null;
    /**
     * Devices shown in the list. The field is assigned once in onCreate and afterwards only grown
     * with addAll, each time followed by notifyDataSetChanged.
     */
    List<DeviceListBean.DevicesBean> mDevicesBeen;
    private Shimmer shimmer;
    private ShimmerTextView tv_toast;
    private Calendar calendar;
    private SimpleDateFormat sFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    private AnimationDrawable animationDrawable;
    private String openid;
    /**
     * Created during field initialization, before onCreate runs, and set to null in onDestroy
     * after its pending messages are removed.
     */
    private MyHandler handler = new MyHandler(this);
    private int product_type;
    private InsideLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_driver);
        context = this;
        // Unregistered in onDestroy before the handler is cleared, so result events stop arriving
        // before the handler they post to goes away.
        EventBus.getDefault().register(this);
        // Shared map from the gateway list screen. Its values are copied into listOld in initData
        // and treated as ids of devices the user has already added.
        mMap = Smarthome_GatewayListFragment.mMap;
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        mDevicesBeen = new ArrayList<>();
        listOld = new ArrayList<>();
        list = new ArrayList<>();
        myReceiver = new MyReceiver();
        IntentFilter interfilter = new IntentFilter();
        interfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        interfilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, interfilter);
        devInfoList = new ArrayList<>();
        initView();
        initData();
        initListener();
        // The first tick fires one second after creation. From there sendSearchDeviceBrodcast
        // schedules each next tick itself until totleTime runs out.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
        // The loading tips cover the list until the handler receives a first new device.
        loading.showLoadingTips(add_new_device, "");
    }

    @Override
    protected void onDestroy() {
        LogUtils.e(TAG, "-------onDestroy------");
        unregisterReceiver(myReceiver);
        // Closes the discovery channel opened in initData, refresh or the receiver, whichever
        // opened it last.
        intance.broadcastCloseXLink();
        // If a tick still runs after this, totleTime-- gives a value below 1, so that tick ends
        // the search rather than scheduling another.
        totleTime = 0;
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Both message kinds are removed before the handler is cleared, so no queued tick (1)
            // or device result (0) is handled afterwards.
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        tv_info = (TextView) findViewById(R.id.tv_info);
        add_new_device = (ListView) findViewById(R.id.add_new_device);
        mAdapter = new DeviceListViewAdapter(this, mDevicesBeen, listOld);
        add_new_device.setAdapter(mAdapter);
        iv_single_point = (ImageView) findViewById(R.id.iv_single_point);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
    }

    private void initData() {
        try {
            // 打开广播
            intance = XLinkHelper.getIntance();
            // Opens the XLink broadcast channel with two fixed numeric arguments. The same pair is
            // used again when Wi-Fi reconnects and on refresh.
            intance.broadcastOpenXLink(3252, 3251);
            // Every discovery broadcast is sent to this address until the receiver re-reads it
            // after a Wi-Fi change. If the call above throws, this line is skipped.
            localIpAddress = WifiUtil.getLocalIpAddress(this);
        } catch (Exception e) {

        }
        // Must run after initView, because the animation is set on iv_single_point.
        initAnimation();

        // Only the map's values are kept, since item clicks compare a tapped device id against
        // listOld.
        Set<String> keySet = mMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = mMap.get(key);
            listOld.add(value);
        }
    }

    private void initListener() {
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                loading.showLoadingTips(add_new_device, "");
                refresh();
            }
        });
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                totleTime = 0;
                intance.broadcastCloseXLink();
                finish();
            }
        });
        add_new_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is looked up in mDevicesBeen, the list the adapter shows, by
                // position.
                device_id = mDevicesBeen.get(position).getDevice_id();
                // An id already in listOld only shows a toast. Any other id opens the password
                // dialog, whose confirm button binds device_id.
                if (!listOld.contains(device_id)) {
                    showInputPwdDialog();
                } else {
                    SmartCommon.toastShort(context, "该设备已被您添加！");
                }
            }
        });
    }

    private void initAnimation() {
        iv_single_point.setImageResource(R.drawable.single_point_loading);
        animationDrawable = (AnimationDrawable) iv_single_point.getDrawable();
        animationDrawable.start();
    }

    private void initDeviceData() {
        // The broadcast goes out only on multiples of 3. Because the check runs before the
        // decrement, the ticks seen with 30, 27, …, 3 broadcast, which is 10 broadcasts in a
        // 30-tick search.
        if (totleTime % 3 == 0) {
            LogUtils.e(TAG, "====正在发送搜索设备广播 totleTime==" + totleTime);
            try {
                long currentTimeMillis = System.currentTimeMillis();
                boolean isDaylightTime = SmartTimeUtil.getIsDaylightTime();
                String dst = "off";
                if (isDaylightTime) {
                    dst = "on";
                }
                // msg_id is written as a bare number and timestamp as a quoted string, both in
                // whole seconds. For example, 12345678 ms gives 12345 in both fields.
                json = "{\n" +
                        "    \"msg_id\":" + currentTimeMillis / 1000 + ",\n" +
                        "    \"msg_type\":\"lan_discovery\",\n" +
                        "    \"timestamp\":\"" + currentTimeMillis / 1000 + "\",\n" +
                        "    \"timezone\":\"" + SmartTimeUtil.getTimeZone() + "\",\n" +
                        "    \"dst\":\"" + dst + "\"\n" +
                        "}";
                LogUtils.d(TAG, "json==" + json);
                // An exception here skips only this round's broadcast. The countdown in
                // sendSearchDeviceBrodcast continues regardless.
                intance.broadcastXLink(localIpAddress, json);
            } catch (Exception e) {
            }
        }
    }

    static class MyHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished activity in memory; once it
         * is collected, messages are ignored.
         */
        WeakReference<Smarthome_AddDeviceSetpOne> mActivityReference;

        MyHandler(Smarthome_AddDeviceSetpOne activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Smarthome_AddDeviceSetpOne activity = mActivityReference
                    .get();
            if (activity != null) {
                if (msg.what == 0) {
                    // Locks on the class object, so that result processing for all instances of
                    // this activity runs one at a time.
                    synchronized (Smarthome_AddDeviceSetpOne.class) {
                        DeviceListBean bean = (DeviceListBean) msg.obj;
                        if (bean != null) {
                            try {
                                List<DeviceListBean.DevicesBean> devices = bean.getDevices();
                                // Only the first device's id is used to detect a repeat. If list
                                // holds A, a bean with devices [A, B] adds nothing, while [C, A]
                                // adds both C and A.
                                String device_id = "";
                                if (devices != null && devices.size() > 0) {
                                    device_id = devices.get(0).getDevice_id();
                                }
                                // An empty id, from a null or empty device list, is never
                                // recorded, so it cannot block later replies.
                                if (!activity.list.contains(device_id) && !device_id.equals("")) {
                                    activity.list.add(device_id);
                                    activity.mDevicesBeen.addAll(devices);
                                }
                            } catch (Exception e) {

                            }
                        }

                        // The loading tips are hidden once any new device has been recorded. The
                        // adapter is refreshed on every result, even when nothing was added.
                        if (activity.list.size() > 0) {
                            activity.loading.hideLoadingTips(activity.add_new_device);
                        }
                        activity.mAdapter.notifyDataSetChanged();
                    }
                } else if (msg.what == 1) {
                    activity.sendSearchDeviceBrodcast();
                }
            }
        }
    }

    private void sendSearchDeviceBrodcast() {
        initDeviceData();
        // Decremented after initDeviceData, so the first tick after a reset sees 30 and sends a
        // broadcast.
        totleTime--;

        tv_time.setText(totleTime + "");

        // While time is left the tick schedules the next one; otherwise the channel is closed and
        // the countdown views are hidden.
        if (totleTime > 0) {
            Message message = handler.obtainMessage(1);
            handler.sendMessageDelayed(message, 1000);
        } else {
            tv_info.setText("搜索完成");
            intance.broadcastCloseXLink();

            rl_time.setVisibility(View.GONE);
            iv_single_point.setVisibility(View.GONE);
            animationDrawable.stop();
            // With no new device recorded by the end, the failure tip replaces the list. Its retry
            // button calls refresh.
            if (list.size() == 0) {
                loading.showFailedTips(add_new_device, "暂无要添加的新设备");
            }
        }
    }

    /**
     * 设备列表的返回
     *
     * @param bean 响应的对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListResult(DeviceListBean bean) {
        // Re-posted to the handler with zero delay, so the list is updated in a later turn of the
        // main loop, under the handler's lock.
        Message message = handler.obtainMessage(0);
        message.obj = bean;
        handler.sendMessageDelayed(message, 0);
    }

    /**
     * Ids of devices found in this search. They are used to drop repeated replies and to choose
     * between hiding the loading tips and showing the empty-result tip.
     */
    List<String> list;
    private TextView tv_info;
    private TextView tv_time;
    private ImageView iv_single_point;
    private RelativeLayout rl_time;
    List<String> listOld;
    private int number = 0;
    public Map<String, String> mMap;
    private TimerTask task;
    /**
     * Id of the device last tapped. The password dialog's confirm button binds this id.
     */
    private String device_id;
    /**
     * Reset to 0 when the user confirms a password, and compared with 2 in the bind error handler.
     */
    private int count = 0;
    EditText et_device_pwd;
    private String device_pwd;
    private MyReceiver myReceiver;
    private static int SUBMIT = 233;
    private List<DeviceListBean.DevicesBean> devInfoList;

    /**
     * Reacts to connectivity changes while the search screen exists. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifiState = cm.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).getState();
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
                // Warns when Wi-Fi state is known but neither Wi-Fi nor mobile data is connected.
                // A null mobile state counts as not connected.
                if (wifiState != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED != mobileState) {
                    // WIFI、移动数据全部断开时
                    SmartCommon.toastShort(context, getResources().getString(R.string.smarthome_network));

                } else if (wifiState != null
                        && NetworkInfo.State.CONNECTED == wifiState) {
                    LogUtils.e(TAG, "wifi网络发生变化");
                    // The discovery channel is closed and reopened, and the local address is
                    // re-read, because later broadcasts are sent from the address stored in
                    // localIpAddress.
                    intance.broadcastCloseXLink();
                    intance.broadcastOpenXLink(3252, 3251);
                    localIpAddress = WifiUtil.getLocalIpAddress(context);
                } else if (mobileState != null
                        && NetworkInfo.State.CONNECTED == mobileState) {
                    // 手机网络状态
                    SmartCommon.toastShort(context, getResources().getString(R.string.smarthome_network_4g));

                }
            } catch (Exception e) {
                LogUtils.e(TAG, "网络切换时出现异常：" + e.getMessage());
            }
        }

    }

    /**
     * 输入密码的弹窗
     */
    private void showInputPwdDialog() {
        // Reuses the error-tip layout: the message line is hidden, and the description and
        // password block are shown.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        view.findViewById(R.id.tv_message).setVisibility(View.GONE);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_desc.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);

        et_device_pwd = (EditText) view.findViewById(R.id.et_device_pwd);
        // Plain text input type, so the password is shown as typed. The show/hide checkbox is
        // hidden, although its listener is still attached.
        et_device_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_desc.setVisibility(View.VISIBLE);

        final Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        final Button btn_input = (Button) view.findViewById(R.id.btn_input);
        CheckBox cb_hide = (CheckBox) view.findViewById(R.id.cb_hide);
        cb_hide.setVisibility(View.GONE);
        cb_hide.setOnCheckedChangeListener(this);
        btn_input.setText("确定");
        btn_reset.setText("取消");
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device_pwd = et_device_pwd.getText().toString().trim();
                // An empty or all-space password only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(device_pwd)) {
                    SmartCommon.toastShort(context, "设备访问密码不能为空！");
                    return;
                }
                alertdialog.dismiss();
                // 绑定设备
                String password = MyMd5Util.md5(device_pwd);
                putDevPwdToSp(device_id, password);
                count = 0;
                bindDevice(device_id, password);
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }

    /**
     * 绑定设备
     *
     * @param device_id 设备的ID
     * @param password  设备的密码
     */
    private void bindDevice(final String device_id, final String password) {
        // dialog is shown for each bind call, including automatic retries. The success and error
        // callbacks each dismiss it first.
        dialog.show();
        // count counts the bindDevice calls since the user last confirmed a password. A
        // non-timeout error retries only while count is below 2, so each bind gets at most one
        // automatic retry.
        count++;
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/bind_smarthome";
        // Request body with the three bind parameters. It is built again on each retry from the
        // same device_id and password.
        Map<String, String> mMap = new HashMap<>();
        // 绑定设备时，你需要提供如下参数：
        mMap.put("openid", openid);     // openid: 用户 openid
        mMap.put("gateway_uid", device_id);      // gateway_uid  设备唯一ID
        mMap.put("gateway_pwd", password);       // gateway_pwd  设备访问密码
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                LogUtils.e(TAG, "result code==" + jsonMessage.getResultCode());
                dialog.dismiss();
                int resultCode = jsonMessage.getResultCode();
                // Result code 10 opens the already-bound screen with the owner's username. Code 9
                // opens the network-setup screen, and code 1 opens the success screen. Code 2
                // stores the product info and asks for the password again. Any other code shows
                // the server message.
                if (resultCode == 10) {
                    // 设备已被绑定
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                        if (jsonObject != null) {
                            String username = jsonObject.getString("username");
                            Intent intent = new Intent(context, Smarthome_DeviceHadBindActivity.class);
                            intent.putExtra("device_id", device_id);
                            intent.putExtra("username", username);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                } else if (resultCode == 9) {
                    // 绑定成功 没有联网配置
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                        if (jsonObject != null) {
                            product_type = jsonObject.getIntValue("product_type");
                            int product_id = jsonObject.getIntValue("product_id");
                            Intent intent = new Intent(context, Smarthome_DevConnectNetActivity.class);
                            intent.putExtra("device_id", device_id);
                            // Keys are the device id with a suffix appended. For example, id "abc"
                            // is stored under "abcproduct_type" and "abcproduct_id".
                            putProductType(device_id + "product_type", product_type);
                            putProductId(device_id + "product_id", product_id);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                } else if (resultCode == 1) {
                    // 绑定成功
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                        if (jsonObject != null) {
                            product_type = jsonObject.getIntValue("product_type");
                            int product_id = jsonObject.getIntValue("product_id");
                            Intent intent = new Intent(context, Smarthome_ConnectSucessActivity.class);
                            intent.putExtra("device_id", device_id);
                            intent.putExtra("device_type", product_type);
                            putProductType(device_id + "product_type", product_type);
                            putProductId(device_id + "product_id", product_id);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                } else if (resultCode == 2) {
                    //需要校验访问密码
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                        if (jsonObject != null) {
                            product_type = jsonObject.getIntValue("product_type");
                            int product_id = jsonObject.getIntValue("product_id");
                            putProductType(device_id + "product_type", product_type);
                            putProductId(device_id + "product_id", product_id);
                        }
                    } catch (Exception e) {

                    }
                    // Shown even when parsing the data fails, so the user can re-enter the
                    // password for the same device_id.
                    showInputPwdDialog();
                } else {
                    SmartCommon.toastShort(context, jsonMessage.getMsg() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Compares exact classes, so a subclass of ConnectTimeoutError takes the retry
                // branch instead of this one.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(context, "服务器连接超时！");
                } else {
                    // Example: confirm sets count to 0, and the first call raises it to 1. A
                    // non-timeout error retries with count at 1, raising it to 2. A second error
                    // then shows the toast.
                    if (count < 2) {
                        bindDevice(device_id, password);
                    } else {
                        SmartCommon.ToastShort(context, "网络有点慢，请稍后再试!");
                        LogUtils.e(TAG, "访问失败===" + error);
                    }
                }
            }
        }, mMap, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void refresh() {
        // Restarts the countdown from 30 and reopens the channel closed when the previous search
        // ended.
        totleTime = 30;
        intance.broadcastOpenXLink(3252, 3251);
        // Runs the first tick immediately: since 30 is a multiple of 3 it broadcasts, then it
        // schedules the following ticks through the handler.
        sendSearchDeviceBrodcast();

        loading.showLoadingTips(add_new_device, "");
        // Shows the list and the countdown views again, which the end of the previous search hid.
        add_new_device.setVisibility(View.VISIBLE);
        rl_time.setVisibility(View.VISIBLE);
        iv_single_point.setVisibility(View.VISIBLE);
        tv_info.setText("搜索中");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // CheckBox -> 是否显示密码
        if (buttonView.getId() == R.id.cb_hide) {
            if (isChecked) {
                // When checked the password is shown as plain text; when unchecked it is masked
                // again.
                et_device_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                et_device_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Zeroing totleTime makes any tick still queued end the search instead of scheduling
            // another. The event is still passed to super.
            totleTime = 0;
            intance.broadcastCloseXLink();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
