package com.ralletix.blebracelet.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jiuxiu.intelligentcup.ble.DefaultValueManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Keeps the adapter, GATT handle, address and connection flags in static fields, so their values
 * are shared by every instance and outlive any one of them, while the characteristics, timer and
 * counters are per instance.
 */
@SuppressLint("NewApi")
public class BLEService extends Service {
	private static final String TAG = "BLEService-->>>";
	/**
	 * Action for device command broadcasts; the command key is read from the ACTION_BLUE int
	 * extra.
	 */
	public static final String ACTION_BLUETOOTH = "com.ralletix.bracelet.service.BLEService.Lock";
	// BLEService
	public static final String ACTION_BLESERVICE = "com.ralletix.bracelet.service.BLEService";
	// BLEService广播
	public static final String ACTION_BLESERVICE_PERFORM = "com.ralletix.bracelet.service.BLEService.perform";
	public static final int START_BLE_SERVICE = 0x0004;
	public static final String ACTION = "action";

	public static final String ACTION_BLUETOOTHCALLBACK = "com.ralletix.bracelet.service.BLEService.LockCallBack";
	/**
	 * Values below are keys carried in the ACTION_BLUE extra; each matching case in the receiver
	 * maps one key to a command byte and a BlueToothTool call.
	 */
	public static final int BLUETOOTH_INPUT_OPENPASS = 0x0010;//开启防劫持
	public static final int BLUETOOTH_INPUT_MANAGERPASS = 0x0011;//输入管理员密码
	
	/**
	 * Shares the value 0x000f with ACTION_DISCONNECT_RECONNECT, but the two are read from
	 * different extras of different actions, so they never meet in one switch.
	 */
	public static final int BLUETOOTH_RESET_MANAGERPASS = 0x000f;//重置管理员密码
	public static final int BLUETOOTH_RECORD_FINGER = 0x0012;   // 录入指纹
	public static final int BLUETOOTH_RECORD_CARD = 0x0013;   // 录入卡
	public static final int BLUETOOTH_RECORD_PASS = 0x0014;   // 录入密码
	public static final int BLUETOOTH_REPORT_PASS = 0x0015;
	public static final int BLUETOOTH_SUREFINGER = 0x0016;
	public static final int BLUETOOTH_DELETEFAILED = 0x0017;
	public static final int BLUETOOTH_DELETEFINGER = 0x0018;
	public static final int BLUETOOTH_DELETEPASS = 0x0019;
	public static final int BLUETOOTH_KEEPTHETIME = 0x001a;
	public static final int BLUETOOTH_CLEARALLDATA = 0x001b;
	public static final int BLUETOOTH_FINDDOORLOG = 0x001c;
	public static final int BLUETOOTH_FINDDOORLOGDETAIL = 0x001d;
	public static final int BLUETOOTH_FINDDOORTYPE = 0x001e;
	public static final int BLUETOOTH_REPORT_CRAD = 0x001f;
	public static final int BLUETOOTH_FINGER_OUT = 0x0020;
	public static final int BLUETOOTH_CARD_OUT = 0x0021;
	
	
	/**
	 * These two keys use the same ACTION_BLUE extra as the keys above, just with higher values.
	 */
	public static final int GETDOORID=0x0055;
	public static final int OPENDOOR=0x005a;
	
	
	
	
	
	
	/**
	 * Further ACTION_BLUE keys, for single deletes, the staged update sequence and the
	 * verification code.
	 */
	public static final int BLUETOOTH_DELELTE_CARD_SINGLE = 0x0022;
	public static final int BLUETOOTH_DELELTE_FINGER_SINGLE = 0x0023;
	public static final int BLUETOOTH_DELELTE_PASS_SINGLE = 0x0024;
	public static final int BLUETOOTH_READY_UPDATE = 0x0025;
	public static final int BLUETOOTH_READY_UPDATE_SARTT = 0x0026;
	public static final int BLUETOOTH_READY_UPDATE_HEAD = 0x0027;
	public static final int BLUETOOTH_READY_UPDATE_BODY = 0x0028;
	public static final int BLUETOOTH_READY_UPDATE_RESULT = 0x0029;
	public static final int BLUETOOTH_READY_UPDATE_CANCEL = 0x002a;
	public static final int BLUETOOTH_VERIFICATION_CODE = 0x002b;


	
	/**
	 * Extra names: ACTION_BLUE holds the command key in ACTION_BLUETOOTH broadcasts.
	 */
	public static final String ACTION_BLUE = "bluetooth";
	public static final String ACTION_BLUECALLBACK = "bluetoothcallback";
	
	
	//Action
	public static final int ACTION_CONNECTION_STATE_CHANGE = 0x0001;
	/**
	 * Has the value 1, the same as ACTION_CONNECTION_STATE_CHANGE above, so a receiver switching
	 * on these numbers cannot tell the two apart.
	 */
	public static final int ACTION_NAME_AND_ADDRESS = 0x0001;
	public static final int ACTION_ERROR_MSG = 0x0002;
	public static final int ACTION_DATA_UPDATE = 0x0003;
	public static final int ACTION_SETTINGS_CHANGED = 0x000e;
	/**
	 * Read from the ACTION extra; the receiver pairs it with the "macAdress" and "isBreak" extras
	 * and calls connectOther.
	 */
	public static final int ACTION_DISCONNECT_RECONNECT = 0x000f;
	
	
	public static final int STOP_BLE_SERVICE = 0x0005;
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_ADDRESS = "device_address";
	//Broadcast
	public static final String CONNECTION_STATE= "connection_state";
	public static final String ERROR_MSG = "error_message";
	
	/**
	 * Connection state codes stored in mConnectionState and sent out through
	 * BroadcastManager.sendConnectionState.
	 */
	public static final int DISCONNECTED = 0x0006;
	public static final int DISCONNECTING = 0x0007;
	public static final int CONNECTED = 0x0008;
	public static final int CONNECTING = 0x0009;
	
	/**
	 * Keys of the ACTION extra in ACTION_BLESERVICE_PERFORM broadcasts.
	 */
	public static final int CONNECT_ACTION = 0x000a;
	public static final int DISCONNECT_AND_RECONNECT = 0x000b;
	public static final int DISCONNECT_AND_RECONNECT_CUR_CUP = 0x000c;
	public static final int RECONNECT_ACTION = 0x000d;
	
