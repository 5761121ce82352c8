/*
 * Runs the second step of adding a device. It pushes the chosen Wi-Fi name and password to the
 * device, then waits up to 120 seconds for the device to appear on the LAN and be bound through an
 * HTTP bind endpoint. onCreate picks a path by product_id: the listed ids get an ElianNative
 * smart-connection broadcast plus a looping sound-wave broadcast through VoicePlayer, and every
 * other id gets a ConfigureTask running an EsptouchTask with a connectivity receiver. The handler
 * ticks once per second and decrements totleTime. Each tick sends a LAN discovery broadcast every
 * 5 seconds and calls bindDevice every 10 seconds, and onDeviceList binds at once when discovery
 * reports the device. Bind result codes lead to the success, already-bound, password-prompt or
 * error screens, and the isBingding and hadBind flags stop duplicate bind requests.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.esptouch.EsptouchTask;
import com.esptouch.IEsptouchResult;
import com.mediatek.elian.ElianNative;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceConectBean;
import com.velrovel.smarthome.bean.DeviceListBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartConstants;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.MyMd5Util;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.utils.WifiUtil;
import com.welroLix.util.XLinkHelper;
import com.calmeVik.exutil.GateWayKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

/**
 * 连接wifi第二个界面
 */

public class Smarthome_ConnectWifiStep2Activity extends Smarthome_BaseActivity implements CompoundButton.OnCheckedChangeListener,VoicePlayerListener {

    private static final String TAG = "Smarthome_ConnectWifiStep2Activity";
    private TitleView titlebar;
    private ImageView iv_deviceicon, iv_dynamic_point;
    private TextView tv_tip, tv_time;
    /**
     * Countdown in seconds. It starts at 120 and the handler lowers it by one per tick.
     * initDeviceData sees the value before the decrement, so its first call sees 120, and the
     * check against 120 there skips binding on that first tick.
     */
    private int totleTime = 120;
    /**
     * Reference to this activity, used by the anonymous listeners and the handler to build
     * intents, show toasts and call finish.
     */
    private Smarthome_ConnectWifiStep2Activity context;

