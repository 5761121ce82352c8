/*
 * Restarts P2PCallbackService when it is not running and reports connectivity changes. The
 * service's destroy broadcast starts it again. Time-tick and user-present broadcasts check the
 * running-services list and start it when it is absent. Connectivity broadcasts compare the
 * current network with previousNetType. On a change they clear the login flag and post NetWorks
 * and ServiceNetworkBus; the second makes the service log in again. previousNetType belongs to
 * each receiver instance, so separate registrations track changes separately.
 */
package com.velrovel.smarthome.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.eventbus.ServiceNetworkBus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartAlarmreceiver extends BroadcastReceiver {

  private boolean isNetOnLine;
  /**
   * -1 means no network, 0 mobile and 1 wifi; starting at -1 makes the first connected broadcast
   * count as a change.
   */
  private int previousNetType = -1;

  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (intent.getAction().equals("com.velrovel.smarthome.videocall.destroy")) {
      Intent inten = new Intent();
      inten.setClass(context, P2PCallbackService.class);
      context.startService(inten);

    }
    if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
      monitoringService(context);
    }
    if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
      monitoringService(context);
    }
    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      Log.e("SmartAlarmreceiver", "网络广播");
      ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectMgr != null) {
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wifi is checked first, so when both networks are connected the state is wifi. Example:
        // moving from wifi to 4g finds previousNetType 1, which is not 0. It clears the flag,
        // posts NetWorks("4g") and ServiceNetworkBus, then stores 0, so a repeated 4g broadcast
        // posts nothing.
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
          if (previousNetType != 1) {
            P2PCallbackService.isLoginSuccess = false;
            EventBus.getDefault().post(new NetWorks("wifi"));
            Log.e("SmartAlarmreceiver", "wifi");
            EventBus.getDefault().post(new ServiceNetworkBus());
          }
          previousNetType = 1;
        } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
          if (previousNetType != 0) {
            P2PCallbackService.isLoginSuccess = false;
            EventBus.getDefault().post(new NetWorks("4g"));
            Log.e("SmartAlarmreceiver", "4g");

            EventBus.getDefault().post(new ServiceNetworkBus());
          }

          previousNetType = 0;

        } else {
          // With no network, NetWorks(null) is posted on every broadcast but no ServiceNetworkBus
          // is sent, so re-login waits until a network returns.
          P2PCallbackService.isLoginSuccess = false;
          previousNetType = -1;
          Log.e("SmartAlarmreceiver", "当前无网络");
          EventBus.getDefault().post(new NetWorks(null));

        }
      } else {
        P2PCallbackService.isLoginSuccess = false;
        previousNetType = -1;
        Log.e("SmartAlarmreceiver", "当前无网络");
        EventBus.getDefault().post(new NetWorks(null));
      }
    }
  }

  //检测p2p服务是否被关闭，被关闭则重新启动
  public void monitoringService(Context context) {
    //实例化活动管理器
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    //调用活动管理器的方法可得到正在运行的服务列表，并指定显示条数
    List<ActivityManager.RunningServiceInfo> mServiceList = am.getRunningServices(30);
    // Counts matching entries among at most 30 running services; when none match, startService
    // creates the service again.
    int count = 0;
    //遍历服务名单 来检测登录服务是否活动
    for (int i = 0; i < mServiceList.size(); i++) {
      String className = mServiceList.get(i).service.getClassName();
      if ("com.velrovel.smarthome.service.P2PCallbackService".equals(className)) {
        count++;
      }
    }
    //当登录服务没有活动启动登录服务，该服务会自动登录用户
    if (count == 0) {
      Intent serviceIntent = new Intent(context, P2PCallbackService.class);
      serviceIntent.setPackage(context.getPackageName());
      context.startService(serviceIntent);
    }
  }

  /**
   * Opens the app-private preferences file named com.velrovel.smarthome.author.
   */
  protected SharedPreferences getSharedPreferencesAuthor(Context context) {
    return context.getSharedPreferences("com.velrovel.smarthome.author", Context.MODE_PRIVATE);
  }
}
