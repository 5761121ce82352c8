/*
 * Hosts the app's three bottom tabs (gateway list, shop, me) as fragments swapped inside
 * R.id.content, and runs some startup work. onCreate reads preferences, registers a chat
 * connection listener, builds the tabs through initView (which selects the smart tab via
 * dealOnItem), may check for a new version, and logs in to the chat server for a logged-in user. A
 * version reply with result code 2 opens an update dialog. Confirming it binds DownLoadService,
 * which reports progress through onGetDownLoadProgress; mHandler moves that progress onto the main
 * thread, then dismisses the dialog, unbinds and, for a forced update, closes all activities. The
 * back key either posts a HomeBus event on the shop tab or sends the task to the background.
 */
package com.velrovel.smarthome.main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.application.SmartBaseApplication;
import com.velrovel.smarthome.bean.VersionBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.HomeBus;
import com.velrovel.smarthome.main.base.ShoppingFragment;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.base.Smarthome_GatewayListFragment;
import com.velrovel.smarthome.main.base.Smarthome_MeFragment;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.DownLoadService;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.AppUtil;
import com.velrovel.smarthome.utils.FileUtils;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements DownLoadProgressCallback so the bound DownLoadService can report progress; the
 * callback only stores the value and posts messages to mHandler, and views are updated from there.
 */
