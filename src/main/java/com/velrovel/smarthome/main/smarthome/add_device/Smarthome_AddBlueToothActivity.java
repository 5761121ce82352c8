/*
 * Scans for Bluetooth LE devices, lists them, and binds the one the user taps as a lock gateway
 * for the signed-in account. initBlueTooth starts a scan after a 2 s delay and stops it 10 s after
 * the request, while onLeScan fills the adapter and swaps the pulsing animation for the list.
 * Tapping a row stores the device's address and name, then asks BlueToothHelper to connect. noTice
 * then makes the handler broadcast a verification code and a type query to BLEService.
 * blueCallBack reads the reply, addDevice posts the binding to the server, and addSuccess saves it
 * locally and opens the lock screen.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.BLEService;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.adapter.Smarthome_AddBlueToothAdapter;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorLockActivity;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.StringToHex;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements LeScanCallback so startLeScan and stopLeScan both take this instance as the callback,
 * and BlueToothStatusListener so BlueToothHelper can deliver noTice and blueCallBack here.
 */
@SuppressLint("NewApi")
public class Smarthome_AddBlueToothActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener, AdapterView.OnItemClickListener, View.OnClickListener, BluetoothAdapter.LeScanCallback, BlueToothHelper.BlueToothStatusListener {

    private String TAG = Smarthome_AddBlueToothActivity.class.getSimpleName();

    private LinearLayout linearRoot;

    private TextView tvTips;
    private ImageView ivScan;

    private ImageView bluetooth_iv_one;
    private ImageView bluetooth_iv_two;
    private ImageView bluetooth_iv_three;

    /**
     * Each animation scales its icon from nothing to full size around its centre; they are final,
     * so every search reconfigures and restarts the same three objects.
     */
    private final Animation scaleAnimation1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private final Animation scaleAnimation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private final Animation scaleAnimation3 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private ListView listview;

    private Smarthome_AddBlueToothAdapter adapter;

    /**
     * Holds only the delayed scan start and stop runnables, separate from the message handler
     * above; onDestroy clears it so neither runnable fires after the screen closes.
     */
    private Handler mHandler;
    /**
     * Set to true as soon as a search is requested, before the 2 s start delay, not only while the
     * radio is scanning; onDestroy reads it to decide whether to stop the scan.
     */
    private boolean mScanning;
    /**
     * Counted from the scanLeDevice call, so with the 2000 ms start delay the radio actually scans
     * for about 8 s.
     */
    private static final long SCAN_PERIOD = 10000;

    private TitleView titleView;

    private String openid;

    private UserDoorDao dao;
    private BluetoothDevice device;

    /**
     * Filled only by blueCallBack from the device reply; addSuccess and gotoBlueLockActivity read
     * it, so they must run after a successful reply has set it.
     */
    private String product_id;
    /**
     * Becomes true when the reply's first-use field is "00" and is not reset in this class; only
     * the simple lock screen receives it.
     */
    private boolean isFirst;

    /**
     * Keeps noTice from resending the code on repeated CONNECTED statuses; onItemClick resets it
     * so each new connection attempt is verified once.
     */
    private boolean isOnce;

    /**
     * onDestroy turns the Bluetooth adapter off unless the server answered the binding with result
     * code 1.
     */
    private boolean isSuccess = false;

    /**
     * Exposes the running instance to other classes; onDestroy clears it only while it still
     * points to this instance, so a newer instance is not wiped.
     */
    public static Smarthome_AddBlueToothActivity smarthome_addBlueToothActivity;