	/**
	 * The literal action strings of the platform adapter broadcasts; only the state-change one is
	 * added to the receiver's filter.
	 */
	public static final String ACTION_BLE_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
	public static final String ACTION_DISCOVERY_FINISHED = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
	public static final String ACTION_DISCOVERY_STARTED = "android.bluetooth.adapter.action.DISCOVERY_STARTED";
	/**
	 * Static manager and adapter filled lazily by getBluetoothManager; close() sets the adapter to
	 * null, so it must be fetched again before a connect can reach getRemoteDevice.
	 */
	public static BluetoothManager bluetoothManager;
	public static BluetoothAdapter systemBluetoothAdapter;
	/**
	 * Full UUID strings; discovery does not use them directly but compares the last four
	 * characters of each service and characteristic UUID instead.
	 */
	public static String HEART_RATE_MEASUREMENT = "0783b03e-8535-b5a0-7140-a304d2495cb7";
	public static String CLIENT_CHARACTERISTIC_CONFIG = "0783b03e-8535-b5a0-7140-a304d2495cb8";
	public static String CLIENT_CHARACTERISTIC_SEND = "0783b03e-8535-b5a0-7140-a304d2495cba";
	public static String CLIENT_CHARACTERISTIC_FANGJIECHI = "0783b03e-8535-b5a0-7140-a304d2495cb9";
	/**
	 * Used only by setCharacteristicNotification to decide whether a descriptor write is needed.
	 */
	public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(HEART_RATE_MEASUREMENT);
	
	/**
	 * Last state code set by connect, reconnect and the GATT callback; getConnectionState returns
	 * it.
	 */
	private static int mConnectionState;
	/**
	 * Static, so the most recently created task is the one that reconnectTimer, onDestroy,
	 * connectOther and the task itself cancel.
	 */
	private static ReconnectTimerTask mReconnectTask;
	public static int ConnectionState = -1;
	/**
	 * The single live GATT handle; connect and reconnect disconnect and close it before replacing
	 * it with a new connectGatt result.
	 */
	private static BluetoothGatt mBluetoothGatt;
	private static String mDeviceName;
	public static String mDeviceAddress;
	/**
	 * Gates the debug log in didDiscoverCharacteristicsForService; false leaves that log off.
	 */
	private static boolean DBG = false;
	public static boolean isBLEEnable;
	/**
	 * Set true on a successful connect state, on every write callback and on every complete
	 * notified frame; set false on disconnect, GATT failure, onStart and teardown.
	 */
	public static  boolean isConnected=false;
	/**
	 * Decides whether an adapter-on event schedules a reconnect or only broadcasts a start
	 * request; cleared when the adapter turns off and in onDestroy so the stop broadcast goes out
	 * once.
	 */
	public static boolean isServiceStarted = false;
	/**
	 * Set false once a connection reaches STATE_CONNECTED.
	 */
	public static boolean isBluetoothDisable = true;
	private Context bleServiceContext;//上下文
	// 当前开门的门禁ID
	String doorID;
	/**
	 * 发送数据通道
	 */
	private BluetoothGattCharacteristic mSendCharacteristic;
	/**
	 * 防劫持验证码通道
	 */
	private BluetoothGattCharacteristic mSendCode;
	private boolean mTimerEnabled = false;
	
