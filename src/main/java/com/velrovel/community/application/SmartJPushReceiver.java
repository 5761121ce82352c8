/*
 * Receives JPush broadcast intents and dispatches them by action. A registration ID is bound to
 * the logged-in user through an authorized POST. Custom messages drive building intercom calls and
 * forced logout. Received notifications either pop dialog activities and post EventBus refreshes
 * when the app is in the foreground, or store room-share events in the local database when it is
 * not. Opened notifications route to a detail screen chosen by the extra's business_type. A static
 * HangUp listener registered through setHangUp is told when an intercom call is cancelled or
 * answered on another phone.
 */
package com.velrovel.community.application;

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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.bus.MarkersBus;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.my_community.Notice.NoticeDetailsActivity;
import com.velrovel.community.main.my_community.room.MyBillActivity;
import com.velrovel.community.main.park.CarEntryRecordDetailActivity;
import com.velrovel.community.main.person.ShareVillageDialog2;
import com.velrovel.community.view.ParkDialogActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.ConvenientDoorBus;
import com.velrovel.smarthome.eventbus.DeviceRefreshBus;
import com.velrovel.smarthome.main.Smarthome_MainActivity;
import com.velrovel.smarthome.main.base.Smarthome_OutLoginDialog;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmInfoActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartAlarmList_Activity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmarthomeAlarmDialogActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromDoorActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.vo.JSONPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义极光推送接收器
 */
