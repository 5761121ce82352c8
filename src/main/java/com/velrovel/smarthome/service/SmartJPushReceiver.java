/*
 * Handles push broadcasts by their intent action. A new registration ID is uploaded to the server
 * when the user is logged in and not yet bound. Custom messages drive building intercom calls and
 * forced logout. Received or tapped notifications open alarm or device screens. For custom
 * messages, the message title picks a branch, then the parsed payload's type and device code pick
 * the handler. Call cancellation is relayed through the static HangUp listener, so a call screen
 * must register with setHangUp before cancel or answered-elsewhere messages arrive to be told of
 * them.
 */
package com.velrovel.smarthome.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.DeviceRefreshBus;
import com.velrovel.smarthome.main.Smarthome_MainActivity;
import com.velrovel.smarthome.main.base.Smarthome_OutLoginDialog;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmInfoActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmPushListActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartAlarmList_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmarthomeAlarmDialogActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromDoorActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.vo.JSONPushMessage;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class SmartJPushReceiver extends BroadcastReceiver {
	//jpush日志
	private static final String TAG = "SmartJPushReceiver";
	/**
	 * Both fields are filled lazily by createNotification and then kept on this receiver instance
	 * for reuse.
	 */
	NotificationManager nm;//状态栏通知
	/**
	 * Built only once, from the first title and text passed in; later createNotification calls
	 * post this same object again and do not use their title and msg arguments.
	 */
	Notification notification;
	/**
	 * Static, so one listener is shared by all receiver instances; each setHangUp call replaces
	 * it, and while it is null the cancel and working commands are not relayed.
	 */
	private static HangUp hangUp;
	/**
	 * 挂断电话
	 * @param hangUpListener
	 */
	public static void setHangUp(HangUp hangUpListener){
		// Passing null unregisters the current listener.
		hangUp = hangUpListener;
	}
	/**
	 * 挂断电话接口
	 */
	public interface HangUp{
		/**
		 * 挂断电话
		 * @param state 0 取消 ；1 其他手机接听
		 */
		public void hangUp(int state);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle walks every extra key, expanding the JSON extra field by field.
		LogUtils.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		if ( "cn.jpush.android.intent.REGISTRATION".equals(intent.getAction()) ){//action为REGISTRATION_ID
			String regId = bundle .getString("cn.jpush.android.REGISTRATION_ID");//获取极光推送的RegistrationID
			LogUtils.e(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<" + regId);
			// A missing or empty ID skips binding entirely and is only logged.
			if (regId != null && !regId.equals("")) {
				//已登陆且未绑定RegistrationID时，上传RegistrationID
				boolean isLogin = SmartSharedPreferences.getSharedPreferencesUser(context).getBoolean("login", false);
				boolean isRegistrationID = SmartCommon.isBindJPush(context);//是否绑定RegistrationID
				// The bound flag is written by bindingJPush's callbacks, so once a bind succeeds,
				// later registration broadcasts stop re-uploading, while a failed bind leaves the
				// flag false and lets the next broadcast retry.
				if (isLogin&&!isRegistrationID) {//isLogin登陆 true 登陆 false 未登陆, isRegistrationID 是否绑定 true 有 false 没有
					bindingJPush(context,regId);
				}
			} else {
				LogUtils.e(TAG,"registrationID===========");
			}
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//action为MESSAGE_RECEIVED，表示自定义通知
			LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			String extraMsg = bundle.getString("cn.jpush.android.MESSAGE");
			String title = bundle.getString("cn.jpush.android.TITLE");
			if (title != null && !title.equals("")) {
				// The title acts as the message channel; any unrecognised title falls to default
				// and is ignored.
				switch (title) {
				case "building_dacfb546b00047cea"://楼宇呼叫
					if (extraMsg != null && !extraMsg.equals("")) {
						JSONPushMessage pJson = JSON.parseObject(extraMsg, JSONPushMessage.class);
						// Group calls act only on device code 0301 (0302 and others do nothing),
						// single calls only on 0303; both end in openBuilding with the payload's
						// data string.
						if (pJson.getType().equals("building")) {//群呼
							switch (pJson.getDeviceCode()) {
							case "0301":
								openBuilding(context, pJson.getData());
								break;
							case "0302":
								
								break;
							default:
								break;
							}
						}else if (pJson.getType().equals("building_single")) {
							switch (pJson.getDeviceCode()) {
							case "0303":
								//楼宇呼叫
								openBuilding(context, pJson.getData());
								break;

							default:
								break;
							}
						}
					}
					break;
				case "login_out_dacfb546b00047cea"://账号下线提醒
					if (extraMsg != null && !extraMsg.equals("")) {
						JSONPushMessage pJson = JSON.parseObject(extraMsg, JSONPushMessage.class);
						if (pJson.getType().equals("login_out")) {//账号下线提醒
							// The logged-in check means a repeated logout push, arriving after
							// outLogin has cleared the flag, does not open the dialog again.
							if (SmartSharedPreferences.isLogin(context)) {//是否登陆 isLogin==true 登陆 isLogin==false 未登陆
								outLogin(context, pJson.getData());
							}
						}
					}
					break;

				default:
					break;
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//action为NOTIFICATION_RECEIVED消息通知
			LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			//智能家居-当前程序在前台时，直接弹出报警界面
			if (SmartCommon.isRunningForeground(context)) {
				try {
					// A missing business_type key throws JSONException, which is printed and skips
					// the alarm; alarm receives the whole bundle, not just this JSON.
					JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					String business_type = jsonObject.getString("business_type");//网关类型;
					if (business_type.equals("grid_alarm")) {//网关报警推送消息
						alarm(context,bundle);
					}else if (business_type.equals("share_gateway")) {//权限改变 需要刷新设备列表

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//action为NOTIFICATION_OPENED,打开自定义的Activity
			LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
			try {
				JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
				String business_type = json.getString("business_type");//网关类型;
				// All four keys are read before any gateway check, so a payload missing any of
				// them, even one unused by its gateway type, throws and opens no screen; the three
				// gateway checks compare distinct strings, so at most one fires.
				if (business_type.equals("grid_alarm")) {//网关报警推送消息
					int alarm_id = json.getInt("alarm_id");//报警ID
					String gateway_type = json.getString("gateway_type");//网关类型
					String gateway_id = json.getString("gateway_id");//网关ID
					String gateway_uid = json.getString("gateway_uid");//网关UID（非G32网关）
					if (gateway_type.equals("39") || gateway_type.equals("44")) {
						//七号灯、一号灯
						GatewayBean gb = new GatewayBean();
						gb.setGateway_id(gateway_id);
						Intent itt = new Intent(context, SmartAlarmList_Activity.class);
						itt.putExtra("gateway", gb);
						itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(itt);//启动程序界面
					}
					if (gateway_type.equals("1")){
						//组合网关（G32）
						if (alarm_id > 0) {//跳转到消防报警详情界面
							Intent i = new Intent(context, AlarmInfoActivity.class);
							i.putExtra("alarm_id", alarm_id);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);//启动程序界面
						}
					}
					if (gateway_type.equals("12")) {
						//G32三防报警器
						Intent i = new Intent(context, AlarmPushListActivity.class);
						i.putExtra("gateway_id", gateway_id);
						i.putExtra("gateway_uid", gateway_uid);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);//启动程序界面
					}
				}else if (business_type.equals("master_gateway")) {
					int alarm_id = json.getInt("alarm_id");//报警ID
					Intent i = new Intent(context, AlarmInfoActivity.class);
					i.putExtra("alarm_id", alarm_id);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);//启动程序界面
				}else 	if (business_type.equals("share_gateway")) {//权限改变 需要刷新设备列表
					// The main screen is started first only when the app is not in front; the
					// refresh event is posted either way.
					if (!SmartCommon.isRunningForeground(context)) {//是否在后台,不在前台（程序未启动），启动程序界面
						Intent intent1 = new Intent();
						intent1.setClass(context.getApplicationContext(), Smarthome_MainActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent1);
					}
					EventBus eventbus=EventBus.getDefault();
					eventbus.post(new DeviceRefreshBus());//刷新设备列表

				}
			}catch (Exception e){
				LogUtil.e(TAG,e.getMessage());
			}
			


		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		} else {
			LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 上传RegistrationID
	 * @param context
	 * @param registrationID 极光推送RegistrationID
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void bindingJPush(final Context context,String registrationID){
		// Result handling: the bound flag becomes true only when the server answers result code 1
		// and the ID is non-empty; any other code or a network error stores false.
		String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/common/bound";
		String openid= SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid","");//openid
		String phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(context).getString("phoneNumber", "");//智能家居账号
		LogUtils.e(TAG, "registrationID=="+registrationID);
		Map<String, String> map =  new ArrayMap<String, String>();
		map.put("openid",openid);
		map.put("phone", phoneNumber);
		// The alias is always sent empty; the server is identified with openid and phone only.
		map.put("alias", "");
		map.put("registration_id", registrationID);
		map.put("push_type", "android");
		map.put("client_type", "smart_home");
		Request<JSONMessage> request = new AuthorPostRequest(context,url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonMessage) {
				if (jsonMessage.getResultCode() == 1) {
					if (registrationID.isEmpty()) {
						SmartCommon.bindJPush(context, false);
					} else {
						SmartCommon.bindJPush(context, true);
					}
				} else {
					SmartCommon.bindJPush(context, false);
					SmartSharedPreferences.getSharedPreferencesUser(context).edit();
				}
				LogUtil.i(TAG, "binding push_id success");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SmartCommon.bindJPush(context, false);
				LogUtil.i(TAG, "binding push_id访问失败");
			}
		}, map,"1");
		// The queue singleton is obtained with the application context rather than the receiver's
		// context.
		SingleRequestQueue.getInstance(context.getApplicationContext()).addQueue(request);
	}

	/**
	 * 报警
	 * @param context
	 * @param bundle
	 */
	private void alarm(Context context,Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), SmarthomeAlarmDialogActivity.class);
		// NEW_TASK is required because the start comes from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("alarm", bundle);
		context.getApplicationContext().startActivity(intent);
	}
	/**
	 * 其他手机登陆，当前手机下线
	 * @param context
	 * @param data
	 */
	private void outLogin(Context context,String data){
		// Clearing the login flag first makes the isLogin check in onReceive skip later logout
		// pushes.
		SharedPreferences.Editor e = SmartSharedPreferences.getSharedPreferencesUser(context).edit();
		e.putBoolean("login", false);//退出登陆false,未登陆；true登陆,登陆
		e.apply();
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), Smarthome_OutLoginDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("content", data);
		intent.putExtra("title", "下线提醒");
		context.getApplicationContext().startActivity(intent);
	}
	/**
	 * 楼宇呼叫
	 * @param context
	 * @param data
	 */
	private void openBuilding(Context context,String data){
		// Data is '#'-separated, e.g. "U1#x#img#cmd*talk" splits into four parts: str[0] is used
		// as both uid and alias, str[1] is not read, str[2] is the image and str[3] the command.
		// Data without '#' or with fewer than four parts is ignored.
		if (!data.equals("") && data.contains("#")) {
			String[] str = data.split("#");//0为uid，2为图片地址，3为指令
			if (str.length < 4) {
				return;
			}
			// Commands compare case-insensitively; any other command does nothing.
			if (str[3].equalsIgnoreCase("cmd*talk")) {//cmd*talk 呼叫 cmd*cancel 放弃等待  cmd*working 正在通话中
				Intent intent = new Intent(context, Smarthome_VideoFromDoorActivity.class);
				intent.putExtra("dev_uid", str[0]);
				intent.putExtra("dev_alias", str[0]);
				intent.putExtra("image", str[2]);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if (str[3].equalsIgnoreCase("cmd*cancel")) {
				if (hangUp!=null) {
					hangUp.hangUp(0);
				}
			}else if (str[3].equalsIgnoreCase("cmd*working")) {
				// Only the answered-elsewhere case posts a status notification, then tells the
				// listener 1; cancel only tells the listener 0.
				createNotification(context, "楼宇呼叫提醒", "已在其他手机接听");
				if (hangUp!=null) {
					hangUp.hangUp(1);
				}
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification ID and connection flag are read with typed getters because they are not
		// stored as strings; every other key except EXTRA is read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty extra adds nothing to the output, only a log line.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					LogUtil.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON key becomes its own line under the EXTRA key; a malformed
						// extra is logged and contributes no lines.
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	/**
	 * 状态栏通知
	 * @param context
	 * @param title 标题
	 * @param msg 内容
	 */
	@SuppressLint("NewApi")
	public void createNotification(Context context,String title,String msg) {

		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notification == null) {
			notification = new Notification.Builder(context)

					.setContentTitle(title)// 设置通知的标题
					.setContentText(msg)// 设置通知的内容
					.setSmallIcon(R.drawable.ic_launcher)// 设置通知小ICON
					.build();
			// Assignment replaces any default flags with auto-cancel only.
			notification.flags = Notification.FLAG_AUTO_CANCEL;// 通知被点击一次后，自动消失
			notification.number = 1;
		}
		// The fixed ID 0 makes each call replace the previous notification instead of stacking a
		// new one.
		nm.notify(0, notification);
	}
}
