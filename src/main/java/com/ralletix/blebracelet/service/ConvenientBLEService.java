/*
 * Runs a bound Android service that keeps one Bluetooth LE GATT link to the device whose address
 * DefaultValueManage stores, sends the link state and device reports out through BroadcastManager,
 * and writes door commands to characteristics it finds on that device. onCreate fetches the
 * adapter and registers a receiver. A CONNECT_ACTION broadcast calls connect, which opens the
 * GATT. The callback then starts service discovery on connect, and a successful discovery picks
 * the send and code characteristics and turns on notifications. Notified bytes become a hex string
 * that is fed to Crc16Util, and each completed order is broadcast. Links, flags and
 * characteristics live in static or instance fields that the receiver, the GATT callback and the
 * public methods all share, so a door command only reaches a characteristic once discovery has
 * run.
 */
package com.ralletix.blebracelet.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jiuxiu.intelligentcup.ble.DefaultValueManage;

import java.util.UUID;

@SuppressLint("NewApi")
public class ConvenientBLEService extends Service {

    private final static String TAG = "ConvenientBLEService";
    private boolean mTimerEnabled = false;
    /**
     * Holds CONNECTED, CONNECTING or DISCONNECTED. connect, disconnectBlueTooth and the connection
     * callback set it.
     */
    private static int mConnectionState;
    /**
     * connect reloads this from DefaultValueManage on every call. connectOther can set it to the
     * "notadress" sentinel, which connect refuses.
     */
    public static String mDeviceAddress;
    /**
     * Filled by connect from the resolved device after the GATT has been opened.
     */
    private static String mDeviceName;

    public static final String ACTION_BLESERVICE = "com.ralletix.bracelet.service.BLEService";
    public static final String ACTION_BLESERVICE_PERFORM = "com.ralletix.bracelet.service.BLEService.perform";

    /**
     * 监听蓝牙开关广播
     */
    public static final String ACTION_BLE_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";

    /**
     * 蓝牙状态
     */
    public static final int CONNECTED = 8;
    /**
     * Worked values: CONNECTING is 9, DISCONNECTED is 9 - 3 = 6 and DISCONNECTING is 7, so the
     * four link states sit at 6 to 9.
     */
    public static final int CONNECTING = CONNECTED + 1;
    public static final int DISCONNECTED = CONNECTING - 3;
    public static final int DISCONNECTING = DISCONNECTED + 1;

    /**
     * 连接状态改变
     */
    public static final int ACTION_CONNECTION_STATE_CHANGE = 1;

    /**
     * 异常消息
     */
    public static final int ACTION_ERROR_MSG = 2;

    public static final int ACTION_NAME_AND_ADDRESS = 1;

    /**
     * 数据更新
     */
    public static final int ACTION_DATA_UPDATE = 3;
    /**
     * 启动BLE服务
     */
    public static final int START_BLE_SERVICE = 4;

    /**
     * 关闭BLE服务
     */
    public static final int STOP_BLE_SERVICE = 5;
    /**
     * 单个蓝牙直接开门
     */
    public static final int CONNECT_ACTION = 10;
    /**
     * 断开当前连接重连其它设备
     */
    public static final int DISCONNECT_AND_RECONNECT = 11;
    /**
     * 断开重连当前设备
     */
    public static final int DISCONNECT_AND_RECONNECT_CUR_CUP = 12;
    /**
     * 接收连接命令
     */
    public final static int RECONNECT_ACTION = 13;

    /**
     * 监听蓝牙设置改变广播
     */
    public final static int ACTION_SETTINGS_CHANGED = 14;

    /**
     * The receiver handles this by reading the "macAdress" string extra and passing it to
     * connectOther.
     */
    public final static int ACTION_DISCONNECT_RECONNECT = 15;

