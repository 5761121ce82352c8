/*
 * Settings screen for a Bluetooth door lock, offering time sync, a full data wipe, firmware
 * upgrade and switching the management password on or off. Commands go to the lock as broadcasts
 * carrying a numeric "bluetooth" command code. The lock's replies come back through blueCallBack,
 * keyed by a reply tag, and each reply moves its flow to the next step. A firmware upgrade runs in
 * this order: download on a background HandlerThread, an upgrade request, a header with size and
 * CRC32, then 128-byte packets sent on timer ticks and acknowledged one at a time, and finally a
 * verification. A wipe asks the server first, then runs a two-step lock command before clearing
 * local database rows. Several flows read and write static fields of
 * Smarthome_DoorSimpleLockActivity, and this instance is exposed through its own static field.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.Crc32Util;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.BlueHttpRequestBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.eventbus.BlueToothPassBus;
import com.velrovel.smarthome.eventbus.BlueToothPassStateBus;
import com.velrovel.smarthome.eventbus.ProgressBus;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorSettingAdapter;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_PassDiaOnlyActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_ProGressBarActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_ResetPassDiaActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_UpdateTipsDialog;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BlueToothPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.view.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前类注释:门锁设置
 * <p>包名:com.velrovel.smarthome.main.smarthome.device.door</p>
 **/
