/*
 * Runs the screen for one Bluetooth door lock, identified by the intent's gateway_uid. It shows
 * the connection state reported by BlueToothHelper and uses it to gate the grid of card,
 * fingerprint, settings and help actions. It sends numbered commands to BLEService as broadcasts
 * on the lock action, and handles the lock's replies in blueCallBack by their type code. Over HTTP
 * through Volley it fetches the password mode and the firmware upgrade data. The upgrade flow is
 * chained: an "F2" reply calls checkUpdate, then getLaoadFileInfo, and a forced upgrade opens a
 * dialog whose result is handled in onActivityResult.
 */
package com.velrovel.smarthome.main.smarthome.device.simpledoor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.BLEService;
import com.ralletix.blebracelet.service.UserDoorFailBean;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.BlueHttpRequestBean;
import com.velrovel.smarthome.bean.DeviceVersionBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.eventbus.BlueToothPassBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpTwo;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorSimpleLockAdapter;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_PassDiaActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_PassDiaOnlyActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_UpdateTipsActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerCardActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerFingerActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorSettingActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BlueToothPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.StringToHex;
import com.velrovel.smarthome.utils.Util;
import com.velrovel.smarthome.view.textview.Shimmer;
import com.velrovel.smarthome.view.textview.ShimmerTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with BlueToothHelper in onResume, so status changes arrive in noTice and lock
 * replies in blueCallBack. It registers with EventBus in init and unregisters in onDestroy.
 */
public class Smarthome_DoorSimpleLockActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener, BlueToothHelper.BlueToothStatusListener {
    public static String TAG = "Smarthome_DoorSimpleLockActivity";
    private TitleView titleView;
    /**
     * Stays true until the first connected status (8) reaches checkStatus, so the delayed handler
     * message is posted once per instance and not on later reconnects.
     */
    private boolean isfirst = true;
    /**
     * Grid position last chosen (0, 1 or another value). blueCallBack reads it after a successful
     * "3B" password check to pick the screen to open.
     */
    private int managerType = 0;
    private Shimmer shimmer;

    private GridView gvDoor;
    private Smarthome_DoorSimpleLockAdapter simpleLockAdapter;
    private AnimationDrawable animationDrawable;

    private ImageView ivTipsIcon, ivFinger,animationIV;
    private ShimmerTextView tvTipsText;
    private int blueColor, grayColor;
    /**
     * Read from the intent extra "isFirst". When true, iniEvent posts handler message 1 at once
     * instead of waiting for the first connection.
     */
    private boolean isAddFirst;

    private UserDoorDao dao;
    private MyHandler myHandler;

    /**
     * Static, so another screen can set it while this one is in the background; onResume turns it
     * back to false and closes this activity.
     */
    public static boolean isForce;//是否强制升级
    /**
     * Set from the intent in init and overwritten from bytes 5 to 7 of an "80" reply; the upgrade
     * requests send it.
     */
    public static String product_id;
    /**
     * Static upgrade state: fileUrl comes from the upgrade content, cur_gversion from an "F2"
     * reply, cur_hversion from the new-version field, and cur_gversion_info is status text that
     * checkUpdate updates.
     */
    public static String fileUrl, cur_gversion = "", cur_hversion, cur_gversion_info = "已是最新版本";

    /**
     * Password mode. On a grid click for positions other than 3, 1 opens the password dialog, 0
     * sends the stored password at once, and any other value falls through to the help page.
     */
    private int isOpenPwd = 1;
    private String openid;
    /**
     * Starts as a built-in default, then is replaced from the server or preferences.
     * inputManagerPass sends it, and a successful "3B" check saves it.
     */
    private String defaultPass = "888888";
    /**
     * Set in init and cleared in onDestroy only while it still points to this instance.
     */
    public static Smarthome_DoorSimpleLockActivity doorLockActivity;
    private String gateway_uid;
    /**
     * Holds "2" until upgrade content arrives. After that it holds the server's force_flag as text
     * and is passed as an extra to the dialog, settings and password screens.
     */
    private String force = "2";

