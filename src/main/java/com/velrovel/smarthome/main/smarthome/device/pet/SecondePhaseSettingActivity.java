/*
 * Runs the settings screen for one gateway device, named by the "gateway_uid" extra. onCreate
 * loads the gateway, storage, IP and version records from DatabaseHelper, fills and wires the
 * views, then posts a get_attribute JSON command through XLinkHelper. Replies arrive as
 * StorageBus, IPBus and VersionBus events on the main thread; each is matched by gateway_uid and
 * written back through dbHelper, and IP and version are then shown through MyHandler. A version
 * event also starts an HTTP check whose outcome sets the flag field that the firmware row reads.
 * Other rows open other screens, or ask for confirmation and then post a set or notify command;
 * unbinding goes through an HTTP request and returns isdel to the caller.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ResetDeviceByHandActivity;
import com.velrovel.smarthome.main.smarthome.device.door.DoorOpenedRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.door.ShareDoorRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.door.SingleDoorManagerActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceVisitPwdActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingIPActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_UpdateDeviceNameActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the title bar's back action and every row click itself; the fields below are shared
 * between the lifecycle methods, the EventBus handlers, the HTTP callbacks and the click handlers.
 */
public class SecondePhaseSettingActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {

    private final static String TAG = "SecondePhaseSettingActivity";
    private TextView tv_device_name;
    private TextView tv_device_id;
    private GatewayBean gatewayBean;
    private TitleView titleBar;
    protected static final int UPDATADEVICEPWD = 101;
    private LinearLayout ll_device_name;
    private String product_id;
    private String gateway_uid;
    private IPBus ip;
    private LinearLayout ll_device_uppwd;
    private LinearLayout ll_device_restart;
    private LinearLayout ll_device_share;
    private RelativeLayout ll_device_version;
    private LinearLayout ll_device_del;
    private LinearLayout ll_update_wifi;
    private LinearLayout ll_device_ip;
    private LinearLayout ll_device_mac;
    private LinearLayout ll_device_timesync;
    private TextView tv_ip;
    private TextView tv_mac;
    private TextView tv_version;
    private StorageBus storageBus;
    private String openid;
    private DatabaseHelper dbHelper;
    /**
     * Becomes true only after the server confirms an unbind; onGoBack and delBindUser hand it back
     * to the calling screen as the "isdel" extra.
     */
    private boolean isdel = false;
    private TextView tv_has_new_version;
    /**
     * n_ver and h_ver are filled from the server reply in getVersion and are only used to build
     * the firmware update prompt.
     */
    private String n_ver;
    private String h_ver;
    /**
     * Starts as "" rather than null, so the equals checks in initView and onClick still run when
     * no gateway record is found.
     */
    private String type_code = "";
    private LinearLayout ll_flip;
    private LinearLayout ll_ll_flip;
    private VersionBus versionBus;
    private LinearLayout ll_dooropenrecord;//开门记录
    private LinearLayout ll_ll_dooropenrecord;
    private LinearLayout ll_doormanage;
    private MyHandler myHandler;
    /**
     * Firmware state read by the version row: 0 means no update or an unknown result, 1 means the
     * server reported one, and -1 means an update was just sent, which makes the row show nothing.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_setting);

        // Registration lets the replies to getSetting reach the @Subscribe methods below;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        // The handler holds only a weak reference to this activity, and the IP and version event
        // handlers post their view updates through it.
        myHandler = new MyHandler(this);
        try {
            // Falls back to "" when no openid is stored; the value scopes the gateway lookup, the
            // local delete and the unbind request.
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
            Intent intent = getIntent();
            // If the activity starts without extras, bundle is null and the exception lands in the
            // catch below, so nothing after this line runs.
            Bundle bundle = intent.getExtras();
            gateway_uid = bundle.getString("gateway_uid", "");
            dbHelper = new DatabaseHelper(this);
            // All four lookups are keyed by gateway_uid; only the gateway record is also scoped by
            // openid.
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            storageBus = dbHelper.selectStorage("storage", gateway_uid);
            ip = dbHelper.selectIP("ip", gateway_uid);
            versionBus = dbHelper.selectVersion("version", gateway_uid);
            // product_id and type_code are set only when the record exists. A product_id that
            // Integer.parseInt cannot read throws, and the catch below then skips initView and
            // getSetting.
            if (gatewayBean != null) {
                product_id = gatewayBean.getProduct_id();//产品ID
                type_code = gatewayBean.getType_code();
                //保存产品ID
                putProductId(gateway_uid + "product_id", Integer.parseInt(product_id));
            }
            // Must run after the loads above, because the row visibility it sets depends on
            // gatewayBean, type_code and product_id.
            initView();

            // Only requests the attributes; the answers come back asynchronously as the bus events
            // handled below.
            getSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            // Re-reads the record on every resume, so a name saved to the database by another
            // screen appears when this one comes back.
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            if (gatewayBean != null) {
                String gateway_name = gatewayBean.getGateway_name();
                tv_device_name.setText(gateway_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, from the ip and versionBus fields, which the event handlers may
        // have replaced since onCreate.
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);//标题

        ll_device_name = (LinearLayout) findViewById(R.id.ll_device_name);//点击设备名称
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);//设备名称
        if (gatewayBean != null) {
            tv_device_name.setText(gatewayBean.getGateway_name());
        }
        tv_device_id = (TextView) findViewById(R.id.tv_device_id);//设备ID
        tv_device_id.setText(gateway_uid);
        ll_device_uppwd = (LinearLayout) findViewById(R.id.ll_device_uppwd);//修改设备密码
        ll_update_wifi = (LinearLayout) findViewById(R.id.ll_update_wifi);//修改wifi
        ll_device_restart = (LinearLayout) findViewById(R.id.ll_device_restart);//重启设备
        ll_ll_flip = (LinearLayout) findViewById(R.id.ll_ll_flip);
        ll_flip = (LinearLayout) findViewById(R.id.ll_flip);//翻转画面

        ll_ll_dooropenrecord = (LinearLayout) findViewById(R.id.ll_ll_dooropenrecord);
        ll_dooropenrecord = (LinearLayout) findViewById(R.id.ll_dooropenrecord);//开门记录
        ll_doormanage = (LinearLayout) findViewById(R.id.ll_doormanage);//门铃

        ll_device_ip = (LinearLayout) findViewById(R.id.ll_device_ip);//设置IP地址
        ll_device_mac = (LinearLayout) findViewById(R.id.ll_device_mac);//设备mac地址
        ll_device_version = (RelativeLayout) findViewById(R.id.ll_device_version);//更新版本
        tv_has_new_version = (TextView) findViewById(R.id.tv_has_new_version);
        tv_ip = (TextView) findViewById(R.id.tv_ip);//ip地址
        tv_mac = (TextView) findViewById(R.id.tv_mac);//mac地址
        tv_version = (TextView) findViewById(R.id.tv_version);//版本号
        ll_device_share = (LinearLayout) findViewById(R.id.ll_device_share);//共享设备
        ll_device_del = (LinearLayout) findViewById(R.id.ll_device_del);//删除设备
        ll_device_timesync = (LinearLayout) findViewById(R.id.ll_device_timesync);//设备同步时间
        titleBar.setOnGoBackListener(this);
        ll_update_wifi.setOnClickListener(this);
        ll_device_name.setOnClickListener(this);
        ll_flip.setOnClickListener(this);
        ll_dooropenrecord.setOnClickListener(this);
        ll_doormanage.setOnClickListener(this);
        ll_device_uppwd.setOnClickListener(this);
        ll_device_share.setOnClickListener(this);
        ll_device_del.setOnClickListener(this);
        ll_device_restart.setOnClickListener(this);
        ll_device_ip.setOnClickListener(this);
        ll_device_mac.setOnClickListener(this);
        ll_device_version.setOnClickListener(this);
        ll_device_timesync.setOnClickListener(this);
        // The flip row is hidden for type codes "20" and "43"; all other codes keep it.
        if ("20".equals(type_code) || "43".equals(type_code)) {
            ll_ll_flip.setVisibility(View.GONE);
        }

        if ("43".equals(type_code)) {
            // The open-record row is made visible only for type code "43"; other codes keep the
            // layout's own visibility.
            ll_ll_dooropenrecord.setVisibility(View.VISIBLE);
        }

        // product_id is compared as text here, so this branch needs the exact string "186"
        // together with type code "43".
        if ("43".equals(type_code) && "186".equals(product_id)) {
            findViewById(R.id.ll_3).setVisibility(View.GONE);
            findViewById(R.id.ll_root_device_ip).setVisibility(View.GONE);
            findViewById(R.id.ll_root_device_mac).setVisibility(View.GONE);
        }

        if ("43".equals(type_code)) {
            findViewById(R.id.ll_root_doormanage).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the MAC and IP rows from the cached IPBus and shows only the h version. h is blanked
     * when g is null. The MyHandler path shows g and h together.
     */
    private void initData() {
        if (null != ip) {
            tv_mac.setText(ip.getMac());
            tv_ip.setText(ip.getIp());
        }
        if (null != versionBus) {
            String g = versionBus.getG_version();
            String h = versionBus.getH_version();
            if (null == g || null == g + "    " + h) {
                h = "";
            }
            tv_version.setText(h);
        }
    }

