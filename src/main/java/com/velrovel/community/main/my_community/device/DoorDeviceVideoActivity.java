/*
 * Runs a community door-opening screen. On resume it loads the stored community, then initData
 * fetches building door devices, visitor rooms, live feeds and service contacts, and caches
 * devices and live feeds locally. Open results arrive through EventBus events and
 * ConBlueToothHelper Bluetooth callbacks, and most of them go through openDoorResult, which plays
 * a sound, shows a toast and schedules a delayed reset of the item's open flag. Gateway online
 * state comes from XLinkHelper subscriptions and status events, and it is copied onto every row
 * with the same gateway uid. All these paths read and change mItemList and gatewayBeanList on the
 * main thread.
 */
package com.velrovel.community.main.my_community.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.ConvenientBLEService;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BuildingDeviceBean;
import com.velrovel.community.bean.CustomerServiceBean;
import com.velrovel.community.bean.OwnerRoomBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;
import com.velrovel.community.main.my_community.device.adapter.BuildingDeviceAdapter;
import com.velrovel.community.main.my_community.device.adapter.DoorDemoAdapter;
import com.velrovel.community.main.my_community.device.adapter.HomeLiveAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.utils.AppUtil;
import com.velrovel.community.utils.DensityUtil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.MyListView;
import com.velrovel.community.view.OpenDoorToast;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.AllGo;
import com.velrovel.smarthome.eventbus.BuildingDeviceBus;
import com.velrovel.smarthome.eventbus.ConnectStatuBus;
import com.velrovel.smarthome.eventbus.DeviceStatuBus;
import com.velrovel.smarthome.eventbus.ErrorBus;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.eventbus.ServiceNetworkBus;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.velrovel.smarthome.main.smarthome.manager.ConBlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.utils.SerializableBean;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the LE scan callback and ConBlueToothHelper's status listener, so scan results and
 * lock replies both come back to this activity. TargetApi(18) matches the API level that guards
 * the LE scan calls below.
 */