	/**
	 * Remote device for the saved address; several paths set it to null so the next connect looks
	 * it up again by address.
	 */
	private BluetoothDevice bluetoothDevice = null;
	/**
	 * Timer that drives ReconnectTimerTask; a cancelled Timer rejects new tasks, so reconnectTimer
	 * builds a fresh one each time it schedules.
	 */
	private Timer time;
	private Handler mHandler=new Handler();
	private List<BluetoothDevice> list=new ArrayList<BluetoothDevice>();
	private Intent reconnectBleIntent;
	/**
	 * Counts reconnect attempts made by the timer task; a successful connection resets it to 1 and
	 * the task stops itself when it reaches 300.
	 */
	private int reconnectCount = 1;
	/**
	 * Taken from the "isBreak" extra of ACTION_DISCONNECT_RECONNECT and reset to false in
	 * onCreate.
	 */
	private boolean isBreak = false;
	
	
	/**
	 * Handles every broadcast matching makeGattUpdateIntentFilter, first branching on the action
	 * string and then on an int extra whose default of 0 matches no case.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_BLE_STATE_CHANGED.equals(action)) {
				// Reads the state from the default adapter rather than the static field, because
				// close() may already have set the field to null.
				final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				switch (bluetoothAdapter.getState()) {
				// Disconnect runs before close so the disconnect request is made while the handle
				// is still open; close() then nulls the adapter, so the disconnect calls in
				// onDestroy after stopSelf return early.
				case BluetoothAdapter.STATE_OFF:
					Log.e(TAG, " onReceive(), Bluetooth has closed 蓝牙已关闭 发送报警");
					disconnect();
					close();
					BLEService.this.stopSelf();
					// 广播通知BleService已停止
					if (isServiceStarted) {
						BroadcastManager.sendStopBleService(bleServiceContext);
						isServiceStarted = false;
					}
					break;
					
				// If the service has not been started, only a start broadcast is sent; otherwise
				// the adapter fields (nulled by close) are restored and, when both are present, a
				// reconnect is scheduled 3 s out.
				case BluetoothAdapter.STATE_TURNING_ON:
					Log.e(TAG, "蓝牙正在打开...");
					if (! isServiceStarted) {
						BroadcastManager.sendStartBleService(bleServiceContext);
						break;
					}
						if (initializeBle()) {
						    Log.e(TAG, "蓝牙正在打开...调用重连");
						    reconnectTimer(3);
                        }
					
					break;
				// Same steps as TURNING_ON; if both events schedule, reconnectTimer cancels the
				// earlier task, so only the latest one keeps running.
				case BluetoothAdapter.STATE_ON:
					Log.e(TAG, "onReceive(),蓝牙已打开");
					if (!isServiceStarted) {
						BroadcastManager.sendStartBleService(bleServiceContext);
						break;
					}
					if (initializeBle()) {
					    Log.e(TAG, "蓝牙已打开...调用重连");
					    reconnectTimer(3);
                    }
					break;
				// Closes without a prior disconnect and announces the stop once, leaving the
				// service itself running.
				case BluetoothAdapter.STATE_TURNING_OFF:
					Log.e(TAG, "onReceive(),Bluetooth is closing 蓝牙正在关闭发送报警...");
					close();
					// 广播通知BleService已停止
					if (isServiceStarted) {
						BroadcastManager.sendStopBleService(bleServiceContext);
						isServiceStarted = false;
					}
					break;
					
				default:
					break;
				}
			}else if(ACTION_BLESERVICE_PERFORM.equals(action)){
				int key = intent.getIntExtra(ACTION, 0);
				switch (key) {
				// connect() reads the saved address itself, so this key carries no address.
				case CONNECT_ACTION:
					Log.e(TAG, "单个蓝牙直接开门");
					connect();
					break;
				// disconnect() returns early when the adapter is null, so the direct
				// gatt.disconnect() still reaches the device in that case; nulling the device
				// forces a fresh lookup on the next connect.
				case DISCONNECT_AND_RECONNECT:
					Log.e(TAG, "设置重连其它设备 onReceive(),case DISCONNECT_AND_RECONNECT:");
					disconnect();
					if (mBluetoothGatt != null) {
						mBluetoothGatt.disconnect();
					}
					if (bluetoothDevice != null) {
						bluetoothDevice = null;
					}
					break;
				// Runs the same steps as the case above.
				case DISCONNECT_AND_RECONNECT_CUR_CUP:
					Log.i(TAG, "设置关闭重连当前设备");
					disconnect();
					if (mBluetoothGatt != null) {
						mBluetoothGatt.disconnect();
					}
					if (bluetoothDevice != null) {
						bluetoothDevice = null;
					}
					break;
				// Schedules the timer task, first run after 3 s and then every 5 s.
				case RECONNECT_ACTION:
					Log.e(TAG, "接收重连蓝牙命令……重连接蓝牙");
					reconnectTimer(3);
					break;
				// A "macAdress" of "notadress" clears the saved device and stops reconnecting; any
				// other value is saved and connected to.
				case ACTION_DISCONNECT_RECONNECT:
					String connectAddress = intent.getStringExtra("macAdress");
					isBreak = intent.getBooleanExtra("isBreak", false);
					connectOther(connectAddress);
					break;
				default:
					break;
				}
			}else if (ACTION_BLUETOOTH.equals(action)) {
				// Every case passes mBluetoothGatt and mSendCharacteristic as they stand, so these
				// writes depend on service discovery having already stored the characteristic.
				int bluetoothkey = intent.getIntExtra(ACTION_BLUE, 0);
				byte command;
				String code;
				switch (bluetoothkey) {
				case BLUETOOTH_INPUT_OPENPASS:
					command=0x32;
					String Openpass = intent.getStringExtra("openpass");
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, Openpass,
							command);
					break;
				case BLUETOOTH_INPUT_MANAGERPASS:
					command=0x3b;
					String pass = intent.getStringExtra("pass");
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, pass,
							command);
					break;
				case BLUETOOTH_RESET_MANAGERPASS:
					command=0x3A;
					String oldpass = intent.getStringExtra("oldpass");
					String newpass = intent.getStringExtra("newpass");
					// Old and new passwords are joined with no separator, and the combined string
					// goes out as one payload.
					String command111 = oldpass+newpass;
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, command111,
							command);
					break;
				case BLUETOOTH_RECORD_FINGER:
					command=0x10;
					String fingerucode = intent.getStringExtra("fingerucode");
					String fingerpass = intent.getStringExtra("fingerpass");
					BlueToothTool.writepasswordUcode(mBluetoothGatt, mSendCharacteristic, fingerucode,fingerpass,
							command);
					break;
				case BLUETOOTH_RECORD_CARD:
					command=0x20;
					String carducode = intent.getStringExtra("carducode");
					String cardpass = intent.getStringExtra("cardpass");
					BlueToothTool.writepasswordUcode(mBluetoothGatt, mSendCharacteristic,  carducode,cardpass,
							command);
					break;
				case BLUETOOTH_RECORD_PASS:
					command=0x30;
					String commanducode = intent.getStringExtra("commanducode");
					String commandpass = intent.getStringExtra("commandpass");
					BlueToothTool.writepasswordUcode(mBluetoothGatt, mSendCharacteristic, commanducode,commandpass,
							command);
					break;
				// Only the strings "11" to "14" select a command byte; any other value leaves it
				// at 0 and the write still goes out.
				case BLUETOOTH_REPORT_PASS:
					String fingerorders = intent.getStringExtra("fingerorder");
					byte commands = 0;
					if (fingerorders.equals("11")) {
						commands = 0x11;
					} else if (fingerorders.equals("12")) {
						commands = 0x12;
					} else if (fingerorders.equals("13")) {
						commands = 0x13;
					} else if (fingerorders.equals("14")) {
						commands = 0x14;
					}
					String fingerucodes = intent.getStringExtra("fingerucode");
					String fingerpasss = intent.getStringExtra("fingerpass");
					String state = intent.getStringExtra("state");
					BlueToothTool.writepassworducodecontent(mBluetoothGatt, mSendCharacteristic, fingerucodes, fingerpasss, state,
							commands);
					break;

				case BLUETOOTH_SUREFINGER:
					command=0x1f;
					String fingersure = intent.getStringExtra("fingersure");
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, fingersure,
							command);
					break;
				// For each failed record: order "30", "10" or "20" picks the byte, "8A" first
				// sends a separate 0x8a write with "5C" and then continues with byte 0, and any
				// other order keeps 0. The number's first four characters become two spaced pairs,
				// e.g. order "20", number "0012" gives byte 0x22 and "00 12". An exception, such
				// as a number shorter than four characters, skips only that record's write and the
				// loop goes on.
				case BLUETOOTH_DELETEFAILED:
					List<UserDoorFailBean> list = (List<UserDoorFailBean>) intent.getSerializableExtra("list");
					String managerPass=intent.getStringExtra("managerPass");
					for (UserDoorFailBean userDoorFailBean : list) {
						command=0;
						if (userDoorFailBean.getOrder().equals("30")) {
							command=0x31;
						}else if (userDoorFailBean.getOrder().equals("10")) {
							command=0x16;
						}else if (userDoorFailBean.getOrder().equals("20")) {
							command=0x22;
						}else if (userDoorFailBean.getOrder().equals("8A")) {
							BlueToothTool.writepasswordcontent(mBluetoothGatt, mSendCharacteristic,managerPass,"5C",
									(byte) 0x8a);
						}
						try {
							String ucode=userDoorFailBean.getUcode();
							String order=userDoorFailBean.getNumber();
							String code1 = order.substring(0, 2);
							String code2 = order.substring(2, 4);
							order =code1+" "+code2;
						BlueToothTool.writepassworducodecontent(mBluetoothGatt, mSendCharacteristic,
								ucode,managerPass,order,command);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// The code and the slot order are passed as two separate strings.
				case BLUETOOTH_DELETEFINGER:
					command=0x13;
					code = intent.getStringExtra("deletefinger");
					String fingerorder = intent.getStringExtra("fingerorder");
						BlueToothTool.writepasswordcontent(mBluetoothGatt, mSendCharacteristic,code
								,fingerorder,
								command);
					break;
				case BLUETOOTH_DELETEPASS:
					command=0x22;
					code = intent.getStringExtra("deletepass");
				   String passorder = intent.getStringExtra("passorder");
						BlueToothTool.writepasswordcontent(mBluetoothGatt, mSendCharacteristic,code
								,passorder,
								command);
					break;
				// The cast is needed because 0x83 is above 127, the largest byte value; it is
				// stored as -125 and goes out as the same bit pattern.
				case BLUETOOTH_KEEPTHETIME:
					command=(byte)0x83;
					String sametime = intent.getStringExtra("sametime");
					String nowtime = intent.getStringExtra("nowtime");
					BlueToothTool.writepasswordcontent(mBluetoothGatt, mSendCharacteristic,sametime,nowtime,
								command);
					break;
				case BLUETOOTH_CLEARALLDATA:
					command=(byte)0x8a;
					String clearallpass = intent.getStringExtra("clearallpass");
					String clearallstep = intent.getStringExtra("clearallstep");
					BlueToothTool.writepasswordcontent(mBluetoothGatt, mSendCharacteristic,clearallpass,clearallstep,
									command);
					break;
				case BLUETOOTH_FINDDOORLOG:
					command=0x40;
					String findcardnum = intent.getStringExtra("findcardnum");
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, findcardnum,
							command);
					break;
				case BLUETOOTH_FINDDOORLOGDETAIL:
					command=0x41;
					String findcardlogpass = intent.getStringExtra("findcardlogpass");
					String startnum= intent.getStringExtra("startnum");
					String findcardlog = intent.getStringExtra("findcardlog");
					// Start index and log count are joined with one space into the second payload
					// string.
					String code8=startnum+" "+findcardlog;
					
					BlueToothTool.writepasswordcontent(mBluetoothGatt, mSendCharacteristic,findcardlogpass,code8,
							command);
					break;
				case BLUETOOTH_FINDDOORTYPE:
					command=(byte)0x80;
					// This command carries an empty payload.
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic,"",command);
					break;
					
				case BLUETOOTH_REPORT_CRAD:
					command=0x23;
					
					String  carducodes = intent.getStringExtra("carducodes");
					String  cardpasss = intent.getStringExtra("cardpasss");
					String  cardstates = intent.getStringExtra("cardstates");
					BlueToothTool.writepassworducodecontent(mBluetoothGatt, mSendCharacteristic,carducodes
							,cardpasss,cardstates,command);
					break;
				case BLUETOOTH_FINGER_OUT:
					command=0x15;
					String fingeroutcodes = intent.getStringExtra("fingeroutcodes");
					String fingeroutpass = intent.getStringExtra("fingeroutpass");
					BlueToothTool.writepasswordUcode(mBluetoothGatt, mSendCharacteristic, fingeroutcodes,fingeroutpass,command);
					break;
					
				case BLUETOOTH_CARD_OUT:
					command=0x21;
					String cardoutcodes = intent.getStringExtra("cardoutcodes");
					String cardoutpass = intent.getStringExtra("cardoutpass");
					BlueToothTool.writepasswordUcode(mBluetoothGatt, mSendCharacteristic, cardoutcodes,cardoutpass,command);
					break; 
				// Splits the order into two spaced pairs, e.g. "0105" becomes "01 05"; if the
				// split throws, the catch skips the write entirely.
				case BLUETOOTH_DELELTE_CARD_SINGLE:
					String dscpass = intent.getStringExtra("dscpass");
					String dscucode = intent.getStringExtra("dscucode");
					String dscorder = intent.getStringExtra("dscorder");
					command = 0x22;
					try {
						 String code1 = dscorder.substring(0, 2);
						 String code2 = dscorder.substring(2, 4);
						 dscorder = code1+" "+code2;
						BlueToothTool.writepassworducodecontent(mBluetoothGatt, mSendCharacteristic,
								dscucode,dscpass,dscorder,command);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				// Same splitting as the single card delete, but with the finger command byte.
				case BLUETOOTH_DELELTE_FINGER_SINGLE:
					String dsfpass = intent.getStringExtra("dsfpass");
					String dsfucode = intent.getStringExtra("dsfucode");
					String dsforder = intent.getStringExtra("dsforder");
					command = 0x16;
					try {
						String code1 = dsforder.substring(0, 2);
						String code2 = dsforder.substring(2, 4);
						dsforder = code1+" "+code2;
						BlueToothTool.writepassworducodecontent(mBluetoothGatt, mSendCharacteristic,
								dsfucode,dsfpass,dsforder,command);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case BLUETOOTH_READY_UPDATE:
					command = (byte) 0xf2;
					BlueToothTool.writecontent(mBluetoothGatt, mSendCharacteristic, "00", command);
					break;
				case BLUETOOTH_READY_UPDATE_SARTT:
					command = (byte) 0xf3;
					String updatePass = intent
							.getStringExtra("updatePass");
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, updatePass,
							command);
					break;
				// Splits an eight-character size into four spaced pairs, e.g. "0001F400" becomes
				// "00 01 F4 00"; the write sits outside the try, so if the split throws the
				// unsplit value is still sent.
				case BLUETOOTH_READY_UPDATE_HEAD:
					command = (byte) 0xf4;
					String dataSize = intent.getStringExtra("dataSize");
					try {
						 String code1 = dataSize.substring(0, 2);
						 String code2 = dataSize.substring(2, 4);
						String code3 = dataSize.substring(4, 6);
						String code4 = dataSize.substring(6, 8);
						dataSize = code1+" "+code2+" "+code3+" "+code4;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String shardSize = intent.getStringExtra("shardSize");
					String codeLength = intent.getStringExtra("codeLength");
					String checkCode = intent.getStringExtra("checkCode");
					BlueToothTool.writecontent(mBluetoothGatt, mSendCharacteristic,
							dataSize+" "+shardSize+" "+codeLength+" "+checkCode,
							command);
					break;
				// Order and length each become two spaced pairs; the shard detail is appended
				// straight after the length with no space, and the longer payload goes through
				// writecontentMore18.
				case BLUETOOTH_READY_UPDATE_BODY:
					command = (byte) 0xf5;
					String shardOrder = intent.getStringExtra("shardOrder");
					String shardLength = intent.getStringExtra("shardLength");
					String shardDetail = intent.getStringExtra("shardDetail");
					try {
						 String code1 = shardOrder.substring(0, 2);
						 String code2 = shardOrder.substring(2, 4);
						shardOrder = code1+" "+code2;
						String code3 = shardLength.substring(0, 2);
						String code4 = shardLength.substring(2, 4);
						shardLength = code3+" "+code4;
					} catch (Exception e) {
						e.printStackTrace();
					}
					BlueToothTool.writecontentMore18(mBluetoothGatt, mSendCharacteristic,
							shardOrder+" "+shardLength+shardDetail,command);
					break;
				case BLUETOOTH_READY_UPDATE_RESULT:
					command = (byte) 0xf7;
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic, "00",
							command);
					break;	
				case BLUETOOTH_READY_UPDATE_CANCEL:
					command = (byte) 0xf6;
					BlueToothTool.writecontent(mBluetoothGatt, mSendCharacteristic,"00",
							command);
					break;	
				// The verification code goes out on the mSendCode characteristic instead of the
				// command one, with no command byte.
				case BLUETOOTH_VERIFICATION_CODE:
					code = intent.getStringExtra("code");
					Log.e(TAG, "发送防劫持验证码");
					BlueToothTool.writeCode(mBluetoothGatt, mSendCode,code);
					break;
				case  GETDOORID:
					command = (byte) 0x85;
					BlueToothTool.writepassword(mBluetoothGatt, mSendCharacteristic,"",
							command);
					break;
				// The ID is stored even when empty; each character is followed by a space, e.g.
				// "A1B" becomes "A 1 B ", and the write happens only for a non-empty ID.
				case OPENDOOR:
					command = (byte) 0x90;
					doorID=intent.getStringExtra("doorID");
					if(doorID!=null&&!doorID.equals("")){
						Log.e(TAG, "发送小区智能化蓝牙开门信息OPENDOOR："+doorID);
						String lockCode="";
						for (int i = 0; i < doorID.length(); i++) {
							lockCode+=doorID.charAt(i)+" ";
						}
						BlueToothTool.writecontent(mBluetoothGatt, mSendCharacteristic,
								lockCode,command);
					}
					
					
					break;
				default:
					break;
				}
			}
			

		}
		
	};
	/**
	 * Creates a new timer and task and fills the adapter fields; initializeBle repeats these steps
	 * and reports whether both fields are set.
	 */
	private void init(){
		this.time = new Timer();
		mReconnectTask = new ReconnectTimerTask();
		getBluetoothManager();
	}
	public boolean initializeBle(){
		Log.e(TAG, "initializeBle()");
		this.time = new Timer();
		mReconnectTask = new ReconnectTimerTask();
		getBluetoothManager();
		// True only when both the manager and the adapter are non-null, which is the condition the
		// receiver needs before scheduling a reconnect.
		return !(bluetoothManager == null || systemBluetoothAdapter == null);
	}
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Only these three actions reach the receiver; the discovery actions declared above are not in
	 * the filter.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BLESERVICE_PERFORM);
		intentFilter.addAction(ACTION_BLE_STATE_CHANGED);
		intentFilter.addAction(ACTION_BLUETOOTH);
		return intentFilter;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		bleServiceContext = BLEService.this;
		isBreak = false;
		init();
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a dynamic receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33 the receiver is registered with a permission string, so only senders
			// holding that permission are delivered.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
	
	/**
	 * Turns the adapter on when it is off, unless the start intent sets "needOpen" to true; any
	 * exception here is logged and the start still completes.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isServiceStarted = true;
		try {
			if (systemBluetoothAdapter != null && intent != null) {
				boolean needOpen = intent.getBooleanExtra("needOpen", false);
				if (!systemBluetoothAdapter.isEnabled() && !needOpen) {
					systemBluetoothAdapter.enable();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The default Service.onStartCommand calls onStart, so each start command also runs the
		// reset in onStart below.
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Resets the connected flag, the remote device and Crc16Util's cached order on every start, so
	 * a half-received frame from an earlier session is dropped.
	 */
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isConnected = false;
		isServiceStarted = true;
		bluetoothDevice=null;
		Crc16Util.clearOrder();
		
	}
	
	/**
	 * Cancels the timer task first so no reconnect runs during teardown, then disconnects and
	 * closes the gatt and unregisters the receiver.
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		if (mReconnectTask !=null) {
			mReconnectTask.cancel();
		}
		if (time !=null) {
			time.cancel();
		}
		disconnect();
		if (isServiceStarted) {
			disconnect();
				close();
		}
		close();
		isServiceStarted = false;
		isConnected=false;
		unregisterReceiver(mGattUpdateReceiver);
		Log.i(TAG, "取消服务中注册广播接收器 ：mGattUpdateReceiver");
		super.onDestroy();
		
	}
	
/**
 * Reads the saved address, restores the adapter if close() nulled it, and returns true early when
 * the existing gatt already targets that address and isConnected is set. Otherwise it reaches the
 * common path, which closes any gatt and opens a new one with autoConnect false. The result is the
 * isConnected flag as it stands right after connectGatt, since the real outcome arrives later in
 * onConnectionStateChange.
 */