    /**
     * What 0 sends the code and then schedules what 1 after 500 ms. What 1 sends the broadcast
     * with BLUETOOTH_FINDDOORTYPE. Both use setPackage, so only this app's receivers get them.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                sendCode();
                // The type query goes out 500 ms after the code, so the device sees verification
                // before the query.
                handler.sendEmptyMessageDelayed(1, 500);
            }else if (msg.what == 1){
                Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
                it.setPackage(getPackageName());
                it.putExtra("bluetooth", BLEService.BLUETOOTH_FINDDOORTYPE);
                sendBroadcast(it);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_bluetooth);
        smarthome_addBlueToothActivity = this;
        init();
        initBlueTooth();
    }

    private void init() {
        SharedPreferences sharedPreferences = SmartSharedPreferences.getSharedPreferencesAuthor(Smarthome_AddBlueToothActivity.this);
        openid = sharedPreferences.getString("openid", "");
        // Registers this screen with the shared helper, so connection statuses reach noTice and
        // parsed device replies reach blueCallBack.
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
        dao = new UserDoorDao(this);
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        titleView.setOnRightMenuListener(this);

        tvTips = (TextView) findViewById(R.id.bluetooth_tv_tips);

        ivScan = (ImageView) findViewById(R.id.bluetooth_iv_search);
        ivScan.setOnClickListener(this);
        // The scan icon stays disabled while a search runs; noBlueToothList enables it again when
        // the scan period ends.
        ivScan.setEnabled(false);

        bluetooth_iv_one = (ImageView) findViewById(R.id.bluetooth_iv_one);
        bluetooth_iv_two = (ImageView) findViewById(R.id.bluetooth_iv_two);
        bluetooth_iv_three = (ImageView) findViewById(R.id.bluetooth_iv_three);

        linearRoot = (LinearLayout) findViewById(R.id.bluetooth_tip_root);

        listview = (ListView) findViewById(R.id.bluetooth_list);
        listview.setDivider(null);
        adapter = new Smarthome_AddBlueToothAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        mHandler = new Handler();

    }

    /**
     * Activity 加载时--扫描是否有设备
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Smarthome_AddBlueToothActivity.this != null) {
                        mScanning = false;
                        try {
                            if (BLEService.systemBluetoothAdapter != null) {
                                BLEService.systemBluetoothAdapter.stopLeScan(Smarthome_AddBlueToothActivity.this);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs whether or not any device was found; it resets the tip, re-enables
                        // the icon and stops the pulses, but leaves any listed devices in place.
                        noBlueToothList();
                    }
                }
            }, SCAN_PERIOD);

            // Start runnable, delayed 2000 ms; startLeScan gets no service filter here, so every
            // advertising device is reported to onLeScan.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Smarthome_AddBlueToothActivity.this != null) {
                        mScanning = true;

                        UUID u1 = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");

                        UUID mSERVICE222_UUID[] = new UUID[1];
                        mSERVICE222_UUID[0] = u1;
                        BLEService.systemBluetoothAdapter.startLeScan(Smarthome_AddBlueToothActivity.this);
                    }
                }
            }, 2000);
        } else {
            // Stops at once without removing the runnables already posted on mHandler.
            mScanning = false;
            BLEService.systemBluetoothAdapter.stopLeScan(this);
        }
    }

    /**
     * Activity 加载时--初始化蓝牙信息
     */
    public void initBlueTooth() {
        // Use this check to determine whether BLE is supported on the device.
        // Then you can selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        if (BLEService.bluetoothManager == null) {
            // The manager and adapter are static fields on BLEService, so they are created once
            // and shared with that service.
            BLEService.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (BLEService.bluetoothManager == null) {
                LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
            }
        }

        if (BLEService.systemBluetoothAdapter == null) {
            LogUtils.e(TAG, "Initialize BluetoothAdapter.");
            BLEService.systemBluetoothAdapter = BLEService.bluetoothManager.getAdapter();
        }

        if (BLEService.systemBluetoothAdapter != null) {
            // If the Bluetooth is not open, then turn on the Bluetooth
            // programmatically.
            if (!BLEService.systemBluetoothAdapter.isEnabled()) {
                // Sends the request-enable action as a broadcast and also calls enable() directly,
                // so the adapter turns on without a user prompt.
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                sendBroadcast(enableBtIntent);
                BLEService.systemBluetoothAdapter.enable();
                LogUtils.i(TAG, "onCreate(), Bluetooth has been opened.");
            }
        }