    /**
     * Static, so it is shared by every instance of this class. onCreate overwrites it with the
     * "device_id" intent extra, and it keys the preference and database lookups.
     */
    public static String device_id;
    /**
     * A connect_mode of "wired" switches the icon and tip text in initView, and
     * setDeviceConnectMode stores the value after a successful bind.
     */
    private String wifi_name, wifi_pwd, connect_mode;
    /**
     * Password read from preferences in onCreate, with an empty string as default. It is sent as
     * gateway_pwd by every tick-driven and discovery-driven bind.
     */
    private String device_pwd;
    private RelativeLayout rl_time;
    private ImageView iv_wifi;
    /**
     * Set true the first time discovery reports this device_id, so later discovery events no
     * longer trigger their own bind.
     */
    private boolean flag = false;
    private DatabaseHelper dbh;
    private AnimationDrawable animationDrawable;
    /**
     * Set on bind results 1 and 11, and on 10 when the data parses. Once it is true, bindDevice
     * returns at once, so the ticks stop sending requests.
     */
    private boolean hadBind = false;
    /**
     * True while a bind request is in flight. It is cleared on error responses and on every result
     * code except 1, 2 and 11, which lets the next 10-second tick try again.
     */
    private boolean isBingding = false;
    /**
     * XLinkHelper instance set in initData. It is opened there and closed when discovery finds the
     * device, when the user exits, or in onDestroy.
     */
    private XLinkHelper intance;
    private String openid;
    /**
     * Latest LAN discovery payload, rebuilt every 5 seconds by initDeviceData.
     */
    private String json;
    private List<DeviceListBean.DevicesBean> list;
    /**
     * Local address used as the target of every discovery broadcast. onCreate computes it after
     * initData and before scheduling the first tick.
     */
    private String localIpAddress;
    /**
     * Both are loaded from preferences under device_id plus a suffix and default to 0.
     * pasJsonObject overwrites them from server data, and product_id decides the provisioning path
     * in onCreate.
     */
    private int product_type, product_id;
    /**
     * Stay null until pasJsonObject runs on a bind response. Only bindDevice2 sends them.
     */
    private String product_capability, product_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_connectwifistep2);
        context = this;
        dbh = new DatabaseHelper(this);
        EventBus.getDefault().register(this);
        list = new ArrayList<>();
        // The scan lists must exist before scanApBssidBySsid runs below, because scanWifi clears
        // mScanResultSsidList.
        mScanResultList = new ArrayList<>();
        mScanResultSsidList = new ArrayList<>();
        // Account id from the author preferences, with an empty string when nothing is stored. It
        // is sent with every bind request and keys the gateway database row.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        device_id = getIntent().getStringExtra("device_id");
        //获取保存的设备密码

        device_pwd = getDevPwdFromSp(device_id, "");
        // Preference keys are plain concatenation: for device "abc" the key is "abcproduct_type".
        // A missing value gives 0, which falls to the default icon in initData.
        product_type = getProductType(device_id + "product_type", 0);
        product_id = spUser.getInt(device_id + "product_id", 0);

        LogUtils.e(TAG, "device_id=" + device_id);
        wifi_name = getIntent().getStringExtra("wifi_name");
        wifi_pwd = getIntent().getStringExtra("wifi_pwd");
        connect_mode = getIntent().getStringExtra("connect_mode");

        LogUtils.e(TAG, "wifi_name=" + wifi_name + "  connect_mode=" + connect_mode);


        // Order matters: initView must bind the views before initData sets iv_deviceicon and
        // starts the animation. initData also creates intance, which the tick loop and
        // onDeviceList use.
        initView();
        initData();
        initListener();
        //开始发送wifi密码到设备端
        if (product_id == GateWayKey.ALARMPRODUCT||product_id==GateWayKey.CAMERARODUCT
                ||product_id==GateWayKey.CAMERAIPCW06RODUCT
                ||product_id==GateWayKey.CAMERAIPCW05RODUCT
                ||product_id==GateWayKey.CAMERAD02RODUCT
                ||product_id==GateWayKey.CAMERAA01RODUCT
                ||product_id==GateWayKey.CAMERALEDRODUCT
                ||product_id==GateWayKey.SWEEPPRODUCT
                ||product_id==GateWayKey.PETPRODUCT
                ||product_id==GateWayKey.DEMORODUCT
                ||product_id==GateWayKey.LIVETELECASTCAMERAPRODUCT
                ||product_id==GateWayKey.CAMERAV200PRODUCT
                ||product_id==GateWayKey.CAMERAPM25PRODUCT
                ||product_id==GateWayKey.CAMERAPHOTOGRAPHPRODUCT) {
            // When wifi_name is null nothing is broadcast on this path, yet the countdown and
            // discovery still start below.
            if (wifi_name != null) {
                // If the native library fails to load, the dialog's only button finishes the
                // activity. The sound-wave broadcast below still starts meanwhile.
                boolean flag = ElianNative.LoadLib();
                if (!flag) {
                    showDialog(this, "Error", "WIFI搜索初始化失败");
                } else {
                    elian = new ElianNative();
                    LogUtils.e(TAG, "正在广播wifi密码...");
                    // Initialises the smart connection, then starts broadcasting wifi_name and
                    // wifi_pwd. onDestroy and onDeviceList stop it through elian.
                    elian.InitSmartConnection(null, 0, 1);
                    elian.StartSmartConnection(wifi_name, wifi_pwd, "");
                }
                // play builds the player and createAudio starts the first encoded playback.
                // onPlayEnd calls createAudio again, so the sound repeats until player.stop is
                // called on bind, timeout or destroy.
                play();
                createAudio();
            }
        } else {
            // wifimanager is set only on this path. The receiver and scanWifi rely on it.
            wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            //设置wifi监听广播
            IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver refreshes mCurrentSSID on each connectivity change.
            // ConfigureTask.onPostExecute reads that value.
            registerReceiver(mReceiver, mFilter);
            try {
                if (wifi_name != null && !wifi_name.equals("")) {
                    // Gives null when no scan result in three passes matches wifi_name. The null
                    // BSSID is passed to the task unchanged.
                    String bssid = scanApBssidBySsid(wifi_name);
                    LogUtils.e(TAG, "bssid==" + bssid + "  ssid==" + wifi_name);
                    configureTask = new ConfigureTask(this, wifi_name, bssid, wifi_pwd, false);
                    // Runs EsptouchTask.executeForResult on the AsyncTask background thread. The
                    // result is only logged.
                    configureTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        localIpAddress = WifiUtil.getLocalIpAddress(this);
        // First tick one second from now. Message what 1 is the only code handleMessage acts on.
        Message message = this.handler.obtainMessage(1);
        this.handler.sendMessageDelayed(message, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All cleanup shares one try block, so a throw at any step skips the remaining steps and
        // only logs.
        try {
            if (elian != null) {
                elian.StopSmartConnection();
            }
            if (handler != null) {
                // Removing message 1 ends the tick loop, so handleMessage cannot run against a
                // destroyed activity.
                handler.removeMessages(1);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            if (player != null) {
                player.stop();
            }
            if (configureTask != null) {
                // cancel stops AsyncTask result delivery, and interrupt asks the running
                // EsptouchTask to stop its broadcast.
                configureTask.cancel(true);
                configureTask.mTask.interrupt();
            }

            intance.broadcastCloseXLink();
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mReceiver);

        } catch (Exception e) {
            LogUtils.e("取消注册问题");
        }

    }

    /**
     * Blocking alert used when the native Elian library fails to load. Its "exit" button finishes
     * the activity.
     */
    private void showDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.show();
    }

    private void initData() {
        intance = XLinkHelper.getIntance();
        //开启xlink服务
        intance.broadcastOpenXLink(3252, 3251);
        initAnimation();

        // Only 0x27 and 0xc get their own icons. 0x01, 0x2a and every other value, including the
        // default 0, show the same default icon.
        if (product_type == 0x27) {
            iv_deviceicon.setImageResource(R.drawable.icon_kaifaban03);
        } else if (product_type == 0xc) {
            iv_deviceicon.setImageResource(R.drawable.icon_link_wifi_facility);
        } else if (product_type == 0x01) {
            iv_deviceicon.setImageResource(R.drawable.icon_moren03);
        } else if (product_type == 0x2a) {
            iv_deviceicon.setImageResource(R.drawable.icon_moren03);
        }else {
            iv_deviceicon.setImageResource(R.drawable.icon_moren03);
        }

    }


    /**
     * 设备局域网搜索
     */
    private void initDeviceData() {
        // Broadcasts on every fifth tick. Ticks see 120 down to 1, so this fires at 120, 115, …,
        // 5, which is 24 broadcasts.
        if (totleTime % 5 == 0) {
            LogUtils.e(TAG, "====正在发送搜索设备广播 totleTime==" + totleTime);
            // msg_id and timestamp are both whole seconds, so for example 1234567 ms becomes 1234.
            long currentTimeMillis = System.currentTimeMillis();
            boolean isTime = SmartTimeUtil.getIsDaylightTime();
            String dst = "off";
            if (isTime) {
                dst = "on";
            }
            // The JSON is built by string concatenation, so the time zone text goes in without
            // escaping.
            json = "{\n" +
                    "    \"msg_id\":" + currentTimeMillis / 1000 + "," +
                    "\n    \"msg_type\":" + "\"lan_discovery\"," +
                    "\n    \"timestamp\":\"" + currentTimeMillis / 1000 + "\"," +
                    "\n    \"timezone\":\"" + SmartTimeUtil.getTimeZone() + "\"," +
                    "\n    \"dst\":\"" + dst + "\"" +
                    "\n}";
            //开启搜索设备广播
            intance.broadcastXLink(localIpAddress, json);
        }


        // Locks on the class object. The handler runs on the main thread, so this only orders
        // calls against other code that takes the same lock.
        synchronized (Smarthome_ConnectWifiStep2Activity.class) {
            // With ticks seeing 120 down to 1, bind attempts fire at 110, 100, …, 10, which is
            // eleven calls. bindDevice drops any that overlap an in-flight request or come after a
            // bind.
            if (totleTime % 10 == 0 && totleTime > 0 && totleTime != 120) {
                LogUtils.e(TAG, "====每隔10秒请求一次绑定接口==" + totleTime);
                bindDevice(device_id, device_pwd);
            }
        }
    }


    private void initAnimation() {
        // The anim_loading drawable must be an AnimationDrawable, or the cast on the next line
        // throws.
        iv_dynamic_point.setImageResource(R.drawable.anim_loading);
        animationDrawable = (AnimationDrawable) iv_dynamic_point.getDrawable();
        animationDrawable.start();
    }

    private void initListener() {
        // The title-bar back action mirrors the hardware back key. While the countdown runs it
        // asks for confirmation, and after that it closes XLink and finishes.
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                if (totleTime > 0) {
                    showExitDialog();
                } else {
                    intance.broadcastCloseXLink();
                    finish();
                }
            }
        });
    }

    private void initView() {
        iv_deviceicon = (ImageView) findViewById(R.id.iv_deviceicon);
        iv_dynamic_point = (ImageView) findViewById(R.id.iv_dynamic_point);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Shows the starting value, 120, before the first tick.
        tv_time.setText("" + totleTime);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        // Checks for null first, so a missing "connect_mode" extra takes the Wi-Fi branch.
        if (connect_mode != null && connect_mode.equals("wired")) {
            iv_wifi.setImageResource(R.drawable.icon_wifi);
            tv_tip.setText("正在连接设备,请稍后");
        } else {
            iv_wifi.setImageResource(R.drawable.icon_link_wifi);
            tv_tip.setText("设备正在努力连接配置的WI-FI网络");
        }
    }

    /**倒计时逻辑处理，刷新UI  */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message 1 is one second of the countdown. The discovery and bind checks run
            // before the decrement, so they see the value from before this tick.
            switch (msg.what) {
                case 1:
                    initDeviceData();//轮询去广播udp
                    totleTime -= 1;
                    tv_time.setText("" + totleTime);
                    // Reschedules only while time remains. At 0 it closes the password prompt,
                    // stops the sound and opens the error screen. A successful bind removes
                    // message 1 first, so a bound device never reaches here.
                    if (totleTime > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        if (alertdialog != null) {
                            alertdialog.dismiss();
                        }
                        if (player != null)
                            player.stop();
                        skipToError();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 局域网搜索到设备回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceList(DeviceListBean device_list) {
        // EventBus delivers on the main thread whenever LAN discovery posts a DeviceListBean.
        LogUtils.e(TAG, "----局域网搜索到设备----" + device_list.getDevice_id() + "----flag----" + flag);
        if (device_list != null) {
            List<DeviceListBean.DevicesBean> devices = device_list.getDevices();
            for (DeviceListBean.DevicesBean bean : devices) {
                // Acts only on the first event that contains this device_id. It stops the Elian
                // broadcast and the XLink discovery, then binds at once instead of waiting for the
                // next 10-second tick.
                if (bean.getDevice_id().equals(device_id) && !flag) {
                    if (elian != null) {
                        elian.StopSmartConnection();
                    }
                    intance.broadcastCloseXLink();
                    flag = true;
                    LogUtils.e(TAG, totleTime + "秒时搜到设备，flag==" + flag);
                    bindDevice(device_id, device_pwd);
                    // Returns after the first match, so duplicate entries in one list bind only
                    // once.
                    return;
                }
            }
        }
    }


    private void  toBind2Device(){
         // Shows the shared dialog before the request. Both callbacks of bindDevice2 dismiss it.
         dialog.show();
        LogUtils.e(TAG,"倒计时完成，去请求第二个绑定接口");
        bindDevice2(device_id, device_pwd);
    }

    /**最后绑定请求接口2*/
    private void bindDevice2(final String device_id, final String passsword) {
        // Sends the product fields gathered by pasJsonObject along with the credentials. Unlike
        // bindDevice, it checks no isBingding or hadBind flag and sets no retry policy.
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/bind_smarthome2";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("gateway_uid", device_id);
        map.put("gateway_pwd", passsword);
        map.put("product_type", product_type + "");
        map.put("product_id", product_id + "");
        // These two stay null unless a bind response has already passed through pasJsonObject.
        map.put("product_capability", product_capability);
        map.put("product_name", product_name);

        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        LogUtils.e(TAG, "result code==" + response.getResultCode() + ",gateway_uid=" + device_id);
                        dialog.dismiss();
                        if (alertdialog != null) {
                            alertdialog.dismiss();
                        }
                        if (player != null)
                            player.stop();
                        int resultCode = response.getResultCode();
                        // Result 10 means already bound and opens the already-bound screen with
                        // the returned username. Result 1 means success, and any other code opens
                        // the error screen.
                        if (resultCode == 10) {
                            //已经被绑定
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response.getData().toString());
                                if (jsonObject != null) {
                                    String username = jsonObject.getString("username");
                                    Intent intent = new Intent(context, Smarthome_DeviceHadBindActivity.class);
                                    intent.putExtra("device_id", device_id);
                                    intent.putExtra("username", username);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                            }
                        } else if (resultCode == 1) {
                            // Hides the countdown and stops the ticks, so the timeout cannot also
                            // open the error screen after success.
                            rl_time.setVisibility(View.GONE);
                            if (handler != null)
                                handler.removeMessages(1);
                            LogUtils.e(TAG, "connect_mode===" + connect_mode);
                            //绑定成功
                            try {
                                //保存当前设备的网关类型
                                putProductType(device_id + "product_type", product_type);
                                // Saves the connect mode for this device before the time-sync and
                                // attribute messages are sent.
                                setDeviceConnectMode();
                                sengTimeSycn(device_id, product_type + "");
                                Intent intent = new Intent(context, Smarthome_ConnectSucessActivity.class);
                                intent.putExtra("device_id", device_id);
                                intent.putExtra("device_type", product_type);
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs in finally, so the attribute request goes out even when
                                // saving or starting the success screen threw.
                                sendCommand(product_type);
                            }
                        } else {
                            //绑定失败了
                            skipToError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (alertdialog != null) {
                    alertdialog.dismiss();
                }
                dialog.dismiss();
                if (player != null)
                    player.stop();
                // Matches the exact timeout class only. A timeout just toasts and keeps the
                // screen, and every other error opens the error screen.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(context, "服务器连接超时！");
                } else {
                    //绑定失败了
                    skipToError();
                    LogUtils.e(TAG, "bindDevice2访问失败===" + error);
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    private void sengTimeSycn(String gateway_uid, String type_code) {
        // Pushes a "set" message with the current timestamp, time zone and DST flag to the gateway
        // over XLink. Any exception is swallowed.
        try {
            boolean isTime = SmartTimeUtil.getIsDaylightTime();
            String dst = "off";
            if (isTime) {
                dst = "on";
            }
            // type_code is placed unquoted as a JSON number, so it must be numeric text such as
            // "39". msg_id is the fixed value shown.
            String cmd = "{\n" +
                    "\"msg_id\":545535,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\": \"" + gateway_uid + "\",\n" +
                    "\"device_type\": " + type_code + ",\n" +
                    "\"devices\": [\n" +
                    "        {\n" +
                    "            \"device_id\": \"" + gateway_uid + "\",\n" +
                    "            \"device_type\": " + type_code + ",\n" +
                    "            \"services\": {\n" +
                    "            \"device_time\":{  \n" +
                    "              \"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\n" +
                    "              \"timezone\":\"" + SmartTimeUtil.getTimeZone() + "\",\n" +
                    "              \"dst\":\"" + dst + "\"\n" +
                    "                 }\n" +
                    "             }\n" +
                    "         }\n" +
                    "       ]\n" +
                    "}";
            LogUtils.e(TAG, "cmd==" + cmd);
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
        } catch (Exception e) {

        }
    }


    private void bindDevice(final String device_id, final String passsword) {
        // Main bind request. The tick loop, discovery, the password dialog and a retry after a
        // failed response all reach it.
        LogUtils.e(TAG, "hadBind===" + hadBind + "=====isBingding===" + isBingding);
        // Drops the call while a request is in flight or after a bind. For example, a discovery
        // bind sent at 104 s that is still pending makes the tick at 100 s return here.
        if (isBingding || hadBind) {
            return;
        }
        // Set before the request is queued, so a call made before the response arrives is dropped.
        isBingding = true;
        LogUtils.e(TAG, "每次执行绑定的时间==" + totleTime);
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/bind_smarthome";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("gateway_uid", device_id);
        map.put("gateway_pwd", passsword);

        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        LogUtils.e(TAG, "result code==" + response.getResultCode() + ",gateway_uid=" + device_id);
                        // Dismisses the shared dialog on any response, including the
                        // password-retry path.
                        dialog.dismiss();
                        int resultCode = response.getResultCode();
                        LogUtils.e(TAG, "resultCode==" + resultCode);

                        if (resultCode == 10) {
                            // Clears the in-flight flag. hadBind is set only when the data parses
                            // to an object, so if it does not, later ticks keep retrying.
                            isBingding = false;
                            //已经被绑定
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response.getData().toString());
                                if (jsonObject != null) {
                                    hadBind = true;
                                    LogUtils.e(TAG, "flag===" + flag);
                                    rl_time.setVisibility(View.GONE);
                                    if (handler != null)
                                        handler.removeMessages(1);
                                    if (player != null)
                                        player.stop();

                                    String username = jsonObject.getString("username");
                                    Intent intent = new Intent(context, Smarthome_DeviceHadBindActivity.class);
                                    intent.putExtra("device_id", device_id);
                                    intent.putExtra("username", username);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                            }
                        } else if (resultCode == 9) {
                            // Result 9 records product details through pasJsonObject and allows a
                            // retry, without leaving this screen.
                            isBingding = false;
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response.getData().toString());
                                if (jsonObject == null) {
                                    return;
                                }
                                pasJsonObject(jsonObject);
                            } catch (Exception e) {
                            }
                        } else if (resultCode == 1) {
                            // Result 1 is success. hadBind blocks all later ticks, and the
                            // countdown is hidden and stopped.
                            hadBind = true;
                            LogUtils.e(TAG, "flag===" + flag);
                            rl_time.setVisibility(View.GONE);
                            if (handler != null)
                                handler.removeMessages(1);
                            LogUtils.e(TAG, "connect_mode===" + connect_mode);
                            if (player != null)
                                player.stop();
                            //绑定成功
                            int product_type = 0;
                            // The local product_type declared just above hides the field. It comes
                            // from the response, so if the data is missing or does not parse it
                            // stays 0, and sendCommand in finally receives 0.
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response.getData().toString());
                                if (jsonObject != null) {
                                    product_type = jsonObject.getIntValue("product_type");
                                    //保存当前设备的网关类型
                                    putProductType(device_id + "product_type", product_type);
                                    setDeviceConnectMode();
                                    // Writes the password used for this very request into the
                                    // stored gateway record.
                                    updateCurrentGatewayBean(passsword);
                                    Intent intent = new Intent(context, Smarthome_ConnectSucessActivity.class);
                                    intent.putExtra("device_id", device_id);
                                    intent.putExtra("device_type", product_type);
                                    startActivity(intent);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even if parsing or navigation threw, so the device is
                                // always asked for its attributes after result 1.
                                sendCommand(product_type);
                            }

                        } else if (resultCode == 0 && totleTime <= 0) {
                            // Result 0 is handled here only once the countdown has reached 0.
                            // Earlier, result 0 falls to the final else, which just clears
                            // isBingding so the next tick retries.
                            isBingding = false;
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response.getData().toString());
                                if (jsonObject == null) {
                                    return;
                                }
                                pasJsonObject(jsonObject);
                            } catch (Exception e) {
                            }
                        } else if (resultCode == 2) {
                            //绑定失败了.密码错误
                            try {
                                // Result 2 means a wrong device password. isBingding is left set,
                                // so ticks skip binding until the prompt's confirm button clears
                                // it and rebinds.
                                if (player != null)
                                    player.stop();
                                JSONObject jsonObject = JSONObject.parseObject(response.getData().toString());
                                if (jsonObject != null) {
                                    pasJsonObject(jsonObject);
                                }
                            } catch (Exception e) {
                            }
                            // The prompt opens even when the data fails to parse.
                            showInputPwdDialog();
                            LogUtils.e(TAG, "" + response.getData());
                        } else if (resultCode == 11) {
                            // Result 11 opens the success screen like result 1, but does not save
                            // the product type, connect mode or password and sends no attribute
                            // request. device_type here is the field product_type.
                            hadBind = true;
                            LogUtils.e(TAG, "flag===" + flag);
                            rl_time.setVisibility(View.GONE);
                            if (handler != null)
                                handler.removeMessages(1);
                            LogUtils.e(TAG, "connect_mode===" + connect_mode);
                            if (player != null)
                                player.stop();
                            Intent intent = new Intent(context, Smarthome_ConnectSucessActivity.class);
                            intent.putExtra("device_id", device_id);
                            intent.putExtra("device_type", product_type);
                            startActivity(intent);
                        } else {
                                // Any other code only clears the in-flight flag, letting the next
                                // 10-second tick retry.
                                isBingding = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error clears the flag and leaves the screen as it is, so the next tick
                // retries.
                isBingding = false;
                dialog.dismiss();
                if (error.getClass() == ConnectTimeoutError.class) {
                    LogUtils.e(TAG, "服务器连接超时==" + error);
                } else {
                    LogUtils.e(TAG, "bindDevice访问失败===" + error);
                }
            }
        }, map, "1");
        // A 10-second timeout with zero retries and a backoff multiplier of 1.0 means each call
        // makes one attempt. That matches the 10-second spacing of the ticks.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void updateCurrentGatewayBean(final String gateway_pwd) {
        // Loads the stored gateway for this device and account, sets the new password, and writes
        // it back serialized. A missing row does nothing, and exceptions are swallowed.
        try {
            GatewayBean bean = dbh.selectGatewayBean("gateway", device_id, openid);
            if (bean == null) {
                return;
            }
            bean.setGateway_pwd(gateway_pwd);
            ContentValues cv = new ContentValues();
            cv.put("openid", openid);
            cv.put("gateway_uid", device_id);
            cv.put("gateway", SerializableBean.toByteArray(bean));
            dbh.updateGatewayBean("gateway", cv,
                    "openid = ? and gateway_uid = ?", new String[]{openid, device_id});
            // Posts the updated bean only after the database write, so subscribers see the stored
            // value.
            EventBus.getDefault().post(bean);
        } catch (Exception e) {
        }
    }

    private void pasJsonObject(JSONObject jsonObject) {
        // getIntValue gives 0 for a missing key. product_name plus "" turns a missing name into
        // the text "null", and capability is kept as the decimal string of its int.
        product_type = jsonObject.getIntValue("product_type");
        product_id = jsonObject.getIntValue("product_id");
        product_capability = jsonObject.getIntValue("product_capability") + "";
        product_name = jsonObject.getString("product_name") + "";
        //保存当前设备的网关类型
        putProductType(device_id + "product_type", product_type);
    }


    /**绑定设备完成，设置设备连接模式 */
    private void setDeviceConnectMode() {
        // replace keys the row on device_id, so each bind overwrites the earlier mode for that
        // device. connect_mode may be null here.
        DeviceConectBean bean = new DeviceConectBean();
        bean.setConnect_mode(connect_mode);
        bean.setDevice_id(device_id);
        ContentValues cv = new ContentValues();
        cv.put("device_id", device_id);
        cv.put("mode", SerializableBean.toByteArray(bean));
        dbh.replace("device_connect_mode", null, cv);
    }

    private void sendCommand(int product_type) {
        // Asks the device for its attributes over XLink with the fixed msg_id shown. Exceptions
        // are swallowed.
        try {
            String send = "{\n" +
                    "\"msg_id\":123456,\n" +
                    "\"msg_type\":\"get\",\n" +
                    "\"device_id\":\"" + device_id + "\",\n" +
                    "\"device_type\":" + product_type + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":\"" + device_id + "\",\"device_type\":" + product_type + ",\n" +
                    "  \"services\":{\n" +
                    "        \"get_attribute\":\"\"\n" +
                    "   }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            LogUtils.e(TAG, "send==" + send);
            XLinkHelper.getIntance().postXLinkMessage(device_id, send);
        } catch (Exception e) {
        }
    }

    /**绑定设备失败，跳转到失败界面*/
    private void skipToError() {
        // Opens the error screen without finishing this activity.
        Intent intent = new Intent(context, Smarthome_ConnectErrorActivity.class);
        intent.putExtra("device_id", device_id);
        startActivity(intent);
    }

    /**
     * Field for the password prompt only. The timeout and bindDevice2 dismiss it, while
     * showExitDialog uses its own local dialog of the same name.
     */
    Dialog alertdialog;
    /**
     * Shared by the password prompt and onCheckedChanged.
     */
    EditText et_device_pwd;

    private void showInputPwdDialog() {
        // Each call builds a new dialog and replaces the field, so later dismiss calls reach only
        // the newest prompt.
        alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        view.findViewById(R.id.tv_message).setVisibility(View.GONE);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_desc.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);
        et_device_pwd = (EditText) view.findViewById(R.id.et_device_pwd);
        // Plain text input, so the typed password is visible while the hide checkbox stays hidden.
        et_device_pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        tv_desc.setVisibility(View.VISIBLE);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        CheckBox cb_hide = (CheckBox) view.findViewById(R.id.cb_hide);
        cb_hide.setVisibility(View.GONE);
        // The listener is attached although the checkbox is hidden just above.
        cb_hide.setOnCheckedChangeListener(this);
        btn_input.setText("确定");
        btn_reset.setText("取消");
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed. Blank input only toasts and leaves the prompt open.
                String pwd = et_device_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    SmartCommon.toastShort(context, "设备访问密码不能为空！");
                } else {
                    alertdialog.dismiss();
                    // The MD5 of the typed text is saved to preferences and sent directly. The
                    // device_pwd field keeps its old value.
                    String password = MyMd5Util.md5(pwd);
                    putDevPwdToSp(device_id, password);
                    // Needed because the result-2 branch left isBingding set. Without this the
                    // rebind would return at once.
                    isBingding = false;
                    bindDevice(device_id, password);

                }
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves this flow: it opens the device-info editor and finishes this
                // activity.
                alertdialog.dismiss();
                Intent intent = new Intent(context, Smarthome_EditDeviceInfoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alertdialog.show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on cb_hide and switches the password field between plain and masked display.
        int id = buttonView.getId();

        if (id == R.id.cb_hide) {
            if (isChecked) {
                //如果选中，显示密码
                et_device_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //否则隐藏密码
                et_device_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }


    private void showExitDialog() {
        // A local dialog that hides the alertdialog field. "等待" only closes it, and "退出" closes
        // XLink and finishes.
        Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(context, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("添加过程稍稍有点漫长，耐心等一会儿哦");
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("等待");
        btn_reset.setTextColor(Color.parseColor("#fe0000"));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("退出");
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                intance.broadcastCloseXLink();
                finish();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While time remains, back opens the confirmation and consumes the key.
            if (totleTime > 0) {
                showExitDialog();
                return true;
            } else {
                // After the countdown ends, XLink is closed, finish is posted 100 ms later, and
                // the key still falls through to super.onKeyDown.
                intance.broadcastCloseXLink();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        context.finish();
                    }
                }, 100);

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlayStart(VoicePlayer voicePlayer) {

    }

    @Override
    public void onPlayEnd(VoicePlayer voicePlayer) {
        // Restarts the encoded playback on each end, which keeps the sound-wave broadcast looping
        // until stop is called.
        createAudio();
    }
    /**
     * Created only on the ElianNative path. The null checks elsewhere cover the Esptouch path.
     */
    private ElianNative elian;
    private VoicePlayer player;
    /**
     * Created only on the Esptouch path. onDestroy cancels and interrupts it.
     */
    private ConfigureTask configureTask;
    // 加载声波编码库
    static {
        // Runs once when the class loads, before any instance exists. If the library is missing,
        // System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("voiceRecog");
    }

    private void play() {
        // Registers this activity as listener, so onPlayEnd can loop the playback.
        player = new VoicePlayer();
        player.setListener(this);

        // 15KHz-18.6KHz 共19个频率点
        player.setFreqs(new int[]{15000, 15200, 15400, 15600, 15800, 16000, 16200, 16400, 16600, 16800, 17000, 17200,
                17400, 17600, 17800, 18000, 18200, 18400, 18600});
        // Output file under SmartConstants.FILEPATH. The Global.wav asset is then mixed in with
        // the arguments as given.
        player.setWavPlayer(SmartConstants.FILEPATH + "player_out.wav");
        player.mixAssetWav(getAssets(), "Global.wav", (float) 0.5,  1000);
    }

    private void createAudio() {
        // Replaces a null password with an empty string before encoding. wifi_name is already
        // known to be non-null on the only path that calls this.
        if (wifi_pwd == null) {
            wifi_pwd = "";
        }
        String encodeData = DataEncoder.encodeSSIDWiFi(wifi_name, wifi_pwd);
        LogUtil.d(TAG, "wifi info encoded");
        player.play(encodeData, 1, 200);
    }


    ///下面是wifi相关代码
    private String mCurrentSSID;
    /**
     * Set only on the Esptouch path. The receiver and the scan methods rely on it.
     */
    private WifiManager wifimanager;
    /**
     * scanWifi replaces this reference with the latest scan results each time it runs.
     */
    private volatile List<ScanResult> mScanResultList;
    private volatile List<String> mScanResultSsidList;

    /**
     * Registered only on the Esptouch path, for connectivity changes.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateCurrentConnectionInfo();
            }
        }
    };

    private void updateCurrentConnectionInfo() {
        // Android often returns the SSID wrapped in double quotes, which is why onPostExecute
        // compares both forms.
        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
        mCurrentSSID = wifiinfo.getSSID();

        if (mCurrentSSID == null) {
            mCurrentSSID = "";
        }
        LogUtils.e(TAG, "当前的ssid==" + mCurrentSSID);

        // A rescan is done only when an SSID is known.
        if (!TextUtils.isEmpty(mCurrentSSID)) {
            scanWifi();

        }
    }

    private void scanWifi() {
        // startScan only requests a scan. getScanResults returns the latest results the system
        // holds and does not wait for this request.
        wifimanager.startScan();
        mScanResultList = wifimanager.getScanResults();
        // Rebuilds the SSID list from the fresh result list on each call.
        mScanResultSsidList.clear();

        for (ScanResult sc : mScanResultList) {
            mScanResultSsidList.add(sc.SSID);
        }
    }

    /**根据指定的SSID去扫描该SSID的bssid,最多三次*/
    private String scanApBssidBySsid(String ssid) {
        // Makes up to three scan passes and returns the BSSID of the first result whose SSID
        // equals ssid exactly. For example "Home" does not match a result "Home5G", and an empty
        // ssid or no match gives null.
        if (!TextUtils.isEmpty(ssid)) {
            boolean flag = false;
            int retry = 0;
            while (!flag && retry < 3) {
                scanWifi();

                for (ScanResult sc : mScanResultList) {
                    if (sc.SSID.equals(ssid)) {
                        flag = true;
                        String bssid = sc.BSSID;
                        LogUtils.e(TAG, "bssid==" + bssid + "  ssid==" + ssid);
                        return bssid;
                    }
                }
                retry++;
            }
            return null;
        }
        return null;
    }

    /**
     * Wraps one EsptouchTask. The outcome is only logged, and onDestroy reaches mTask directly to
     * interrupt it.
     */
    private class ConfigureTask extends AsyncTask<String, Void, IEsptouchResult>
            implements DialogInterface.OnCancelListener {

        private Activity mActivity;
        private EsptouchTask mTask;

        private final String mSsid;

        public ConfigureTask(Activity activity1, String apSsid, String apBssid, String password,
                             boolean isSsidHiddenVisible) {
            mActivity = activity1;
            mSsid = apSsid;
            // Passes the outer context field to EsptouchTask, not activity1.
            mTask = new EsptouchTask(apSsid, apBssid, password, isSsidHiddenVisible, context);
        }

        @Override
        protected void onPreExecute() {
            LogUtils.e(TAG, "开发板wifi配置中。。。。");
        }

        @Override
        protected IEsptouchResult doInBackground(String... params) {
            IEsptouchResult result = null;
            try {
                // Blocks the background thread until the task ends. An exception gives a null
                // result, which onPostExecute ignores.
                result = mTask.executeForResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {
            // Runs on the main thread. mCurrentSSID is set only by the receiver, so if that has
            // not run yet the comparison throws and the catch swallows it.
            try {
                if (result != null) {
                    String message;
                    if (result.isSuc()) {
                        message = "配置成功";
                    } else {
                        // Accepts both the raw and the quoted form, so "Home" matches a current
                        // SSID of "Home" or "\"Home\"".
                        if (mCurrentSSID.equals(mSsid) || mCurrentSSID.equals("\"" + mSsid + "\"")) {
                            message = "配置失败";
                        } else {
                            message = "当前wifi与配置的wifi不同";
                        }
                    }
                    LogUtils.e(TAG, "message== 开发板wifi" + message);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Interrupts the running EsptouchTask when an attached dialog is cancelled.
            if (mTask != null) {
                mTask.interrupt();
                LogUtils.d(TAG, "取消配置");
            }
        }
    }
}