    public static final String ACTION_DISCOVERY_FINISHED = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
    public static final String ACTION_DISCOVERY_STARTED = "android.bluetooth.adapter.action.DISCOVERY_STARTED";
    /**
     * Intent包含的数据
     */
    public static final String ACTION = "action";
    public final static String CONNECTION_STATE = "connection_state";
    public final static String DEVICE_NAME = "device_name";
    public final static String DEVICE_ADDRESS = "device_address";
    public final static String ERROR_MSG = "error_message";
    /**
     * 命令标签
     */
    public final static String ACTION_BLUETOOTH = "com.ralletix.bracelet.service.BLEService.Lock";
    public final static String ACTION_BLUETOOTHCALLBACK = "com.ralletix.bracelet.service.BLEService.LockCallBack";
    /**
     * ACTION_BLUETOOTH broadcasts carry their command under this int extra key, and the command is
     * one of the codes below.
     */
    public final static String ACTION_BLUE = "bluetooth";
    public final static String ACTION_BLUECALLBACK = "bluetoothcallback";
    /**
     * The receiver matches these codes. OPENDOOR is sent on the wire as byte 0x90 and GETDOORID as
     * byte 0x85, while BLUETOOTH_VERIFICATION_CODE goes to the code characteristic.
     */
    public final static int OPENDOOR = 0x5a;//小区智能化老蓝牙开门命令
    public final static int BLUETOOTH_VERIFICATION_CODE = 0x2b;//防劫持验证码
    public final static int GETDOORID = 0x55;//获取锁ID
    public final static String Connected = "Connected";//已连接状态

    /* 蓝牙服务字符*/
    public static String HEART_RATE_MEASUREMENT = "0783b03e-8535-b5a0-7140-a304d2495cb7";
    /**
     * Discovery never compares whole UUIDs. It matches only the last four hex characters of each
     * UUID string, such as "5cb8" for this one and "5cba" for the send one.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "0783b03e-8535-b5a0-7140-a304d2495cb8";
    public static String CLIENT_CHARACTERISTIC_SEND = "0783b03e-8535-b5a0-7140-a304d2495cba";//发送
    public static String CLIENT_CHARACTERISTIC_FANGJIECHI = "0783b03e-8535-b5a0-7140-a304d2495cb9";//防劫持验证码

    public final static UUID UUID_HEART_RATE_MEASUREMENT =
            UUID.fromString(HEART_RATE_MEASUREMENT);


    /**
     * Set to the service itself in onCreate, before the receiver is registered, so every
     * BroadcastManager call here has a context.
     */
    private Context bleServiceContext;
    /**
     * Set by connect, and cleared again by onStart and closeBlurTooth.
     */
    private BluetoothDevice bluetoothDevice = null;
    public static int ConnectionState = -1;
    /**
     * Replaced on each connect. After close() the field still refers to the closed object, because
     * only the null checks below guard it.
     */
    public static BluetoothGatt mBluetoothGatt;
    public static BluetoothManager bluetoothManager;
    /**
     * closeBlurTooth sets this to null when Bluetooth goes off, so connect fetches it again from
     * bluetoothManager.
     */
    public static BluetoothAdapter systemBluetoothAdapter;

    /**
     * Only gates one log call in didDiscoverCharacteristicsForService.
     */
    private static boolean DBG = false;

    /**
     * Set true on STATE_CONNECTED, on any write completion and on each completed notified order.
     * Set false by disconnectBlueTooth, onStart and onDestroy.
     */
    public static boolean isConnected = false;
    /**
     * Set by onStartCommand and onStart, cleared when Bluetooth turns off and in onDestroy. The
     * receiver checks it so that STATE_TURNING_ON asks for a service start only once.
     */
    public static boolean isServiceStarted = false;
    /**
     * Starts true and is set false only when a connection comes up.
     */
    public static boolean isBluetoothDisable = true;// 是否不可用