    /**
     * Builds a "get" message asking the device for get_attribute. device_type is inserted without
     * quotes, so a type code of "43" produces "device_type":43. A null gatewayBean throws at the
     * first getter, and the catch absorbs it.
     */
    public void getSetting() {
        try {
            String msgId = "123456";
            String msgType = "get";
            String deviceId = gatewayBean.getGateway_uid();
            String deviceType = gatewayBean.getType_code();

            String cmd = "{\n" +
                    "\"msg_id\":" + msgId + ",\n" +
                    "\"msg_type\":\"" + msgType + "\",\n" +
                    "\"device_id\":\"" + deviceId + "\",\n" +
                    "\"device_type\":" + deviceType + "," +
                    "\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":" + "\"" + deviceId + "\"," +
                    "\"device_type\":" + deviceType + "," +
                    "\n" +
                    "  \"services\":{\n" +
                    "        \"get_attribute\":\"\"\n" +
                    "   }\n" +
                    " }\n" +
                    "]\n" +
                    "}\n";
            LogUtils.e(TAG, "get_attribute==" + cmd);
            // The gateway uid is both the XLink target and the device_id in the body.
            XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores events whose uid is null, empty or belongs to another gateway. A matching event
     * replaces the cached bean and its serialized copy in the storage table, with no view update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStorageBus(StorageBus storageBus) {
        try {
            if (null != storageBus.getGateway_uid() && !storageBus.getGateway_uid().equals("")) {
                if (storageBus.getGateway_uid().equals(gateway_uid)) {
                    this.storageBus = storageBus;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("storage", SerializableBean.toByteArray(storageBus));
                    dbHelper.replace("storage", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same filtering as getStorageBus. A matching IPBus is cached, written to the ip table, and
     * then shown through message 0 of MyHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceIP(IPBus ip) {
        try {
            if (null != ip.getGateway_uid() && !ip.getGateway_uid().equals("")) {
                if (ip.getGateway_uid().equals(gateway_uid)) {
                    this.ip = ip;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("ip", SerializableBean.toByteArray(ip));
                    dbHelper.replace("ip", null, cv);
                    // The view update runs in a later pass of the main loop, after the field and
                    // the database write are done.
                    myHandler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A matching VersionBus is cached and stored, then message 1 shows it and starts the server
     * version check in getVersion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceVersion(VersionBus versionBus) {
        try {
            if (null != versionBus.getGateway_uid() && !versionBus.getGateway_uid().equals("")) {
                if (versionBus.getGateway_uid().equals(gateway_uid)) {
                    this.versionBus = versionBus;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("version", SerializableBean.toByteArray(versionBus));
                    dbHelper.replace("version", null, cv);
                    myHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts product_id, the current g and h versions (null becomes "") and the edition to the
     * upgrade endpoint. On result code 1 it parses DeviceVersionBean: flag 0 hides the new-version
     * badge and flag 1 shows it, while any other flag value leaves the flag field unchanged. n_ver
     * and h_ver are copied either way.
     */
    private void getVersion(final TextView tv_ver) {

        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/upgrade/get_gateway_version_v2";
        Map<String, String> map = new ArrayMap<>();
        map.put("product_id", product_id);
        // versionBus is non-null here, because the only caller, MyHandler case 1, checks it first.
        map.put("cur_gversion", (null == versionBus.getG_version()) ? "" : versionBus.getG_version());
        map.put("cur_hversion", (null == versionBus.getH_version()) ? "" : versionBus.getH_version());
        // String concatenation turns the edition into text, whatever type getEdition returns.
        map.put("edition", "" + versionBus.getEdition());
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (1 == resultCode) {
                        DeviceVersionBean dvb = JSON.parseObject(jsonMessage.getData(), DeviceVersionBean.class);
                        if (0 == dvb.getFlag()) {
                            tv_has_new_version.setVisibility(View.GONE);
                            flag = 0;
                        } else if (1 == dvb.getFlag()) {
                            tv_has_new_version.setVisibility(View.VISIBLE);
                            flag = 1;
                        }
                        n_ver = dvb.getNewVer();
                        h_ver = dvb.getCurVer();
                    }
                } catch (Exception e) {
                    // A parse failure hides the badge but leaves flag at its previous value,
                    // unlike the error listener, which also resets it to 0.
                    tv_has_new_version.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tv_has_new_version.setVisibility(View.GONE);
                flag = 0;
            }
        }, map, "1");
        // The request is only queued; both listeners run later, when the response or error
        // arrives.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    /**
     * Dispatches on the clicked row's id. The whole body sits in one try, so a null gatewayBean in
     * any branch is swallowed and nothing opens.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.ll_device_name) {//修改设备名称
                Intent intent = new Intent(SecondePhaseSettingActivity.this, Smarthome_UpdateDeviceNameActivity.class);
                intent.putExtra("gateway_name", gatewayBean.getGateway_name());
                intent.putExtra("gateway_uid", gateway_uid);
                intent.putExtra("gateway_id", gatewayBean.getGateway_id());
                startActivity(intent);
            } else if (id == R.id.ll_device_uppwd) {//修改设备密码
                Intent it = new Intent(SecondePhaseSettingActivity.this, Smarthome_SettingDeviceVisitPwdActivity.class);
                it.putExtra("GatewayBean", gatewayBean);
                startActivity(it);
            } else if (id == R.id.ll_device_share) {//共享设备
                // Type code "43" shares through ShareDoorRecordActivity using gateway_id and
                // device_id; every other code opens the family-sharing screen with gateway_id and
                // gateway_uid.
                if (type_code.equals("43")) {
                    Intent i = new Intent(SecondePhaseSettingActivity.this, ShareDoorRecordActivity.class);
                    i.putExtra("gateway_id", gatewayBean.getGateway_id());
                    i.putExtra("device_id", gatewayBean.getDevice_id());
                    startActivity(i);
                } else {
                    startActivity(new Intent(SecondePhaseSettingActivity.this, Smarthome_AddMyFamilyActivity.class)
                            .putExtra("gateway_id", gatewayBean.getGateway_id())
                            .putExtra("gateway_uid", gatewayBean.getGateway_uid()));
                }
            } else if (id == R.id.ll_device_del) {//删除设备
                delDeviceDialog();
            } else if (id == R.id.ll_device_restart) {//设备重启
                showRestart("是否重启设备");
            } else if (id == R.id.ll_flip) {//翻转画面
                showDialog("是否翻转画面");
            } else if (id == R.id.ll_update_wifi) {//修改WIFI
                showResetWifi("是否重新配置wifi");
            } else if (id == R.id.ll_device_ip) {//设备IP
                // The IP setting screen opens only for type code "1"; every other code gets a
                // not-supported toast.
                if (gatewayBean.getType_code().equals("1")) {
                    startActivity(new Intent(this, Smarthome_SettingIPActivity.class)
                            .putExtra("gateway_uid", gateway_uid)
                            .putExtra("gateway_id", gatewayBean.getGateway_id())
                            .putExtra("type_code", gatewayBean.getType_code()));
                } else {
                    SmartCommon.ToastShort(this, "此设备不支持设置IP功能");
                }
            } else if (id == R.id.ll_device_version) {//更新固件版本
                // With flag -1, after an update was sent, neither branch matches and the click
                // does nothing. With flag 1, h_ver "1.0" and n_ver "1.2", the prompt reads
                // "当前版本：1.0\n新版本：1.2,是否进行更新？".
                if (0 == flag) {
                    getDialog("当前为最新版本不用更新！");
                }
                if (1 == flag) {
                    getDialog1("当前版本：" + h_ver + "\n新版本：" + n_ver + ",是否进行更新？");
                }
            } else if (id == R.id.ll_dooropenrecord) {//开门记录
                Intent i = new Intent(this, DoorOpenedRecordActivity.class);
                i.putExtra("gateway_id", gatewayBean.getGateway_id());
                i.putExtra("device_id", gatewayBean.getDevice_id());
                startActivity(i);
            } else if (id == R.id.ll_doormanage) {//门铃管理
                Intent in = new Intent(this, SingleDoorManagerActivity.class);
                in.putExtra("gateway_uid", gatewayBean.getGateway_uid());
                startActivity(in);
            } else if (id == R.id.ll_device_timesync) {//同步时间
                showTimeSyncDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步时间dialog
     */
    private void showTimeSyncDialog() {
        // The OK button closes the dialog before sending, so the dialog is gone before the command
        // and its toast.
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
     * 同步时间
     */
    private void sengTimeSycn() {
        // dst is "on" only when SmartTimeUtil reports daylight time. The timestamp is in whole
        // seconds: a currentTimeMillis of 12345678 becomes "12345", sent as a quoted string along
        // with the time zone.
        try {
            String dst = "off";
            if (SmartTimeUtil.getIsDaylightTime()) {
                dst = "on";
            }
            String cmd = "{\n" +
                    "\"msg_id\":545535,\n" +//消息id
                    "\"msg_type\":\"set\",\n" +//类型为 “set”
                    "\"device_id\": \"" + gateway_uid + "\",\n" +
                    "\"device_type\": " + type_code + ",\n" +
                    "\"devices\": [\n" +
                    "        {\n" +
                    "            \"device_id\": \"" + gateway_uid + "\",\n" +
                    "            \"device_type\": " + type_code + ",\n" +
                    "            \"services\": {\n" +
                    "            \"device_time\":{  \n" +
                    "              \"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\n" +//时间戳，精确到s
                    "              \"timezone\":\"" + SmartTimeUtil.getTimeZone() + "\",\n" +//时区
                    "              \"dst\":\"" + dst + "\"\n" +//是否开启夏令时，on：开启，off：没开启
                    "                 }\n" +
                    "             }\n" +
                    "         }\n" +
                    "       ]\n" +
                    "}";
            LogUtils.e(TAG, "cmd==" + cmd);
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
            // The success toast appears once the command is sent and does not reflect any reply
            // from the device.
            SmartCommon.toastShort(SecondePhaseSettingActivity.this, "操作成功").show();
        } catch (Exception e) {
            LogUtils.e(TAG, "time sync failed: " + e);
            SmartCommon.toastShort(SecondePhaseSettingActivity.this, "操作失败").show();
        }
    }

    /**
     * An information-only dialog: the cancel button is hidden, and OK just closes it.
     */
    private void getDialog(String name) {
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("固件更新");
        TextView et = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(20, 10, 20, 10);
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
     * A confirmation dialog. OK sends the update command, hides the badge and sets flag to -1.
     * Only a later version event, through getVersion, can set the flag back to 0 or 1.
     */
    private void getDialog1(String name) {
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("固件更新");
        TextView et = new TextView(this);
        et.setText(name);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(20, 10, 20, 10);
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
     * Posts a "set" message with an empty device_update service to the gateway. Any exception is
     * dropped without a message.
     */
    private void sendUpdateDeviceVersionDialog() {
        try {
            String send = "{\n" +
                    "\"msg_id\":123321,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + gateway_uid + "\",\n" +
                    "\"device_type\":" + type_code + ",\n" +
                    "\"devices\":[\n" +
                    "  {\"device_id\":\"" + gateway_uid + "\"," +
                    "\"device_type\":" + type_code + ",\n" +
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
     * OK closes the dialog and hands over to upDateWifi; cancel only closes it.
     */
    private void showResetWifi(String msg) {
        try {
            final Dialog alertdialog = new Dialog(SecondePhaseSettingActivity.this, R.style.dialog_with_alpha);
            View view = View.inflate(SecondePhaseSettingActivity.this, R.layout.dialog_error_tip, null);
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
                    upDateWifi();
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

    //修改wifi
    private void upDateWifi() {
        // Only NumberFormatException is caught. A type code that is not numeric throws before
        // startActivity, so the Wi-Fi screen does not open, although the password has already been
        // stored.
        try {
            Intent intent = new Intent(this, Smarthome_ResetDeviceByHandActivity.class);
            intent.putExtra("device_id", gateway_uid);
            // Both values are stored under keys made from gateway_uid, so they are in place before
            // Smarthome_ResetDeviceByHandActivity starts.
            putDevPwdToSp(gateway_uid, gatewayBean.getGateway_pwd());
            putProductType(gateway_uid + "product_type", Integer.parseInt(gatewayBean.getType_code()));
            startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * OK posts the flip command and then shows the success toast, which reports only that the
     * command was sent, not any reply from the device.
     */
    private void showDialog(String msg) {
        final Dialog alertdialog = new Dialog(SecondePhaseSettingActivity.this, R.style.dialog_with_alpha);
        View view = View.inflate(SecondePhaseSettingActivity.this, R.layout.dialog_error_tip, null);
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
                SmartCommon.showToast(SecondePhaseSettingActivity.this, false, "操作成功").show();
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
     * Posts a "set" message with an empty picture_inversion service. Unlike getSetting it has no
     * try, so a null gatewayBean throws inside the dialog's click listener.
     */
    private void setFlip() {
        String msgId = "123456";
        String msgType = "set";
        String deviceId = gateway_uid;
        String deviceType = gatewayBean.getType_code();

        String cmd = "{\n" +
                "\"msg_id\":" + msgId + ",\n" +
                "\"msg_type\":\"" + msgType + "\",\n" +
                "\"device_id\":\"" + deviceId + "\",\n" +
                "\"device_type\":" + deviceType + "," +
                "\n" +
                "\"devices\":[\n" +
                "     {\"device_id\":" + "\"" + deviceId + "\"," +
                "\"device_type\":" + deviceType + "," +
                "\n" +
                "      \"services\":\n" +
                "         {\n" +
                "            \"picture_inversion\":\"\" \n" +
                "         }\n" +
                "     }\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);

    }

    /**
     * The title quotes the gateway name. OK passes the locally stored gateway password on to
     * delBindUser.
     */
    public void delDeviceDialog() {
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
     * Returns isdel so the caller can tell whether this gateway was unbound while the screen was
     * open.
     */
    @Override
    public void onGoBack() {
        Intent intent = new Intent();
        intent.putExtra("isdel", isdel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The weak reference keeps queued messages from holding the activity in memory. Message 0
     * shows IP and MAC; message 1 shows the version and starts the server check.
     */
    static class MyHandler extends Handler {
        private WeakReference<SecondePhaseSettingActivity> instance;

        public MyHandler(SecondePhaseSettingActivity activity) {
            instance = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SecondePhaseSettingActivity activity = instance.get();
            switch (msg.what) {
                case 0:
                    if (null != activity.ip) {
                        activity.tv_mac.setText(activity.ip.getMac());
                        activity.tv_ip.setText(activity.ip.getIp());
                    }
                    break;
                case 1:
                    if (null != activity.versionBus) {
                        String g = activity.versionBus.getG_version();
                        String h = activity.versionBus.getH_version();
                        // With h null only g is shown. Otherwise four spaces separate them: g
                        // "2.1" and h "3.0" display as "2.1    3.0".
                        if (null == h) {
                            activity.tv_version.setText(g);
                        } else {
                            activity.tv_version.setText(g + "    " + h);
                        }
                        // Every matching version event triggers a new upgrade check, so the badge
                        // and flag follow the latest reported version.
                        activity.getVersion(activity.tv_version);
                    }
                    break;
            }
        }
    }


    /**
     * Sends openid, the gateway password and gateway_id to the unbind endpoint. Only result code 1
     * counts as success; any other code shows the server's message, and the local state is not
     * changed.
     */
    public void delBindUser(String gateway_pwd) {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/unbund_smarthome";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("gateway_pwd", gateway_pwd);
        map.put("gateway_id", gatewayBean.getGateway_id() + "");
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (1 == jsonMessage.getResultCode()) {
                    LogUtil.i("SmartDevicesManageFragment", "删除成功");
                    isdel = true;
                    //删除本地数据
                    int b = dbHelper.delTableByUid("gateway", openid, gateway_uid);
                    LogUtils.e(TAG, "删除设备本地缓存= " + b);
                    Intent intent = new Intent();
                    intent.putExtra("isdel", isdel);
                    setResult(RESULT_OK, intent);
                    finish();
                    // finish only schedules the close, so this preference write and the toast
                    // below still run; isRefresh is stored for other screens to read.
                    SmartSharedPreferences.getSharedPreferences(SecondePhaseSettingActivity.this).edit().putBoolean("isRefresh", true).apply();
                    SmartCommon.ToastShort(SecondePhaseSettingActivity.this, "删除成功");
                } else {
                    SmartCommon.ToastShort(SecondePhaseSettingActivity.this, jsonMessage.getMsg());
                }
                LogUtil.i(TAG, "DELSMARTHOMESUBUSER" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares the exact class, so only a ConnectTimeoutError itself gets the timeout
                // text; every other error shows the generic failure toast.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(SecondePhaseSettingActivity.this, "服务器连接超时！");
                } else {
                    SmartCommon.ToastShort(SecondePhaseSettingActivity.this, "删除失败");
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * 重启
     */
    public void showRestart(String msg) {
        // OK posts the restart command, returns isdel true to the caller as an unbind does,
        // finishes the screen, and shows a success toast that does not wait for the device.
        final Dialog alertdialog = new Dialog(SecondePhaseSettingActivity.this, R.style.dialog_with_alpha);
        View view = View.inflate(SecondePhaseSettingActivity.this, R.layout.dialog_error_tip, null);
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
                SmartCommon.showToast(SecondePhaseSettingActivity.this, false, "操作成功").show();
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
     * Unlike the other commands, this one uses msg_type "notify", with an empty device_restart
     * service addressed to the same gateway uid.
     */
    private void deviceRestart() {
        String msgId = "123456";
        String msgType = "notify";
        String deviceId = gateway_uid;
        String deviceType = gatewayBean.getType_code();
        String service = "device_restart";

        String cmd = "{\n" +
                "\"msg_id\":" + msgId + ",\n" +
                "\"msg_type\":\"" + msgType + "\",\n" +
                "\"device_id\":\"" + deviceId + "\",\n" +
                "\"device_type\":" + deviceType + "," +
                "\n" +
                "\"devices\":[\n" +
                "{\"device_id\":" + "\"" + deviceId + "\"," +
                "\"device_type\":" + deviceType + "," +
                "\n" +
                "   \"services\":{\n" +
                "            \"" + service + "\":\"\" \n" +
                "        }\n" +
                "}\n" +
                "]\n" +
                "}\n";
        LogUtils.e(TAG, "设备重启cmd = " + cmd);
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
    }


}