public class Smarthome_DoorSettingActivity extends Smarthome_DoorBaseActivity implements
		TitleView.OnGoBackListener, AdapterView.OnItemClickListener, BlueToothHelper.BlueToothStatusListener {

	/**
	 * Static handle to the live instance, set in init. onDestroy clears it only while it still
	 * points to this instance, so destroying an older instance cannot wipe a newer one.
	 */
	public static Smarthome_DoorSettingActivity smarthome_DoorSettingActivity;
	private TitleView titlebar;
	private ListView setList;
	private Smarthome_DoorSettingAdapter adapter;

	private String force;
	private String fileUrl;
	/**
	 * Runs on mHandlerThread's looper, so the firmware download blocks that thread instead of the
	 * main thread; onDestroy quits the looper.
	 */
	private MyHandler mMyHandler;
	private HandlerThread mHandlerThread;
	/**
	 * Timer whose ticks resend the current firmware packet. It is restarted for each packet and
	 * cancelled whenever an F5 reply arrives.
	 */
	protected MyCounts mycounts;
	private UserDoorDao dao;
	private MyDialog areaDialog;

	/**
	 * Zero-based index of the packet being sent. upDateDevice resets it to 0, and it advances only
	 * on a successful F5 reply.
	 */
	private int nowPage = 0;
	private int totalPage = 0;
	/**
	 * totalPage as four zero-padded hex digits, sent unchanged with every packet.
	 */
	private String totalPage16 = "";
	private final int VIEW_COUNT = 128;
	private byte[] fileArray;
	private String fileName = "";
	/**
	 * Set only when the user confirms the wipe dialog; the final C5 step of the wipe is acted on
	 * only while this is true.
	 */
	private boolean flag = false;

	private String gateway_uid;

	public int REQUEST_CODE4 = 4;
	public int REQUEST_CODE5 = 5;
	public int REQUEST_CODE6 = 6;

	ProgressBus progressBus = new ProgressBus(0);
	/**
	 * True when the file length is an exact multiple of VIEW_COUNT, so the last packet is full
	 * size.
	 */
	private boolean isJust = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_door_set);
		initView();
		init();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (smarthome_DoorSettingActivity == this) {
			smarthome_DoorSettingActivity = null;
		}
		mHandlerThread.quit();
		super.onDestroy();
	}



	private void initView() {
		titlebar = (TitleView) findViewById(R.id.titlebar);
		setList = (ListView) findViewById(R.id.set_list);
	}

	private void init() {
		EventBus.getDefault().register(this);
		// Device address used as the key prefix for the stored gateway password and sent in server
		// requests.
		gateway_uid = DefaultValueManage.getDeviceAddress(Smarthome_DoorSettingActivity.this);
		smarthome_DoorSettingActivity = Smarthome_DoorSettingActivity.this;
		mHandlerThread = new HandlerThread("handler_thread");
		mHandlerThread.start();
		mMyHandler = new MyHandler(mHandlerThread.getLooper());

		mycounts = new MyCounts(1200, 300); // 定时器
		
		dao = new UserDoorDao(this); // 数据库

		Intent it = getIntent();
		force = it.getStringExtra("force");
		fileUrl = it.getStringExtra("fileUrl");

		adapter = new Smarthome_DoorSettingAdapter(Smarthome_DoorSettingActivity.this);
		setList.setAdapter(adapter);
		setList.setDivider(null);
		titlebar.setOnGoBackListener(this);
		setList.setOnItemClickListener(this);
		BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);

		// When force is "1" and the caller passed a download URL, the download starts at once
		// without showing the tips dialog.
		if (force != null && force.equals("1") && fileUrl != null
				&& !fileUrl.equals("")) {
			// The message carries no data; MyHandler downloads whatever fileUrl holds at the
			// moment it runs.
			Message msg = mMyHandler.obtainMessage();
			msg.sendToTarget();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The update tips dialog returning "update" starts the download on the background thread.
		if (requestCode == REQUEST_CODE4) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString("result");
					if (result.equals("update")) {
						Message msg = mMyHandler.obtainMessage();
						msg.sendToTarget();
					}
				}
			}

		} else if (requestCode == REQUEST_CODE5) {
			// Password switched off: the per-account flag is stored as 0 and the returned password
			// replaces the stored gateway password that later lock commands send, before the
			// server is told.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString("result");
					String managerPass = bundle.getString("managerPass");
					if (result != null && result.equals("success")) {
						String openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
						PreferencesUtils.putInt(this,openid+"_is_open_pwd",0);
						PreferencesUtils.putString(this,gateway_uid +
								"_gateway_pwd",managerPass);
						SmartCommon.toastShort(this,"管理密码关闭成功");
						EventBus.getDefault().post(new BlueToothPassBus());
						setPassInfo("0",managerPass);
					}
				}
			}
		} else if (requestCode == REQUEST_CODE6) {
			// Password switched on: only the server sync runs; stored preferences are left as they
			// are.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString("result");
					String managerPass = bundle.getString("managerPass");
					if (result != null && result.equals("success")) {
						setPassInfo("1",managerPass);
					}
				}
			}
		}

	}

	/**
	 * Reports the switch state and password to the server. Success only closes the loading dialog,
	 * and failure shows a toast without undoing any local changes already made.
	 */
	public void setPassInfo(String is_open_pwd,String gateway_pwd) {
		showLoadingDialog("正在同步设置");
		String url = "https://api.doorlock.example/ResourceApi/authorized_api/v1/blelock/reset_ble_is_open_pwd";
		Map<String, String> map = new ArrayMap<>();
		map.put("gateway_uid",gateway_uid);
		map.put("is_open_pwd",is_open_pwd);
		map.put("gateway_pwd",gateway_pwd);

		Request<JSONMessage> request = new AuthorPostRequest(this,
				url,
				new Response.Listener<JSONMessage>() {
					@Override
					public void onResponse(JSONMessage jsonMessage) {
						dismissLoadingDialog();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoadingDialog();
						SmartCommon.ToastShort(Smarthome_DoorSettingActivity.this, "同步设置失败");
					}
				},map,"1");
		SingleRequestQueue.getInstance(this).addQueue(request);
	}

	/**
	 * 返回当前界面
	 */
	@Override
	public void onGoBack() {
		// With force "1", going back also closes the parent lock screen through its static
		// reference.
		if (force != null && force.equals("1")
				&& Smarthome_DoorSimpleLockActivity.doorLockActivity != null) {

			Smarthome_DoorSimpleLockActivity.doorLockActivity.finish();
		}
		finish();
	}

	/**
	 * 请求服务器清空数据，成功后清空门锁数据
	 * */
	private void clearAllData() {
		// Without a network, nothing is sent to the server or to the lock.
		boolean connect = NetworkUtils.isNetworkAvailable(this, false);
		if (!connect) {
			SmartCommon.toastShort(Smarthome_DoorSettingActivity.this, "当前没有任何网络");
		} else {
			showLoadingDialog("正在清空所有数据...");

			String url = "https://api.doorlock.example/ResourceApi/authorized_api/v1/blelock/delete_ble_all";
			Map<String, String> map = new ArrayMap<>();
			map.put("gateway_uid", DefaultValueManage.getDeviceAddress(Smarthome_DoorSettingActivity.this));

			Request<JSONMessage> request = new AuthorPostRequest(Smarthome_DoorSettingActivity.this,
					url,
					new Response.Listener<JSONMessage>() {
						@Override
						public void onResponse(JSONMessage jsonMessage) {
							dismissLoadingDialog();
							// Only result code 1 continues. A row is recorded through dao, then
							// the first lock step "5C" is sent; the lock's 8A reply for that step
							// triggers the second step in blueCallBack.
							if (jsonMessage.getResultCode() == 1) {
								dao.insertrDoorFailed(DefaultValueManage.getDeviceAddress(Smarthome_DoorSettingActivity.this), "8A", "8A", "8A");
								clearAll("5C");
							}else{
								SmartCommon.ToastShort(Smarthome_DoorSettingActivity.this, jsonMessage.getMsg());
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dismissLoadingDialog();
							SmartCommon.ToastShort(Smarthome_DoorSettingActivity.this, "清空数据失败");
						}
					},map,"1");
			SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

		}
	}

	/**
	 * 时间同步
	 * */
	private void sameTime() {
		// Command 26 carries the stored gateway password and the current time from
		// formateDateTime; the lock answers with the 83 reply.
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.putExtra("bluetooth", 26);
		it.putExtra("sametime",
				PreferencesUtils.getString(Smarthome_DoorSettingActivity.this,
						gateway_uid + "_gateway_pwd"));
		it.putExtra("nowtime", formateDateTime(null));
		sendBroadcast(it);
	}

	/**
	 * Formats the time as yy:MM:dd:HH:mm:ss and writes each of the six fields as unpadded
	 * lowercase hex followed by a space. For example, minute 45 gives "2d " and hour 09 gives "9
	 * ". A null date means the current time.
	 */
	public static String formateDateTime(Date date) {
		String LOG_DATE_TIME_STAMP = "yy:MM:dd:HH:mm:ss";
		String format;
		if (date != null) {
			format = new SimpleDateFormat(LOG_DATE_TIME_STAMP,
					Locale.getDefault()).format(date);
		} else {
			format = new SimpleDateFormat(LOG_DATE_TIME_STAMP,
					Locale.getDefault())
					.format(new Date(System.currentTimeMillis()));
		}
		String nowtime = "";
		// Colons become spaces before splitting, and parseInt drops leading zeros before each
		// field is converted to hex.
		String[] toint = format.replaceAll(":", " ").split(" ");
		for (String no : toint) {
			nowtime = nowtime
					+ (Integer.toHexString(Integer.parseInt(no)) + " ");
		}
		return nowtime;
	}

	/**
	 * 发送清空全部数据的指令
	 * */
	public void clearAll(String step) {
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.putExtra("bluetooth", 27);
		it.putExtra("clearallpass", PreferencesUtils.getString(Smarthome_DoorSettingActivity.this, gateway_uid+"_gateway_pwd"));
		it.putExtra("clearallstep", step);
		sendBroadcast(it);
	}

	/**
	 * 清除全部的Dialog
	 * */
	public void addAreaDialog() {
		// The dialog is built once and reused on later taps.
		if (areaDialog == null) {
			areaDialog = new MyDialog(this);
			areaDialog.setTitle("此操作会清空门锁的所有数据,并且会重置管理密码,是否继续执行此操作?");
			areaDialog.setCancelButton("取消", null);
			areaDialog.setOkButton("确定", new MyDialog.OkClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set before the request, so the lock's final reply is treated as
					// a wipe started by the user.
					flag = true;
					areaDialog.dismiss();
					clearAllData();
				}
			});
		}
		areaDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions 0, 2 and 3 act here; taps on any other row do nothing in this method.
		if (position == 0) {
			sameTime();
		} else if (position == 2) {
			addAreaDialog();
		} else if (position == 3) {

			// Uses the lock screen's static version text. If an update is flagged and a URL is
			// known, the tips dialog opens; if no URL is known, it is fetched from the server
			// first; otherwise a toast says no update is needed.
			if (Smarthome_DoorSimpleLockActivity.cur_gversion_info.equals("有新版本")
					&& fileUrl != null && !fileUrl.equals("")) {
				Intent intent = new Intent(Smarthome_DoorSettingActivity.this, Smarthome_UpdateTipsDialog.class);
				startActivityForResult(intent, REQUEST_CODE4);

			}else if (Smarthome_DoorSimpleLockActivity.cur_gversion_info
					.equals("有新版本") && (fileUrl == null || fileUrl.equals(""))) {

				getLaoadFileInfo();
			} else {
				SmartCommon.toastShort(this, "当前为最新版本不用更新");
			}
		}
	}

	/**
	 * 服务器获取更新信息
	 * */
	private void getLaoadFileInfo() {
		String url = "https://api.doorlock.example/ResourceApi/authorized_api/v1/upgrade/get_upgrade_content";
		Map<String, String> map = new ArrayMap<>();
		// A null product_id is replaced in the static field itself before it is sent.
		if (Smarthome_DoorSimpleLockActivity.product_id == null){
			Smarthome_DoorSimpleLockActivity.product_id = "";
		}
		map.put("product_id", Smarthome_DoorSimpleLockActivity.product_id);
		map.put("edition", "1");

		Request<BlueHttpRequestBean> request = new BlueToothPostRequest(this,
				url,
				new Response.Listener<BlueHttpRequestBean>() {
					@Override
					public void onResponse(BlueHttpRequestBean jsonMessage) {
						// Stores the returned download URL and opens the tips dialog; a null reply
						// does nothing.
						if (jsonMessage != null) {
							fileUrl = jsonMessage.getG_url();
							Intent intent = new Intent(Smarthome_DoorSettingActivity.this, Smarthome_UpdateTipsDialog.class);
							startActivityForResult(intent, REQUEST_CODE4);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						SmartCommon.toastShort(Smarthome_DoorSettingActivity.this, "网络不给力，请重新再试");

					}
				},map,"1");
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

	}

	
	/**
	 * 发送升级请求
	 * */
	private void upDateDevice() {
		// Page counters are reset before command 38 is sent. The lock answers F3, and "00" there
		// schedules sendUpdateOrder.
		nowPage = 0;
		totalPage = 0;
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.putExtra("bluetooth", 38);
		it.putExtra("updatePass", PreferencesUtils.getString(Smarthome_DoorSettingActivity.this, gateway_uid+"_gateway_pwd"));
		sendBroadcast(it);
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			download(fileUrl);
		}
	}

	/**
	 * Created on the main thread, so it is bound to the main looper; the F3 reply posts to it with
	 * a 100 ms delay so that the header is sent from there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sendUpdateOrder();
		}
	};
	/**
	 * 下载
	 * @param downloadUrl 下载链接
	 */
	private void download(String downloadUrl) {
		InputStream is = null;
		OutputStream os = null;
		try {

			URL url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			conn.getContentLength();

			// The file is saved in a folder under external storage, named after the last path
			// segment of the URL. An existing file with that name is deleted first.
			String path = Environment.getExternalStorageDirectory() + "/wlsq_DownLoad/";
			File file2 = new File(path);
			if (!file2.exists()) {
				file2.mkdir();
			}

			String[] split = downloadUrl.split("/");
			fileName = path + split[split.length - 1];
			File file1 = new File(fileName);
			if (file1.exists()) {
				file1.delete();
			}

			byte[] buffer = new byte[1024];
			int len = 0;

			os = new FileOutputStream(fileName);
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			// Only after a complete copy are the streams closed and the upgrade request sent; any
			// exception skips the request. The finally block closes the streams again.
			os.close();
			is.close();
			upDateDevice();
		} catch (Exception e) {
			SmartCommon.ToastLong(this, "升级文件下载错误，请检查网络或者存储空间");
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(os);
			FileUtil.closeStream(is);
		}
	}

	
	/**
	 * 发送升级命令
	 */
	private void sendUpdateOrder() {
		// 发送开始升级
		InputStream in = null;
		try {

			File file = new File(fileName);

			in = new FileInputStream(file);
			// available() is taken as the file length. The whole file goes into fileArray, which
			// cutFileArray later slices.
			fileArray = new byte[in.available()];

			int size = fileArray.length;
			// Must run before any packet is sent, because it sets totalPage, isJust and
			// totalPage16.
			getNum(size);
			int len = 0;

			// Loops because a single read may return fewer bytes than requested.
			while (len < size) {
				int readLen = in.read(fileArray, len, size - len);
				if (readLen == -1) {
					break;
				}
				len += readLen;
			}

			// The size becomes eight zero-padded hex digits; for example, 300 bytes gives "12c",
			// then "0000012c".
			String fileSize8 = Integer.toHexString(size);
			int hexsum = fileSize8.length();
			if (fileSize8.length() < 8) {
				for (int i = 0; i < 8 - hexsum; i++) {
					fileSize8 = "0" + fileSize8;
				}
			}

			Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
			it.putExtra("bluetooth", 39);
			it.putExtra("dataSize", fileSize8);
			// "00 80" is 128 written as two hex bytes, matching VIEW_COUNT; the check code is a
			// CRC32 over the whole file.
			it.putExtra("shardSize", "00 80");
			it.putExtra("codeLength", "00 04");
			it.putExtra("checkCode", Crc32Util.getCRC32(fileArray));
			sendBroadcast(it);

		} catch (Exception e) {
			SmartCommon.toastShort(Smarthome_DoorSettingActivity.this, "升级出错，请重新升级");
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(in);
		}
	}

	/**
	 * 发送更新结果验证
	 */
	private void sendUpdateResult() {
		// Command 41 is sent after the last packet is acknowledged; the lock answers with the F7
		// reply.
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.putExtra("bluetooth", 41);
		sendBroadcast(it);
	}

	/**
	 * 取消更新
	 */
	private void cancelUpdate() {
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.putExtra("bluetooth", 42);
		sendBroadcast(it);
	}

	
	/**
	 * 清空本地数据
	 */
	private void clearLocalData() {
		// Clears the door log, failed records and sync rows for this device, then closes the
		// screen. The local gateway_uid comes from the same source as the field.
		String openid = SmartSharedPreferences.getSharedPreferencesAuthor(Smarthome_DoorSettingActivity.this).getString("openid", "");
		String gateway_uid = DefaultValueManage.getDeviceAddress(Smarthome_DoorSettingActivity.this);
		dao.clearDoorLog(openid, gateway_uid);
		dao.clearAllFailed(gateway_uid);
		dao.clearSynchroSingleALL(gateway_uid);
		finish();
	}

	
	/**
	 * 判断总长度以及包总数
	 */
	private void getNum(int totalnum) {
		// Example: 300 bytes gives 3 pages with isJust false; 256 bytes gives 2 pages with isJust
		// true; 0 bytes is raised to 1 page. A totalPage of 3 becomes "0003".
		if (totalnum % VIEW_COUNT == 0) {
			isJust = true;
			totalPage = totalnum / VIEW_COUNT;
			if (totalPage < 1) {
				totalPage = 1;
			}
		} else {
			isJust = false;
			totalPage = (totalnum / VIEW_COUNT) + 1;
		}
		try {
			totalPage16 = Integer.toHexString(totalPage);
			int totalsum = totalPage16.length();
			if (totalPage16.length() < 4) {
				for (int i = 0; i < 4 - totalsum; i++) {
					totalPage16 = "0" + totalPage16;
				}
			}
		} catch (Exception e) {
			SmartCommon.toastShort(Smarthome_DoorSettingActivity.this, "升级出错，请重新升级");
			e.printStackTrace();
		}
	}

	
	/**
	 * 分包
	 */
	private void cutFileArray() {
		byte[] newbyte;
		// When the length is not an exact multiple, the last page copies length % VIEW_COUNT
		// bytes; for 300 bytes, nowPage 2 copies bytes 256–299, which is 44 bytes. A nowPage past
		// the end returns without sending.
		if (!isJust && (nowPage + 1) == totalPage) {
			newbyte = new byte[fileArray.length % VIEW_COUNT];
			System.arraycopy(fileArray, nowPage * VIEW_COUNT, newbyte, 0, fileArray.length % VIEW_COUNT);
		} else if (nowPage < totalPage) {
			newbyte = new byte[VIEW_COUNT];
			System.arraycopy(fileArray, nowPage * VIEW_COUNT, newbyte, 0, VIEW_COUNT);
		} else {
			return;
		}

		String nowPage16 = "";
		String deTail16 = "";
		try {
			// Packet numbers are 1-based and padded to four hex digits, so nowPage 0 is sent as
			// "0001".
			nowPage16 = Integer.toHexString(nowPage+1);
			// 16进制进行补位
			int nowtotalsum = nowPage16.length();
			if (nowPage16.length() < 4) {
				for (int i = 0; i < 4 - nowtotalsum; i++) {
					nowPage16 = "0" + nowPage16;
				}
			}

			// Each byte is masked to 0–255 and written as two lowercase hex digits preceded by a
			// space; bytes 0x0A and 0xFF give " 0a ff".
			for (byte no : newbyte) {
				int var = 255 & no;
				String detail16 = Integer.toHexString(var);
				if (detail16.length() == 1) {
					detail16 = "0" + detail16;
				}
				deTail16 = deTail16 + " " + detail16;
			}

		} catch (Exception e) {
			Toast.makeText(Smarthome_DoorSettingActivity.this, "升级出错，请重新升级", Toast.LENGTH_LONG).show();
			if (Smarthome_ProGressBarActivity.smarthome_ProGressBarActivity != null) {
				Smarthome_ProGressBarActivity.smarthome_ProGressBarActivity.finish();
			}
			e.printStackTrace();
		}
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.putExtra("bluetooth", 40);
		it.putExtra("shardOrder", nowPage16);
		it.putExtra("shardLength", totalPage16);
		it.putExtra("shardDetail", deTail16);
		sendBroadcast(it);
	}

	
	protected class MyCounts extends CountDownTimerUtil {
		public MyCounts(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Each tick resends the same page, because nowPage moves only on an F5 reply; once the
			// activity is finishing, the timer cancels itself instead.
			if (!Smarthome_DoorSettingActivity.this.isFinishing()) {
				cutFileArray();
			} else {
				this.cancel();
			}

		}

	}

	@Override
	public void noTice(int status) {

		// Statuses 5, 6, 10 and 13 close the progress screen and call the inherited onDisconnect;
		// other statuses are ignored.
		if (status == 5 || status == 6 || status == 10 || status == 13) {
			if (Smarthome_ProGressBarActivity.smarthome_ProGressBarActivity != null) {
				Smarthome_ProGressBarActivity.smarthome_ProGressBarActivity.finish();
			}
			onDisconnect();
		}
	}


	private boolean isUpdate(int new_version){
		return true;
	}

	@Override
	public void blueCallBack(String datasource, List<String> data) {

		// In every reply the result code is element 3 of data; for the wipe reply, element 4 holds
		// the step.
		if (datasource.equals("83")) {
			String result = data.get(3);
			if (result.equals("00")) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"时间同步成功");
			} else {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"时间同步失败");
			}
		} else if (datasource.equals("8A")) {
			// A successful 5C step sends C5. A successful C5 step with the flag set clears local
			// data. A failed C5 step with the flag set shows a toast. A failed 5C step is silent.
			String result = data.get(3);
			String step = data.get(4);
			if (result.equals("00") && step.equals("5C")) {
				clearAll("C5");
			} else if (result.equals("00") && step.equals("C5") && flag) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"清空数据成功");
				clearLocalData();
			} else if (step.equals("C5") && flag) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"清空数据失败");
			}
		} else if (datasource.equals("F3")) {
			String result = data.get(3);
			if (result.equals("00")) {
				// "00" means the upgrade request was accepted, and the header follows 100 ms later
				// on the main-thread handler. "EE" reports a wrong password; other codes are
				// ignored.
				handler.sendEmptyMessageDelayed(0, 100);
			} else if (result.equals("EE")) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"升级失败，密码错误");
			}
		} else if (datasource.equals("F4")) {
			String result = data.get(3);
			if (result.equals("00")) {
				// The header was accepted: the timer is restarted from the beginning to start
				// sending packet 0, the tips dialog is closed and the progress screen opens.
				mycounts.cancel();
				mycounts.start();
				if (Smarthome_UpdateTipsDialog.smarthome_UpdateTipsDialog != null) {
					Smarthome_UpdateTipsDialog.smarthome_UpdateTipsDialog.finish();
				}
				Intent it = new Intent(this, Smarthome_ProGressBarActivity.class);
				startActivity(it);
			} else {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"升级失败");
			}
		} else if (datasource.equals("F5")) {
			String result = data.get(3);
			// The timer stops on every F5 reply. On success, progress is posted before the
			// increment, so totalPage 3 posts 0, 1/3 and 2/3, and verification is sent after the
			// third acknowledgement. On failure the timer stays stopped and the upgrade halts.
			mycounts.cancel();
			if (result.equals("00")) {

				progressBus.setProgress((float)nowPage/(float)totalPage);
				EventBus.getDefault().post(progressBus);

				nowPage++;
				if (nowPage < totalPage) {
					mycounts.start();
				} else {
					sendUpdateResult();
				}
			} else {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"升级失败");
			}
		} else if (datasource.equals("F7")) {
			String result = data.get(3);
			if (result.equals("00")) {
				// On success, clearing fileUrl and setting force to "2" stops back navigation from
				// closing the parent screen, and the lock screen's static gateway version is set
				// to its hardware version. The progress screen closes for any F7 result.
				fileUrl = "";
				force = "2";
				Smarthome_DoorSimpleLockActivity.cur_gversion = Smarthome_DoorSimpleLockActivity.cur_hversion;
				Smarthome_DoorSimpleLockActivity.cur_gversion_info = "已为最新版本";
				Smarthome_DoorSimpleLockActivity.fileUrl = "";
				adapter.notifyDataSetChanged();
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"操作成功，校验通过");
			} else if (result.equals("E1")) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"包数量不足");
			} else if (result.equals("E2")) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"接收超时");
			} else if (result.equals("E3")) {
				SmartCommon.toastShort(Smarthome_DoorSettingActivity.this,"失败，校验错误");
			}
			if (Smarthome_ProGressBarActivity.smarthome_ProGressBarActivity != null) {
				Smarthome_ProGressBarActivity.smarthome_ProGressBarActivity.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDownflag = false;
		// With force "1" and a pending URL, the back key closes the parent lock screen and this
		// screen, and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && force != null
				&& force.equals("1") && fileUrl != null && !fileUrl.equals("")) {

			if (Smarthome_DoorSimpleLockActivity.doorLockActivity != null) {
				Smarthome_DoorSimpleLockActivity.doorLockActivity.finish();
			}
			finish();
			isDownflag = true;
		} else {
			isDownflag = super.onKeyDown(keyCode, event);
		}

		return isDownflag;
	}

	/**
	 * true opens the reset dialog under REQUEST_CODE6; false opens the password-only dialog under
	 * REQUEST_CODE5. Both results are handled in onActivityResult.
	 */
	public void openSwitch(boolean is_open_pwd) {

		if (is_open_pwd){
		Intent it = new Intent(this, Smarthome_ResetPassDiaActivity.class);
		startActivityForResult(it, REQUEST_CODE6);}
		else{
			Intent it = new Intent(this, Smarthome_PassDiaOnlyActivity.class);
			startActivityForResult(it, REQUEST_CODE5);
		}
	}

	/**
	 * Runs on the main thread whenever a BlueToothPassStateBus event is posted; a new adapter is
	 * built so the rows reread the current state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void login(BlueToothPassStateBus nowBus) {
		adapter = new Smarthome_DoorSettingAdapter(Smarthome_DoorSettingActivity.this);
		setList.setAdapter(adapter);
	}




}
