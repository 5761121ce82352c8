/*
 * Keeps a cloud session signed in through XLinkHelper and turns its callbacks into EventBus events
 * and gateway actions. onCreate registers for EventBus and two broadcasts. It also starts a
 * background handler thread and queues a full re-initialise-and-login on it. A ServiceNetworkBus
 * event, or a login failure that can be retried, queues a plain logout-and-login on the same
 * thread. xcloudMsgCallBack switches on each message code. Login results set the static
 * isLoginSuccess flag, which videoOpen reads and SmartAlarmreceiver clears. Subscription and
 * presence messages become bus events, and pass-through messages are routed by device type through
 * typeMap to a gateway built by Factory.
 */
package com.velrovel.smarthome.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceListBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartConstants;
import com.velrovel.smarthome.eventbus.ConnectStatuBus;
import com.velrovel.smarthome.eventbus.DeviceStatuBus;
import com.velrovel.smarthome.eventbus.ErrorBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.LoginDisconnectedBus;
import com.velrovel.smarthome.eventbus.ServiceNetworkBus;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.velrovel.smarthome.eventbus.WatchBackBean;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkCallBack;
import com.calmeVik.exutil.Factory;
import com.calmeVik.exutil.GateWayKey;
import com.calmeVik.gateway.BaseGateWay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class P2PCallbackService extends Service implements XlinkCallBack {

  private static String TAG = "P2PCallbackService>>>";
  private SmartAlarmreceiver smartAlarmreceiver;
  private List<String> devicesList;
  private MediaPlayer mp;
  /**
   * Maps GateWayKey device-type codes to gateway class names; filled by initData and read only in
   * the pass-through branch of xcloudMsgCallBack.
   */
  private ConcurrentHashMap<Integer, String> typeMap;
  /**
   * All logins run on this thread's looper, so a retry never runs on the main thread and two login
   * sequences never overlap.
   */
  private HandlerThread mHandlerThread;
  private MyHandler mMyHandler;
  /**
   * Static so SmartAlarmreceiver can reset it to false on any network change without holding a
   * reference to the service.
   */
  public static boolean isLoginSuccess = false;

  /**
   * Code 0 runs logout then login; code 1 also tears down and re-initialises the cloud library
   * first; any other code is ignored.
   */
  private class MyHandler extends Handler {

    public MyHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        p2pLogin(false);
      } else if (msg.what == 1) {
        p2pLogin(true);
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // Runs on every start request, so each startService call from SmartAlarmreceiver makes this
    // instance the callback target again.
    XLinkHelper.getIntance().setCdkOrderCallBack(this);
    // START_STICKY asks the system to recreate the service after it is killed, which re-runs
    // onCreate and its initial login.
    return START_STICKY;
  }

  @SuppressLint("NewApi") @Override public void onCreate() {
    super.onCreate();
    devicesList = new ArrayList<>();
    EventBus.getDefault().register(this);
    //---注册广播
    register();
    mHandlerThread = new HandlerThread("handler_thread");
    // The thread must be started before getLooper is called, or the handler has no looper to bind
    // to.
    mHandlerThread.start();
    mMyHandler = new MyHandler(mHandlerThread.getLooper());
    // Code 1 makes the first login a full re-init, so the library is in a known state when the
    // service starts.
    mMyHandler.sendEmptyMessage(1);
    typeMap = new ConcurrentHashMap<>();
    mp = MediaPlayer.create(getApplicationContext(), R.raw.call_bell);
    initData();
  }

  private void initData() {
    //设备类型与网关类名的对应关系
    typeMap = new ConcurrentHashMap<>();
    typeMap.put(GateWayKey.ALARM, "com.velrovel.smarthome.gateway.Alarm");
    typeMap.put(GateWayKey.LAMP, "com.velrovel.smarthome.gateway.Lamp");
    typeMap.put(GateWayKey.CAMERA, "com.velrovel.smarthome.gateway.Camera");
    typeMap.put(GateWayKey.SWEEP, "com.velrovel.smarthome.gateway.Sweep");
    typeMap.put(GateWayKey.DRINKING, "com.velrovel.smarthome.gateway.Drinking");
    typeMap.put(GateWayKey.BUILDINGDEVICE, "com.velrovel.smarthome.gateway.BuildingDevice");
    typeMap.put(GateWayKey.PETMACHINE, "com.velrovel.smarthome.gateway.PetMachine");
    typeMap.put(GateWayKey.WATCH, "com.velrovel.smarthome.gateway.Watch");
    typeMap.put(GateWayKey.TEAPOT, "com.velrovel.smarthome.gateway.TeaPot");
  }

  private void register() {
    smartAlarmreceiver = new SmartAlarmreceiver();
    IntentFilter filter = new IntentFilter();
    // ACTION_TIME_TICK reaches only receivers registered at runtime, so this registration is what
    // drives the receiver's once-a-minute service check.
    filter.addAction(Intent.ACTION_TIME_TICK);//每分钟时间广播
    //注册广播
    registerReceiver(smartAlarmreceiver, filter);
    registerReceiver(videoOpen, new IntentFilter("com.velrovel.smarthome.VIDEOOPEN"));
  }

  /** A call screen opening its video: once the cloud is signed in it is told so (its *_P2PLOGIN) and opens the call's video. */
  private final BroadcastReceiver videoOpen = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String screen = intent.getStringExtra("open_video");
      // Nothing is sent while not signed in, and screen values other than these two are ignored.
      if (isLoginSuccess && "VideoFromAppActivity".equals(screen)) {
        sendBroadcast(new Intent("com.velrovel.smarthome.APP_P2PLOGIN"));
      } else if (isLoginSuccess && "VideoFromDoorActivity".equals(screen)) {
        sendBroadcast(new Intent("com.velrovel.smarthome.DOOR_P2PLOGIN"));
      }
    }
  };

  /**
   * p2p登录
   */
  public void p2pLogin(boolean isLogout) {
    LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "p2pLogin");
    int code = XLinkHelper.getIntance().xCloudLogout();
    LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "退出登录" + code);
    //初始化
    if (isLogout) {
      int unInitCloud = XLinkHelper.getIntance().unInitXLink();
      LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "释放资源" + unInitCloud);

      XLinkHelper.getIntance().initXLink(SmartConstants.array, SmartConstants.port, SmartConstants.poto);
      LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<初始化123", "初始化");
    }
    //p2p登录优载云
    int login = XLinkHelper.getIntance().loginXLink(SmartConstants.xloudAccount, SmartConstants.xloudPassword);
    LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<登录优载云", "" + login);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void login(ServiceNetworkBus bus) {
    // This handler runs on the main thread, so it only queues code 0 and leaves the slow logout
    // and login to the handler thread.
    mMyHandler.sendEmptyMessage(0);
  }

  @Override
  public void xcloudMsgCallBack(int nMsg, int hParam, int lParam, String pString, int nStringLen) {
    LogUtils.d("xcloudMsgCallBack 回调", "nMsg " + nMsg + "---hParam " + hParam + "---lParam " + lParam + "---pString " + pString
        + "---nStringLen " + nStringLen);
    if (nMsg == Constant.XCLOUDMSG_SESSION_WRITE_START) {//可对话
      XLinkHelper.getIntance().setCanRecord(true);
    } else if (nMsg == Constant.XCLOUDMSG_SESSION_WRITE_STOP) {
      XLinkHelper.getIntance().setCanRecord(false);
    } else if (nMsg == Constant.XCLOUDMSG_LOGINFAIL) {
      isLoginSuccess = false;
      LogUtils.e("xcloudMsgCallBack", "登录失败--" + hParam);
      // Connection, database and unknown errors queue an immediate re-login; a password error is
      // only logged and not retried. In every failure case LoginDisconnectedBus is still posted.
      if (hParam == Constant.LOGINSTATUS_CONERR || hParam == Constant.LOGINSTATUS_DBERR || hParam == Constant.LOGINSTATUS_UNKNOWERR) {
        mMyHandler.sendEmptyMessage(0);
      } else if (hParam == Constant.LOGINSTATUS_PSSWDERR) {
        LogUtils.e("xcloudMsgCallBack", "P2P登录密码错误");
      }
      LoginDisconnectedBus loginDisconnectedBus = new LoginDisconnectedBus();
      EventBus.getDefault().post(loginDisconnectedBus);
    } else if (nMsg == Constant.XCLOUDMSG_LOGINSUCCESS) {
      isLoginSuccess = true;
      LogUtils.e("xcloudMsgCallBack", "登录成功开始订阅--" + hParam + "--" + lParam + "--" + pString);
      // Listeners of SubscribeXLinkBus are expected to start device subscriptions once login
      // succeeds.
      SubscribeXLinkBus subscri = new SubscribeXLinkBus();
      EventBus.getDefault().post(subscri);
    } else if (nMsg == Constant.XCLOUDMSG_SUBSCRIBEFAIL) {//订阅设备失败
      LogUtils.e("xcloudMsgCallBack", "订阅失败--" + hParam + "--" + lParam + "--" + pString);
      try {
        // pString is parsed as JSON into ErrorBus; if it does not parse, the stack trace is
        // printed and no event is posted.
        ErrorBus eb = com.alibaba.fastjson.JSON.parseObject(pString, ErrorBus.class);
        EventBus.getDefault().post(eb);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (nMsg == Constant.XCLOUDMSG_SUBSCRIBESUCCESS) {//订阅新设备
      try {
        // The same pString is parsed here as a DeviceStatuBus and then passed unchanged to
        // helloXLink and setGateway_uid.
        DeviceStatuBus dsb = com.alibaba.fastjson.JSON.parseObject(pString, DeviceStatuBus.class);
        EventBus.getDefault().post(dsb);
      } catch (Exception e) {
        e.printStackTrace();
      }
      XLinkHelper.getIntance().helloXLink(pString);
      // HelloXLinkBus is posted only when SmartCommon.getNetworkType returns false.
      if (!SmartCommon.getNetworkType(this)) {
        LogUtils.e("xcloudMsgCallBack", "订阅成功 播放视频--" + hParam + "--" + lParam + "--" + pString);
        HelloXLinkBus helloXLinkBus = new HelloXLinkBus();
        helloXLinkBus.setGateway_uid(pString);
        EventBus.getDefault().post(helloXLinkBus);
      }
    } else if (nMsg == Constant.XCLOUDMSG_SESSIONFAIL) {
      LogUtils.e("xcloudMsgCallBack", "打开会话失败--" + hParam + "--" + lParam + "--" + pString);
    } else if (nMsg == Constant.XCLOUDMSG_SESSIONSUCCESS) {
      LogUtils.e("xcloudMsgCallBack", "打开会话成功--" + hParam + "--" + lParam + "--" + pString);
    } else if (nMsg == Constant.XCLOUDMSG_TRANSALT) {
      // Null or empty payloads are dropped without any event.
      if (pString != null && !pString.equals("")) {
        LogUtils.e(TAG, "pString===" + pString);
        Class demoClass = null;
        try {
          // Routing by JSON device_type: a payload whose device_type equals GateWayKey.LAMP loads
          // the Lamp gateway class and hands it the raw string. A missing or non-integer
          // device_type, or a code with no typeMap entry, throws and falls into the catch below.
          JSONObject jodata = (JSONObject) JSON.parse(pString);
          int device_type = (Integer) jodata.get("device_type");
          demoClass = Class.forName(typeMap.get(device_type));
          callBack(pString, demoClass);
        } catch (Exception e) {
          // Fallback for payloads that are not JSON or lack a known type. A text such as
          // cmd=302&x=1 fails to parse, so it goes to GprsDoor. Text containing cmd=888 goes to
          // AllGO, and anything else is posted as watch data.
          if (pString.contains("cmd") && pString.contains("cmd=302")) {
            try {
              demoClass = Class.forName("com.velrovel.smarthome.gateway.GprsDoor");
            } catch (Exception e1) {
              e1.printStackTrace();
            }
            callBack(pString, demoClass);
          } else if (pString.contains("cmd") && pString.contains("cmd=888")) {
            try {
              demoClass = Class.forName("com.velrovel.smarthome.gateway.AllGO");
            } catch (Exception e1) {
              e1.printStackTrace();
            }
            callBack(pString, demoClass);
          } else {
            //手表数据回调
            WatchBackBean watchBackBean = new WatchBackBean();
            watchBackBean.setpString(pString);
            EventBus.getDefault().post(watchBackBean);
          }
        }
      }
    } else if (nMsg == Constant.XCLOUDMSG_ALARM) {
      //报警消息在此不处理
    } else if (nMsg == Constant.XCLOUDMSG_ALLDEVICE) {
      //获取到设备列表
      LogUtils.d(TAG,"搜索设备列表成功");
      if (pString != null && !pString.equals("")) {
        try {
          LogUtils.d(TAG,"pString=="+pString);
          // Unknown JSON properties are ignored, so extra server fields do not fail the parse. A
          // parse error is only logged, and no DeviceListBean is posted.
          ObjectMapper mapper = new ObjectMapper();
          mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
          DeviceListBean deviceListBean = mapper.readValue(pString, DeviceListBean.class);
          EventBus.getDefault().post(deviceListBean);
        } catch (Exception e) {
          LogUtils.e(TAG,"Exception pString=="+pString);
        }
      }
    } else if (nMsg == Constant.XCLOUDMSG_MANOFFLINE) {
      //管家离线
      ConnectStatuBus csb = new ConnectStatuBus();
      // For presence messages pString is the device uid; statu 0 marks it offline and 1 online,
      // and coming online also triggers helloXLink.
      csb.setDevice_uid(pString);
      csb.setStatu(0);
      EventBus.getDefault().post(csb);
    } else if (nMsg == Constant.XCLOUDMSG_MANONLINE) {
      //管家上线
      ConnectStatuBus csb = new ConnectStatuBus();
      csb.setDevice_uid(pString);
      csb.setStatu(1);
      EventBus.getDefault().post(csb);
      XLinkHelper.getIntance().helloXLink(pString);
    }
  }

  /**
   * Builds a new gateway for each message and passes it the raw string. Any exception is logged,
   * so a bad payload or class is not thrown back into the cloud callback.
   */
  private void callBack(String jsonString, Class demoClass) {
    try {
      BaseGateWay gateway = Factory.createGateWay(demoClass);
      gateway.dealAction(jsonString);
    } catch (Exception e) {
      LogUtils.e("P2pcallBack", e.getMessage());
    }
  }

  @Override
  public void onDestroy() {
    stopForeground(true);
    // SmartAlarmreceiver handles this action by calling startService for this service, so the
    // broadcast goes out before teardown.
    Intent intent = new Intent("com.velrovel.smarthome.videocall.destroy");//设置广播的名称和内容等
    sendBroadcast(intent);//发送广播
    unregisterReceiver(smartAlarmreceiver);
    unregisterReceiver(videoOpen);
    EventBus.getDefault().unregister(this);
    // quit drops any queued login messages not yet handled.
    mHandlerThread.quit();
    if (mp != null) {
      mp.release();
      mp = null;
    }
    super.onDestroy();
  }
}