@TargetApi(18)
public class DoorDeviceVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BluetoothAdapter.LeScanCallback, ConBlueToothHelper.BlueToothStatusListener {
    /**
     * Static handle on the running screen. onCreate sets it, and onDestroy clears it only if it
     * still points at this instance, so a newer instance is not cleared when an older one is
     * destroyed.
     */
    public static DoorDeviceVideoActivity doorDeviceVideoActivity;
    private static final String TAG = "DoorDeviceVideoActivity";
    /**
     * Demo gateways built by getDemoData: one GatewayBean per local device with type code "45",
     * with that device attached via setDeviceBean. Bound to doorDemoAdapter.
     */
    private List<GatewayBean> gatewayBeanList = new ArrayList<>();
    /**
     * Devices reported by onLeScan, each added only once because contains() is checked first;
     * dealBlueDevice matches their addresses against item MACs.
     */
    private List<BluetoothDevice> deciceList = new ArrayList<>();
    /**
     * Items from mItemList whose MAC was seen in the current scan. scanLeDevice and initBlueTooth
     * empty it.
     */
    private List<BuildingDeviceBean.ItemsBean> blueList = new ArrayList<>();
    /**
     * Time at which openBlueTooth last enabled the adapter itself; hasOpenedBlueTooth treats the
     * 5000 ms after it as a recent open.
     */
    private long openBlueToothTime = 0L;
    /**
     * Set when a scan is requested while the adapter is still off. dealBlueDevice then starts the
     * scan once the adapter reports enabled, and clears the flag so the scan starts only once.
     */
    private boolean isBlueToothOpen = false;
    //蓝牙
    private Handler mHandler = new Handler();
    /**
     * Milliseconds a scan runs before stopRunnable stops it; also the length of the MyCounts
     * countdown.
     */
    private int SCAN_PERIOD = 16000; //蓝牙扫描周期
    private int SCAN_DELAY = 1500; //延迟扫描
    private DoorDemoAdapter doorDemoAdapter;
    /**
     * 停止蓝牙扫描
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Starts an LE scan on the adapter held statically by ConvenientBLEService, with this activity
     * as the callback. Exceptions from the adapter are only printed. MyCounts is then restarted so
     * its countdown runs alongside the scan.
     */
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (DoorDeviceVideoActivity.this != null) {
                UUID uuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
                UUID[] uuids = new UUID[]{uuid};
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    try {
                        ConvenientBLEService.systemBluetoothAdapter.startLeScan(DoorDeviceVideoActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cancel before start, so a countdown left from an earlier scan does not keep
                    // running; the new one begins at the full SCAN_PERIOD.
                    myCounts.cancel();
                    myCounts.start();
                }
            }
        }
    };
    /**
     * Property company id of the current community, taken from the stored villages record in
     * onResume (0 when there is none). Sent with the customer-service and live-feed requests.
     */
    private int pl_company_id;
    /**
     * 初始化定义
     **/
    private boolean isShowShareUI;
    private boolean isOwner;
    /**
     * Same object as this; kept for anonymous listeners and the login dialog.
     */
    private DoorDeviceVideoActivity context;
    private LinearLayout ll_contract, ll_share;
    private RelativeLayout layout_visitor;
    /**
     * Local store holding the "device" and "gateway" tables that getDemoData reads.
     */
    private DatabaseHelper dh;
    /**
     * Singleton store for the villages record, the "version" row and the cached door-device and
     * live-feed tables.
     */
    private ComDatabaseHelper dbh;
    /**
     * Holds the open-door sound, which is played as sample id 1 with full volume on both channels
     * and no loop.
     */
    private SoundPool soundPool;
    /**
     * Keeps one open from sounding twice. openDoorResult and openDoor set it, and only
     * scanLeDevice clears it, when it starts a new scan.
     */
    public boolean isSameRing;
    CustomDialog loginDialog;
    /**
     * isBreak and macAdress keep the last values passed to onDisconnecAndConnect. State 4 in
     * noTice sends them again, and MAC-based matching in blueCallBack and timeHandler message 1
     * compares against macAdress.
     */
    private boolean isBreak;
    private String macAdress;
    /**
     * view
     ***/
    private ImageView iv_back, iv_help;
    private PullToRefreshScrollView sv_tip;
    /**
     * lv_door lists building door devices, lv_door_demo the demo gateways and lv_live the live
     * feeds.
     */
    private MyListView lv_door, lv_door_demo, lv_live;
    /**
     * Customer-service rows as maps with keys "username", "phone" and "icon"; showCallDialog binds
     * them to a SimpleAdapter, and a row tap dials its "phone" value.
     */
    private List<Map<String, Object>> list;
    private List<HomeLiveBean> mHomeList;
    private TextView tv_home_name, tv_network;
    /**
     * openid
     **/
    private String openid, access_token;
    /**
     * Starts at 0, while onResume picks 1 or the stored id. So the first onResume reloads
     * everything unless the stored id is 0, and later resumes reload only when the stored
     * community changes.
     */
    private int home_id;
    private String topHomeName;
    private InsideLoading loading;
    private BuildingDeviceAdapter mAdapter;
    /**
     * Door items from every building, flattened into one list. mAdapter shows this same list, so
     * handlers change entries in place and then call notifyDataSetChanged.
     */
    private List<BuildingDeviceBean.ItemsBean> mItemList;
    private Button btn_kuaiji;
    /**
     * Device uid of the door being opened over Bluetooth; timeHandler message 0 sends it as the
     * doorID.
     */
    private String openDeviceUid;
    private OpenDoorToast openDoorToast;
    /**
     * Set by the first connect request and cleared only by a call with "notadress" (timeout,
     * reply, result or destroy). While it is set, further connect requests with a real MAC get a
     * toast and return.
     */
    private boolean isTooFast; //快速点击无反应
    /**
     * True until the first DeviceStatuBus arrives. Pull-down refresh uses it to choose between
     * subscribing again and asking for a P2P login.
     */
    private boolean isLogout = true;
    /**
     * gateway_uid and device_uid hold the ids of the last matched open. MyHandler message 100
     * reads both to clear the open flag, and timeHandler message 1 reads device_uid.
     */
    private String gateway_uid;
    private String device_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps are ordered: the login dialog needs context, timeHandler must exist before any
        // Bluetooth callback arrives, and adapters are created in initView before initData
        // notifies them from onResume.
        super.onCreate(savedInstanceState);
        LogUtils.e(TAG, "========onCreate");
        setContentView(R.layout.fragment_door_device);
        doorDeviceVideoActivity = this;
        context = this;
        initLoginDialog();
        openDoorToast = new OpenDoorToast(this);
        timeHandler = new timeHandler(this);
        dbh = ComDatabaseHelper.getInstance(this);
        dh = new DatabaseHelper(this);
        // EventBus throws if an object registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mItemList = new ArrayList<>();
        list = new ArrayList<>();
        mHomeList = new ArrayList<>();
        // Up to 10 streams on the system audio stream; the loaded sound is played by
        // openDoorResult and openDoor.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.opendoor, 1);
        initView();
        initListener();
        //通知p2p开启服务
        Intent intent = new Intent(this, P2PCallbackService.class);
        intent.setPackage("com.velrovel.community");
        startService(intent);
        //网络监听
        IntentFilter interfilter = new IntentFilter(); //实例化一个意图 IntentFilter
        interfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //广播处理程序 CONNECTIVITY_SERVICE
        interfilter.setPriority(Integer.MAX_VALUE);
        // Sets the no-network banner from the current state; NetWorks events update it later.
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            tv_network.setVisibility(View.GONE);
        } else {
            tv_network.setVisibility(View.VISIBLE);
        }
        // A user who is not logged in sees the login dialog. Cancel closes this screen, and
        // confirm opens LoginActivity with "notkill" true.
        if (!BaseApplication.isLogin()) {
            loginDialog.showDialog();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.e(TAG, "========onResume");
        // The credentials are read again on each resume, so a login done from the dialog is used
        // as soon as the user comes back.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        //topBar
        try {
            // Without a stored community, home id 1, a fixed demo name and company id 0 are used.
            VillagesBean villagesBean = dbh.selectVillagesOne(openid);
            int homeId = 1;
            String homeName = "体验小区";
            int pl_company_id = 0;
            if (villagesBean != null) {
                homeId = villagesBean.getHomeId();
                homeName = villagesBean.getHomeName();
                pl_company_id = villagesBean.getPl_company_id();
            }
            // Runs only when the community changed: it stores the new ids, writes a "version" row
            // of 0 for this home and reloads all data. Any exception, for example from the
            // database, is printed and the screen stays as it was.
            if (this.home_id != homeId) {
                this.home_id = homeId;
                this.topHomeName = homeName;
                this.pl_company_id = pl_company_id;
                tv_home_name.setText(topHomeName);
                ContentValues cv = new ContentValues();
                cv.put("homeid", "" + homeId);
                cv.put("version", 0);
                dbh.replace("version", null, cv);
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * The dialog is built with context, so onCreate must assign context before calling this.
     */
    private void initLoginDialog() {
        loginDialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View v) {
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("notkill", true);
                context.startActivity(it);
            }

            @Override
            public void cancel(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e(TAG, "========onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "========onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the "notadress" disconnect, which also clears isTooFast, before the bus is
        // unregistered and the sound pool is released.
        onDisconnecAndConnect("", "notadress", false);
        EventBus.getDefault().unregister(this);
        soundPool.release();
        if (doorDeviceVideoActivity == this) {
            doorDeviceVideoActivity = null;
        }
    }

    /**
     * 获取数据
     ***/
    private void initData() {
        getDemoData();
        getHasVisitorMenu();
        getLocalHomeLive();
        getCustomerService();
        getBuildingDevice();
    }

    /**
     * 楼栋开门器
     **/
    private void getBuildingDevice() {
        // Requests every building's door devices for the current home with the stored credentials.
        // The response is handled on success and failure below.
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/select_home_building_device";
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("home_id", home_id + "");
        // the screen keeps no version of its own door list: it asks for the whole list
        params.put("version", "0");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // On result code 1 the item list is rebuilt: each building is cached, its
                    // items are appended, Bluetooth flags from the last scan are copied back, the
                    // list is refreshed and gateways are subscribed. Other result codes leave the
                    // list unchanged.
                    if (jsonMessage.getResultCode() == 1) {
                        mItemList.clear();
                        // A null parse result throws in this loop, and the catch below shows the
                        // failure toast.
                        for (BuildingDeviceBean buildingDeviceBean : JSON.parseArray(jsonMessage.getData(), BuildingDeviceBean.class)) {
                            saveBuildingDeviceToDb(buildingDeviceBean);
                            if (buildingDeviceBean.getItems() != null) {
                                mItemList.addAll(buildingDeviceBean.getItems());
                            }
                        }
                        // The parsed items are new objects, so Bluetooth states found by an
                        // earlier scan must be copied back before the refresh.
                        getBlueState();
                        mAdapter.notifyDataSetChanged();
                        subscribeXLinkBus(null);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "开门器数据异常：" + e.getMessage());
                    SmartCommon.ToastShort(context, "获取数据失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.ToastShort(context, "获取数据失败");
            }
        }, params, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 小区直播
     **/
    private void getLocalHomeLive() {
        // Shows cached feeds for this user and home right away, then fetches fresh ones. The cache
        // keeps rows visible while offline or loading.
        List<HomeLiveBean> homeliveList = dbh.selectHomeLiveBean("t_homelive", openid, home_id + "");
        if (homeliveList != null && homeliveList.size() > 0) {
            mHomeList.clear();
            mHomeList.addAll(homeliveList);
            liveAdapter.notifyDataSetChanged();
        }
        getHomeLive();
    }

    /**
     * Created in initView over mHomeList; every live-feed update goes through this adapter.
     */
    HomeLiveAdapter liveAdapter;

    /**
     * 当前业主所在小区的房间号（访客使用）
     **/
    private void getHasVisitorMenu() {
        // Asks the server for the owner's rooms in the current home. The visitor entry is made
        // visible when at least one room comes back; it is never hidden here, and errors are
        // ignored.
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village_vistors/select_owner_home_room";
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("home_id", home_id + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            //返回成功后执行的方法
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int ret = jsonMessage.getResultCode();
                    if (ret == 1) {//请求成功
                        List<OwnerRoomBean> list = JSON.parseArray(jsonMessage.getData(), OwnerRoomBean.class);
                        if (list != null && list.size() > 0) {
                            layout_visitor.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            //返回失败后执行的方法
            public void onErrorResponse(VolleyError error) {
            }
        }, params, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * subscribe网关（监听硬件状态）
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeDoorXLinkBus(SubscribeXLinkBus bus) {
        if (!P2PCallbackService.isLoginSuccess) {
            p2pLogin();
        } else {//如果logi成功了，向服务器发起订阅
            try {
                for (GatewayBean gb : gatewayBeanList) {
                    if (gb.getGateway_uid() != null && gb.getGateway_pwd() != null) {
                        int g = XLinkHelper.getIntance().subscribeXLink(gb.getGateway_uid(), gb.getGateway_pwd());
                        if (g == -1) {
                            gb.setOnline_status("0");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * p2p登录（通信协议）
     **/
    public void p2pLogin() {
        // The posted event is consumed elsewhere by the P2P service.
        EventBus.getDefault().post(new ServiceNetworkBus());
    }

    /**
     * 体验设备
     **/
    public void getDemoData() {
        // A new adapter is created on each call, so the list view shows the cleared list at once.
        // A device whose gateway row is missing, or whose type code is null, throws and ends the
        // loop with the earlier gateways kept.
        gatewayBeanList.clear();
        doorDemoAdapter = new DoorDemoAdapter(gatewayBeanList, this);
        lv_door_demo.setAdapter(doorDemoAdapter);
        try {
            List<DeviceBean> deviceBeanList = dh.selectDevice("device", openid);
            for (DeviceBean deviceBean : deviceBeanList) {
                if (deviceBean.getType_code().equals("45")) {
                    GatewayBean gatewayBean = dh.selectGatewayBean("gateway", deviceBean.getGateway_uid(), openid);
                    gatewayBean.setDeviceBean(deviceBean);
                    gatewayBeanList.add(gatewayBean);
                }
            }
            doorDemoAdapter.notifyDataSetChanged();
            // Subscription is started only when there is at least one demo gateway.
            if (gatewayBeanList.size() > 0) {
                subscribeDoorXLinkBus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线客服
     **/
    private void getCustomerService() {
        // Loads contacts for the current company. The list is rebuilt only on result code 1; any
        // other result or error keeps the previous contacts.
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/select_company_customer_service";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("company_id", pl_company_id + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            //返回成功后执行的方法
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int ret = jsonMessage.getResultCode();
                    if (ret == 1) {//请求成功
                        List<CustomerServiceBean> customerServices = JSON.parseArray(jsonMessage.getData(), CustomerServiceBean.class);
                        list.clear();
                        if (customerServices != null && customerServices.size() > 0) {
                            for (int i = 0; i < customerServices.size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                CustomerServiceBean customerServiceBean = customerServices.get(i);
                                String phone_number = customerServiceBean.getPhone_number();
                                String acct_real_nm = customerServiceBean.getAcct_real_nm();
                                map.put("username", acct_real_nm);
                                map.put("phone", phone_number);
                                map.put("icon", R.drawable.icon_phone_verification);
                                list.add(map);
                            }
                        }
                    } else {//失败
                        LogUtils.e(TAG, "result==" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            //返回失败后执行的方法
            public void onErrorResponse(VolleyError error) {
                if (error.getClass() == ConnectTimeoutError.class) {

                }
            }
        }, params, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    //蓝牙按钮的状态
    private void getBlueState() {
        if (blueList.size() != 0 && mItemList.size() != 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                for (int j = 0; j < blueList.size(); j++) {
                    BuildingDeviceBean.ItemsBean bean1 = mItemList.get(i);
                    BuildingDeviceBean.ItemsBean bean2 = blueList.get(j);
                    if (bean1.getDevice_uid().equals(bean2.getDevice_uid())) {
                        bean1.setBlueToothStatue(bean2.getBlueToothStatue());
                        mItemList.set(i, bean1);
                    }
                }
            }

        }
    }

    /**
     * Sets every item's Bluetooth status to 0 and refreshes, but only while blueList and mItemList
     * both have entries.
     */
    private void initBlueState() {
        if (blueList.size() != 0 && mItemList.size() != 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean bean1 = mItemList.get(i);
                bean1.setBlueToothStatue(0);
                mItemList.set(i, bean1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 小区直播
     **/
    private void getHomeLive() {
        // Offline, it shows the no-network tip only when there is nothing cached to show, and ends
        // the pull-refresh spinner 200 ms later. Online, the loading tip is likewise shown only
        // over an empty list.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mHomeList.size() == 0) {
                loading.showFailedTips(sv_tip, getResources().getString(R.string.nonetwork));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv_tip.onRefreshComplete();
                }
            }, 200);
        } else {
            if (mHomeList.size() == 0) {
                loading.showLoadingTips(sv_tip, "加载中...");
            }
            String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/select_property_home_live";
            Map<String, String> params = new HashMap<>();
            // The live feeds are chosen by both company and home.
            params.put("company_id", pl_company_id + "");
            params.put("access_token", access_token);
            params.put("home_id", home_id + "");
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                //返回成功后执行的方法
                public void onResponse(JSONMessage jsonMessage) {
                    // The spinner is ended before the result is checked, so every server reply
                    // closes the pull-refresh.
                    sv_tip.onRefreshComplete();
                    int ret = jsonMessage.getResultCode();
                    if (ret == 1) {//请求成功
                        try {
                            // The cache table is emptied only after the new list was parsed,
                            // so unparsable data leaves the cached entries shown.
                            List<HomeLiveBean> list = JSON.parseArray(jsonMessage.getData(), HomeLiveBean.class);
                            mHomeList.clear();
                            dbh.delTable("t_homelive");
                            liveAdapter.notifyDataSetChanged();
                            if (list != null && list.size() > 0) {
                                for (HomeLiveBean homeLiveBean : list) {
                                    //只保存type为0或1的直播
                                    if (homeLiveBean.getType() == 0 || homeLiveBean.getType() == 1) {
                                        mHomeList.add(homeLiveBean);
                                        //保存到本地
                                        saveHomeLiveToDb(homeLiveBean);
                                    }
                                }
                                liveAdapter.notifyDataSetChanged();
                                loading.hideLoadingTips(sv_tip);
                            } else {
                                // An empty server list clears the rows, and then shows the empty
                                // tip.
                                if (mHomeList.size() == 0) {
                                    loading.showFailedTips(sv_tip, "暂无数据");
                                }
                            }
                        } catch (Exception e) {//数据加载暂无数据
                            liveAdapter.notifyDataSetChanged();
                            if (mHomeList.size() == 0) {
                                loading.showFailedTips(sv_tip, "暂无数据");
                            }
                        }
                    } else {//失败
                        if (mHomeList.size() == 0) {
                            loading.showFailedTips(sv_tip, "暂无数据");
                            LogUtils.e(TAG, "" + jsonMessage.getMsg());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                //返回失败后执行的方法
                public void onErrorResponse(VolleyError error) {
                    // A connect timeout and any other error both end the spinner. They show
                    // different tips, and only when there are no rows.
                    if (error.getClass() == ConnectTimeoutError.class) {
                        sv_tip.onRefreshComplete();
                        if (mHomeList.size() == 0) {
                            loading.showFailedTips(sv_tip, "服务器连接超时！");
                        }
                    } else {
                        sv_tip.onRefreshComplete();
                        if (mHomeList.size() == 0) {
                            loading.showFailedTips(sv_tip, "获取数据失败");
                        }
                    }
                }
            }, params, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    /**
     * 存入开门
     **/
    private void saveBuildingDeviceToDb(BuildingDeviceBean buildingDeviceBean) {
        // Each building is stored as a serialized blob under the current user and home. The row
        // result is only logged.
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("homeid", "" + home_id);
        cv.put("buildingdevicebean", SerializableBean.toByteArray(buildingDeviceBean));
        long t = dbh.replace("t_buildingdevice", null, cv);
        LogUtils.e(TAG, "开门器存入数据库：" + t);
    }

    /**
     * 小区直播存入数据库
     */
    private void saveHomeLiveToDb(HomeLiveBean homeLiveBean) {
        // Stores one live feed as a serialized blob under the current user and home;
        // getLocalHomeLive reads these rows back.
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("homeid", "" + home_id);
        cv.put("homelivebean", SerializableBean.toByteArray(homeLiveBean));
        long t = dbh.replace("t_homelive", null, cv);
        LogUtils.e(TAG, "小区直播存入数据库：" + t);
    }

    private void initListener() {
        iv_back = (ImageButton) findViewById(R.id.iv_left);
        // If MainActivity is not open, it is started before this screen finishes, so going back
        // does not leave the app without its main screen. The same check is in onKeyDown.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.activityIsOpen(MainActivity.class)) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        //问号
        iv_help = (ImageView) findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.doorapp.example/app/quarters3.html";
                startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url));
            }
        });
        btn_kuaiji = (Button) findViewById(R.id.btn_kuaiji);
        // Adds a desktop shortcut only for a logged-in user when none exists yet. On API 23 and
        // above a toast first asks the user to grant the shortcut permission.
        btn_kuaiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.isLogin()) {
                    if (!AppUtil.hasShortcut(getApplicationContext(), "小区智能化")) {
                        if (AppUtil.getVersion() >= 23) {
                            SmartCommon.ToastShort(context, "如桌面快捷方式未生成，请设置桌面快捷方式权限");
                        }
                        AppUtil.addShortcut(getApplicationContext(), "小区智能化");
                    } else {
                        SmartCommon.ToastShort(context, "桌面快捷方式已存在");
                    }
                }
            }
        });
        //无数据或无网络加载
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getHomeLive();
            }
        });
        sv_tip.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getHomeLive();
                getCustomerService();
                initBlueTooth();
                if (!(mItemList.size() > 0) || !isLogout) {
                    subscribeXLinkBus(null);
                } else {
                    EventBus.getDefault().post(new ServiceNetworkBus());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * Registers this activity with the shared helper, so noTice and blueCallBack reach this
     * screen.
     */
    public void initBlueTooth() {
        blueList.clear();
        initBlueState();
        ConBlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
    }

    /**
     * For example, if the adapter was enabled at time T, a call at T+3000 returns true and a call
     * at T+6000 returns false.
     */
    public boolean hasOpenedBlueTooth() {
        return (System.currentTimeMillis() - openBlueToothTime) < 5000;
    }

    /**
     * Fills ConvenientBLEService's static manager and adapter when they are missing, and turns the
     * adapter on if it is off. It then starts the BLE service with "needOpen". Devices without BLE
     * only get a toast.
     */
    private void openBlueTooth() {
        // 如果当前的手机系统支持BLE，且打开了蓝牙，则开启服务
        if (!getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 获取到手机蓝牙适配器
            if (ConvenientBLEService.bluetoothManager == null) {
                ConvenientBLEService.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (ConvenientBLEService.bluetoothManager == null) {
                    com.velrovel.smarthome.utils.LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
                }
            }
            // 获取蓝牙适配器
            if (ConvenientBLEService.systemBluetoothAdapter == null) {
                com.velrovel.smarthome.utils.LogUtils.e(TAG, "Initialize BluetoothAdapter.");
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    ConvenientBLEService.systemBluetoothAdapter = ConvenientBLEService.bluetoothManager.getAdapter();
                }
            }
            // 判断蓝牙是否开启
            if (null != ConvenientBLEService.systemBluetoothAdapter && !ConvenientBLEService.systemBluetoothAdapter.isEnabled()) {
                //开启蓝牙(APP中开启蓝牙)
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                sendBroadcast(enableBtIntent);
                ConvenientBLEService.systemBluetoothAdapter.enable();
                // Records when the app switched Bluetooth on, for hasOpenedBlueTooth.
                openBlueToothTime = System.currentTimeMillis();
                com.velrovel.smarthome.utils.LogUtils.e(TAG, "onCreate(), Bluetooth has been opened.");
            }
            // The flag is cleared before the service starts, so the service sees Bluetooth as
            // allowed.
            ConvenientBLEService.isBluetoothDisable = false;
            Intent intent = new Intent(this, ConvenientBLEService.class);
            intent.putExtra("needOpen", true);
            startService(intent);
        }
    }

    /**
     * Stops the scan that startRunnable began with this callback. Exceptions are printed and not
     * thrown.
     */
    private void stopScan() {
        try {
            if ((null != ConvenientBLEService.systemBluetoothAdapter) && (null != this)) {
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    try {
                        ConvenientBLEService.systemBluetoothAdapter.stopLeScan(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAutoOpen;

    /*** 蓝牙讲解-start **/
    private void scanLeDevice(boolean enable) {
        blueList.clear();
        //开始扫描前先停止  包括延迟
        isAutoOpen = false;
        isSameRing = false;
        hashmap.clear();
        stopScan();
        mHandler.removeCallbacks(stopRunnable);
        if (null != ConvenientBLEService.systemBluetoothAdapter) {
            Log.e("scanLeDevice", ConvenientBLEService.systemBluetoothAdapter.isEnabled() + "开始扫描蓝牙，这步骤很重要，这步直接影响下面所有,首次蓝牙刚打开必须要延时才能扫描");
            mHandler.postDelayed(stopRunnable, SCAN_PERIOD);
            if (null != ConvenientBLEService.systemBluetoothAdapter && ConvenientBLEService.systemBluetoothAdapter.isEnabled()) {
                mHandler.postDelayed(startRunnable, 0);
            } else {
                isBlueToothOpen = true;
                Log.e("scanLeDevice", "蓝牙还没完全打开，延时两秒扫描");
                myCounts.cancel();
                myCounts.start();
            }
        }
    }

    /**
     * Counts down one scan period and ticks every 2000 ms; a finishing activity cancels it. Each
     * tick only writes a log line.
     */
    protected class MyCounts extends CountDownTimerUtil {

        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (DoorDeviceVideoActivity.this.isFinishing()) {
                cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (DoorDeviceVideoActivity.this.isFinishing()) {
                    cancel();
                } else {
                    Log.e("onTick", "dealBlueDevice");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * SCAN_PERIOD is declared above, so it already holds 16000 when this initializer runs: 16000
     * ms with 2000 ms ticks gives about eight ticks.
     */
    protected MyCounts myCounts = new MyCounts(SCAN_PERIOD, 2000);
    /**
     * MACs already added to blueList in this scan, keyed by themselves, so an item appears there
     * once per scan.
     */
    protected HashMap<String, String> hashmap = new HashMap<String, String>();
    /**
     * 蓝牙蓝牙讲解-end
     **/

    private void dealBlueDevice() {
        Log.e("测试1", "刚刚进入dealBlueDevice");
        if (isBlueToothOpen && null != ConvenientBLEService.systemBluetoothAdapter && ConvenientBLEService.systemBluetoothAdapter.isEnabled()) {
            Log.e("scanLeDevice", "蓝牙好了，开始扫描");
            isBlueToothOpen = false;
            mHandler.post(startRunnable);
        }
        for (BluetoothDevice bluetoothDevice : deciceList) {
            for (BuildingDeviceBean.ItemsBean gatewayBean : mItemList) {
                if (gatewayBean.getMac_address() != null && bluetoothDevice.getAddress() != null) {
                    if (gatewayBean.getMac_address().equals(bluetoothDevice.getAddress()) && !hashmap.containsKey(gatewayBean.getMac_address())) {
                        blueList.add(gatewayBean);
                        hashmap.put(gatewayBean.getMac_address(), gatewayBean.getMac_address());
                    }
                }
            }
        }
        // The size checks repeat the same condition; the block runs only when at least one item
        // matched.
        if (blueList.size() != 0 && mItemList.size() != 0 && blueList.size() >= 1) {
            Log.e("测试3", "dealBlueDevice");
            //显示蓝牙
            for (int i = 0; i < mItemList.size(); i++) {
                for (int j = 0; j < blueList.size(); j++) {
                    BuildingDeviceBean.ItemsBean gatewayBean = mItemList.get(i);
                    BuildingDeviceBean.ItemsBean gatewayBean2 = blueList.get(j);
                    if (gatewayBean.getMac_address() != null && gatewayBean2.getMac_address() != null) {
                        if (gatewayBean.getMac_address().equals(gatewayBean2.getMac_address())) {
                            BuildingDeviceBean.ItemsBean gatewayBean3 = mItemList.get(i);
                            gatewayBean3.setBlueToothStatue(1);
                            mItemList.set(i, gatewayBean3);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the Bluetooth message flow: 0 sends the open command, 1 clears the open flag, 2
     * sends the code and 3 sends the connect request again.
     */
    private timeHandler timeHandler;

    /**
     * 发送蓝牙校验码
     */

    private void sendCode() {
        // Sends command 43 with a fixed code to the BLE service. The intent is limited to this
        // package, and noTice sends it 500 ms after state 8.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 43);
        it.putExtra("code", "201612");
        sendBroadcast(it);
    }

    public void senOpenDoor(String doorID) {
        // Sends command 90 with the door id. noTice schedules it 100 ms after the code, and
        // blueCallBack handles the "90" reply.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 90);
        it.putExtra("doorID", doorID);
        sendBroadcast(it);
    }

    /**
     * A macAdress of "notadress" means disconnect and reset. A real MAC asks the BLE service to
     * connect, and with isBreak true Bluetooth is first turned on and a 6000 ms timeout is armed.
     * For example: tap 1 sets isTooFast and connects; tap 2 gets the toast; after 6 s the
     * timeout's "notadress" call clears isTooFast.
     */
    public void onDisconnecAndConnect(String Device_uid, String macAdress, boolean isBreak) {
        if (isBreak) {
            openBlueTooth();
            openDeviceUid = Device_uid;
            timeHandler.removeCallbacks(mConnTimeOutRunnable);
            timeHandler.postDelayed(mConnTimeOutRunnable, 6000);
        }
        if (!isTooFast) {
            isTooFast = true;
        } else {
            if (!macAdress.equals("notadress")) {
                Toast.makeText(this, "你点的太快啦，请等待6秒", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Each disconnect, including the timeout's, clears the throttle, so a new tap is allowed
        // afterwards.
        if (macAdress.equals("notadress")) {
            isTooFast = false;
        }
        this.isBreak = isBreak;
        // The sentinel does not overwrite the saved MAC, so later MAC matching still uses the last
        // real address.
        if (!macAdress.equals("notadress")) {
            this.macAdress = macAdress;
        }
        // A connect goes out only while the adapter is on; a disconnect always goes out.
        if (macAdress.equals("notadress") || (null != ConvenientBLEService.systemBluetoothAdapter && ConvenientBLEService.systemBluetoothAdapter.isEnabled())) {
            Intent disconnect = new Intent("com.ralletix.bracelet.service.BLEService.perform"); //准备intent
            disconnect.setPackage(getPackageName());
            disconnect.putExtra("action", 15);
            disconnect.putExtra("macAdress", macAdress);
            disconnect.putExtra("isBreak", isBreak);
            sendBroadcast(disconnect);
        }
    }

    /**
     * Fires 6000 ms after a connect request that no reply has ended. blueCallBack removes it when
     * the reply comes.
     */
    private Runnable mConnTimeOutRunnable = new Runnable() { // 连接延时的超时任务
        @Override
        public void run() {
            onDisconnecAndConnect("", "notadress", false);
        }
    };

    /**
     * 网络监听
     *
     * @param netWorks
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWork(NetWorks netWorks) {
        // A null network means offline and shows the banner; "4g" and "wifi" hide it, and other
        // values leave it unchanged. netWorks receives the same event and reloads the data.
        String net = netWorks.getNetWork();
        if (net == null) {
            tv_network.setVisibility(View.VISIBLE);
            tv_network.setText("世界上最遥远的距离就是没网。请检查设置");
        } else {
            if (net.equals("4g")) {
                tv_network.setVisibility(View.GONE);
            } else if (net.equals("wifi")) {
                tv_network.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void noTice(int stateCode) {
        // State 8 sends the code after 500 ms and the open command after 600 ms, so the code
        // always comes first. State 4 sends the connect again with the saved MAC and isBreak.
        if (stateCode == 8) {
            timeHandler.sendEmptyMessageDelayed(2, 500);
            Message message = new Message();
            message.what = 0;
            timeHandler.sendMessageDelayed(message, 600);
        } else if (stateCode == 4) {
            Message message = new Message();
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBreak", isBreak);
            bundle.putString("macAdress", macAdress);
            message.setData(bundle);
            timeHandler.sendMessage(message);
        }
    }

    @Override
    public void blueCallBack(String cmd, List<String> resultList) {
        // Element 3 must be "00". Elements 4 to 8 are joined and lowercased to give the reported
        // uid; for example "0A","0B","0C","0D","0E" become "0a0b0c0d0e". At least nine elements
        // are needed, or the method throws.
        if (cmd.equals("90")) { //蓝牙开门回调
            if (resultList.get(3).equals("00")) {
                device_uid = resultList.get(4) + resultList.get(5) + resultList.get(6) + resultList.get(7) + resultList.get(8);
                device_uid = device_uid.toLowerCase();
                // An all-zero uid carries no id, so the item is found by the MAC last passed to
                // onDisconnecAndConnect.
                if (device_uid.equals("0000000000")) {
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        String macAdress = gb.getMac_address();
                        String macAdressAll = DefaultValueManage.getDeviceAddress(this);//查询本地bluetooth_mac_address
                        if (macAdress != null && !macAdress.equals("") && macAdress.equals(this.macAdress)) {
                            if (openDoorResult("蓝牙开门成功！")) {
                                gb.setIsOpen("1");
                                mItemList.set(i, gb);
                                opedDoorRecord(gb);//上传开门记录
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        if (gb.getDevice_uid() != null && !gb.getDevice_uid().equals("")) {
                            //补全服务器10位
                            String gb_device_uid = gb.getDevice_uid();
                            // Pads the stored uid to 10 characters with leading zeros; for example
                            // "12345" becomes "0000012345", which contains the reported
                            // "0000012345".
                            for (int j = gb_device_uid.length(); j < 10; j++) {
                                gb_device_uid = "0" + gb_device_uid;
                            }
                            if (gb_device_uid != null && gb_device_uid.toLowerCase().contains(device_uid)) {
                                if (openDoorResult("蓝牙开门成功！")) {
                                    gb.setIsOpen("1");
                                    mItemList.set(i, gb);
                                    opedDoorRecord(gb);//上传开门记录
                                    mAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Any "90" reply, matched or not, disconnects, clears the throttle and cancels the
            // pending timeout.
            onDisconnecAndConnect("", "notadress", false);
            timeHandler.removeCallbacks(mConnTimeOutRunnable);//取消连接超时任务
        }
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // The scan callback is moved to the UI thread, so deciceList is changed only on the main
        // thread, like the other lists.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (null != device && !deciceList.contains(device)) {
                    deciceList.add(device);
                    Log.e("onLeScan>>>>>>>>>>>>", device.getName() + "," + device.getAddress());
                }
            }
        });
    }

    private void initView() {
        tv_network = (TextView) findViewById(R.id.tv_network);
        tv_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Above API 10 the generic wireless settings action is used; older systems get an
                // explicit settings component.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
        lv_door_demo = (MyListView) findViewById(R.id.lv_door_demo);
        lv_door = (MyListView) findViewById(R.id.lv_door);
        lv_live = (MyListView) findViewById(R.id.lv_live);
        lv_live.setOnItemClickListener(this);
        liveAdapter = new HomeLiveAdapter(this, mHomeList);
        lv_live.setAdapter(liveAdapter);
        liveAdapter.notifyDataSetChanged();
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        tv_home_name = (TextView) findViewById(R.id.tv_home_name);
        tv_home_name.setText(topHomeName);
        ll_contract = (LinearLayout) findViewById(R.id.ll_contract);
        ll_contract.setOnClickListener(this);
        sv_tip = (PullToRefreshScrollView) findViewById(R.id.sv_tip);
        // The adapter wraps mItemList itself, so the handlers' in-place changes appear after
        // notifyDataSetChanged.
        mAdapter = new BuildingDeviceAdapter(mItemList, this);
        lv_door.setAdapter(mAdapter);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        layout_visitor = (RelativeLayout) findViewById(R.id.vistor);
        layout_visitor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(DoorDeviceVideoActivity.this, InvitationRecordActivity.class));// 访客记录
            }
        });
    }

    /**********************************************xlink订阅-start*****************************************************/

    @SuppressLint({"UseSparseArrays", "LongLogTag"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeXLinkBus(SubscribeXLinkBus subscribeXLinkBus) {
        Log.e("DoorDeviceVideoActivity", "开始订阅");
        try {

            Map<String, Boolean> deviceok = new HashMap<>();

            for (BuildingDeviceBean.ItemsBean gb : mItemList) {
                if (gb.getGateway_uid() != null && gb.getGateway_pwd() != null) {
                    if (deviceok.get(gb.getGateway_uid()) == null) {
                        int g = XLinkHelper.getIntance().subscribeXLink(gb.getGateway_uid(), gb.getGateway_pwd());
                        deviceok.put(gb.getGateway_uid(), true);
                        if (g == -1) {
                            gb.setOnline_status("0");
                            deviceok.put(gb.getGateway_uid(), true);
                        } else {
                            deviceok.put(gb.getGateway_uid(), false);
                        }
                    }
                }
            }
            for (int i = 0; i < mItemList.size(); i++) {
                String gateway_uid = mItemList.get(i).getGateway_uid();
                if (deviceok.containsKey(gateway_uid)) {
                    //网关的展示应该和子设备一致
                    if (deviceok.get(gateway_uid)) {
                        mItemList.get(i).setOnline_status("0");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * 订阅网关回调
     *
     * @param deviceStatuBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceStatu(DeviceStatuBus deviceStatuBus) {
        // Once this first arrives, isLogout becomes false and pull-down refresh subscribes
        // directly.
        Log.e("DoorDeviceVideoActivity", "订阅成功回掉");
        isLogout = false;
        if (deviceStatuBus != null) {
            for (int i = 0; i < gatewayBeanList.size(); i++) {
                GatewayBean gb = gatewayBeanList.get(i);
                // Demo gateways and building items that share the product uid get "1" when it is
                // online and "0" otherwise.
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("") && gb.getGateway_uid().equals(deviceStatuBus.getProduct_uid())) {
                    gb.setOnline_status(deviceStatuBus.isProduct_status() ? "1" : "0");
                }
            }
            doorDemoAdapter.notifyDataSetChanged();
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("") && gb.getGateway_uid().equals(deviceStatuBus.getProduct_uid())) {
                    //子设备的展示应该和网关保持一致
                    gb.setOnline_status(deviceStatuBus.isProduct_status() ? "1" : "0");
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅密码错误
     *
     * @param errorBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorBus(ErrorBus errorBus) {
        // Sets pwd_error to "2" on every demo gateway and building item whose gateway uid equals
        // the event's product uid.
        if (errorBus != null) {
            for (int i = 0; i < gatewayBeanList.size(); i++) {
                GatewayBean gb = gatewayBeanList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("") && gb.getGateway_uid().equals(errorBus.getProduct_uid())) {
                    gb.setPwd_error("2");
                }
            }
            doorDemoAdapter.notifyDataSetChanged();
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                    //子设备的展示应该和网关保持一致
                    if (gb.getGateway_uid().equals(errorBus.getProduct_uid())) {
                        gb.setPwd_error("2");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectStatu(ConnectStatuBus connectStatuBus) {
        if (connectStatuBus != null) {
            for (int i = 0; i < gatewayBeanList.size(); i++) {
                GatewayBean gb = gatewayBeanList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("") && gb.getGateway_uid().equals(connectStatuBus.getDevice_uid())) {
                    int online_status = connectStatuBus.getStatu();
                    gb.setOnline_status(online_status + "");
                }
            }
            doorDemoAdapter.notifyDataSetChanged();
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                    //子设备的展示应该和网关保持一致
                    if (gb.getGateway_uid().equals(connectStatuBus.getDevice_uid())) {
                        int online_status = connectStatuBus.getStatu();
                        gb.setOnline_status(online_status + "");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /*******************************************xlink订阅end******************************************************************/

    /**
     * 开门回调
     *
     * @param buildingDeviceBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openDoor(BuildingDeviceBus buildingDeviceBus) {
        try {
            // Events for another account on the same device are dropped. The same check guards the
            // second loop below.
            if (!buildingDeviceBus.getOpenid().equals(openid)) return;//防止多个账号同时登录一个手机
            for (int i = 0; i < gatewayBeanList.size(); i++) {
                GatewayBean gatewayBean = gatewayBeanList.get(i);
                if (gatewayBean.getGateway_uid() != null && !gatewayBean.getGateway_uid().equals("")) {
                    LogUtils.e(TAG, "bus.getGateway_uid()=" + buildingDeviceBus.getGateway_uid() + ",gb.getGateway_uid()==" + gatewayBean.getGateway_uid() + ",equals==" + buildingDeviceBus.getGateway_uid().equals(gatewayBean.getGateway_uid()));
                }
                // A demo gateway without an attached DeviceBean throws here, and the catch ends
                // this first loop but not the second.
                if (buildingDeviceBus.getGateway_uid().equals(gatewayBean.getGateway_uid()) && gatewayBean.getDeviceBean().getDeviceUid().equals(buildingDeviceBus.getDevice_uid())) {
                    gateway_uid = buildingDeviceBus.getGateway_uid();
                    device_uid = buildingDeviceBus.getDevice_uid();
                    int isOpen = buildingDeviceBus.getIsOpen();//1 开门成功
                    gatewayBean.getDeviceBean().setIsOpen(isOpen);
                    gatewayBeanList.set(i, gatewayBean);
                    // 1 means opened and 2 means busy; any other value only stores the flag.
                    if (isOpen == 1) {
                        openDoorResult("开门成功！");
                        mAdapter.notifyDataSetChanged();
                    } else if (isOpen == 2) {
                        openDoorToast.showToast(true, "开门繁忙！");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "开门回调异常：" + e.getMessage());
        }
        try {
            if (buildingDeviceBus.getOpenid().equals(openid)) {
                for (int i = 0; i < mItemList.size(); i++) {
                    BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                    if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                        LogUtils.e(TAG, "bus.getGateway_uid()=" + buildingDeviceBus.getGateway_uid() + ",gb.getGateway_uid()==" + gb.getGateway_uid() + ",equals==" + buildingDeviceBus.getGateway_uid().equals(gb.getGateway_uid()));
                    }
                    LogUtils.e(TAG, "gb.getDevice_uid()=" + gb.getDevice_uid() + ",bus.getDevice_uid()==" + buildingDeviceBus.getDevice_uid() + ",equals==" + (gb.getDevice_uid() != null && gb.getDevice_uid().equals(buildingDeviceBus.getDevice_uid())));
                    if (buildingDeviceBus.getGateway_uid().equals(gb.getGateway_uid()) && gb.getDevice_uid() != null && gb.getDevice_uid().equals(buildingDeviceBus.getDevice_uid())) {
                        gateway_uid = buildingDeviceBus.getGateway_uid();
                        device_uid = buildingDeviceBus.getDevice_uid();
                        int isOpen = buildingDeviceBus.getIsOpen();//1 开门成功
                        gb.setIsOpen("" + isOpen);
                        mItemList.set(i, gb);
                        if (isOpen == 1) {
                            // If the first loop already ran openDoorResult, isSameRing is set, so
                            // the sound and toast do not repeat. The item's open flag is still
                            // stored, and MyHandler clears it after 1000 ms.
                            if (!isSameRing) {
                                isSameRing = true;
                                soundPool.load(this, R.raw.opendoor, 1);
                                soundPool.play(1, 1, 1, 0, 0, 1);
                                openDoorToast.showToast(true, "开门成功！");
                                new MyHandler().sendEmptyMessageDelayed(100, 1000);
                                Log.e("<<<<<<<<<<<<", gb.getDevice_uid() + "," + gb.getGateway_uid() + "," + gb.getIsOpen());
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (isOpen == 2) {
                            openDoorToast.showToast(true, "开门繁忙！");
                        }
                        onDisconnecAndConnect("", "notadress", false);//不能设置成true  会重开蓝牙
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "开门回调异常：" + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGprs(Map<String, String> map) {
        try {
            String cmd = map.get("cmd");
            String uid = map.get("uid");
            String sub_id = map.get("sub_id");
            String result = map.get("result");
            if (cmd != null && uid != null && sub_id != null && !result.equals("0")) {
                if (cmd.equals("302")) {
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        // These fields are overwritten on each pass, so after the break they hold
                        // the matched item's ids, which MyHandler then reads.
                        gateway_uid = gb.getGateway_uid();
                        device_uid = gb.getDevice_uid();
                        if (device_uid != null && uid.equals(gateway_uid)) {
                            if (sub_id.equals(device_uid)) {
                                if (openDoorResult("开门成功！")) {
                                    gb.setIsOpen("1");
                                    mItemList.set(i, gb);
                                    opedDoorRecord(gb);//上传开门记录
                                    mAdapter.notifyDataSetChanged();
                                    onDisconnecAndConnect("", "notadress", false);//设置成true  会重开蓝牙
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAllGO(AllGo allGo) {
        if (allGo != null) {
            try {
                String code = allGo.getData();
                // Each comma-separated decimal becomes hex; for example "255" gives "ff" and "5"
                // gives "05".
                String[] codes = code.split(",");
                String[] hex = new String[codes.length];
                for (int i = 0; i < codes.length; i++) {
                    String s = Integer.toHexString(Integer.parseInt(codes[i]));
                    if (s.length() < 2) {
                        s = "0" + s;
                    }
                    hex[i] = s;
                }
                // The 15th to 12th values are joined in reverse order, highest byte first, and
                // then read as one hex number. Example: values 16, 39, 0, 0 at positions 11 to 14
                // give "00" + "00" + "27" + "10" = "00002710", which is device "10000".
                // Each value under 16 is padded to two hex digits. The
                // data needs at least 15 comma-separated decimals; fewer throw, and the catch
                // below ends the handler.
                String device = hex[14] + hex[13] + hex[12] + hex[11];
                // A hex string above 7fffffff, such as "80000000", does not fit in an int and
                // throws; the catch ends the handler.
                device = "" + Integer.parseInt(device, 16);
                if (allGo.getCmd().equals("888")) {
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        gateway_uid = gb.getGateway_uid();
                        device_uid = gb.getDevice_uid();
                        if (device_uid != null && allGo.getUid().equals(gateway_uid)) {
                            if (device.equals(device_uid)) {
                                if (openDoorResult("开门成功！")) {
                                    gb.setIsOpen("1");
                                    mItemList.set(i, gb);
                                    opedDoorRecord(gb);//上传开门记录
                                    mAdapter.notifyDataSetChanged();
                                    onDisconnecAndConnect("", "notadress", false);//设置成true  会重开蓝牙
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开门记录
     *
     * @param itemsBean
     */
    private void opedDoorRecord(BuildingDeviceBean.ItemsBean itemsBean) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("gateway_id", itemsBean.getGateway_id() + "");
        params.put("device_id", itemsBean.getDevice_id() + "");
        params.put("type", "0");//0开门 1监控

        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/add_4g_open_gateway_log";
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        int ret = jsonMessage.getResultCode();
                        LogUtils.d(TAG, "4g开门记录=" + ret);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "4g开门记录=" + error.getMessage());
            }
        }, params, "1");
        // 将请求添加到队列中
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    /**
     * Created on the main thread by its callers, so it runs there. Message 100 clears the open
     * flag on the demo gateway and the building item that match gateway_uid and device_uid when
     * the message runs, not when it was posted.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    for (int i = 0; i < gatewayBeanList.size(); i++) {
                        GatewayBean gb = gatewayBeanList.get(i);
                        if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("") && gb.getGateway_uid().equals(gateway_uid)) {
                            if (gb.getDeviceBean().getDeviceUid().equals(device_uid)) {
                                gb.getDeviceBean().setIsOpen(0);
                                gatewayBeanList.set(i, gb);
                                doorDemoAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("") && gb.getGateway_uid().equals(gateway_uid)) {
                            if (gb.getDevice_uid() != null && gb.getDevice_uid().equals(device_uid)) {
                                gb.setIsOpen("0");
                                mItemList.set(i, gb);
                                Log.e("<<<<<<<<<<<<", gb.getDevice_uid() + "," + gb.getGateway_uid() + "," + gb.getIsOpen());
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    //开门声响(isSameRing:记录不同响铃的响扉, 解决因响铃不同导致的声音多次响起的问题）
    private synchronized boolean openDoorResult(String msg) {
        boolean isOpen = false;
        if (!isSameRing) {//防止多次
            isSameRing = true;
            soundPool.load(this, R.raw.opendoor, 1);
            soundPool.play(1, 1, 1, 0, 0, 1);
            if (msg.contains("蓝牙")) {
                openDoorToast.showToast(false, msg);
                Message message = new Message();
                message.what = 1;
                timeHandler.sendMessageDelayed(message, 1000);
            } else {
                openDoorToast.showToast(true, msg);
                new MyHandler().sendEmptyMessageDelayed(100, 1000);
            }
            isOpen = true;
        }
        return isOpen;
    }
/*****************************开门提示回调end*************************************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Type 0 opens LiveActivity; any other type opens LivePictureActivity, with the bean
        // passed as an extra.
        HomeLiveBean homeLiveBean = mHomeList.get(position);
        int type = homeLiveBean.getType();
        if (type == 0) {
            intent = new Intent(context, LiveActivity.class);
        } else {
            intent = new Intent(context, LivePictureActivity.class);
        }
        intent.putExtra("homelivebean", homeLiveBean);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_contract:
                // The dialog opens only when getCustomerService has loaded at least one contact.
                if (list != null && list.size() > 0) {
                    showCallDialog();
                } else {
                    Common.toastShort(this, "暂无客服");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 呼叫中心
     ***/
    private void showCallDialog() {
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_call_service, null);
        // Up to three contacts wrap their content. More than three get a fixed 201 dp height and
        // scroll in the list.
        int height = DensityUtil.dip2px(this, 201);
        if (list != null && list.size() <= 3) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        builder.setContentView(view, layoutParams);
        ImageButton ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        ListView listview = (ListView) view.findViewById(R.id.lv);
        //固定方式
        SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.adapter_dialog_call, new String[]{"username", "phone", "icon"}, new int[]{R.id.tv_name, R.id.tv_phone, R.id.iv_icon});
        listview.setAdapter(sa);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                String phone = (String) list.get(arg2).get("phone");
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                builder.dismiss();
            }
        });
        ibtn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default back handling still runs after MainActivity is started, because super is
        // always returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && !AppManager.activityIsOpen(MainActivity.class)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        String net = netWorks.getNetWork();
        // Losing the network marks every door item offline. Regaining "4g" or "wifi" reloads
        // everything through initData; other values are ignored.
        if (net == null) {
            try {
                for (int i = 0; i < mItemList.size(); i++) {
                    mItemList.get(i).setOnline_status("0");
                }
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //不成功的时候
        } else {
            if (net.equals("4g")) {

                initData();
            } else if (net.equals("wifi")) {
                initData();
            }
        }
    }

    /**
     * Static, and holds the activity through a WeakReference, so delayed messages do not keep a
     * destroyed activity alive; a cleared reference drops the message.
     */
    static class timeHandler extends Handler {
        private WeakReference<DoorDeviceVideoActivity> instance;

        public timeHandler(DoorDeviceVideoActivity activityManager) {
            instance = new WeakReference<DoorDeviceVideoActivity>(activityManager);
        }

        @Override
        public void handleMessage(Message msg) {
            DoorDeviceVideoActivity activity = instance.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.senOpenDoor(activity.openDeviceUid);
                } else if (msg.what == 1) {
                    // The item is matched with the same 10-character padding and contains() rule
                    // used in blueCallBack. When the reported uid was all zeros, or an item has no
                    // device uid and the reported uid was empty, items are matched by MAC.
                    for (int i = 0; i < activity.mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = activity.mItemList.get(i);
                        //补充deviceUid, 因为无法保证设备uid10位
                        String gb_device_uid = gb.getDevice_uid() == null ? "" : gb.getDevice_uid();
                        for (int j = gb_device_uid.length(); j < 10; j++) {
                            gb_device_uid = "0" + gb_device_uid;
                        }
                        // activity.device_uid must be set here; blueCallBack sets it before
                        // openDoorResult posts this message.
                        if (gb.getDevice_uid() != null && !gb.getDevice_uid().equals("") && !activity.device_uid.equals("0000000000")) {
                            if (gb_device_uid.toLowerCase().contains(activity.device_uid.toLowerCase())) {
                                gb.setIsOpen("0");
                                activity.mItemList.set(i, gb);
                                activity.mAdapter.notifyDataSetChanged();
                                break;
                            }
                        } else {
                            //无设备uid的开门器按mac地址匹配
                            if (activity.device_uid.equals("") || activity.device_uid.equals("0000000000")) {
                                String macAdress = gb.getMac_address();
                                if (macAdress != null && !macAdress.equals("") && macAdress.equals(activity.macAdress)) {
                                    gb.setIsOpen("0");
                                    activity.mItemList.set(i, gb);
                                    activity.mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                } else if (msg.what == 2) {
                    activity.sendCode();
                } else if (msg.what == 3) {
                    Intent disconnect = new Intent("com.ralletix.bracelet.service.BLEService.perform"); //准备intent
                    disconnect.setPackage(activity.getPackageName());
                    disconnect.putExtra("action", 15);
                    disconnect.putExtra("macAdress", msg.getData().getString("macAdress"));
                    disconnect.putExtra("isBreak", msg.getData().getBoolean("isBreak"));
                    activity.sendBroadcast(disconnect);
                }
            }
        }
    }

}