@TargetApi(19)
public class Smarthome_MainActivity extends Smarthome_BaseFragmentActivity
		implements OnClickListener, DownLoadService.DownLoadProgressCallback {
	private static final String TAG = "Smarthome_MainActivity";
	private Smarthome_GatewayListFragment mineFragment1;
	private Smarthome_MeFragment mineFragment4;
	private ShoppingFragment shoppingFragment;
	private ImageView id_center_button_animimage;
	/**
	 * Copied from the version reply's force flag. A value of 1 keeps the dialog open while
	 * downloading, makes cancel close every activity, and closes every activity once the download
	 * ends.
	 */
	int mustUpdate;
	private LinearLayout liytSmart, liyShop, liytPerson;
	private ImageView ivDynamic, ivShop, ivMyInfo;
	private TextView tvSmart, tvShop, tvPerson;
	/**
	 * Public static so other classes can reach the tab bar; each initView call reassigns it.
	 */
	public static LinearLayout mTabHost;
	private Button btnMainTips;
	private RelativeLayout realMainTips;
	AppUtil au;
	/**
	 * Index of the current tab, set by dealOnItem: 0 smart, 1 shop, 2 person. Only 1 changes how
	 * dispatchKeyEvent handles the back key.
	 */
	private int history = 0;
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	private ProgressBar download_progress_bar;
	private TextView text_progress;
	/**
	 * 0 when the "log_upload" key has never been stored.
	 */
	private long historyTime;
	private Context context = this;
	/**
	 * This class only reads the flag. When it is true and the shop tab is showing, the back key
	 * becomes a HomeBus event instead of backgrounding the task.
	 */
	public static boolean isWebGoBack = false;
	/**
	 * Last percentage reported by the download service, kept so mHandler can read it when message
	 * 11001 arrives.
	 */
	private int progress;
	private MyConnectionListener connectionListener;
	/**
	 * Holds bindService's result and guards both unbind paths (onDestroy and message 11002), so
	 * unbindService runs at most once per bind.
	 */
	private boolean isServiceBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_main);
		context = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		au = new AppUtil(context);
		SharedPreferences preferences = SmartSharedPreferences.getSharedPreferences(this);
		historyTime = preferences.getLong("log_upload", 0);
		// 注册一个监听连接状态的listener
		connectionListener = new MyConnectionListener();
		// The listener is an inner class and so holds this activity until onDestroy removes it.
		EMClient.getInstance().addConnectionListener(connectionListener);
		// initView ends by selecting the smart tab, so a fragment is showing before any update
		// dialog can appear.
		initView();
		initData();
		// The chat login runs only when the user is logged in and a non-empty openid is stored.
		if (SmartSharedPreferences.isLogin(this)) {
			String openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
			if (!openid.equals("")) {
				hxLogin(openid);
			}
			currentTime = System.currentTimeMillis();

		}

		// Static, so each new activity instance replaces the handler left by the previous one.
		myVideoHandler = new MyVideoHandler(this);
	}

	public static MyVideoHandler myVideoHandler;

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EMClient.getInstance().removeConnectionListener(connectionListener);
		if (isServiceBound) {
			isServiceBound = false;
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	private void initData() {
		// The application-wide flag is cleared before the request, so recreating this activity
		// does not check again unless the flag is set back to true.
		if (SmartBaseApplication.ischeckupdate) {
			SmartBaseApplication.ischeckupdate = false;
			checkVersion(AppUtil.getVerName(this));
		}

	}

	private Dialog builder;

	/**
	 * Posts the current version name and app type "2" through AuthorPostRequest on the shared
	 * queue. Only result code 2 leads to the dialog. Exceptions from parsing or building the
	 * dialog are caught and logged, and network errors are only logged, so a failed check simply
	 * shows nothing.
	 */
	protected void checkVersion(String versionName) {
		// 创建一个网络请求
		String url = "https://api.vendor.example/ResourceApi/api/v1/alarm/get_version";
		Map<String, String> map = new HashMap<String, String>();
		map.put("now_version", versionName);
		map.put("app_type", "2");
		Request<JSONMessage> request = new AuthorPostRequest(this, url, new Listener<JSONMessage>() {

			@Override
			public void onResponse(JSONMessage jsonMessage) {
				try {
					if (jsonMessage.getResultCode() == 2) {
						VersionBean vb = JSON.parseObject(jsonMessage.getData(), VersionBean.class);
						showDownloadDialogNew(vb);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "版本更新检测=" + e.getMessage());
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d("Smarthome_MainActivity", "getVersion error " + error.getMessage());
			}
		}, map, "1");

		SingleRequestQueue.getInstance(this.getApplicationContext()).addQueue(request);
	}

	/**
	 * The dialog is not cancelable, so the back key cannot close it; only its two buttons or the
	 * end of the download dismiss it. A null bean shows nothing.
	 */
	private void showDownloadDialogNew(VersionBean versionBean) {
		if (versionBean != null) {
			builder = new Dialog(this, R.style.dialog_with_alpha);
			View rootView = View.inflate(this, R.layout.dialog_update_version, null);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			builder.setContentView(rootView, layoutParams);

			TextView tv_newversion = (TextView) rootView.findViewById(R.id.tv_newversion);
			TextView tv_package_size = (TextView) rootView.findViewById(R.id.tv_package_size);
			TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
			// 确定按钮
			TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
			TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
			download_progress_bar = (ProgressBar) rootView.findViewById(R.id.download_progress_bar);
			text_progress = (TextView) rootView.findViewById(R.id.text_progress);
			tv_newversion.setText("发现新版本(" + versionBean.getVersion() + ")");
			if (!TextUtils.isEmpty(versionBean.getFile_size())) {
				// Long.valueOf throws on non-numeric text before show() is reached; the catch in
				// checkVersion's listener logs it, and no dialog appears.
				tv_package_size.setText("最新包大小:" + FileUtils.formatFileSizeToMB(Long.valueOf(versionBean.getFile_size())));
			}
			if (!TextUtils.isEmpty(versionBean.getUpgradeContent())) {
				// Turns each literal backslash-n pair in the server text into a real line break,
				// so "a\\nb" displays as two lines.
				tv_content.setText("更新内容:\n" + versionBean.getUpgradeContent().replace("\\n", "\n"));
			}
			mustUpdate = versionBean.getForce_flag();
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (builder != null) {
						// An optional update closes the dialog and downloads in the background. A
						// forced update keeps the dialog open and swaps the buttons for the
						// progress layout that mHandler fills.
						if (mustUpdate != 1) {
							builder.dismiss();
						}
					}
					if (mustUpdate == 1) {
						rootView.findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layout_btn).setVisibility(View.GONE);
					}
					startDownLoadApk(versionBean);
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
					// Cancelling a forced update closes every activity tracked by AppManager, so
					// the app cannot be used on the old version.
					if (mustUpdate == 1) {
						AppManager.finishAllActivity();
					}
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Deletes any earlier APK at the fixed Download path. It then resets three preference entries:
	 * an empty "app_abs_name", false under the path itself as key, and false for "is_downloading".
	 * The service gets the address as the "url" extra, and BIND_AUTO_CREATE creates the service if
	 * it is not already running.
	 */
	private void startDownLoadApk(VersionBean versionBean) {
		String path = Environment.getExternalStorageDirectory() + "/Download/SmartHome_00.apk";
		File file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}

		SmartSharedPreferences.getSharedPreferences(Smarthome_MainActivity.this).edit().putString("app_abs_name", "")
				.apply();
		SmartSharedPreferences.getSharedPreferences(Smarthome_MainActivity.this).edit().putBoolean(path, false).apply();
		// 重置下载状态
		SmartSharedPreferences.getSharedPreferences(Smarthome_MainActivity.this).edit().putBoolean("is_downloading", false)
				.apply();

		Intent intent = new Intent(Smarthome_MainActivity.this, DownLoadService.class);
		intent.putExtra("url", versionBean.getUrl());
		// bindService returns false when binding fails; isServiceBound then stays false, so no
		// unbind is attempted.
		isServiceBound = bindService(intent,serviceConnection,BIND_AUTO_CREATE);
	}
	@Override
	public void onGetDownLoadProgress(int progress) {
		this.progress=progress;
		mHandler.sendEmptyMessage(11001);
		if(progress==100){
			mHandler.sendEmptyMessageDelayed(11002,200);
		}
	}

	/**
	 * onServiceConnected casts the binder to DownLoadService.DownLoadBinder, so the service must
	 * return that type. Only once the callback is registered here do progress reports reach this
	 * activity.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.d(TAG,"onServiceDisconnected-----"+name);

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.d(TAG,"onServiceConnected-----"+name);
			DownLoadService downLoadService = ((DownLoadService.DownLoadBinder) service).getService();
			if(downLoadService!=null){
				LogUtils.d(TAG,"downLoadService不为空-----");
				downLoadService.setDownLoadProgressCallback(Smarthome_MainActivity.this);
			}
		}
	};
	/**
	 * 11001 copies progress into the dialog's bar and label, and does nothing if the dialog was
	 * never built. 11002 tears down in order: dismiss, drop pending messages, unbind once, then
	 * close all activities for a forced update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11001:
					if (download_progress_bar != null && text_progress != null) {
						download_progress_bar.setProgress(progress);
						text_progress.setText(progress + "%");
					}
					break;
				case 11002:
					if (builder != null) {
						builder.dismiss();
					}
					if(mHandler!=null){
						// Drops queued 11001 messages so none touch the dismissed dialog.
						mHandler.removeCallbacksAndMessages(null);
					}
					if(serviceConnection!=null && isServiceBound){
						isServiceBound = false;
						unbindService(serviceConnection);
					}
					if (mustUpdate == 1) {
						AppManager.getAppManager().finishAllActivity();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Binds the tab views and wires each tab's icon and layout to onClick. The first-run tips
	 * overlay stays visible until its button stores "isMainfirst" as true.
	 */
	public void initView() {
		id_center_button_animimage = (ImageView) findViewById(R.id.id_center_button_animimage);
		ivDynamic = (ImageView) findViewById(R.id.tab_smart_image);
		ivShop = (ImageView) findViewById(R.id.tab_shop_image);
		ivMyInfo = (ImageView) findViewById(R.id.tab_person_image);
		liytSmart = (LinearLayout) findViewById(R.id.tab_smart_layout);
		liyShop = (LinearLayout) findViewById(R.id.tab_shop_layout);
		liytPerson = (LinearLayout) findViewById(R.id.tab_person_layout);
		tvSmart = (TextView) findViewById(R.id.tab_smart_text);
		tvShop = (TextView) findViewById(R.id.tab_shop_text);
		tvPerson = (TextView) findViewById(R.id.tab_person_text);
		mTabHost = (LinearLayout) findViewById(R.id.tab);
		realMainTips = (RelativeLayout) findViewById(R.id.tipsUI_main);
		btnMainTips = (Button) findViewById(R.id.tipsUI_main_button);
		btnMainTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				realMainTips.setVisibility(View.GONE);
				SmartSharedPreferences.getSharedPreferences(Smarthome_MainActivity.this).edit()
						.putBoolean("isMainfirst", true).commit();
			}
		});
		// Consuming every touch keeps taps from reaching the tabs beneath the overlay while it is
		// visible.
		realMainTips.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		if (!SmartSharedPreferences.getSharedPreferences(Smarthome_MainActivity.this).getBoolean("isMainfirst", false)) {
			realMainTips.setVisibility(View.VISIBLE);
		}

		ivDynamic.setOnClickListener(this);
		ivMyInfo.setOnClickListener(this);
		ivShop.setOnClickListener(this);
		liytSmart.setOnClickListener(this);
		liytPerson.setOnClickListener(this);
		liyShop.setOnClickListener(this);

		initCenterBT();

		// dealOnItem finds fragments by tag, so after recreation it reattaches the existing ones
		// instead of adding duplicates.
		dealOnItem(liytSmart);
	}

	private void initCenterBT() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Resets every tab icon except the one equal to v, and every label colour, to the normal look;
	 * dealOnItem then applies the selected look. When v is a layout rather than an icon, all three
	 * icons reset.
	 */
	private void resetAllRadioButtons(View v) {
		if (v != ivDynamic) {
			ivDynamic.setBackgroundResource(R.drawable.icon_home_smart_normal);
		}
		tvSmart.setTextColor(getResources().getColor(R.color.smart_text_bg));

		if (v != ivShop) {
			ivShop.setBackgroundResource(R.drawable.icon_home_shop_normal);
		}
		tvShop.setTextColor(getResources().getColor(R.color.smart_text_bg));

		if (v != ivMyInfo) {
			ivMyInfo.setBackgroundResource(R.drawable.icon_home_me_normal);
		}
		tvPerson.setTextColor(getResources().getColor(R.color.smart_text_bg));

	}

	/**
	 * Fragments are tagged with the string form of their tab's image id, so findFragmentByTag
	 * finds them again and getTag parses back to that id. In one transaction, each existing
	 * fragment whose tag differs from v's id is detached, then the chosen tab's fragment is added
	 * or reattached. Example: clicking the shop layout matches no tag, so every existing fragment
	 * is detached and the shop fragment is then reattached. Clicking the shop image leaves the
	 * shop fragment attached.
	 */
	public void dealOnItem(View v) {
		resetAllRadioButtons(v);
		// 获取Fragment管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		mineFragment1 = (Smarthome_GatewayListFragment) fragmentManager
				.findFragmentByTag(String.valueOf(R.id.tab_smart_image));
		shoppingFragment = (ShoppingFragment) fragmentManager
				.findFragmentByTag(String.valueOf(R.id.tab_shop_image));
		mineFragment4 = (Smarthome_MeFragment) fragmentManager.findFragmentByTag(String.valueOf(R.id.tab_person_image));

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (mineFragment1 != null && v.getId() != Integer.parseInt(mineFragment1.getTag())) {
			fragmentTransaction.detach(mineFragment1);
		}

		if (shoppingFragment != null && v.getId() != Integer.parseInt(shoppingFragment.getTag())) {
			fragmentTransaction.detach(shoppingFragment);
		}

		if (mineFragment4 != null && v.getId() != Integer.parseInt(mineFragment4.getTag())) {
			fragmentTransaction.detach(mineFragment4);
		}
		if (v.getId() == R.id.tab_smart_layout || v.getId() == R.id.tab_smart_image) {

			history = 0;
			if (mineFragment1 == null) {
				mineFragment1 = new Smarthome_GatewayListFragment();
				fragmentTransaction.add(R.id.content, mineFragment1, String.valueOf(R.id.tab_smart_image));
			} else {
				fragmentTransaction.attach(mineFragment1);
			}
			ivDynamic.setBackgroundResource(R.drawable.icon_home_smart_select);
			tvSmart.setTextColor(getResources().getColor(R.color.smart_redhome_bg));
		} else if (v.getId() == R.id.tab_person_layout || v.getId() == R.id.tab_person_image) {
			history = 2;
			if (mineFragment4 == null) {
				mineFragment4 = new Smarthome_MeFragment();
				fragmentTransaction.add(R.id.content, mineFragment4, String.valueOf(R.id.tab_person_image));
			} else {
				fragmentTransaction.attach(mineFragment4);
			}
			ivMyInfo.setBackgroundResource(R.drawable.icon_home_me_select);
			tvPerson.setTextColor(getResources().getColor(R.color.smart_redhome_bg));
		} else if (v.getId() == R.id.tab_shop_layout || v.getId() == R.id.tab_shop_image) {
			history = 1;
			if (shoppingFragment == null) {
				shoppingFragment = new ShoppingFragment();
				fragmentTransaction.add(R.id.content, shoppingFragment, String.valueOf(R.id.tab_shop_image));
			} else {
				fragmentTransaction.attach(shoppingFragment);
			}
			ivShop.setBackgroundResource(R.drawable.icon_home_shop_select);
			tvShop.setTextColor(getResources().getColor(R.color.smart_redhome_bg));
		}
		// 事务提交
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		dealOnItem(v);
	}

	private long currentTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (KeyEvent.ACTION_UP == event.getAction()) {
			return super.dispatchKeyEvent(event);
		}
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (history == 1) {
					if (isWebGoBack) {
						EventBus.getDefault().post(new HomeBus());
						return false;
					} else {
						moveTaskToBack(true);
					}
				} else {
					moveTaskToBack(true);
				}
				break;
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	private long exitTime = 0;

	/**
	 * Builds the chat user name by replacing each "-" in the openid with "_" and appending
	 * "_wlsq"; for example "ab-12" becomes "ab_12_wlsq". On success, groups and conversations are
	 * loaded into the chat client. Failures are only logged, so the app continues without chat.
	 */
	public void hxLogin(String openid) {
		String hxUsername = openid.replaceAll("-", "_") + "_wlsq";

		EMClient.getInstance().login(hxUsername, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				LogUtils.e("main", "登录聊天服务器成功！");
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				LogUtils.e("main", "登录聊天服务器失败！");
				LogUtils.e("main", message);
			}
		});
	}

	/**
	 * onDisconnected switches to the UI thread and logs whether the cause was a removed account, a
	 * login on another device, an unreachable server or no network. Nothing is shown to the user.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == EMError.USER_REMOVED) {
						// 显示帐号已经被移除
						LogUtils.e("MyConnectionListener", "显示帐号已经被移除");
					} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
						// 显示帐号在其他设备登录
						LogUtils.e("MyConnectionListener", "显示帐号在其他设备登录");
					} else {
						// With a network present, the failure is logged as the chat server being
						// unreachable.
						if (NetUtils.hasNetwork(Smarthome_MainActivity.this)) {
							//连接不到聊天服务器
							LogUtils.e("MyConnectionListener", "连接不到聊天服务器");
						} else {
							//当前网络不可用，请检查网络设置
							LogUtils.e("MyConnectionListener", "当前网络不可用，请检查网络设置");
						}

					}
				}
			});
		}
	}

	// Switches the activity to the shop tab on any message
	public static class MyVideoHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while the static myVideoHandler still
		 * exists; messages that arrive after that are ignored.
		 */
		WeakReference<Smarthome_MainActivity> mActivityReference;

		MyVideoHandler(Smarthome_MainActivity activity) {
			mActivityReference = new WeakReference<Smarthome_MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Smarthome_MainActivity activity = mActivityReference.get();
			if (activity != null) {
				// Passing the shop layout makes dealOnItem detach every other fragment, attach the
				// shop fragment and set history to 1.
				activity.dealOnItem(activity.liyShop);
			}
		}
	}
}