        // The flag is set and the animation shown before scanLeDevice, so the pulses run through
        // the 2 s start delay.
        mScanning = true;
        showAnimation();
        scanLeDevice(mScanning);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed first so a delayed start cannot restart the scan after it
        // is stopped below.
        mHandler.removeCallbacksAndMessages(null);
        if (mScanning && BLEService.systemBluetoothAdapter != null) {
            mScanning = false;
            BLEService.systemBluetoothAdapter.stopLeScan(this);
        }
        if (smarthome_addBlueToothActivity == this) {
            smarthome_addBlueToothActivity = null;
        }
        // Leaves Bluetooth on only when binding succeeded, since the lock screen opened next uses
        // the connection.
        if (BLEService.systemBluetoothAdapter != null && !isSuccess) {
            BLEService.systemBluetoothAdapter.disable();
            LogUtils.i(TAG, "onCreate(), Bluetooth has been closed.");
        }
    }

    /**
     * 扫描动画
     */
    public void showAnimation() {
        // Hides the list and shows the tip area. Each pulse lasts 1000 ms and repeats 1000 times,
        // about 1001 s in all, unless showBlueToothList or noBlueToothList cancels it first.
        listview.setVisibility(View.GONE);
        linearRoot.setVisibility(View.VISIBLE);
        scaleAnimation1.setDuration(1000);
        scaleAnimation1.setFillAfter(false);
        scaleAnimation1.setRepeatCount(1000);
        bluetooth_iv_one.setAnimation(scaleAnimation1);
        scaleAnimation1.startNow();

        scaleAnimation2.setDuration(1000);
        scaleAnimation2.setFillAfter(false);
        scaleAnimation2.setRepeatCount(1000);
        bluetooth_iv_two.setAnimation(scaleAnimation2);
        scaleAnimation2.startNow();

        scaleAnimation3.setDuration(1000);
        scaleAnimation3.setRepeatCount(1000);
        bluetooth_iv_three.setAnimation(scaleAnimation3);
        bluetooth_iv_three.setVisibility(View.VISIBLE);
        scaleAnimation3.setFillAfter(false);
        scaleAnimation3.startNow();
    }



    /**
     * 搜索到设备 显示设备list
     */
    public void showBlueToothList() {
        // Called on every scan result, so the first device found swaps the animation for the list.
        scaleAnimation1.cancel();
        scaleAnimation2.cancel();
        scaleAnimation3.cancel();
        listview.setVisibility(View.VISIBLE);
        linearRoot.setVisibility(View.GONE);
    }

    /**
     * 未搜索到设备
     */
    public void noBlueToothList() {
        // Re-enables the scan icon and offers a new search; the list visibility is left unchanged.
        ivScan.setEnabled(true);
        tvTips.setText("点击蓝牙图标重新搜索");
        scaleAnimation1.cancel();
        scaleAnimation2.cancel();
        scaleAnimation3.cancel();
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Scan results are not delivered on the main thread, so the adapter and views are updated
        // through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    showBlueToothList();
                    // Each advertisement triggers this, so the same device can arrive many times
                    // and the list is refreshed each time.
                    adapter.addDevice(device);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        device = adapter.getDevice(position);
        if (device != null) {
            // Resets the guard so the next CONNECTED status sends the verification code.
            isOnce = false;
            showLoadingDialog("正在连接...");
            if (BLEService.systemBluetoothAdapter != null) {
                BLEService.systemBluetoothAdapter.stopLeScan(this);
                mScanning = false;
            }
            // The address is stored before connecting because connectBlueTooth takes no argument,
            // and blueCallBack later reads this address back as gateway_uid.
            DefaultValueManage.setDeviceAddress(this, device.getAddress());
            DefaultValueManage.setDeviceName(this, device.getName());
            BlueToothHelper.getSingleHelper(getApplicationContext()).connectBlueTooth();
        }
    }

    @Override
    public void onClick(View v) {
        searchBluetooth();
    }

    /**
     * Keeps the existing list entries; only onRightMenuClick clears the adapter before searching
     * again.
     */
    private void searchBluetooth() {
        ivScan.setEnabled(false);
        tvTips.setText("设备搜索中...");
        mScanning = true;
        scanLeDevice(mScanning);
        showAnimation();
    }

    /**
     * Posts openid, type_code "3", product_id and gateway_uid. Result code 1 binds, code 2 reports
     * the device as already bound, and any other code or a network error drops the stored device,
     * stops BLEService and closes.
     */
    private void addDevice(final String product_id, final String gateway_uid) {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/save_ble_gateway";
        Map<String, String> map = new ArrayMap<>();
        map.put("openid", openid);
        map.put("type_code", "3");
        map.put("product_id", product_id);
        map.put("gateway_uid", gateway_uid);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                LogUtils.e(TAG + ">>>>>test>addDevice", "product_id:" + product_id);
                if (jsonMessage.getResultCode() == 1) {
                    isSuccess = true;
                    dismissLoadingDialog();
                    addSuccess(gateway_uid, jsonMessage.getData());
                } else if (jsonMessage.getResultCode() == 2) {
                    isSuccess = false;
                    dismissLoadingDialog();
                    String phone = jsonMessage.getData();
                    Intent intent = new Intent(Smarthome_AddBlueToothActivity.this, Smarthome_DeviceHadBindBlueActivity.class);
                    intent.putExtra("mId", gateway_uid);
                    intent.putExtra("mPhone", phone);
                    startActivity(intent);
                } else {
                    // Clearing the stored address and name and stopping the service undoes the
                    // connection made in onItemClick before the screen closes.
                    isSuccess = false;
                    dismissLoadingDialog();
                    SmartCommon.ToastShort(Smarthome_AddBlueToothActivity.this, jsonMessage.getMsg());
                    LogUtil.d(TAG, "response -> " + jsonMessage.getMsg());
                    DefaultValueManage.setDeviceAddress(Smarthome_AddBlueToothActivity.this, "");
                    DefaultValueManage.setDeviceName(Smarthome_AddBlueToothActivity.this, "");
                    stopService(new Intent(Smarthome_AddBlueToothActivity.this, BLEService.class));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure gets the same cleanup as a rejected binding.
                dismissLoadingDialog();
                DefaultValueManage.setDeviceAddress(Smarthome_AddBlueToothActivity.this, "");
                DefaultValueManage.setDeviceName(Smarthome_AddBlueToothActivity.this, "");
                stopService(new Intent(Smarthome_AddBlueToothActivity.this, BLEService.class));
                finish();
                LogUtil.e(TAG, "访问失败", error);
            }
        }, map, "1");
        // The request runs on the shared Volley queue; its listeners call back on the main thread.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * mid is the device address and gateway_id is the data string from the server reply; the
     * record is saved with the same type code "3" that addDevice sent.
     */
    private void addSuccess(String mid, String gateway_id) {
        SharedPreferences sharedPreferences = SmartSharedPreferences.getSharedPreferencesAuthor(Smarthome_AddBlueToothActivity.this);
        String openid = sharedPreferences.getString("openid", "");
        dao.insertUserDoor(openid, mid, 1, "3", product_id, gateway_id);
        gotoBlueLockActivity("" + mid);
        // The refresh flag is written after the lock screen is started; it is applied
        // asynchronously.
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("isRefresh", true).apply();
    }

    private void gotoBlueLockActivity(String gateway_uid) {
        // The decoded product id "163" selects the simple lock screen, which also gets isFirst;
        // any other id opens the regular lock screen.
        if (product_id.equals("163")) {
            Intent intent = new Intent(this, Smarthome_DoorSimpleLockActivity.class);
            intent.putExtra("isFirst", isFirst);
            intent.putExtra("gateway_uid", "" + gateway_uid);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, Smarthome_DoorLockActivity.class);
            intent.putExtra("gateway_uid", "" + gateway_uid);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void noTice(int status) {
        // Only the first CONNECTED status after a tap schedules verification, 500 ms later through
        // message 0.
        if (status == BLEService.CONNECTED && !isOnce) {
            isOnce = true;
            handler.sendEmptyMessageDelayed(0, 500);
            LogUtils.e(TAG + ">>>>", "gateway_uid");
        } else if (status == BLEService.DISCONNECTED) {
            // A disconnect only hides the dialog; the stored device and the service stay as they
            // are.
            dismissLoadingDialog();
        }
    }

    private void sendCode() {
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", BLEService.BLUETOOTH_VERIFICATION_CODE);
        // The fixed code travels in the same package-limited broadcast as the type query.
        it.putExtra("code", "201612");
        sendBroadcast(it);
    }

    @Override
    public void blueCallBack(String type, List<String> list) {
        // Only replies of type "80" are handled. Entry 3 holds the result, entry 4 the first-use
        // flag, and entries 5 to 7 the product id, so the list needs at least 8 entries.
        if (type.equalsIgnoreCase("80")) {
            String result = list.get(3);
            String isfirst = list.get(4);
            if (result.equals("00")) {
                if (isfirst.equals("00")) {
                    isFirst = true;
                }
                // The three hex fields are concatenated before conversion, for example "31", "36"
                // and "33" give "313633", which is then passed to StringToHex.convertHexToString.
                product_id = list.get(5) + list.get(6) + list.get(7);
                product_id = StringToHex.convertHexToString(product_id);
                // The gateway id sent to the server is the address stored when the row was tapped.
                String gateway_uid = DefaultValueManage.getDeviceAddress(this);
                addDevice(product_id, gateway_uid);
            } else {
                // A result other than "00" is a failed handshake: the stored device is dropped,
                // BLEService is stopped and the screen closes.
                dismissLoadingDialog();
                SmartCommon.toastShort(this, "蓝牙连接失败");
                DefaultValueManage.setDeviceAddress(this, "");
                DefaultValueManage.setDeviceName(this, "");
                stopService(new Intent(this, BLEService.class));
                finish();
            }
        }
    }

    @Override
    public void onRightMenuClick() {
        // The right menu clears the old results before searching, unlike the scan icon.
        adapter.clear();
        adapter.notifyDataSetChanged();
        searchBluetooth();
    }
}
