/*
 * Settings screen for one gateway, chosen by the gateway_uid intent extra. It loads the gateway
 * row and that gateway's cached storage, IP and version records from the local database, then
 * shows or hides groups of setting rows according to the gateway's type code and product id. Each
 * user action does one of three things: it posts a JSON command string through XLinkHelper keyed
 * by the gateway uid, it opens another settings screen, or it calls a server endpoint through a
 * Volley request on the shared queue. EventBus subscribers running on the main thread take
 * storage, IP, version, name, motion detection and deletion events, drop most of those meant for
 * other gateways, cache the beans in the database and refresh the views, partly through a Handler.
 * Registration happens in onCreate and unregistration in onDestroy. The server version check
 * starts only after a version event has been received.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceVersionBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.MotionDetectionBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddSonDeviceActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ResetDeviceByHandActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_MyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.CreateQRActivity;
import com.velrovel.smarthome.main.smarthome.infrared.SmartFamilySettingActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields hold the gateway row and the cached event beans that the view code reads. product_id and
 * type_code are copied from the gateway row once, in onCreate, and initData compares them as
 * strings.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_SettingDeviceActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {
    private static final String TAG = "Smarthome_SettingDeviceActivity";
    private TitleView titleBar;
    private TitleView titlebar;
    /**
     * Request code passed to startActivityForResult when the visit-password screen is opened.
     */
    protected static final int UPDATADEVICEPWD = 101;
    private TextView tv_device_name;
    private LinearLayout ll_device_uppwd;
    private LinearLayout ll_device_state;
    private LinearLayout ll_device_share;
    private GatewayBean gatewayBean;
    private LinearLayout ll_device_del;
    private TextView tv_version;
    /**
     * Created in onCreate on the main thread. It receives what 0 after an IP event and what 1
     * after a version event.
     */
    private MyHandler myHandler;
    /**
     * Upgrade state read by the version row click. 0 means up to date or the check failed. 1 means
     * the server reported a newer firmware. -1 is set after the user starts an update, and with -1
     * a click on the version row shows no dialog.
     */
    private int flag = 0;
    /**
     * Becomes true only after the server confirms the unbind in delBindUser. It is returned as the
     * isdel extra when the screen closes through the title back button or the back key.
     */
    private boolean isdel = false;
    /**
     * Newest firmware version from the last successful version check. It stays null until that
     * response arrives and is shown in the update prompt.
     */
    private String n_ver;
    /**
     * Current firmware version as reported by the server in the same version check response.
     */
    private String h_ver;
    private String gateway_uid;
    private String openid;
    private LinearLayout ll_device_upgrade, ll_update_wifi;
    private String phoneNumber;
    private TextView tv_mac;
    private TextView tv_ip;
    private TextView tv_has_new_version;
    private LinearLayout ll_device_user;
    private LinearLayout ll_device_id;
    private LinearLayout ll_add_child;
    private LinearLayout ll_retset_childdeivce;
    /**
     * Cached storage bean for this gateway. It is null when the database has no row and is
     * replaced by matching StorageBus events.
     */
    private StorageBus storageBus;
    private LinearLayout ll_device_restart;
    /**
     * Cached version bean. initData and the handler display it, and getVersion reads it. It is
     * null when no version row exists.
     */
    private VersionBus versionBus;
    private View v_uppwd;
    private LinearLayout ll_flip;
    private RelativeLayout ll_ll_history;
    private DatabaseHelper dbHelper;
    private TextView tv_device_id;
    /**
     * Cached IP and MAC bean. It is null until the database or an IPBus event provides one.
     */
    private IPBus ip;
    private LinearLayout ll_device_name;
    private LinearLayout ll_device_ip;
    private LinearLayout ll_device_mac;
    private RelativeLayout ll_device_version;
    private LinearLayout ll_device_factory;
    private LinearLayout ll_device_wechat;
    private LinearLayout ll_ll_flip;
    private RadioButton rb_motion_detection_high;
    private RadioButton rb_motion_detection_middle;
    private RadioButton rb_motion_detection_low;
    private RadioButton rb_motion_detection_close;
    private RelativeLayout ll_home_show;
    private LinearLayout ll_device_authorization;
    private TextView tv_authorization_statu;
    /**
     * Last known guard-viewing authorization: "0" means not authorized, any other value is shown
     * as authorized. It starts empty and changes only after a successful server response.
     */
    private String stuta = "";
    private String product_id;
    private String type_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_video_setting);
        // Every @Subscribe method below depends on this registration, which is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        myHandler = new MyHandler(this);
        // All setup runs inside one try block. An exception, such as missing extras, a null
        // gateway row reaching initView, or a non-numeric product id, skips every remaining step
        // and is only printed.
        try {
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
            phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
            // getExtras() returns null when the intent carries no extras. The resulting
            // NullPointerException lands in the catch below.
            gateway_uid = getIntent().getExtras().getString("gateway_uid", "");// uid
            dbHelper = new DatabaseHelper(this);
            // The row is looked up by the gateway uid together with the openid of the logged-in
            // account read just above.
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            if (gatewayBean != null) {
                product_id = gatewayBean.getProduct_id();
                type_code = gatewayBean.getType_code();
                // Stores the product id as an int under the uid with "product_id" appended. For
                // example, uid "A1" and product "121" give key "A1product_id" and value 121. A
                // non-numeric id throws NumberFormatException, which skips initView and everything
                // after it.
                putProductId(gateway_uid + "product_id", Integer.parseInt(product_id));
            }
            // The storage, IP and version lookups may return null. initData and the handler check
            // ip and versionBus before using them.
            storageBus = dbHelper.selectStorage("storage", gateway_uid);
            ip = dbHelper.selectIP("ip", gateway_uid);
            versionBus = dbHelper.selectVersion("version", gateway_uid);
            // initView must run before initData, because initData writes into the TextViews and
            // layouts that initView looks up.
            initView();
            initData();
            // Both calls return at once. getStatu updates the authorization label when its
            // response arrives, and getSetting sends the get_attribute request to the device.
            getStatu();
            getSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        try {
            // The gateway row is reloaded on every resume so that edits made in child screens,
            // such as the name screen, are picked up. product_id and type_code are not reloaded
            // here.
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initData runs here as well as in onCreate, so on first display the text and layout
        // selection is applied twice with the same values.
        initData();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Writes the cached IP, MAC and version into their TextViews, then picks the visible row
     * groups (ll_1, ll_2, ll_3, flip, history, home show, WeChat, motion detection) from the type
     * code and, within some types, the product id. Nothing is changed when gatewayBean is null.
     */
    private void initData() {
        if (ip != null) {
            tv_mac.setText(ip.getMac());
            tv_ip.setText(ip.getIp());
        }
        if (versionBus != null) {
            String g = versionBus.getG_version();
            String h = versionBus.getH_version();
            // Version text: g "1.2" with h null shows "1.2", and g "1.2" with h "3.4" shows "1.2
            // 3.4". When g is null the text is left as it was.
            if (g != null && h == null) {
                tv_version.setText(g);
            } else if (g != null) {
                tv_version.setText(g + "    " + h);
            }
        }
        if (gatewayBean != null) {
            // Type code "1" shows ll_1, the WeChat row and motion detection, and hides ll_3.
            // Product 121 additionally hides the flip row and ll_2.
            if (type_code.equals("1")) {
                //摄像机
                findViewById(R.id.ll_3).setVisibility(View.GONE);
                findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_device_wechat).setVisibility(View.VISIBLE);
                if (product_id.equals("121")) {
                    //通过产品ID判断是否显示翻转布局
                    ll_ll_flip.setVisibility(View.GONE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                } else {
                    ll_ll_flip.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.tv_motion_detection).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_motion_detection).setVisibility(View.VISIBLE);
            } else if (type_code.equals("39")) {
                findViewById(R.id.ll_3).setVisibility(View.GONE);
                if (product_id.equals("162")) {
                    //通过产品ID判断是否显示翻转布局
                    ll_ll_flip.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                    findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
                } else if (product_id.equals("204")) {
                    //圈小宝产品ID判断是否显示翻转布局
                    ll_ll_flip.setVisibility(View.GONE);
                    findViewById(R.id.ll_1).setVisibility(View.GONE);
                    findViewById(R.id.ll_home_show).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                    findViewById(R.id.ll_history).setVisibility(View.GONE);
                } else {
                    ll_ll_flip.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_device_wechat).setVisibility(View.GONE);
                findViewById(R.id.tv_motion_detection).setVisibility(View.GONE);
                findViewById(R.id.ll_motion_detection).setVisibility(View.GONE);
            } else if (type_code.equals("12")) {
                if (product_id.equals("124") || product_id.equals("128") || product_id.equals("178") || product_id.equals("130") || product_id.equals("164") || product_id.equals("123") || product_id.equals("129")) {
                    //这些产品ID显示移动侦测
                    findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                    findViewById(R.id.ll_1).setVisibility(View.GONE);
                    findViewById(R.id.ll_device_wechat).setVisibility(View.GONE);
                    findViewById(R.id.tv_motion_detection).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_motion_detection).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                    findViewById(R.id.ll_1).setVisibility(View.GONE);
                    findViewById(R.id.tv_motion_detection).setVisibility(View.GONE);
                    findViewById(R.id.ll_motion_detection).setVisibility(View.GONE);
                    findViewById(R.id.ll_device_wechat).setVisibility(View.GONE);
                }
            } else {
                // Any other type code gets the same rows as a type "12" product outside that list:
                // ll_3 only, with no motion detection.
                findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_2).setVisibility(View.GONE);
                findViewById(R.id.ll_1).setVisibility(View.GONE);
                findViewById(R.id.tv_motion_detection).setVisibility(View.GONE);
                findViewById(R.id.ll_motion_detection).setVisibility(View.GONE);
                findViewById(R.id.ll_device_wechat).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds a "get" message whose services block asks for get_attribute with an empty value,
     * addressed to the gateway both at the top level and in the devices array. A null gatewayBean
     * throws inside the try, and the exception is only printed.
     */
    public void getSetting() {
        try {
            // device_type is inserted unquoted, so it becomes a JSON number. Type code "1" gives
            // "device_type":1, while a non-numeric code would give invalid JSON.
            String s = "{\n" +
                    "\"msg_id\":123456,\n" +
                    "\"msg_type\":\"get\",\n" +
                    "\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\n" +
                    "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "  \"services\":{\n" +
                    "        \"get_attribute\":\"\"\n" +
                    "   }\n" +
                    " }\n" +
                    "]\n" +
                    "}\n";
            XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStorageBus(StorageBus storageBus) {
        try {
            // Events with a null or empty uid, or with another gateway's uid, are ignored, so a
            // broadcast for a different device cannot overwrite this screen's cache.
            if (storageBus.getGateway_uid() != null && !storageBus.getGateway_uid().equals("")) {
                if (storageBus.getGateway_uid().equals(gateway_uid)) {
                    this.storageBus = storageBus;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid", gateway_uid);
                    // The bean is stored as a serialized byte array next to the gateway uid.
                    // dbHelper.replace writes it into the storage table.
                    cv.put("storage", SerializableBean.toByteArray(storageBus));
                    dbHelper.replace("storage", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceIP(IPBus ip) {
        try {
            if (ip.getGateway_uid() != null && !ip.getGateway_uid().equals("")) {
                if (ip.getGateway_uid().equals(gateway_uid)) {
                    this.ip = ip;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("ip", SerializableBean.toByteArray(ip));
                    dbHelper.replace("ip", null, cv);
                    // Message 0 makes MyHandler copy the new MAC and IP into the TextViews. It
                    // runs on the main looper after this event handler returns.
                    myHandler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceVersion(VersionBus versionBus) {
        try {
            if (versionBus.getGateway_uid() != null && !versionBus.getGateway_uid().equals("")) {
                if (versionBus.getGateway_uid().equals(gateway_uid)) {
                    this.versionBus = versionBus;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("version", SerializableBean.toByteArray(versionBus));
                    dbHelper.replace("version", null, cv);
                    // Message 1 refreshes the version text and, unlike initData, also starts the
                    // server version check through getVersion.
                    myHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        ll_device_authorization = (LinearLayout) findViewById(R.id.ll_device_authorization);
        ll_device_authorization.setOnClickListener(this);

        ll_device_name = (LinearLayout) findViewById(R.id.ll_device_name);
        ll_device_name.setOnClickListener(this);
        ll_ll_flip = (LinearLayout) findViewById(R.id.ll_ll_flip);
        ll_flip = (LinearLayout) findViewById(R.id.ll_flip);
        ll_flip.setOnClickListener(this);

        tv_ip = (TextView) findViewById(R.id.tv_ip);
        tv_authorization_statu = (TextView) findViewById(R.id.tv_authorization_statu);
        tv_mac = (TextView) findViewById(R.id.tv_mac);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setText(gatewayBean.getGateway_name());
        tv_device_id = (TextView) findViewById(R.id.tv_device_id);
        tv_device_id.setText(gateway_uid);
        ll_device_uppwd = (LinearLayout) findViewById(R.id.ll_device_uppwd);
        ll_device_uppwd.setOnClickListener(this);
        ll_device_state = (LinearLayout) findViewById(R.id.ll_device_state);
        ll_device_state.setOnClickListener(this);
        ll_device_share = (LinearLayout) findViewById(R.id.ll_device_share);
        ll_device_share.setOnClickListener(this);
        ll_device_del = (LinearLayout) findViewById(R.id.ll_device_del);
        ll_device_del.setOnClickListener(this);
        ll_device_upgrade = (LinearLayout) findViewById(R.id.ll_device_upgrade);
        ll_device_upgrade.setOnClickListener(this);
        ll_device_user = (LinearLayout) findViewById(R.id.ll_device_user);
        ll_device_user.setOnClickListener(this);
        // titleBar and titlebar point to the same TitleView. That view receives both the go-back
        // listener and this activity as its click listener.
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        // This row is bound here by id and again through the ll_retset_childdeivce field below.
        // Both bindings attach the same listener.
        findViewById(R.id.ll_retset_childdeivce).setOnClickListener(this);
        ll_update_wifi = (LinearLayout) findViewById(R.id.ll_update_wifi);
        ll_update_wifi.setOnClickListener(this);
        v_uppwd = findViewById(R.id.v_uppwd);
        v_uppwd.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnClickListener(this);
        ll_device_id = (LinearLayout) findViewById(R.id.ll_device_id);
        ll_device_id.setOnClickListener(this);
        ll_ll_history = (RelativeLayout) findViewById(R.id.ll_history);
        ll_ll_history.setOnClickListener(this);
        ll_add_child = (LinearLayout) findViewById(R.id.ll_add_child);
        ll_add_child.setOnClickListener(this);
        ll_retset_childdeivce = (LinearLayout) findViewById(R.id.ll_retset_childdeivce);
        ll_retset_childdeivce.setOnClickListener(this);

        ll_device_restart = (LinearLayout) findViewById(R.id.ll_device_restart);
        ll_device_restart.setOnClickListener(this);

        ll_device_ip = (LinearLayout) findViewById(R.id.ll_device_ip);
        ll_device_ip.setOnClickListener(this);

        ll_device_mac = (LinearLayout) findViewById(R.id.ll_device_mac);
        ll_device_mac.setOnClickListener(this);

        ll_device_version = (RelativeLayout) findViewById(R.id.ll_device_version);
        ll_device_version.setOnClickListener(this);

        ll_home_show = (RelativeLayout) findViewById(R.id.ll_home_show);
        ll_home_show.setOnClickListener(this);

        ll_device_factory = (LinearLayout) findViewById(R.id.ll_device_factory);
        ll_device_factory.setOnClickListener(this);
        ll_device_wechat = (LinearLayout) findViewById(R.id.ll_device_wechat);
        ll_device_wechat.setOnClickListener(this);
        tv_has_new_version = (TextView) findViewById(R.id.tv_has_new_version);
        rb_motion_detection_high = (RadioButton) findViewById(R.id.rb_motion_detection_high);
        rb_motion_detection_high.setOnClickListener(this);
        rb_motion_detection_middle = (RadioButton) findViewById(R.id.rb_motion_detection_middle);
        rb_motion_detection_middle.setOnClickListener(this);
        rb_motion_detection_low = (RadioButton) findViewById(R.id.rb_motion_detection_low);
        rb_motion_detection_low.setOnClickListener(this);
        rb_motion_detection_close = (RadioButton) findViewById(R.id.rb_motion_detection_close);
        rb_motion_detection_close.setOnClickListener(this);
        // The time sync row is not kept in a field. Its click is routed by id in onClick.
        findViewById(R.id.ll_device_timesync).setOnClickListener(this);
    }


    @Override
    public void onGoBack() {
        Intent intent = new Intent();
        intent.putExtra("isdel", isdel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 删除设备
     *
     * @param dnb
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // The name is reloaded from the database rather than taken from the event, and initData
        // then reapplies the cached text and row visibility.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            tv_device_name.setText(gatewayBean.getGateway_name());
            initData();
        }
    }

    /**
     * 移动侦测
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void motionDetectionBus(MotionDetectionBus motionDetectionBus) {
        // Maps value_range 3, 2, 1 and 0 to the high, middle, low and close radio buttons. Any
        // other value leaves the radio group unchanged.
        if (motionDetectionBus != null && motionDetectionBus.getGateway_uid().equals(gateway_uid)) {
            if (motionDetectionBus.getValue_range() == 3) {
                rb_motion_detection_high.setChecked(true);
            } else if (motionDetectionBus.getValue_range() == 2) {
                rb_motion_detection_middle.setChecked(true);
            } else if (motionDetectionBus.getValue_range() == 1) {
                rb_motion_detection_low.setChecked(true);
            } else if (motionDetectionBus.getValue_range() == 0) {
                rb_motion_detection_close.setChecked(true);
            }
            // isPrompt is set by a user tap on a motion radio, so the success toast appears once
            // for the first matching event after that tap. Events that arrive without a tap update
            // the radios silently.
            if (isPrompt) {
                isPrompt = false;
                SmartCommon.toastShort(this, "操作成功");
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.ll_device_name) {//修改设备名称
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_UpdateDeviceNameActivity.class).putExtra("gateway_name", gatewayBean.getGateway_name()).putExtra("gateway_uid", gateway_uid).putExtra("gateway_id", gatewayBean.getGateway_id()));
            } else if (id == R.id.ll_device_uppwd) {//修改设备密码
                Intent intent = new Intent(this, Smarthome_SettingDeviceVisitPwdActivity.class);
                intent.putExtra("GatewayBean", gatewayBean);
                // The gateway bean is passed as a Serializable or Parcelable extra under the key
                // "GatewayBean", together with request code 101.
                startActivityForResult(intent, UPDATADEVICEPWD);
            } else if (id == R.id.ll_device_state) {
                Intent in = new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_SettingDeviceSDActivity.class);
                in.putExtra("gateway", gatewayBean);
                startActivity(in);
            } else if (id == R.id.ll_device_share) {//设备共享
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_AddMyFamilyActivity.class).putExtra("gateway_id", gatewayBean.getGateway_id()).putExtra("gateway_uid", gatewayBean.getGateway_uid()));
            } else if (id == R.id.ll_device_version) {
                //固件版本
                if (flag == 0) {
                    getDialog("当前为最新版本不用更新！");
                }
                if (flag == 1) {
                    getDialog1("当前版本：" + h_ver + "\n新版本：" + n_ver + ",是否进行更新？");
                }
            } else if (id == R.id.ll_device_del) {//删除设备
                delDeviceDialog();
            } else if (id == R.id.ll_device_user) {//亲情用户
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_MyFamilyActivity.class).putExtra("gateway_id", gatewayBean.getGateway_id()).putExtra("master", 1));
            } else if (id == R.id.ll_device_wechat) {
                //微信绑定
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, CreateQRActivity.class));
            } else if (id == R.id.ll_add_child) {
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_AddSonDeviceActivity.class).putExtra("gateway_uid", gateway_uid).putExtra("gateway_id", gatewayBean.getGateway_id()).putExtra("type_code", gatewayBean.getType_code()));
            } else if (id == R.id.ll_history) {//历史回放
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_HistoryListActivity.class).putExtra("gateway_uid", gateway_uid).putExtra("time", getSelectedDatesString()).putExtra("name", gatewayBean.getGateway_name()));
            } else if (id == R.id.ll_retset_childdeivce) {//搜索子设备
                // setSearch posts the device_list request at once, before the user answers the
                // dialog. The dialog only decides whether the screen closes with result code 2.
                showSearch("正在搜索新的设备，请等待...");
                setSearch();
            } else if (id == R.id.ll_device_restart) {//重启设备
                showRestart("是否重启设备");
            } else if (id == R.id.ll_device_timesync) {
                showTimeSyncDialog();
            } else if (id == R.id.ll_flip) {//画面翻转
                showDialog("是否翻转画面");
            } else if (id == R.id.ll_device_authorization) {
                //保安看监控
                showAuthorization("是否授权保安看监控视频");
            } else if (id == R.id.ll_update_wifi) {//配置wifi
                showResetWifi("是否重新配置wifi");
            } else if (id == R.id.ll_device_ip) {//设置IP
                // The IP settings screen opens only for type code "1". Other types get a toast
                // instead.
                if (gatewayBean.getType_code().equals("1")) {
                    //ip摄像机
                    startActivity(new Intent(Smarthome_SettingDeviceActivity.this, Smarthome_SettingIPActivity.class).putExtra("gateway_uid", gateway_uid).putExtra("gateway_id", gatewayBean.getGateway_id()).putExtra("type_code", gatewayBean.getType_code()));
                } else {
                    SmartCommon.ToastShort(this, "此设备不支持设置IP功能");
                }
            } else if (id == R.id.rb_motion_detection_high) {
                //移动侦测高
                isPrompt = true;
                sendMotionDetection(3);
            } else if (id == R.id.rb_motion_detection_middle) {
                //移动侦测中
                isPrompt = true;
                sendMotionDetection(2);
            } else if (id == R.id.rb_motion_detection_low) {
                //移动侦测低
                isPrompt = true;
                sendMotionDetection(1);
            } else if (id == R.id.rb_motion_detection_close) {
                //移动侦测关闭
                isPrompt = true;
                sendMotionDetection(0);
            } else if (id == R.id.ll_home_show) {
                //圈小宝家庭模式设置
                startActivity(new Intent(Smarthome_SettingDeviceActivity.this, SmartFamilySettingActivity.class).putExtra("gateway", gatewayBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first. Only the OK button calls sengTimeSycn, and cancel just
     * dismisses the dialog.
     */
    private void showTimeSyncDialog() {
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("是否同步手机时间？");
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
                sengTimeSycn();
            }
        });
        nameDialog.show();
    }

    /**
     * Sends a "set" message with a device_time service carrying the phone's time in seconds, its
     * time zone and a daylight-saving flag.
     */
    private void sengTimeSycn() {
        try {
            boolean isDaylightTime = SmartTimeUtil.getIsDaylightTime();
            String dst = "off";
            // dst is "on" when SmartTimeUtil reports that daylight saving time applies now, and
            // "off" otherwise.
            if (isDaylightTime) {
                dst = "on";
            }
            // The timestamp is whole seconds, quoted as a string. For example, 5999 ms becomes
            // "5". Unlike timestamp, device_type is left unquoted.
            String s = "{\n" +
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
            LogUtils.e(TAG, "cmd==" + s);
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, s);
            // The success toast is shown as soon as the message has been handed to XLinkHelper,
            // not when the device replies.
            SmartCommon.toastShort(Smarthome_SettingDeviceActivity.this, "操作成功").show();
        } catch (Exception e) {
            // Any exception while building or posting the message, including one from
            // SmartTimeUtil, produces the failure toast instead.
            LogUtils.e(TAG, "time sync failed: " + e);
            SmartCommon.toastShort(Smarthome_SettingDeviceActivity.this, "操作失败").show();
        }
    }

    /**
     * Sends a motion_detection "set" with the given sensitivity as an unquoted number. For
     * example, range 2 produces "value_range":2. The screen uses 0 for off and 1 to 3 for low to
     * high.
     */
    private void sendMotionDetection(int range) {
        String s = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                "  {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                "\"services\":{\n" +
                "        \"motion_detection\": {\n" +
                "          \"value_range\":" + range + "\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, s);
    }

    /**
     * True between a motion radio tap and the next matching MotionDetectionBus event. It controls
     * whether that event shows a toast.
     */
    private boolean isPrompt = false;

    /**
     * 获取需要回看的时间
     *
     * @return
     */
    private String getSelectedDatesString() {
        // Returns today's date as eight digits, year then month then day, formatted in the
        // device's default time zone. The history list screen receives it as the "time" extra.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sDay = new SimpleDateFormat("yyyyMMdd");
        String curTime = sDay.format(date);
        return curTime;
    }

    /**
     * 显示重新配置wifi提示框
     *
     * @param msg
     */
    private void showResetWifi(String msg) {
        // Shows a confirm dialog. Only confirming opens the WiFi reconfiguration screen, and only
        // for type codes 39, 1, 12 and 42. For any other type, confirming just closes the dialog.
        try {
            final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
            View view = View.inflate(this, R.layout.dialog_error_tip, null);
            alertdialog.setContentView(view);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_message.setText(msg);
            Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
            btn_reset.setText("取消");
            btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
            Button btn_input = (Button) view.findViewById(R.id.btn_input);
            btn_input.setText("确定");
            btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
            btn_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                    if (gatewayBean.getType_code().equals("39") || gatewayBean.getType_code().equals("1") || gatewayBean.getType_code().equals("12") || gatewayBean.getType_code().equals("42")) {
                        upDateWifi();
                    }
                }
            });
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                }
            });
            alertdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the device password and product type before opening the manual reset screen, which
     * receives the gateway uid as device_id.
     */
    private void upDateWifi() {
        try {
            Intent intent = new Intent(this, Smarthome_ResetDeviceByHandActivity.class);
            intent.putExtra("device_id", gateway_uid);
            putDevPwdToSp(gateway_uid, gatewayBean.getGateway_pwd());
            // The type code is stored as an int under the uid with "product_type" appended. A
            // non-numeric code throws NumberFormatException, which the catch prints, and the reset
            // screen is then not started.
            putProductType(gateway_uid + "product_type", Integer.parseInt(gatewayBean.getType_code()));
            startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取保安看监控的授权状态
     */
    private void getStatu() {
        // Asks the server for the guard-viewing authorization state of this gateway by uid, and
        // writes the answer into tv_authorization_statu.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/win_grid_alarm/get_gateway_guardShow";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_uid", gateway_uid);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int result = jsonMessage.getResultCode();
                    // Only result code 1 changes anything. Then data "0" shows the not-authorized
                    // label and any other value shows authorized. Other result codes leave the
                    // label as the layout set it.
                    if (result == 1) {
                        stuta = jsonMessage.getData();
                        if (stuta.equals("0")) {
                            tv_authorization_statu.setText("未授权");
                        } else {
                            tv_authorization_statu.setText("已授权");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getMessage());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged. The label and stuta keep their previous values.
                LogUtil.e(TAG, "访问失败", error);
            }

        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 是否保安看监控
     *
     * @param stuta
     */
    private void saveStatu(final String stuta) {
        // Sends the chosen authorization ("1" grant, "0" revoke) to the server. The label and
        // stuta change only when the server answers with result code 1.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/update_guardShow";
        Map<String, String> map = new ArrayMap<>();
        // This endpoint takes the numeric gateway id, while getStatu queries by gateway uid.
        map.put("gateway_id", gatewayBean.getGateway_id());
        map.put("type", stuta);//0--未授权，1--已授权
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int result = jsonMessage.getResultCode();
                    if (result == 1) {
                        // The outer field is assigned from the final parameter, so the cached
                        // state reflects what the server accepted.
                        Smarthome_SettingDeviceActivity.this.stuta = stuta;
                        if (stuta.equals("0")) {
                            tv_authorization_statu.setText("未授权");
                            SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "取消成功").show();
                        } else {
                            tv_authorization_statu.setText("已授权");
                            SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "授权成功").show();
                        }
                    }
                } catch (Exception e) {
                    SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "操作失败").show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "访问失败", error);
                SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "操作失败").show();
            }

        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 显示授权提示框
     *
     * @param msg
     */
    public void showAuthorization(String msg) {
        // Two-button dialog: the left button revokes through saveStatu("0") and the right button
        // grants through saveStatu("1"). Both dismiss the dialog first.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消授权");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("授权");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                saveStatu("1");
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                saveStatu("0");
            }
        });
        alertdialog.show();
    }

    /**
     * 搜索设备
     */
    private void showSearch(String msg) {
        // Confirming closes this screen with result code 2 instead of RESULT_OK and without the
        // isdel extra. The search request itself has already been sent by onClick.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                Smarthome_SettingDeviceActivity.this.setResult(2);
                finish();
                SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "操作成功").show();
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
     * 显示画面翻转提示框
     *
     * @param msg
     */
    private void showDialog(String msg) {
        // Confirming sends the picture inversion command and shows a success toast right away,
        // without waiting for the device.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                setFlip();
                SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "操作成功").show();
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
     * 显示重启设备提示框
     *
     * @param msg
     */
    public void showRestart(String msg) {
        // Confirming sends the restart command and then closes the screen with RESULT_OK and isdel
        // set to true, the same extra that a successful unbind returns, although the gateway is
        // not unbound.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                deviceRestart();
                Intent intent = new Intent();
                intent.putExtra("isdel", true);
                setResult(RESULT_OK, intent);
                finish();
                SmartCommon.showToast(Smarthome_SettingDeviceActivity.this, false, "操作成功").show();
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
     * 搜索设备
     */
    private void setSearch() {
        // Requests the gateway's device_list with a "get" message. It is posted as soon as the
        // search row is tapped.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "     {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "      \"services\":\n" +
                "         {\n" +
                "           \"device_list\":\"\"\n" +
                "         }\n" +
                "     }\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }

    /**
     * 画面翻转
     */
    private void setFlip() {
        // Sends picture_inversion with an empty value. The message carries no direction, so each
        // confirmation sends the identical command.
        String s = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "     {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "      \"services\":\n" +
                "         {\n" +
                "            \"picture_inversion\":\"\" \n" +
                "         }\n" +
                "     }\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, s);
    }

    /**
     * 设备重启
     */
    private void deviceRestart() {
        // Unlike the other commands, the restart uses msg_type "notify". It is logged before being
        // posted.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"notify\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "{\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "   \"services\":{\n" +
                "            \"device_restart\":\"\" \n" +
                "        }\n" +
                "}\n" +
                "]\n" +
                "}\n";
        LogUtils.e(TAG, "设备重启cmd = " + send);
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the isdel result and finishes, as the title back button does. The
        // key event then also goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isdel", isdel);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除设备
     */
    public void delDeviceDialog() {
        // Unbind confirmation naming the gateway. OK passes the gateway password stored in the
        // local row to delBindUser.
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("您确定解绑【" + gatewayBean.getGateway_name() + "】设备吗？");
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
                delBindUser(gatewayBean.getGateway_pwd());
            }
        });
        nameDialog.show();
    }

    /**
     * 删除
     */
    public void delBindUser(String gateway_pwd) {
        // Unbinds the gateway from the current account on the server using openid, gateway
        // password and gateway id, then clears the local cache on success.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/unbund_smarthome";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("gateway_pwd", gateway_pwd);
        // Prefixing "" turns the gateway id into a String for the parameter map whatever its
        // declared type.
        map.put("gateway_id", "" + gatewayBean.getGateway_id());
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage jsonMessage) {

                if (jsonMessage.getResultCode() == 1) {
                    LogUtil.i("SmartDevicesManageFragment", "删除成功");
                    isdel = true;
                    // Removes this gateway's cached row for the current openid. The count of
                    // deleted rows is only logged.
                    int delCount = dbHelper.delTableByUid("gateway", openid, gateway_uid);
                    LogUtils.e(TAG, "删除设备本地缓存= " + delCount);
                    Intent intent = new Intent();
                    intent.putExtra("isdel", isdel);
                    setResult(RESULT_OK, intent);
                    finish();
                    // The isRefresh preference is set so that another screen reading it can reload
                    // its device list.
                    SmartSharedPreferences.getSharedPreferences(Smarthome_SettingDeviceActivity.this).edit().putBoolean("isRefresh", true).apply();
                    SmartCommon.ToastShort(Smarthome_SettingDeviceActivity.this, "删除成功");
                } else {
                    // On any result code other than 1 the server's message is shown as a toast.
                    // isdel stays false and the screen stays open.
                    SmartCommon.ToastShort(Smarthome_SettingDeviceActivity.this, jsonMessage.getMsg());
                }
                LogUtil.i(TAG, "DELSMARTHOMESUBUSER" + jsonMessage.getMsg());
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // getClass() is compared exactly, so only a plain ConnectTimeoutError gets the
                // timeout toast. Other Volley errors, including any subclasses, get the generic
                // failure toast.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_SettingDeviceActivity.this, "服务器连接超时！");
                } else {
                    SmartCommon.ToastShort(Smarthome_SettingDeviceActivity.this, "删除失败");
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * Information-only firmware dialog with a single OK button. The message is shown in a TextView
     * with 20/10 margins added as the dialog's content view.
     */
    private void getDialog(String name) {
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("固件更新");
        TextView et = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(20, 10, 20, 10);//4个参数按顺序分别是左上右下
        et.setLayoutParams(lp);
        et.setText(name);
        nameDialog.hideCancel();
        nameDialog.setView(et);
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
    }

    /**
     * Update prompt with cancel and OK buttons. OK sends the device_update command, hides the
     * new-version badge and sets flag to -1, so the version row stays silent until another version
     * check sets flag again.
     */
    private void getDialog1(String name) {
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("固件更新");
        TextView et = new TextView(this);
        et.setText(name);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(20, 10, 20, 10);//4个参数按顺序分别是左上右下
        et.setLayoutParams(lp);
        nameDialog.setView(et);
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
                sendUpdateDeviceVersionDialog();
                tv_has_new_version.setVisibility(View.GONE);
                flag = -1;
            }
        });
        nameDialog.show();
    }

    /**
     * 检测是否有新版本
     */
    private void getVersion(final TextView tv_ver) {
        // Sends the product id, the current gateway and hardware versions, and the edition to the
        // server to learn whether newer firmware exists. It is called only from MyHandler after a
        // version event.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/upgrade/get_gateway_version_v2";
        Map<String, String> map = new ArrayMap<>();
        map.put("product_id", product_id);
        // A null version is sent as an empty string rather than the text "null".
        map.put("cur_gversion", versionBus.getG_version() == null ? "" : versionBus.getG_version());
        map.put("cur_hversion", versionBus.getH_version() == null ? "" : versionBus.getH_version());
        // Concatenating with "" turns the edition value into a String for the parameter map.
        map.put("edition", versionBus.getEdition() + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                try {
                    if (jsonMessage.getResultCode() == 1) {
                        DeviceVersionBean dvb = JSON.parseObject(jsonMessage.getData(), DeviceVersionBean.class);
                        // Server flag 0 hides the badge and 1 shows it, and each mirrors the value
                        // into the activity's flag. Any other server flag leaves both unchanged.
                        if (dvb.getFlag() == 0) {
                            tv_has_new_version.setVisibility(View.GONE);
                            flag = 0;
                        } else if (dvb.getFlag() == 1) {
                            tv_has_new_version.setVisibility(View.VISIBLE);
                            flag = 1;
                        }
                        // n_ver and h_ver are copied for every parsed response, whatever its flag,
                        // and feed the update prompt text.
                        n_ver = dvb.getNewVer();
                        h_ver = dvb.getCurVer();
                    }
                } catch (Exception e) {
                    // A parse failure hides the badge but keeps the previous flag, so an earlier 1
                    // would still open the update prompt.
                    tv_has_new_version.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the badge and resets flag to 0, so tapping the version row
                // then reports that no update is needed.
                tv_has_new_version.setVisibility(View.GONE);
                flag = 0;
            }

        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    /**
     * 固件更新
     */
    private void sendUpdateDeviceVersionDialog() {
        // Asks the device to start a firmware update with a device_update "set" message. Any
        // exception while building or posting it is swallowed without logging.
        try {
            String send = "{\n" +
                    "\"msg_id\":123321,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + gateway_uid + "\",\n" +
                    "\"device_type\":" + type_code + ",\n" +
                    "\"devices\":[\n" +
                    "  {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                    "\"services\":{\n" +
                    "        \"device_update\":\"\"\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
            LogUtils.e(TAG, "send = " + send);
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
        } catch (Exception e) {
        }
    }

    /**
     * Static Handler that holds the activity through a WeakReference, so a queued message does not
     * keep a finished activity reachable. It redraws the views after IP and version events.
     */
    static class MyHandler extends Handler {
        private WeakReference<Smarthome_SettingDeviceActivity> instance;

        public MyHandler(Smarthome_SettingDeviceActivity activity) {
            instance = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been garbage-collected.
            final Smarthome_SettingDeviceActivity activity = instance.get();
            switch (msg.what) {
                // What 0 copies the activity's current IP bean into the MAC and IP views. It reads
                // the field at handling time, so the newest event wins.
                case 0:
                    if (activity.ip != null) {
                        activity.tv_mac.setText(activity.ip.getMac());
                        activity.tv_ip.setText(activity.ip.getIp());
                    }
                    break;
                case 1:
                    if (activity.versionBus != null) {
                        String g = activity.versionBus.getG_version();
                        String h = activity.versionBus.getH_version();
                        // With no hardware version only g is shown. Otherwise both are joined by
                        // four spaces, matching initData's format.
                        if (h == null) {
                            activity.tv_version.setText(g);
                        } else {
                            activity.tv_version.setText(g + "    " + h);
                        }
                        // This is the only call of getVersion, so the new-version badge and flag
                        // depend on a VersionBus event reaching this screen.
                        activity.getVersion(activity.tv_version);//获取最新版本
                    }
                    break;
            }
        }
    }
}