    private Intent reconnectBleIntent;
    /**
     * 监听蓝牙开关、断开连接、发送命令
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Handles the three actions that makeGattUpdateIntentFilter registers: adapter on/off
        // changes, service commands under ACTION_BLESERVICE_PERFORM, and door commands under
        // ACTION_BLUETOOTH.
        @SuppressWarnings({"deprecation"})
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_BLE_STATE_CHANGED.equals(action)) {
                // Reads the current state from the default adapter instead of from the intent's
                // extras.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                switch (adapter.getState()) {
                    // Bluetooth is in the process of turning on.
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e(TAG, "蓝牙正在打开...");
                        // TURNING_ON requests a start only when the service is not marked started,
                        // while STATE_ON below always requests one.
                        if (!isServiceStarted) {
                            BroadcastManager.sendStartBleService(bleServiceContext);
                        }
                        break;
                    // Bluetooth has been turned off.
                    case BluetoothAdapter.STATE_OFF:
                        Log.e(TAG, " onReceive(), Bluetooth has closed 蓝牙已关闭 发送报警");
                        // Disconnects before closing, and clears isServiceStarted so the next
                        // turn-on asks for a fresh start.
                        disconnectBlueTooth();
                        closeBlurTooth();
                        isServiceStarted = false;
                        break;
                    // Bluetooth has been turned on.
                    case BluetoothAdapter.STATE_ON:
                        Log.e(TAG, "onReceive(),蓝牙已打开");
                        //Start BLEService
                        BroadcastManager.sendStartBleService(bleServiceContext);
                        break;
                    // Bluetooth is in the process of turning off.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e(TAG, "onReceive(),Bluetooth is closing 蓝牙正在关闭发送报警...");
                        // Only closes on TURNING_OFF. The STATE_OFF broadcast that follows runs
                        // the disconnect.
                        closeBlurTooth();
                        isServiceStarted = false;
                        break;
                }
            } else if (ACTION_BLESERVICE_PERFORM.equals(action)) {
                // A missing extra gives 0, which matches no case, so nothing happens.
                final int command2 = intent.getIntExtra(ACTION, 0);
                switch (command2) {
                    // Only logs. No reconnect is started here.
                    case RECONNECT_ACTION:
                        Log.e(TAG, "接收重连蓝牙命令……重连接蓝牙");
                        break;
                    // Both DISCONNECT cases only drop the link, and no new connection is made
                    // here.
                    case DISCONNECT_AND_RECONNECT://断开蓝牙
                        Log.e(TAG, "设置重连其它设备 onReceive(),case DISCONNECT_AND_RECONNECT:");
                        disconnectBlueTooth();
                        break;
                    case DISCONNECT_AND_RECONNECT_CUR_CUP:
                        Log.e(TAG, "设置关闭重连当前设备");
                        disconnectBlueTooth();
                        break;
                    case CONNECT_ACTION://连接
                        Log.e(TAG, "单个蓝牙直接开门");
                        connect();
                        break;
                    case ACTION_DISCONNECT_RECONNECT://断开当前连接重连其它设备
                        // connectOther treats the value "notadress" as "forget the device" and any
                        // other value as a new address to connect to.
                        String macAdress = intent.getStringExtra("macAdress");
                        connectOther(macAdress);
                        break;
                }

            } else if (ACTION_BLUETOOTH.equals(action)) {
                //向蓝牙开锁
                final int command1 = intent.getIntExtra(ACTION_BLUE, 0);
                String bluthtoothCallBack1;
                String bluthtoothCallBack11 = "";
                // Each case below overwrites this. The default path returns before anything is
                // written.
                byte bCommand1 = 0x00;

                switch (command1) {
                    // Sends an empty payload with command byte 0x85 through the send
                    // characteristic, which stays null until services have been discovered.
                    case GETDOORID:
                        bluthtoothCallBack1 = "";
                        bCommand1 = (byte) 0x85;
                        BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, bluthtoothCallBack1, bCommand1);
                        break;
                    case OPENDOOR://小区智能化老蓝牙开门
                        bluthtoothCallBack11 = "";
                        bCommand1 = (byte) 0x90;
                        //读取蓝牙id
                        doorID = intent.getStringExtra("doorID");
                        if (doorID == null) {
                            return;
                        }
                        //前面补0凑成14个字符
                        int i = doorID.length();
                        // Left-pads with zeros to 14 characters. For example, "12345" (length 5)
                        // loops 9 times and becomes "00000000012345". IDs of 14 or more characters
                        // are left as they are.
                        for (; i < 14; i++) {
                            doorID = "0" + doorID;
                        }
                        if (doorID == null || doorID.equals("")) {
                            return;
                        }
                        Log.e(TAG, "发送小区智能化蓝牙开门信息OPENDOOR：" + doorID);
                        // Puts a space after each character, so "00000000012345" becomes "0 0 0 0
                        // 0 0 0 0 0 1 2 3 4 5 ".
                        for (int j = 0; j < doorID.length(); j++) {
                            char chara = doorID.charAt(j);
                            bluthtoothCallBack11 += chara + " ";
                        }
                        BlueToothTool.writecontentOnly(mBluetoothGatt, mSendCharacteristic, bluthtoothCallBack11, bCommand1);
                        break;
                    case BLUETOOTH_VERIFICATION_CODE://发送防劫持验证码
                        // The "code" extra may be null and is passed on as it is, to the
                        // characteristic ending in 5cb9.
                        bluthtoothCallBack11 = intent.getStringExtra("code");
                        Log.e(TAG, "发送防劫持验证码" + bluthtoothCallBack11);
                        BlueToothTool.writeCode(mBluetoothGatt, mSendCode, bluthtoothCallBack11);
                        break;
                    default:
                        return;
                }

            }
        }
    };

    private BluetoothGattCharacteristic mSendCharacteristic;
    private BluetoothGattCharacteristic mSendCode;
    String doorID;
    /**
     * If this service state has changed
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        //BluetoothGattCallback:当连接状态改变或者服务已得到的时候调用
        /**
         * 连接状态改变
         * status:操作被成就或者失败
         * 当设备连接或断开触发
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt,
                                            int status, int newState) {
            // Handles the link outcome. On success the link either comes up or closes cleanly. On
            // a failed status, transitional states are only logged and other states force cleanup.
            Log.e(TAG, "onConnectionStateChange(), status is " + status + "; newState is " + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 连接上设备
                if (newState == BluetoothProfile.GATT_SERVER) {
                    Log.e(TAG, "onConnectionStateChange(), newState == BluetoothProfile.GATT_SERVER");
                }
                // The CONNECTED broadcast waits until discovery succeeds in onServicesDiscovered,
                // so listeners hear it only after the characteristics can be looked up.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    isBluetoothDisable = false;
                    mConnectionState = CONNECTED;
                    isConnected = true;

                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.discoverServices();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    //断开，关闭当前连接通知连接错误
                    Log.e(TAG, "蓝牙server连接失败.onConnectionStateChange  BluetoothProfile.STATE_DISCONNECTED");
                    // Broadcasts DISCONNECTED before closing the GATT that the callback received.
                    BroadcastManager.sendConnectionState(bleServiceContext, DISCONNECTED);
                    isConnected = false;
                    mConnectionState = DISCONNECTED;

                    //关闭BluetoothGatt对象
                    if (systemBluetoothAdapter == null || mBluetoothGatt == null) {
                        Log.e(TAG, "BluetoothAdapter not initialized");
                    } else {
                        // The close depends on the static adapter and GATT fields, even though it
                        // closes the callback's own gatt object.
                        gatt.close();
                    }
                }
            } else {
                // 连接失败
                if (newState == BluetoothProfile.STATE_CONNECTING) {
                    Log.e(TAG, "蓝牙服务连接中");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    Log.e(TAG, "蓝牙服务连接失败中");
                } else {
                    // A failed status in any other state forces cleanup while no connection has
                    // been flagged, or when an established link drops.
                    if (isConnected == false) {
                        Log.e(TAG, "标志一个失败的GATT操作.发送报警，newState=" + newState);
                        // Disconnects the static GATT and then closes the one from the callback.
                        disconnectBlueTooth();
                        gatt.close();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        BroadcastManager.sendConnectionState(bleServiceContext, DISCONNECTED);
                        disconnectBlueTooth();
                        gatt.close();
                    }
                }
            }
        }

        /**
         * 发现新服务
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On success, broadcasts CONNECTED and then picks out the characteristics.
            Log.i(TAG, "onServicesDiscovered(BluetoothGatt gatt, int status)");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "寻找到GATT_SUCCESS服务");
                BroadcastManager.sendConnectionState(bleServiceContext, CONNECTED);
                didDiscoverServices();
            } else {
                // On failure only logs, so the characteristic fields keep whatever they held
                // before.
                Log.e(TAG, "--->" + String.format("status %d", status));
            }
        }

        /**
         * 监听读取指令
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // The read is turned into a hex string, but the string is thrown away here. Only
            // notifications lead to broadcasts.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "监听读取到值,BluetoothGatt.GATT_SUCCESS");
                didUpdateValueForCharacteristic(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Runs on every write completion, whatever the status: it marks the link connected and
            // hands the gatt to BlueToothTool.onWritten.
            super.onCharacteristicWrite(gatt, characteristic, status);
            isConnected = true;
            BlueToothTool.onWritten(gatt);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            // Only logs.
            super.onReliableWriteCompleted(gatt, status);
            Log.e(TAG, "onReliableWriteCompleted()");
        }

        /**
         * 监听设备上报值
         */
        @Override
        public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The method is synchronized, so notifications are handled one at a time. Each chunk
            // becomes an uppercased hex string, for example bytes 0x0A, 0xFF become "0A FF ". The
            // string goes to Crc16Util.eaplain, and only when that returns true is
            // Crc16Util.orderCache broadcast and then cleared.
            String temp = didUpdateValueForCharacteristic(characteristic);
            boolean isContinue = Crc16Util.eaplain(temp.toUpperCase());
            if (isContinue) {
                //下发已接收的完整指令
                BroadcastManager.sendBackCallMessage(bleServiceContext, Crc16Util.orderCache.toString());
                Log.e(TAG, "监听设备上报值:" + temp);
                Crc16Util.clearOrder();
                isConnected = true;
            }
        }

    };

    /**
     * The same binder is returned to every client.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Lets clients in the same process get this instance and call connect or connectOther on it
     * directly.
     */
    public class LocalBinder extends Binder {
        public ConvenientBLEService getService() {
            return ConvenientBLEService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // init and the context assignment run before the receiver is registered, so broadcasts
        // arriving early find the adapter and context set.
        Log.e(TAG, "onCreate()");
        super.onCreate();
        bleServiceContext = this;

        init();
        // 监听蓝牙广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later require an export flag at registration, and here the receiver
            // is registered as not exported.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, senders must hold the permission named from the package name.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Fetches the manager and then the adapter. Because both are static, later service instances
     * reuse them until closeBlurTooth clears the adapter.
     */
    private void init() {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) this
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "无法初始化蓝牙代理 Unable to initialize BluetoothManager.");
            }
        }
        if (systemBluetoothAdapter == null) {
            systemBluetoothAdapter = bluetoothManager.getAdapter();
            Log.e(TAG, "获取蓝牙适配 Get a BluetoothAdapter.");
        }
    }

    /**
     * The filter covers exactly three actions, the ones onReceive branches on.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BLESERVICE_PERFORM);
        intentFilter.addAction(ACTION_BLE_STATE_CHANGED);
        intentFilter.addAction(ACTION_BLUETOOTH);
        return intentFilter;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marks the service started before any extras are read, even when the intent is null
        // because of a restart.
        isServiceStarted = true;

        // If system bluetooth is not enabled and "needOpen" is not set, enable it.
        try {
            if (systemBluetoothAdapter != null && intent != null) {
                boolean needOpen = intent.getBooleanExtra("needOpen", false);
                if (!systemBluetoothAdapter.isEnabled() && !needOpen) {
                    systemBluetoothAdapter.enable();
                }
            }
        } catch (Exception e) {
            // A failing enable(), for example a SecurityException when the Bluetooth permission is
            // missing, is only printed and the start continues.
            e.printStackTrace();
        }

        // Service's default onStartCommand calls the deprecated onStart below, which resets the
        // flags, and it returns the default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // reset the default value
        isConnected = false;
        isServiceStarted = true;

        // Clearing the Crc16Util order cache keeps partial data from an earlier run from being
        // joined to new notifications.
        bluetoothDevice = null;
        // Clear data cached.
        Crc16Util.clearOrder();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        // The link is disconnected before closeBlurTooth closes the GATT. The receiver
        // registered in onCreate is removed last.
        disconnectBlueTooth();
        closeBlurTooth();


        // Runs after the GATT teardown. unregisterReceiver must come last, and only once, because
        // it throws if the receiver is not registered.
        isServiceStarted = false;
        isConnected = false;
        unregisterReceiver(mGattUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @return Return the current connection flag. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback #onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect() {
        // 全局存储
        mDeviceAddress = DefaultValueManage.getDeviceAddress(this);
        Log.e(TAG, "connect第一步：存" + mDeviceAddress);
        // The "notadress" sentinel written by connectOther counts as no device, just like null or
        // an empty address.
        if (mDeviceAddress == null || mDeviceAddress.equals("notadress") || mDeviceAddress.equals("")) {
            Log.e(TAG, "蓝牙地址为空");
            return false;
        }

        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) this
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "无法初始化蓝牙代理 Unable to initialize BluetoothManager.");
            }
        }

        // The adapter may have been cleared by closeBlurTooth after Bluetooth went off, so it is
        // fetched again here.
        if (systemBluetoothAdapter == null) {
            systemBluetoothAdapter = bluetoothManager.getAdapter();
            Log.e(TAG, "获取蓝牙适配 Get a BluetoothAdapter.");
        }

        // A malformed address makes getRemoteDevice throw. The exception is printed,
        // bluetoothDevice keeps its earlier value, and a null value leads to the false return
        // below.
        try {
            bluetoothDevice = systemBluetoothAdapter.getRemoteDevice(mDeviceAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bluetoothDevice == null) {
            Log.e(TAG, "connect(), device is null");
            return false;
        } else {
            // We want to directly connect to the device, so we are setting the
            // autoConnect parameter to false.
            Log.e(TAG, "connect(), creat GATT connect");
            // Replaces the static GATT reference. connectOther closes the previous GATT before
            // calling here.
            mBluetoothGatt = bluetoothDevice.connectGatt(this, false, mGattCallback);
        }
        // CONNECTING is broadcast at once. CONNECTED or DISCONNECTED follows later from the
        // callbacks.
        mConnectionState = CONNECTING;
        BroadcastManager.sendConnectionState(bleServiceContext, CONNECTING);

        if (bluetoothDevice != null) {
            mDeviceName = bluetoothDevice.getName();
        }
        // The connection is asynchronous, so this returns the flag as it was before the new link
        // comes up, and the real result arrives through the callback.
        return isConnected;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback #onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnectBlueTooth() {
        // The flags are cleared even when there is no GATT, so the state reads disconnected in
        // every case.
        Log.e(TAG, "disconnect()");
        isConnected = false;
        mConnectionState = DISCONNECTED;
        if (systemBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.e(TAG, "BluetoothAdapter not initialized");
        } else {
            // The GATT is closed when the DISCONNECTED callback arrives. The reference in
            // mBluetoothGatt is kept afterwards.
            mBluetoothGatt.disconnect();
            Log.e(TAG, "BluetoothGatt.disconnect(),device have disconnected.");
        }
    }

    /**
     * Takes one of three paths: it logs when there is no adapter, it forgets the device for
     * "notadress", and otherwise it tears down, stores the new address and connects.
     */
    public void connectOther(String mDeviceAddress) {
        if (systemBluetoothAdapter == null) {
            Log.e(TAG, "disconnect: BluetoothAdapter no t initialized");
        } else if ("notadress".equals(mDeviceAddress)) {
            // The sentinel is set both in the static field and in stored preferences, so later
            // connect calls return false until a real address is stored.
            ConvenientBLEService.mDeviceAddress = "notadress";
            DefaultValueManage.setDeviceAddress(this, "notadress");
            isConnected = false;
            disconnectBlueTooth();
        } else {
            // The old GATT is disconnected and closed before connect, which reads the address just
            // stored, opens a new one.
            disconnectBlueTooth();
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            DefaultValueManage.setDeviceAddress(this, mDeviceAddress);
            connect();
        }
    }


    /**
     * When GATT services have been discovered, enable notification
     */
    public void didDiscoverServices() {
        // UUID.toString gives 36 lowercase characters, so substring(32, 36) is the last four hex
        // digits. Only services ending in "5cb7" are passed on.
        Log.d(TAG, "didDiscoverServices()");
        if (mBluetoothGatt != null) {
            for (BluetoothGattService s : mBluetoothGatt.getServices()) {
                String addr = s.getUuid().toString();
                String appname = "Wlsq";
                String appname1 = appname + addr;
                if (addr.substring(32, 36).equals("5cb7")) {
                    didDiscoverCharacteristicsForService(s);
                }
            }
        }
    }

    /**
     * Enabled BluetoothGattCharacteristic
     */
    public void didDiscoverCharacteristicsForService(BluetoothGattService service) {

        // DBG is false as declared, so this log never appears.
        if (DBG) {
            Log.i(TAG, "didDiscoverCharacteristicsForService()");
        }
        // The service suffix is checked again, so direct callers with another service get no
        // change.
        if (service.getUuid().toString().substring(32, 36).equals("5cb7")) {
            for (BluetoothGattCharacteristic aChar : service.getCharacteristics()) {
                String aCharUUID = aChar.getUuid().toString().substring(32, 36);
                // The characteristic ending in 5cba becomes the command target and the one ending
                // in 5cb9 becomes the code target. For the one ending in 5cb8, notifications are
                // turned on and an initial read is started, which arrives in onCharacteristicRead.
                if (aCharUUID.equals("5cba")) {
                    mSendCharacteristic = aChar;
                    continue;
                }
                if (aCharUUID.equals("5cb9")) {
                    mSendCode = aChar;
                    continue;
                }
                if (aCharUUID.equals("5cb8")) {
                    mBluetoothGatt.setCharacteristicNotification(aChar, true);
                    mBluetoothGatt.readCharacteristic(aChar);
                }

            }
        }
    }

    /**
     * Returns "" when the adapter, the GATT or the characteristic is null, when there is no value,
     * or when the characteristic is not the one ending in 5cb8.
     */
    public String didUpdateValueForCharacteristic(BluetoothGattCharacteristic ch) {
        String temp = "";
        if (systemBluetoothAdapter == null || mBluetoothGatt == null || ch == null) {
            return temp;
        }

        byte[] result = ch.getValue();
        String chUUID = ch.getUuid().toString().substring(32, 36);
        if (result != null) {
            if (chUUID.equals("5cb8")) {

                // 转成以空格分隔的两位十六进制字符串
                for (int i = 0; i < result.length; i++) {
                    // Adds a leading zero only for bytes 0x00 to 0x0F, for example 0x05 gives "05
                    // ". Negative signed bytes skip this test and are masked to two digits, so
                    // (byte) 0xAB gives "ab ".
                    if (result[i] >= 0x00 && result[i] < 0x10) {
                        temp = temp + "0" + Integer.toHexString(result[i] & 0xFF) + " ";
                    } else {
                        temp = temp + Integer.toHexString(result[i] & 0xFF) + " ";
                    }
                }
            }

        }

        return temp;
    }

    /**
     * 关闭GATT连接，释放BluetoothAdapter引用（不关闭手机蓝牙）
     */
    public void closeBlurTooth() {
        // Closes the GATT but keeps the reference, and clears the device and the adapter while
        // bluetoothManager stays set. The phone's Bluetooth is not switched off.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        if (bluetoothDevice != null) {
            bluetoothDevice = null;
        }

        if (systemBluetoothAdapter != null) {
            systemBluetoothAdapter = null;
        }
        Log.e(TAG, "关闭GATT，关闭蓝牙连接");
    }
}
