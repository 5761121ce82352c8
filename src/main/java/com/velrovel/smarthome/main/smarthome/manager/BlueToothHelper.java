/*
 * Bridges the app's screens and the BLE service through broadcasts. One shared helper, obtained
 * with getSingleHelper, registers a receiver for service status, adapter state changes and lock
 * callbacks, and passes each one to the single registered BlueToothStatusListener: statuses go to
 * noTice and parsed lock replies go to blueCallBack. Commands travel the other way as broadcasts
 * to the service's perform action or its lock action. Status and connectStatus are static, so
 * every caller reads the latest value. getSingleHelper must run before connectBlueTooth, because
 * only it creates the handler that delivers the delayed connect request.
 */
package com.velrovel.smarthome.main.smarthome.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.BLEService;
import com.ralletix.blebracelet.service.UserDoorFailBean;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BlueToothHelper {

    private BlueToothStatusListener statusChangeListener;

    private static BlueToothHelper helper;
    private static Context mContext;
    private String TAG = "BlueToothHelper>>>";
    /**
     * Holds whichever came last: the "action" extra of a service broadcast or the adapter state
     * read on a state change. setOffLineStatus resets it to STATE_OFF.
     */
    public static int Status=BluetoothAdapter.STATE_OFF;
    /**
     * Set only by getStatus, so it holds the value last reported to the listener, which may be a
     * service connection constant or an adapter state.
     */
    public static int connectStatus= BLEService.DISCONNECTED;

    /**
     * Static, and created only inside getSingleHelper alongside the helper.
     */
    private static MyHandler handler;


    public static void setOffLineStatus(){
        Status=BluetoothAdapter.STATE_OFF;
    }
    /*******************************************
     *
     *   广播接收者
     *
     */
    private final BroadcastReceiver bleServiceReceiver = new BroadcastReceiver() {

        public void onReceive(android.content.Context arg0,
                              android.content.Intent intent) {
            String action = intent.getAction();
            LogUtils.e(TAG,action);
            if (("com.ralletix.bracelet.service.BLEService").equals(action)) {

                // "action" defaults to 0 when absent, and Status keeps the value even when it
                // matches neither case below.
                Status=intent.getIntExtra("action", 0); //获取到的是app 想要做什么 比如是打开还是关闭 还是连接
                switch (Status) {
                    case BLEService.START_BLE_SERVICE:
                        mContext.startService(new Intent(mContext, BLEService.class));
                        break;
                    case BLEService.STOP_BLE_SERVICE:
                        mContext.stopService(new Intent(mContext, BLEService.class));
                        //调用stopService()方法- 其对应的服务会执行 onDestory()方法.
                        break;
                }
                // Connection states are forwarded independently of the action above; a value
                // outside the three constants reaches no listener.
                int i_status=intent.getIntExtra("connection_state", 0);

                switch (i_status){
                    case BLEService.DISCONNECTED:
                        getStatus(i_status);
                        break;
                    case BLEService.CONNECTED:
                        getStatus(i_status);
                        break;
                    case BLEService.CONNECTING:
                        getStatus(i_status);
                        break;
                }
            }

            if((BluetoothAdapter.ACTION_STATE_CHANGED).equals(action)) {

                LogUtils.e(TAG,"777777onReceive(),BLEService.ACTION_BLE_STATE_CHANGED.equals(action)");
                // The adapter is fetched lazily and stored on the service class, so this receiver
                // and the service share one reference.
                if (BLEService.systemBluetoothAdapter == null) {
                    BLEService.systemBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                // The state comes from the adapter rather than from the intent's extras, so it is
                // the adapter's state at the moment this runs.
                int blueToothState = BLEService.systemBluetoothAdapter.getState();
                Status = blueToothState;
                switch (blueToothState) {
                    case BluetoothAdapter.STATE_OFF:
                        getStatus(BluetoothAdapter.STATE_OFF);
                        LogUtils.e(TAG,"777777 onReceive(),is turn off 蓝牙已关闭");
                        // Clears the service's started flag whenever the adapter reports it is
                        // off.
                        BLEService.isServiceStarted = false;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        getStatus(BluetoothAdapter.STATE_ON);
                        LogUtils.e(TAG,"777777777 onReceive(),蓝牙已打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        getStatus(BluetoothAdapter.STATE_TURNING_ON);
                        LogUtils.e(TAG,"777777777 onReceive(),蓝牙正在打开...");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        getStatus(BluetoothAdapter.STATE_TURNING_OFF);
                        LogUtils.e(TAG,"77777777 onReceive(),turn off 蓝牙正在关闭...");
                        break;
                    case 9:
                        getStatus(9);
                        LogUtils.e(TAG,"777777 onReceive(),is connecting 蓝牙正在连接");
                        break;

                }
            }
            // The reply arrives as one space-separated string, which callBackWork splits and hands
            // to blueCallBack.
            if("com.ralletix.bracelet.service.BLEService.LockCallBack".equals(action)){
                String str=intent.getStringExtra("bluetoothcallback");
                callBackWork(str);//对结果进行数据处理

            }

        }
    };
    public BlueToothHelper(Context context){

        // The application context goes into a static field, so the helper and its receiver
        // registration outlive any screen that created them.
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralletix.bracelet.service.BLEService");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.ralletix.bracelet.service.BLEService.LockCallBack");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(bleServiceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(bleServiceReceiver, filter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
    /**
     * The first call creates the helper and its handler; the context passed on later calls is
     * ignored. The handler binds to the calling thread's Looper, so the first call must come from
     * a thread that has one, such as the main thread.
     */
    public static BlueToothHelper getSingleHelper(Context context){
        if(helper==null){
            helper = new BlueToothHelper(context);
            handler=new MyHandler(helper);
        }
        return helper;
    }
    /**
     * Clears the service's disable flag, starts the service, then queues message 0 so that the
     * connect broadcast follows two seconds later.
     */
    public void connectBlueTooth(){
        BLEService.isBluetoothDisable = false;
        mContext.startService(new Intent(mContext, BLEService.class));//启动服务
        Message msg=new Message();
        msg.what=0;
        handler.sendMessageDelayed(msg, 2000);
    }
    /**
     * Holds the helper only weakly. Message 0 is dropped once the helper has been collected;
     * otherwise it broadcasts CONNECT_ACTION to the service's perform action.
     */
    static class MyHandler extends Handler {
        private WeakReference<BlueToothHelper> instance;
        public MyHandler(BlueToothHelper helper) {
            instance = new WeakReference<>(helper);
        }
        @Override
        public void handleMessage(Message msg) {
            if(instance.get()!=null){
                switch (msg.what){
                    case 0:
                        Intent reconnectBletIntent =new Intent("com.ralletix.bracelet.service.BLEService.perform");
                        reconnectBletIntent.putExtra("action", BLEService.CONNECT_ACTION);
                        mContext.sendBroadcast(reconnectBletIntent);
                        break;
                }
            }
        }
    }

    /*************************************
     *
     *  重连蓝牙
     *
     */

    public void onReconnect(){
        LogUtils.e(TAG,"发送启动重连蓝牙命令");
        Intent reconnectBle=new Intent("com.ralletix.bracelet.service.BLEService.perform");
        reconnectBle.putExtra("action", BLEService.RECONNECT_ACTION);
        mContext.sendBroadcast(reconnectBle);
    }
    public void onDisconnect() {
       LogUtils.e(TAG,"发送断开蓝牙命令");
        Intent disconnect=new Intent("com.ralletix.bracelet.service.BLEService.perform");
        disconnect.putExtra("action", BLEService.DISCONNECT_AND_RECONNECT_CUR_CUP);
        mContext.sendBroadcast(disconnect);
    }

    /**
     * A null or empty list sends nothing. The list goes into the intent as Serializable, so its
     * runtime class must implement Serializable. setPackage limits delivery to this app.
     * managerPass is the gateway password stored under the device address plus "_gateway_pwd".
     */
    public void sendFailedList(List<UserDoorFailBean> doorFailBeanList){
        if(doorFailBeanList == null || doorFailBeanList.size() == 0){
            return;
        }
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(mContext.getPackageName());
        it.putExtra("bluetooth", BLEService.BLUETOOTH_DELETEFAILED);
        it.putExtra("list",(Serializable) doorFailBeanList);
        it.putExtra("managerPass" , PreferencesUtils.getString(mContext,DefaultValueManage.getDeviceAddress(mContext)+"_gateway_pwd"));
        mContext.sendBroadcast(it);
    }

    /**
     *   回调接口和方法
     */
    private void getStatus(int status){
        // connectStatus is updated before notifying, so the static field changes even when no
        // listener is set.
        connectStatus= status;
        if(statusChangeListener!=null)
            statusChangeListener.noTice(status);
    }
    private void doWork(String keyWords,List<String> list ){
        if(statusChangeListener!=null)
            statusChangeListener.blueCallBack(keyWords,list);
    }
    public interface BlueToothStatusListener {
        void noTice(int status);
        void blueCallBack(String keyWords,List<String> list);
    }
    public interface BlueToothDelayListener{
        void noticDelay();
    }
    /**
     * Only one listener is kept, and setting a new one replaces the previous one.
     */
    public void setStatusChangeListener(BlueToothStatusListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }
    /** Clears the listener only while it is still the given one, not a screen that registered since. */
    public void removeStatusChangeListener(BlueToothStatusListener statusChangeListener) {
        if (this.statusChangeListener == statusChangeListener) {
            this.statusChangeListener = null;
        }
    }

    /*************************
     *
     *  回调结果处理
     *
     */
    private void callBackWork(String str){
        // Needs at least four space-separated tokens: the first two are dropped and the second
        // remaining token becomes the type. For example, "t0 t1 t2 t3 t4" gives the list [t2, t3,
        // t4] and the type t3. With fewer tokens subList or get throws, and a missing extra gives
        // null, which makes split throw. Consecutive spaces produce empty tokens, which still
        // count as positions.
        LogUtils.e(TAG,str);
        //返回数据解析,接口回调
        String[] temp = str.split("[ ]");//通过空格把字符串分割
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, temp);
        list=list.subList(2, list.size());
        String type = list.get(1);//回调的类型
        doWork(type,list);
    }

    /**
     * Posts the gateway address, the password flag and the gateway password to the reset endpoint
     * through the shared request queue; the outcome only reaches the log.
     */
    public void setPassInfo(){
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/reset_ble_is_open_pwd";
        String  openId = SmartSharedPreferences
                .getSharedPreferencesAuthor(mContext)
                .getString("openid", "");
        String gatewayUid = DefaultValueManage.getDeviceAddress(mContext);
        // The flag is stored per user under the openid plus "_is_open_pwd" and defaults to 1. With
        // openid "u1" the key is "u1_is_open_pwd", and a missing value sends "1".
        String isOpenPwd = (PreferencesUtils.getInt(mContext, openId + "_is_open_pwd", 1)) + "";
        // Falls back to a fixed default when no password is stored for this gateway.
        String gatewayPwd = PreferencesUtils.getString(mContext, gatewayUid + "_gateway_pwd","888888");
        Map<String,String> params = new ArrayMap<>();
        params.put("gateway_uid" , gatewayUid);
        params.put("is_open_pwd" , isOpenPwd);
        params.put("gateway_pwd" , gatewayPwd);

        Request<JSONMessage> loginController =new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage message) {
                 // A result code of 1 needs no action; any other code is only logged.
                 if(message.getResultCode() == 1){

                 } else {
                     LogUtils.e(TAG, "reset_ble_is_open_pwd result code: " + message.getResultCode());
                 }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "reset_ble_is_open_pwd error: " + error);
            }
        }, params ,"1");
        SingleRequestQueue.getInstance(mContext).addQueue(loginController);
    }
}