public class SmartJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "SmartJPushReceiver";
    /**
     * Static because a manifest-registered receiver is normally created anew for each broadcast,
     * so an instance field would not keep the listener. It stays null until setHangUp is called,
     * and openBuilding then skips the callback.
     */
    private static HangUp hangUp;

    /**
     * Replaces any earlier listener for all receiver instances; passing null turns the intercom
     * callbacks off.
     */
    public static void setHangUp(HangUp hang_up) {
        hangUp = hang_up;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle expands every extra, including each key of the JSON extra, into one log
        // line.
        LogUtils.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtils.e(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<" + regId);
            // Binding is attempted only for a non-empty ID, only while the user is logged in, and
            // only when the bound flag is still false. bindingJPush sets that flag from the server
            // reply, so a failed bind is retried on the next registration broadcast.
            if (regId != null && !regId.equals("")) {
                boolean login = SmartSharedPreferences.getSharedPreferencesUser(context).getBoolean("login", false);
                boolean is_bind_jPush = SmartCommon.isBindJPush(context);
                if (login && !is_bind_jPush) {
                    bindingJPush(context, regId);
                }
            } else {
                LogUtils.e(TAG, "registrationID===========");
            }
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            String content = bundle.getString("cn.jpush.android.MESSAGE");
            String title = bundle.getString("cn.jpush.android.TITLE");
            if (title != null && !title.equals("")) {
                // The message title acts as a routing key. Only the two titles below are handled;
                // any other title, or a missing content body, is ignored.
                switch (title) {
                    case "building_dacfb546b00047cea":
                        if (content != null && !content.equals("")) {
                            // The content is parsed into a JSONPushMessage whose type and device
                            // code choose the action. For example, type "building" with code
                            // "0301" calls openBuilding, code "0302" does nothing, and type
                            // "building_single" with code "0303" also calls openBuilding.
                            JSONPushMessage pJson = JSON.parseObject(content, JSONPushMessage.class);
                            if (pJson.getType().equals("building")) {
                                switch (pJson.getDeviceCode()) {
                                    case "0301":
                                        openBuilding(context, pJson.getData());
                                        break;
                                    case "0302":
                                        break;
                                }
                            } else if (pJson.getType().equals("building_single")) {
                                //楼宇接听
                                switch (pJson.getDeviceCode()) {
                                    case "0303":
                                        openBuilding(context, pJson.getData());
                                        break;
                                }
                            }
                        }
                        break;
                    case "login_out_dacfb546b00047cea":
                        //登出
                        if (content != null && !content.equals("")) {
                            JSONPushMessage pJson = JSON.parseObject(content, JSONPushMessage.class);
                            if (pJson.getType().equals("login_out")) {
                                // outLogin clears the "login" flag. Once it has run, later logout
                                // messages find the user logged out and show no further dialog.
                                if (SmartSharedPreferences.isLogin(context))
                                    outLogin(context, pJson.getData());
                            }
                        }
                        break;
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // Foreground state decides the handling. In the foreground, dialogs open immediately.
            // In the background, share events are only recorded, and the user reaches the screens
            // through NOTIFICATION_OPENED.
            boolean isRunningForeground = SmartCommon.isRunningForeground(context);
            if (isRunningForeground) {
                //前台状态下处理
                try {
                    // A missing extra or a missing business_type throws JSONException, which is
                    // caught below, so nothing happens for that notification. Unlisted business
                    // types fall through the switch unhandled.
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    String business_type = jsonObject.getString("business_type");
                    switch (business_type) {
                        case "grid_alarm":
                            // grid_alarm and parking open dialog activities only in the
                            // foreground. The background branch below ignores them.
                            alarm(context, bundle);
                            break;
                        case "share_gateway":
                            break;
                        case "building_room_remove":
                            //包间取消分享
                            shareVillage(context, false, bundle);
                            break;
                        case "building_room_share":
                            //包间分享
                            shareVillage(context, true, bundle);
                            break;
                        case "notice":
                            //物业公告
                            EventBus.getDefault().post(new MarkersBus("notice"));
                            break;
                        case "bill":
                            //物业账单
                            EventBus.getDefault().post(new MarkersBus("bill"));
                            break;
                        case "parking":
                            //停车
                            park(context, bundle);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //处理后台状态下的通知，如果点开这个通知活动了就执行OPENED的
                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    String business_type = jsonObject.getString("business_type");
                    // Only room-share events and notice/bill markers are handled here. Notice and
                    // bill post the same MarkersBus events in both app states.
                    switch (business_type) {
                        case "building_room_remove":
                            //包间取消
                            String b_content = bundle.getString("cn.jpush.android.ALERT");
                            String b_titile = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                            // The extra is parsed again to read home_id. If the key is absent,
                            // getString throws, the catch below logs the trace, and no database
                            // row is written.
                            JSONObject b_Extra = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                            String b_homeId = b_Extra.getString("home_id");
                            // The fourth-from-last argument records whether this was a share
                            // ("true") or a removal ("false"), matching the isShare flag used by
                            // shareVillage.
                            ComDatabaseHelper.getInstance(context).insertrVillageDia(b_titile, b_content, "false", b_homeId);
                            break;
                        case "building_room_share":
                            //包间分享
                            String s_content = bundle.getString("cn.jpush.android.ALERT");
                            String s_titile = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                            JSONObject s_Extra = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                            String s_homeId = s_Extra.getString("home_id");
                            ComDatabaseHelper.getInstance(context).insertrVillageDia(s_titile, s_content, "true", s_homeId);
                            // Only a share posts ConvenientDoorBus; a removal just stores the row.
                            EventBus.getDefault().post(new ConvenientDoorBus());
                            break;
                        case "notice":
                            //物业公告
                            EventBus.getDefault().post(new MarkersBus("notice"));
                            break;
                        case "bill":
                            //物业账单
                            EventBus.getDefault().post(new MarkersBus("bill"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
            try {
                // Every key below is read with a throwing getter except alarm_id in grid_alarm. A
                // missing key therefore aborts the case, the catch logs the message, and no screen
                // opens.
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String business_type = json.getString("business_type");
                switch (business_type) {
                    case "grid_alarm":
                        // alarm_id is read before gateway_type is checked and falls back to 0 when
                        // it is absent or not an integer, since gateway types 39 and 44 never use
                        // it and type 1 only opens an alarm for an id above zero.
                        int alarm_id1 = json.optInt("alarm_id");
                        String gateway_type = json.getString("gateway_type");
                        // Gateway types 39 and 44 open the alarm list for a GatewayBean that
                        // carries only the gateway id.
                        if (gateway_type.equals("39") || gateway_type.equals("44")) {
                            String gateway_id = json.getString("gateway_id");
                            GatewayBean gb = new GatewayBean();
                            gb.setGateway_id(gateway_id);
                            Intent itt = new Intent(context, SmartAlarmList_Activity.class);
                            itt.putExtra("gateway", gb);
                            itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(itt);
                        }

                        // Gateway type 1 opens the single alarm's details, so it needs a positive
                        // id.
                        if (gateway_type.equals("1")) {
                            if (alarm_id1 > 0) {
                                Intent i = new Intent(context, AlarmInfoActivity.class);
                                i.putExtra("alarm_id", alarm_id1);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);
                            }
                        }
                        if (gateway_type.equals("12")) {
                        }
                        break;
                    case "master_gateway":
                        // 网关报警
                        int alarm_id2 = json.getInt("alarm_id");
                        Intent i = new Intent(context, AlarmInfoActivity.class);
                        i.putExtra("alarm_id", alarm_id2);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                        break;
                    case "share_gateway":
                        // 共享网关
                        Intent intent1 = new Intent();
                        // An activity started from the application context must carry
                        // FLAG_ACTIVITY_NEW_TASK, since no existing task belongs to that context.
                        intent1.setClass(context.getApplicationContext(), Smarthome_MainActivity.class); // 要去的activity
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(intent1);
                        // Posted after the main screen is started so that listeners reload the
                        // device list, which may now include the shared gateway.
                        EventBus.getDefault().post(new DeviceRefreshBus());
                        break;
                    case "notice":
                        String by_id = json.getString("by_id");
                        Intent notice = new Intent(context, NoticeDetailsActivity.class);
                        notice.putExtra("id", by_id);
                        notice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(notice);
                        break;
                    case "bill":
                        // org.json getInt also accepts a numeric string such as "12" and returns
                        // 12. A non-numeric value throws and skips opening the bill.
                        int home_id = json.getInt("home_id");
                        Intent bill = new Intent(context, MyBillActivity.class);
                        bill.putExtra("home_id", home_id);
                        bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(bill);
                        break;
                    case "building_room_remove":
                        // Opening a share or removal notification shows the same dialog the
                        // foreground path shows, with the full JPush bundle.
                        shareVillage(context, false, bundle);
                        break;
                    case "building_room_share":
                        shareVillage(context, true, bundle);
                        break;
                    case "parking":
                        // order_no is read while building the intent, so a missing key throws
                        // before any activity is started.
                        Intent intents = new Intent(context.getApplicationContext(), CarEntryRecordDetailActivity.class); // 要去的activity
                        intents.putExtra("order_no", json.getString("order_no"));
                        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intents);
                        break;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // Rich-push callbacks are only logged.
            LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * The whole JPush bundle is passed as the "content" extra, and the dialog reads its fields
     * from it. isShare tells the dialog whether the room was shared or the share was removed. Both
     * the foreground-received and the opened paths call this method.
     */
    private void shareVillage(Context context, boolean isShare, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), ShareVillageDialog2.class); // 要去的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", bundle);
        intent.putExtra("isShare", isShare);
        context.getApplicationContext().startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void bindingJPush(final Context context, final String registrationID) {
        String URL = "https://api.smartcommunity.example/WlsqResourceApi/authorized_api/v1/common/bound";
        String openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        String phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(context).getString("phoneNumber", "");
        LogUtils.e(TAG, "registrationID==" + registrationID);
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("phone", phoneNumber);
        map.put("alias", "");
        map.put("registration_id", registrationID);
        map.put("push_type", "android");
        map.put("client_type", "wlsq");

        Request<JSONMessage> request = new AuthorPostRequest(
                context,
                URL,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // Result code 1 is treated as a successful bind. The isEmpty check is a
                        // second guard that keeps an empty ID from ever being recorded as bound.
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SmartCommon.bindJPush(context, false);
                        LogUtil.i(TAG, "binding push_id访问失败");
                    }
                },
                map, "1");
        // SingleRequestQueue supplies one shared queue, so this request is processed alongside the
        // app's other Volley traffic.
        SingleRequestQueue.getInstance(context).addQueue(request);

    }

    /**
     * 前台收到报警时弹出报警提示
     *
     * @param context
     * @param bundle
     */
    private void alarm(Context context, Bundle bundle) {
        // The whole notification bundle is handed to the alarm dialog under the "alarm" key. The
        // dialog reads the alert text and extras from it.
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), SmarthomeAlarmDialogActivity.class); // 要去的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alarm", bundle);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 停车提示
     *
     * @param context
     * @param bundle
     */
    private void park(Context context, Bundle bundle) {
        // As in alarm, the full bundle is passed under the "park" key for the parking dialog to
        // read.
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), ParkDialogActivity.class); // 要去的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("park", bundle);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * openBuilding passes state 0 when the caller cancels the intercom call and state 1 when the
     * call was answered on another phone.
     */
    public interface HangUp {
        void hangUp(int state);
    }

    /**
     * 登出
     *
     * @param context
     * @param data
     */
    private void outLogin(Context context, String data) {
        // The login flag is cleared before the dialog starts, so the registration branch and the
        // logout check in onReceive treat the user as logged out. apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        SharedPreferences.Editor e = SmartSharedPreferences.getSharedPreferencesUser(context).edit();
        e.putBoolean("login", false);
        e.apply();
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), Smarthome_OutLoginDialog.class); // 要去的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The server-supplied data becomes the dialog text, under a fixed "offline notice" title.
        intent.putExtra("content", data);
        intent.putExtra("title", "下线提醒");
        context.getApplicationContext().startActivity(intent);
    }

    private void openBuilding(Context context, String data) {
        // Example: "U1#x#door.jpg#cmd*talk" splits into four parts. U1 becomes both the device uid
        // and its alias, and door.jpg becomes the image. String.split drops trailing empty fields,
        // so "U1#x#door.jpg#" yields only three parts and returns without action.
        if (!data.equals("") && data.contains("#")) {
            // 格式: 设备uid#...#图片#命令
            String[] str = data.split("#");
            if (str.length < 4) {
                return;
            }
            // Commands are compared case-insensitively. Any other command in the fourth field is
            // ignored.
            if (str[3].equalsIgnoreCase("cmd*talk")) {
                Intent intent = new Intent(context, Smarthome_VideoFromDoorActivity.class);
                intent.putExtra("dev_uid", str[0]);
                intent.putExtra("dev_alias", str[0]);
                intent.putExtra("image", str[2]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (str[3].equalsIgnoreCase("cmd*cancel")) {
                if (hangUp != null) {
                    hangUp.hangUp(0);
                }
            } else if (str[3].equalsIgnoreCase("cmd*working")) {
                // A local notification is shown first, and the listener is told afterwards to
                // close any ringing call screen.
                createNotification(context, "楼宇呼叫提醒", "已在其他手机接听");
                if (hangUp != null) {
                    hangUp.hangUp(1);
                }
            }
        }
    }

    /**
     * Each extra is read with the getter that matches its known type. The notification ID is read
     * as an int, the connection flag as a boolean, and the JSON extra is expanded into one line
     * per inner key. Any other key is read with getString, which yields null for a value that is
     * not a String.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged and skipped. Extra text that is not valid JSON is
                // logged as an error, and nothing is appended for that key.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    LogUtil.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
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
     * Both fields are lazily filled per receiver instance by createNotification and never reset.
     */
    NotificationManager nm;
    Notification notification;

    @SuppressLint("NewApi")
    public void createNotification(final Context context, String title, String msg) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notification == null) {
            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_launcher).build(); // 设置顶部状态栏的小图标
            // Auto-cancel removes the notification once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.number = 1;
        }
        nm.notify(0, notification);
    }
}