    /**
     * REQUEST_CODE2 tags the system Bluetooth enable prompt. REQUEST_CODE3 tags the upgrade dialog
     * and is the only code onActivityResult acts on.
     */
    public int REQUEST_CODE2 = 2;
    public int REQUEST_CODE3 = 3;

    /**
     * init must run before iniEvent, because iniEvent uses gvDoor, simpleLockAdapter and
     * myHandler, which init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_simple_doorlock);
        init();
        iniEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the helper's static status, since the connection may have changed while
        // paused, then makes this activity the status listener again.
        setStatues(BlueToothHelper.connectStatus);
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
        if (isForce) {
            isForce = !isForce;
            finish();
        }
    }

    /**
     * 蓝牙发请求获取版本信息
     */
    private void getUpdateInfo() {
        // Broadcasts command 37 on the lock action. It is called when an "80" reply arrives,
        // before product_id is rebuilt.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 37);
        sendBroadcast(it);
    }

    /**
     * 访问网络获取蓝牙是否有版本更新
     */
    private void checkUpdate(String cur_gversion) {
        // Posts product_id, the version read from the lock, an empty hardware version and edition
        // "1"; the response is parsed into DeviceVersionBean.
        String url = "https://api.lockvendor.example/ResourceApi/authorized_api/v1/upgrade/get_gateway_version_v2";
        Map<String, String> map = new ArrayMap<>();
        map.put("product_id", product_id);
        map.put("cur_gversion", cur_gversion);
        map.put("cur_hversion", "");
        map.put("edition", "1");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Only result code 1 is handled. A flag of 1 stores the new version in
                // cur_hversion and requests the upgrade content. Any other flag only changes the
                // status text, and other result codes leave everything as it was.
                if (jsonMessage.getResultCode() == 1) {
                    DeviceVersionBean dvb = JSON.parseObject(jsonMessage.getData(), DeviceVersionBean.class);
                    if (dvb.getFlag() == 1) {
                        cur_hversion = dvb.getNewVer();
                        cur_gversion_info = "有新版本";
                        getLaoadFileInfo(cur_gversion, cur_hversion);
                    } else {//没有新版本
                        cur_gversion_info = "已为最新版本";
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so cur_gversion_info keeps its previous text.
                LogUtils.e(TAG,"checkUpdate-->error");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 获取更新内容
     */
    private void getLaoadFileInfo(String curVer, String newVer) {
        // Fetches the upgrade content for product_id. curVer and newVer are not posted; they are
        // only passed on to the dialog.
        String url = "https://api.lockvendor.example/ResourceApi/authorized_api/v1/upgrade/get_upgrade_content";
        Map<String, String> map = new ArrayMap<>();
        map.put("product_id", product_id);
        map.put("edition", "1");
        Request<BlueHttpRequestBean> request = new BlueToothPostRequest(this, url, new Response.Listener<BlueHttpRequestBean>() {
            @Override
            public void onResponse(BlueHttpRequestBean jsonMessage) {
                // force_flag is turned into text, for example 1 becomes "1". fileUrl is stored
                // either way, so a non-forced upgrade can still be started from the settings
                // screen with these values.
                if (jsonMessage != null) {
                    force = "" + jsonMessage.getForce_flag();
                    fileUrl = jsonMessage.getG_url();
                    // A forced upgrade first finishes each door sub-screen whose static reference
                    // is non-null, then opens the tips dialog for result under REQUEST_CODE3.
                    if (force.equals("1")) {//强制升级
                        if(SmartHelpActivity.smartHelpActivity != null) {
                            SmartHelpActivity.smartHelpActivity.finish();
                        }
                        if(Smarthome_DoorManagerFingerActivity.smarthome_DoorManagerFingerActivity != null) {
                            Smarthome_DoorManagerFingerActivity.smarthome_DoorManagerFingerActivity.finish();
                        }
                        if(Smarthome_DoorManagerCardActivity.smarthome_DoorManagerCardActivity != null) {
                            Smarthome_DoorManagerCardActivity.smarthome_DoorManagerCardActivity.finish();
                        }
                        if(Smarthome_DoorSettingActivity.smarthome_DoorSettingActivity != null) {
                            Smarthome_DoorSettingActivity.smarthome_DoorSettingActivity.finish();
                        }
                        Intent it = new Intent(Smarthome_DoorSimpleLockActivity.this, Smarthome_UpdateTipsActivity.class);
                        it.putExtra("curVer", curVer);
                        it.putExtra("newVer", newVer);
                        it.putExtra("force", force);
                        startActivityForResult(it, REQUEST_CODE3);
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 网络获取密码状态
     */
    private void getPassInfo() {
        // Asks the server whether a password is required for this gateway, and for the gateway
        // password.
        String url = "https://api.lockvendor.example/ResourceApi/authorized_api/v1/blelock/select_ble_is_open_pwd";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_uid", gateway_uid);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    String jsonMessageData = jsonMessage.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonMessageData);
                        // Values are applied one at a time: if "gateway_pwd" is missing, isOpenPwd
                        // is already updated while defaultPass keeps its old value. The
                        // JSONException is only printed.
                        isOpenPwd = jsonObject.getInt("is_open_pwd");
                        defaultPass = jsonObject.getString("gateway_pwd");
                        LogUtils.e("simp", "isOpenPwd:" + isOpenPwd);
                        // The mode is stored under an openid key and the password under a
                        // gateway_uid key; login() and clearAll read these same keys back.
                        PreferencesUtils.putInt(Smarthome_DoorSimpleLockActivity.this, openid + "_is_open_pwd", isOpenPwd);
                        PreferencesUtils.putString(Smarthome_DoorSimpleLockActivity.this, gateway_uid + "_gateway_pwd", defaultPass);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Marks the helper offline and stops BLEService, so leaving this screen ends the lock
        // connection.
        super.onDestroy();
        BlueToothHelper.setOffLineStatus();
        stopService(new Intent(this, BLEService.class));
        // The check stops a newer instance's static reference from being wiped when an older
        // instance is destroyed.
        if (doorLockActivity == this) {
            doorLockActivity = null;
        }
        // The isRegistered guard keeps the unregister call from failing if registration never
        // happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The Shimmer is created on first use and then reused on each call.
     */
    public void toggleAnimationStart() {
        if (shimmer == null) {
            shimmer = new Shimmer();
        }
        shimmer.start(tvTipsText);
    }

    public void toggleAnimationStop() {
        // Cancels only a running animation, so repeated stop calls do nothing.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
    }

    private void init() {
        // gateway_uid must be read before any preference key is built, because the password key is
        // derived from it.
        doorLockActivity = this;
        EventBus.getDefault().register(this);//接收消息
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        String pass = PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd");
        // When no password is stored yet, seeds both preferences with the current field values, so
        // later reads in login() and clearAll find an entry.
        if (pass == null || pass.equals("")) {
            PreferencesUtils.putInt(this, openid + "_is_open_pwd", isOpenPwd);
            PreferencesUtils.putString(this, gateway_uid + "_gateway_pwd", defaultPass);
        }
        // Closes the add-device step screen if it is still open, so going back does not return to
        // it.
        if (Smarthome_AddDeviceSetpTwo.addDeviceSetpTwo != null) {
            Smarthome_AddDeviceSetpTwo.addDeviceSetpTwo.finish();
        }
        DefaultValueManage.setDeviceAddress(this,gateway_uid);
        product_id = getIntent().getStringExtra("product_id");
        isAddFirst = getIntent().getBooleanExtra("isFirst", false);
        ivFinger = (ImageView) findViewById(R.id.blue_finger);

        animationIV=(ImageView)findViewById(R.id.blue_connect);
        // The layout's image drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable=(AnimationDrawable)animationIV.getDrawable();
        animationDrawable.start();
        // Starts a connection only when the service reports none; status updates then arrive in
        // noTice.
        if (!BLEService.isConnected) {
            BlueToothHelper.getSingleHelper(getApplicationContext()).connectBlueTooth();
        }
        dao = new UserDoorDao(this);
        myHandler = new MyHandler(this);
        grayColor = getResources().getColor(R.color.grid_gray);
        blueColor = getResources().getColor(R.color.blue_tooth_text_color);

        gvDoor = (GridView) findViewById(R.id.simple_doorlock_gridview);
        simpleLockAdapter = new Smarthome_DoorSimpleLockAdapter(this);
        gvDoor.setAdapter(simpleLockAdapter);
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        ivTipsIcon = (ImageView) findViewById(R.id.doorlock_icon);
        tvTipsText = (ShimmerTextView) findViewById(R.id.doorlock_detail);
        findViewById(R.id.real_connect).setOnClickListener(this);

        // Runs last, after gateway_uid and openid are set, since the request and the preference
        // keys depend on them.
        getPassInfo();
    }

    private void iniEvent() {
        gvDoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 (help) works even while disconnected. Other positions need the
                // adapter's connected flag, which setStatues sets.
                if (simpleLockAdapter.isConnected() || position == 3) {
                    if (position != 3 && isOpenPwd == 1) {
                        managerType = position;
                        Intent Intent1 = new Intent(Smarthome_DoorSimpleLockActivity.this, Smarthome_PassDiaActivity.class);
                        Intent1.putExtra("managerType", managerType);
                        Intent1.putExtra("gateway_uid", gateway_uid);
                        Intent1.putExtra("force", force);
                        Intent1.putExtra("fileUrl", fileUrl);
                        Intent1.putExtra("type", false);
                        startActivity(Intent1);
                    } else if (position != 3 && isOpenPwd == 0) {
                        managerType = position;
                        inputManagerPass();
                    } else {
                        String url = "http://www.lockvendor.example/help/bluetoothLock.html";
                        Intent it = new Intent(Smarthome_DoorSimpleLockActivity.this, SmartHelpActivity.class);
                        it.putExtra("url", url);
                        startActivity(it);
                    }
                }
            }
        });
        // Posts message 1 without delay, the same message checkStatus posts one second after the
        // first connection.
        if (isAddFirst) {
            isAddFirst = false;
            Message msg = new Message();
            msg.what = 1;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * 设置界面状态
     */
    private synchronized void setStatues(int status) {
        // Status 8 shows the connected state. Statuses 10 and 13 show not connected with a retry
        // hint, and 9 shows connecting with the animation. Any other value leaves the UI
        // unchanged. The method is synchronized because it is called both from onResume and from
        // the helper callback.
        if (status == 8) {
            ivTipsIcon.setBackgroundResource(R.drawable.icon_bluetooth_already_connected);
            simpleLockAdapter.setConnected(true);
            simpleLockAdapter.notifyDataSetChanged();
            animationIV.setVisibility(View.GONE);
            ivFinger.setVisibility(View.VISIBLE);
            tvTipsText.setText("蓝牙已连接");
            tvTipsText.setTextColor(blueColor);
            toggleAnimationStop();
        } else if (status == 10 || status == 13) {
            ivTipsIcon.setBackgroundResource(R.drawable.icon_bluetooth_not_connected);
            simpleLockAdapter.setConnected(false);
            simpleLockAdapter.notifyDataSetChanged();
            animationIV.setVisibility(View.GONE);
            ivFinger.setVisibility(View.VISIBLE);
            tvTipsText.setText("蓝牙未连接,点击重试");
            tvTipsText.setTextColor(grayColor);
            toggleAnimationStop();
        } else if (status == 9) {
            ivTipsIcon.setBackgroundResource(R.drawable.icon_bluetooth_not_connected);
            simpleLockAdapter.setConnected(false);
            simpleLockAdapter.notifyDataSetChanged();
            animationIV.setVisibility(View.VISIBLE);
            ivFinger.setVisibility(View.GONE);
            tvTipsText.setText("蓝牙正在连接中...");
            tvTipsText.setTextColor(grayColor);
            toggleAnimationStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the upgrade dialog's OK result is handled. "result" equal to "update" opens
        // settings with the upgrade data; otherwise "finish" equal to "finish" closes this screen.
        if (requestCode == REQUEST_CODE3 && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String result = extras.getString("result");
                String finish = extras.getString("finish");
                if ("update".equals(result)) {
                    Intent it = new Intent(this, Smarthome_DoorSettingActivity.class);
                    it.putExtra("fileUrl", fileUrl);
                    it.putExtra("force", force);
                    startActivity(it);
                } else if (finish != null && finish.equals("finish")) {
                    finish();
                }
            }
        }
    }

    /**
     * 还原出厂设置
     */
    public void clearAll(String step) {
        // Sends command 27 with the stored gateway password and the step text. The "8A" reply
        // carries the step back to blueCallBack, which continues the reset.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 27);
        it.putExtra("clearallpass",PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("clearallstep", step);
        sendBroadcast(it);
    }

    /**
     * Static with a weak reference, so a pending delayed message does not keep a destroyed
     * activity alive. If the activity is gone, the message is dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<Smarthome_DoorSimpleLockActivity> instance;

        public MyHandler(Smarthome_DoorSimpleLockActivity activity) {
            instance = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Smarthome_DoorSimpleLockActivity activity = instance.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 1 broadcasts command 30 on the lock action; other message codes are
                    // ignored.
                    case 1:
                        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
                        it.putExtra("bluetooth", 30);
                        activity.sendBroadcast(it);
                        break;

                }
            }
        }
    }

    private void sendFailedList() {
        // Uses selectDoorFailed, while the "3B" success path uses selectAllDoorFailed for the same
        // gateway.
        List<UserDoorFailBean> list = dao.selectDoorFailed(gateway_uid);
        BlueToothHelper.getSingleHelper(getApplicationContext()).sendFailedList(list);
    }

    private void checkStatus(int status) {
        // Statuses other than 8 leave isfirst set, so the first later connection still posts the
        // message.
        if (isfirst) {
            if (status == 8) {//已连接
                isfirst = false;
                Message msg = new Message();
                msg.what = 1;
                // Posted with a 1000 ms delay, so the command is sent a second after the
                // connection is reported.
                myHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    private void inputManagerPass() {
        // Command 17 carries the current password; the lock's "3B" reply decides in blueCallBack
        // which screen opens.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 17);
        it.putExtra("pass", defaultPass);//默认密码
        sendBroadcast(it);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.door_pass_dialog_help) {
            String url = "http://www.lockvendor.example/help/bluetoothLock.html";
            Intent it = new Intent(this, SmartHelpActivity.class);
            it.putExtra("url", url);
            startActivity(it);
        } else if (v.getId() == R.id.real_connect) {
            if (!BLEService.isConnected) {
                openBlueTooth();
            }
        }
    }

    private void openBlueTooth() {
        // Without BLE support it just shows a toast and starts nothing.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
        } else {
            // Fills BLEService's static manager and adapter on first use. Below API 18 the adapter
            // is not fetched and stays null, so the enable prompt is skipped.
            if (BLEService.bluetoothManager == null) {
                BLEService.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (BLEService.bluetoothManager == null) {
                    LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
                }
            }
            if (BLEService.systemBluetoothAdapter == null) {
                LogUtils.e(TAG, "Initialize BluetoothAdapter.");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    BLEService.systemBluetoothAdapter = BLEService.bluetoothManager.getAdapter();
                }
            }

            //------------------------打开蓝牙-------------------------
            if (BLEService.systemBluetoothAdapter != null && !BLEService.systemBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_CODE2);
                LogUtils.e(TAG, "onCreate(), Bluetooth has been opened.");
            }
            BLEService.isBluetoothDisable = false;
            //-------------------------------------------------------

            Intent intent = new Intent(this, BLEService.class);
            // "needOpen" true is passed to the service so that it opens the connection.
            intent.putExtra("needOpen", true);
            startService(intent);
        }
    }

    @Override
    public void noTice(int status) {
        // Redraws first, then runs the one-time first-connection check.
        setStatues(status);
        checkStatus(status);
    }

    @Override
    public void blueCallBack(String type, List<String> list) {
        if (type.equals("8C")) {//密码锁定
            try {
                // The lockout count is parsed as base 16; for example "0A" gives 10, which fills
                // the string resource. A malformed value is caught and no toast is shown.
                int times = Integer.parseInt(list.get(3), 16);
                String time = String.format(getResources().getString(R.string.smarthome_bluetooth_lock), times);
                SmartCommon.toastShort(this, time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (type.equals("80")) {

            String s = list.get(3);
            String s1 = list.get(4);
            getUpdateInfo();
            // Three hex strings are joined, for example "0A","0B","0C" into "0A0B0C", and then
            // converted by StringToHex.
            product_id = list.get(5) + list.get(6)
                    + list.get(7);
            product_id = StringToHex.convertHexToString(product_id);
        }else if (type.equals("3B")&& Smarthome_PassDiaActivity.smarthome_PassDiaActivity == null
                &&Smarthome_PassDiaOnlyActivity.smarthome_PassDiaOnlyActivity == null) { //发送密码
            if (list.get(3).equals("00")) {//校验成功
                // On success the sent password is saved, and every stored offline failure record
                // for this gateway is passed to the helper before the chosen screen opens.
                PreferencesUtils.putString(this, gateway_uid + "_gateway_pwd", defaultPass);
                List<UserDoorFailBean> doorFaillist = dao.selectAllDoorFailed(gateway_uid);//离线本地数据
                BlueToothHelper.getSingleHelper(getApplicationContext()).sendFailedList(doorFaillist);
                if (managerType == 0) {//卡片
                    Intent it = new Intent(this, Smarthome_DoorManagerCardActivity.class);
                    it.putExtra("ucode", "0001");
                    startActivity(it);
                } else if (managerType == 1) {//指纹
                    Intent it = new Intent(this, Smarthome_DoorManagerFingerActivity.class);
                    it.putExtra("ucode", "0001");
                    startActivity(it);
                } else {//设置
                    Intent it = new Intent(this, Smarthome_DoorSettingActivity.class);
                    it.putExtra("fileUrl", fileUrl);
                    it.putExtra("force", force);
                    startActivity(it);
                }
            } else {//校验失败
                // A failed check reopens the password dialog with the same extras that a grid
                // click uses.
                Intent Intent1 = new Intent(this, Smarthome_PassDiaActivity.class);
                Intent1.putExtra("managerType", managerType);
                Intent1.putExtra("gateway_uid", gateway_uid);
                Intent1.putExtra("force", force);
                Intent1.putExtra("fileUrl", fileUrl);
                Intent1.putExtra("type", false);
                startActivity(Intent1);
            }
        } else if (type.equals("F2")) {//获取版本号
            if (list.get(3).equals("00")) {
                // The two values are joined as "G." + first + "." + second; for example 1 and 5
                // give "G.1.5", which is then sent to checkUpdate.
                String cur_gversion1 = "" + Util.HexToInt(list.get(4));
                String cur_gversion2 = "" + Util.HexToInt(list.get(5));
                cur_gversion = "G." + cur_gversion1 + "." + cur_gversion2;
                checkUpdate(cur_gversion);
            }
        }else if (type.equals("8A")) {
            String result = list.get(3);
            String step = list.get(4);// 5C 成功后再发 C5，C5 成功后清除离线数据
            // Replies whose result is not "00" stop the reset sequence at the current step.
            if (result.equals("00") && step.equals("5C")) {
                clearAll("C5");
            } else if (result.equals("00") && step.equals("C5")) {
                clearLocalData();
            }
        }
    }

    /**
     * 清楚本地离线数据
     */
    private void clearLocalData() {
        // Last step of the factory reset: deletes this gateway's stored offline failure records.
        dao.clearAllFailed(gateway_uid);
    }


    /**
     * Runs on the main thread. It reloads the mode (default 1) and the password (default built-in)
     * from the preferences written by init, getPassInfo and a successful "3B" check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(BlueToothPassBus bus) {
        isOpenPwd = PreferencesUtils.getInt(this, openid + "_is_open_pwd", 1);
        defaultPass = PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd", "888888");
    }
}