public boolean connect() {
		boolean connectSuccess = false;
		// Get mDeviceAddress from DefalutValueManage
		mDeviceAddress = DefaultValueManage.getDeviceAddress(this);
		Log.e(TAG, "connect第一步：存" + mDeviceAddress);
		if (systemBluetoothAdapter == null) {
			if (bluetoothManager == null) {
				bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			}
			if (systemBluetoothAdapter == null) {
				systemBluetoothAdapter = bluetoothManager.getAdapter();
			}
		}
		// "notadress" is the value used to mean no device is saved, alongside null and empty.
		if (mDeviceAddress == null || mDeviceAddress.equals("notadress") || mDeviceAddress.equals("")) {
			BroadcastManager.sendErrorMessage(bleServiceContext, "蓝牙地址为空");
			Log.e(TAG, "蓝牙地址为空");
		} else {// Check mBluetoothGatt if is connet to the device
			if (mBluetoothGatt != null) {
				if (mBluetoothGatt.getDevice().getAddress().equals(mDeviceAddress)) {
					if (mBluetoothGatt == null) {
						return false;
					}
					mConnectionState = CONNECTING;
					if (isConnected) {
						Log.e(TAG, "连接蓝牙这里判断是isConnected为true，直接返回了");
						return true;
					}else{
						isConnected = false;
						if (systemBluetoothAdapter == null) {
							return false;
						}
						try {
							bluetoothDevice = systemBluetoothAdapter.getRemoteDevice(mDeviceAddress);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bluetoothDevice != null) {
							Log.e(TAG, "开始连接蓝牙地址，isConnected为false " + mDeviceAddress);
							if(mBluetoothGatt!=null){
								mBluetoothGatt.disconnect();
								mBluetoothGatt.close();
							}
							mBluetoothGatt = bluetoothDevice.connectGatt(this, false, mGattCallback);
						}
					}
				}
			} else {
				Log.e(TAG, "开始连接蓝牙，mBluetoothGatt==null,创建mBluetoothGatt并且连接 " + mDeviceAddress);
				getBluetoothManager();
			}
			// Common path: the device is looked up again by address and any gatt opened in the
			// branch above is closed and replaced.
			try {
				bluetoothDevice = systemBluetoothAdapter.getRemoteDevice(mDeviceAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bluetoothDevice == null) {
				Log.e(TAG, "connect(), device is null");
			} else {
				Log.e(TAG, "connect(), creat GATT connect");
				if(mBluetoothGatt!=null){
					mBluetoothGatt.disconnect();
					mBluetoothGatt.close();
				}
				mBluetoothGatt = bluetoothDevice.connectGatt(this, false, mGattCallback);
				mConnectionState = CONNECTING;
				//发送蓝牙状态
				BroadcastManager.sendConnectionState(bleServiceContext, CONNECTING);
				if (bluetoothDevice != null) {
					mDeviceName = bluetoothDevice.getName();
				}
				connectSuccess = isConnected;
			}
		}
		return connectSuccess;
	}
	/**
	 * Fills only the fields that are null, so calling it after close() restores the adapter while
	 * keeping the existing manager.
	 */
	public void getBluetoothManager(){
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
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
	 * 重新连接已保存地址的设备
	 * @return 是否已连接
	 */
	public boolean reconnect() {
		// Works like connect but disconnects first; when the current gatt matches the address it
		// first calls gatt.connect() and returns false if that call is refused, and returns true
		// if the connected flag is set.
		boolean connectSuccess = false;
		disconnect();// Make mBluetoothGatt disconnect from previous connect.
		// Get mDeviceAddress from DefalutValueManage
		mDeviceAddress = DefaultValueManage.getDeviceAddress(this);
		Log.e(TAG, "重连地址 reconnect(), mDeviceAddress : " +mDeviceAddress);
		if (mDeviceAddress == null || mDeviceAddress.equals("notadress") || mDeviceAddress.equals("")) {
			BroadcastManager.sendErrorMessage(bleServiceContext, "设备地址为空");
		} else {// Check mBluetoothGatt if is connet to the device
			// Restores the adapter, because the timer may run this after close() has set it to
			// null.
			getBluetoothManager();
			if (mBluetoothGatt != null) {
				if (mBluetoothGatt.getDevice().getAddress().equals(mDeviceAddress)) {
					Log.e(TAG, "进来reconnect，mDeviceAddress：" +mDeviceAddress);
					if (mBluetoothGatt == null || !mBluetoothGatt.connect()) {
						return connectSuccess;
					}
					mConnectionState = CONNECTING;
					if (isConnected) {
						Log.e(TAG, "进来reconnect,isConnected是true返回了");
						return true;
					}else{
						isConnected=false;
						if (systemBluetoothAdapter == null) {
							return connectSuccess;
						}
						// Looks the device up only when it is null, since disconnect and close
						// paths clear it.
						if(bluetoothDevice==null){
							try {
								Log.e(TAG, "进来reconnect,isConnected是false，根据mac地址获取设备");
								bluetoothDevice = systemBluetoothAdapter.getRemoteDevice(mDeviceAddress);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bluetoothDevice != null) {
								Log.e(TAG, "进来reconnect,isConnected是false，根据mac地址获取远程代理");
								if(mBluetoothGatt!=null){
									mBluetoothGatt.disconnect();
									mBluetoothGatt.close();
								}
								mBluetoothGatt = bluetoothDevice.connectGatt(this, false, mGattCallback);
							}
						}
					}
				}
			}else {
				getBluetoothManager();
			}
			// Common path: as in connect, the gatt is closed and reopened whether or not the
			// branch above already opened one.
			try {
				bluetoothDevice = systemBluetoothAdapter.getRemoteDevice(mDeviceAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bluetoothDevice == null) {
				Log.e(TAG, "connect(), device is null");
			} else {
				Log.e(TAG, "connect(), creat GATT connect");
				if(mBluetoothGatt!=null){
					mBluetoothGatt.disconnect();
					mBluetoothGatt.close();
				}
				mBluetoothGatt = bluetoothDevice.connectGatt(this, false, mGattCallback);
				mConnectionState = CONNECTING;
				BroadcastManager.sendConnectionState(bleServiceContext, CONNECTING);
				if (bluetoothDevice != null) {
					mDeviceName = bluetoothDevice.getName();
				}
				connectSuccess = isConnected;
			}
		}
		return connectSuccess;
	}
	/**
	 * Time方式重连设备方法
	 */
	public void reconnectTimer(int second) {
		// Schedules only when the adapter is present and enabled, and skips scheduling when
		// already connected and gatt.connect() succeeds. Otherwise it builds a new Timer and task,
		// since a cancelled Timer or TimerTask cannot be scheduled again. With second = 3 the
		// first run is at 3000 ms and later runs follow every 5000 ms (8000, 13000, ...). Any
		// exception while scheduling is caught and logged.
		if (systemBluetoothAdapter != null) {
			try {
				if (systemBluetoothAdapter.isEnabled()) {
					if (isConnected && mBluetoothGatt != null) {
						if (!mBluetoothGatt.connect()) {
							if (time != null ) {
								Log.e(TAG, "创建Time 调用Task重新连接蓝牙");
								time = new Timer();
								if (mReconnectTask != null ) {
									mReconnectTask.cancel();
								}
								mReconnectTask = new ReconnectTimerTask();
								time.schedule(mReconnectTask, second * 1000, 5 * 1000);
							}
						}
					}else{
						if (time != null) {
							Log.e(TAG, "创建Time 调用Task重新连接蓝牙");
							time = new Timer();
							if (mReconnectTask != null ) {
								mReconnectTask.cancel();
							}
							mReconnectTask = new ReconnectTimerTask();
							time.schedule(mReconnectTask, second * 1000, 5 * 1000);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "重新连接蓝牙 time.schedule异常..." + e.toString());
			}
		}
	}
	/**
	 * Disconnects an existing connection or cancel a pending connection.
	 */
	public void disconnect() {
		// Only requests a disconnect; the gatt stays open until close() releases it, and nothing
		// happens when the adapter or gatt is null.
		Log.e(TAG, "disconnect()");
		if (systemBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.e(TAG, "BluetoothAdapter not initialized");
			return;
		}
		try {
			mBluetoothGatt.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		Log.e(TAG, "BluetoothGatt.disconnect(),device have disconnected.");
	}
	/**
	 * Needs the adapter; with "notadress" it clears the saved address and flag, stops the timer
	 * and task, disconnects and drops the gatt reference. Any other address is saved first because
	 * connect() rereads it from DefaultValueManage.
	 */
	public void connectOther(String connectAddress) {
		if (systemBluetoothAdapter == null) {
			Log.e(TAG, "disconnect: BluetoothAdapter no t initialized");
			return;
		}
		if ("notadress".equals(connectAddress)) {
			mDeviceAddress = "notadress";
			DefaultValueManage.setDeviceAddress(BLEService.this, "notadress");
			isConnected=false;
			if (bluetoothDevice!=null) {
				bluetoothDevice=null;
			}
			if (mReconnectTask != null) {
				mReconnectTask.cancel();
			}
			if(time != null){
				time.cancel();
			}
			if(mBluetoothGatt!=null){
				mBluetoothGatt.disconnect();
				mBluetoothGatt=null;
			}
		} else {
			DefaultValueManage.setDeviceAddress(BLEService.this, connectAddress);
			connect();
		}
	}
	/**
	 * Service methods
	 */
	public void didDiscoverServices() {
		// Compares characters 32 to 35 of each service UUID string, the last four of its
		// 36-character form, with "5cb7" and hands matches on to the characteristic scan.
		Log.d(TAG, "didDiscoverServices()");
		if (mBluetoothGatt == null) {
			return ;
		}
		List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
		for (BluetoothGattService gattservice : gattServices) {
			String uuid5 = gattservice.getUuid().toString();
			String appname="Wlsq";
			String s=appname+uuid5;
			if ((uuid5.substring(32, 36)).equals("5cb7")) {
				didDiscoverCharacteristicsForService(gattservice);
			}
		}
	}
	/**
	 * Sorts characteristics by their last four UUID characters: "5cba" becomes the command write
	 * channel, "5cb9" the code channel, and "5cb8" gets local notification delivery enabled plus
	 * one read whose result lands in onCharacteristicRead. The descriptor write that enables
	 * notifications on the device side is in setCharacteristicNotification, which this scan does
	 * not call.
	 */
	public void didDiscoverCharacteristicsForService(BluetoothGattService service) {
		if (DBG) {
			Log.i(TAG, "didDiscoverCharacteristicsForService()");
		}
		String wuuid = service.getUuid().toString();
		if ((wuuid.substring(32, 36)).equals("5cb7")) {
			List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
			for (BluetoothGattCharacteristic aChar : characteristics) {
				String aCharUUID = aChar.getUuid().toString().substring(32, 36);
				if(aCharUUID.equals("5cba")){
					this.mSendCharacteristic = aChar;
				}else if(aCharUUID.equals("5cb9")){
					this.mSendCode = aChar;
				}else if(aCharUUID.equals("5cb8")){
					mBluetoothGatt.setCharacteristicNotification(aChar, true);
					mBluetoothGatt.readCharacteristic(aChar);
				}
			}
		}
	}
	
	/**
	 * Returns "" unless the adapter, gatt and characteristic are set and the value comes from the
	 * characteristic ending "5cb8". Each byte is masked to 0..255 and written as two lowercase hex
	 * digits plus a space; bytes 0 to 15 get a leading zero, so {0x05, (byte)0xAB} becomes "05 ab
	 * ".
	 */
	public String didUpdateValueForCharacteristic(BluetoothGattCharacteristic ch) {
		byte[] result;
		String chUUID;
		String temp="";
		if (systemBluetoothAdapter == null || mBluetoothGatt == null || ch == null) {
			return temp;
		}
		 result = ch.getValue();
		 chUUID = ch.getUuid().toString();
		 chUUID = chUUID.substring(32, 36);
		if (result != null) {
			if (chUUID.equals("5cb8")) {
				for (int i = 0; i < result.length; i++) {
					if (result[i] >= 0 && result[i] < 16) {
						//转为两位十六进制
						temp += "0" + Integer.toHexString(result[i] & 0x000000ff) + " ";
					} else {
						temp += Integer.toHexString(result[i] & 0x000000ff) + " ";
					}
				}
			}
		}
		return temp;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	private void updateData(byte[] reportData) {
	}
	/**
	 * Static, so it can be read without a bound instance.
	 */
	public static int getConnectionState() {
		return mConnectionState;
	}
	/**
	 * Closes the gatt but keeps the reference, and nulls the device and adapter, so later calls
	 * need getBluetoothManager or initializeBle before getRemoteDevice can be reached.
	 */
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		if (bluetoothDevice!=null) {
			bluetoothDevice=null;
		}
		if (systemBluetoothAdapter!=null) {
			systemBluetoothAdapter=null;
		}
		Log.e(TAG, "close(),mBluetoothGatt == " + mBluetoothGatt);
		Log.e(TAG, "close(),systemBluetoothAdapter == " + systemBluetoothAdapter);
		Log.e(TAG, "close(),bluetoothDevice == " + bluetoothDevice);
	}
	/**
	 * Lets an in-process client obtain this service instance directly from onBind.
	 */
	public class LocalBinder extends Binder {
		public BLEService getService() {
			return BLEService.this;
		}
	}
	/**
	 * The read result is delivered asynchronously to onCharacteristicRead.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (systemBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}
	/**
	 * Enables or disables notification on a give characteristic.
	 * @param characteristic Characteristic to act on.
	 * @param enabled If true, enable notification. False otherwise.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (systemBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "setCharacteristicNotification(), BluetoothAdapter not initialized");
			return;
		}
		Log.e("", "开启回调");
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// Only the characteristic whose UUID equals UUID_HEART_RATE_MEASUREMENT also gets the
		// config descriptor written with the enable-notification value.
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after BluetoothGatt#discoverServices() completes
	 * successfully.
	 * @return A {@code List} of supported services.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null when no gatt exists, so callers must check before iterating.
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}
	public boolean isConnected() {
		return isConnected;
	}
	/**
	 * True only when the manager and adapter exist and the adapter is enabled; isBLEEnable is
	 * written only as false here.
	 */
	public Boolean checkBLEEnable() {

		if (bluetoothManager == null || systemBluetoothAdapter == null) {
			isBLEEnable = false;
			return false;
		} else {
			if (!systemBluetoothAdapter.isEnabled()) {
				isBLEEnable = false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The framework invokes these callbacks on a binder thread, not the main thread, so they touch
	 * the same static fields as the receiver from another thread.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		
		
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.e(TAG, "onConnectionStateChange(), status is " + status + "; newState is " + newState);
			// On success, a connected state marks the link up, starts service discovery (whose
			// result comes back in onServicesDiscovered) and resets the retry count; a
			// disconnected state broadcasts DISCONNECTED, drops the device and closes the gatt.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.GATT_SERVER) {
					Log.e(TAG, "onConnectionStateChange(), newState == BluetoothProfile.GATT_SERVER");
				}if (newState == BluetoothProfile.STATE_CONNECTED) {
					isBluetoothDisable=false;
					mConnectionState = CONNECTED;
					BLEService.isConnected = true;
					// Attempts to discover services after successful connection.
					if (mBluetoothGatt != null) {
						mBluetoothGatt.discoverServices();
					}
					//重连变为第一次重连
					reconnectCount = 1;
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.e(TAG, "蓝牙server连接失败.onConnectionStateChange  BluetoothProfile.STATE_DISCONNECTED");
					BLEService.this.isConnected = false;
					mConnectionState = DISCONNECTED;
					BroadcastManager.sendConnectionState(bleServiceContext, DISCONNECTED);
					if(bluetoothDevice!=null){
						bluetoothDevice=null;
					}
					if (mBluetoothGatt != null) {
						mBluetoothGatt.close();
					}
					if (systemBluetoothAdapter != null) {
					}
				}
			} else {
				// On a failed status, connecting and disconnecting are only logged; any other
				// state, while not connected, marks the link down, asks the gatt to disconnect and
				// broadcasts DISCONNECTED.
				if (newState == BluetoothProfile.STATE_CONNECTING) {
					Log.e(TAG, "蓝牙服务连接中");
				}else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
					Log.e(TAG, "蓝牙服务连接失败中");
				}else if (!BLEService.this.isConnected) {
					Log.e(TAG, "标志一个失败的GATT操作.发送报警，newState="+newState);
					mConnectionState=DISCONNECTED;
					BLEService.this.isConnected=false;
					if(bluetoothDevice!=null){
						bluetoothDevice=null;
					}
					mBluetoothGatt.disconnect();
					BroadcastManager.sendConnectionState(bleServiceContext, DISCONNECTED);
			}
			}
		};
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.i(TAG, "onServicesDiscovered(BluetoothGatt gatt, int status)");
			// CONNECTED is broadcast before didDiscoverServices stores the characteristics, so a
			// receiver acting on it at once may still find them null.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "寻找到GATT_SUCCESS服务");
				BroadcastManager.sendConnectionState(bleServiceContext, CONNECTED);
				didDiscoverServices();
			}else {
				Log.i("onServicesDiscovered", String.format("status %d", status));
			}
		};
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Only successful reads are converted, and the returned hex text is not used here.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "监听读取到值,BluetoothGatt.GATT_SUCCESS");
				didUpdateValueForCharacteristic(characteristic);
			}
		};
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Every write completion, whatever its status, marks the link connected and notifies
			// BlueToothTool with the gatt.
			super.onCharacteristicWrite(gatt, characteristic, status);
			BLEService.this.isConnected=true;
			BlueToothTool.onWritten(gatt);
		};
		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
			Log.e(TAG, "onReliableWriteCompleted()");
		}
		
		 // Synchronized so notifications are fed to Crc16Util one at a time; the hex text is
		 // uppercased first. A true result means the cached order is complete, so it is broadcast,
		 // cleared and the link marked connected; characteristics other than "5cb8" feed an empty
		 // string.
		 @Override
	     public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			 boolean isContinue=false;
			 String temp=didUpdateValueForCharacteristic(characteristic);
			 isContinue = Crc16Util.eaplain(temp.toUpperCase());
			 if(isContinue){
				 BroadcastManager.sendBackCallMessage(bleServiceContext, Crc16Util.orderCache.toString());
				 Log.e(TAG, "监听设备上报值:" +Crc16Util.orderCache.toString());
				 Crc16Util.clearOrder();
				 BLEService.this.isConnected=true;
				
			 }
			 
		 }
	 };
	 /**
	  * A 10 000 ms countdown ticking every 2000 ms; each tick repeats the door-open write for the
	  * stored doorID.
	  */
	 protected MyCounts myCounts = new MyCounts(10000, 2000);
	 protected class MyCounts extends CountDownTimerUtil {
			public MyCounts(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
	 @Override
			public void onFinish() {

			}
			@Override
			public void onTick(long millisUntilFinished) {
				byte command;
				if(doorID!=null&&!doorID.equals("")){
					 // Remaining time is divided as integers: at 9500 ms, 9500/1000 = 9 and the
					 // code write is skipped; at 7900 ms, 7 ≤ 8 and the fixed code goes out on
					 // mSendCode before the open command.
					 if((millisUntilFinished/1000)<=8){
						 BlueToothTool.writeCode(mBluetoothGatt, mSendCode, "201612");
						 Log.e(TAG, "每隔2秒发一次防劫持命令，doorID："+doorID);
					 }
					 command = (byte) 0x90;
					 String lockCode="";
					 for (int i = 0; i < doorID.length(); i++) {
						 lockCode+=doorID.charAt(i)+" ";
					 }
					 BlueToothTool.writecontent(mBluetoothGatt, mSendCharacteristic,
						lockCode,command);
					 Log.e(TAG, "每隔2秒发一次开门命令，doorID："+doorID);
				 }
			}
	}
	/**
	 * Runs on the Timer thread at each scheduled period and cancels both itself and the timer when
	 * connected, when no address is saved, or on the 300th count.
	 */
	public class ReconnectTimerTask extends TimerTask {

		@Override
		public void run() {
			// With the adapter and gatt present, it stops once connected and gatt.connect()
			// succeeds, and retries only while the adapter is enabled.
			if (systemBluetoothAdapter != null && mBluetoothGatt != null) {
				if (isConnected && mBluetoothGatt.connect()) {
					Log.e(TAG, "连接成功，关闭Task重连");
					mReconnectTask.cancel();
					time.cancel();
					return;
				}
				if (mDeviceAddress==null||mDeviceAddress.equals("notadress")||mDeviceAddress.equals("")) {
					Log.e(TAG, "mac地址错误，关闭Task重连1");
					mReconnectTask.cancel();
					time.cancel();
					return;
				}
				if (systemBluetoothAdapter != null && systemBluetoothAdapter.isEnabled()) {
					reconnect();
					reconnectCount ++;
					Log.e(TAG, " BluetoothAdapter.isEnabled()为true，重连"+reconnectCount);
				}
			}else{
				// Without an adapter or gatt it still calls reconnect, which restores the adapter
				// fields itself.
				if (mDeviceAddress==null||mDeviceAddress.equals("notadress")||mDeviceAddress.equals("")) {
					Log.e(TAG, "mac地址错误，关闭Task重连2");
					mReconnectTask.cancel();
					time.cancel();
					return;
				}
				reconnect();
				reconnectCount ++;
				Log.e(TAG, "连接失败，重连次数 "+reconnectCount);
			}
		// Starting from 1, the count reaches 300 after 299 counted runs; with a 3 s first delay
		// and 5 s period that is about 3 + 298 × 5 = 1493 s.
		if (300 == reconnectCount) {
				mReconnectTask.cancel();
				time.cancel();
				Log.e(TAG, "重连300次数关闭重连： "+reconnectCount);
				
			}
		}
	}
}
