/*
 * Shows the door-entry devices of the user's current home as a grid and opens them through the
 * server or through a Bluetooth LE service. onStart works out the home id from the local database,
 * and initData then fills mItemList from the cached device rows and the cached advert before
 * asking the server for fresh rows, which replace the cache and the list. Online state comes from
 * a signed status request and from EventBus events. An open request goes through
 * onDisconnecAndConnect, which arms a 6-second timeout and broadcasts to the BLE service; results
 * from blueCallBack, openDoor, getGprs or getAllGO pass through openDoorResult. The shared state
 * is mItemList, which backs the adapter, plus the isTooFast and isSameRing flags and the timeout
 * posted on timeHandler.
 */
package com.velrovel.community.main.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.ConvenientBLEService;
import com.wallet.network.SHA2WithRSA;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AdvertBean;
import com.velrovel.community.bean.BuildingDeviceBean;
import com.velrovel.community.bean.RefreshBus;
import com.velrovel.community.bean.RoomOwnerBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.BuildingDeviceBusOnline;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragment;
import com.velrovel.community.main.home.adapter.ConvenientOpenDoorAdapter;
import com.velrovel.community.main.home.authentication.IcertificationActivity;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;
import com.velrovel.community.main.my_community.room.MyOwnerBuilding;
import com.velrovel.community.main.shopping.ShoppingWebActivity;
import com.velrovel.community.utils.AppUtil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.OpenDoorToast;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.AllGo;
import com.velrovel.smarthome.eventbus.BuildingDeviceBus;
import com.velrovel.smarthome.eventbus.ConnectStatuBus;
import com.velrovel.smarthome.eventbus.ConvenientDoorBus;
import com.velrovel.smarthome.eventbus.DeviceStatuBus;
import com.velrovel.smarthome.eventbus.ErrorBus;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.eventbus.ServiceNetworkBus;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.velrovel.smarthome.main.smarthome.manager.ConBlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.velrovel.smarthome.view.MyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * startLeScan, stopLeScan and BluetoothManager.getAdapter, used further down, exist only from API
 * level 18, so the class-level target keeps lint from flagging those calls.
 */
@TargetApi(18)
public class ConvenientOpenDoorFragment extends BaseFragment implements View.OnClickListener, BluetoothAdapter.LeScanCallback, ConBlueToothHelper.BlueToothStatusListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the sort screen opened in onClick; onActivityResult reloads the local list
     * only when this request comes back with the result code SORT (3).
     */
    private static int CHANGE = 4;
    public static final int SORT = 3;
    private ImageView iv_door_adv;
    private ConstraintLayout not_rengzheng;
    private RelativeLayout real_bottom_title;
    /**
     * Starts at 0, so the first onStart always treats the home found in the database as a change
     * and resets that home's version row.
     */
    private int home_id;
    /**
     * The one list the adapter was built on; every load clears and refills it in place rather than
     * assigning a new list, so the adapter keeps seeing the same object.
     */
    private List<BuildingDeviceBean.ItemsBean> mItemList;
    private RecyclerView mRecyclerView;
    private ConvenientOpenDoorAdapter mAdapter;
    private Button btnMyHouse;
    private Button btnSort;
    private ImageButton btnFinish;
    /**
     * openid and access_token are read again in every onStart, and each request and database query
     * below is keyed by these values.
     */
    private String openid;
    private ComDatabaseHelper dbh;
    private static final String TAG = "ConvenientOpenDoorActivity";
    private View view;

    //扫描到的蓝牙设备
    private List<BluetoothDevice> deciceList = new ArrayList<>();
    //可开的设备
    private List<BuildingDeviceBean.ItemsBean> blueList = new ArrayList<>();

    /**
     * Set by openBlueTooth when it enables the adapter; hasOpenedBlueTooth compares against it.
     * Its starting value of 0 makes that check false until the adapter has been enabled here once.
     */
    private long openBlueToothTime = 0;//记录打开蓝牙的时间
    /**
     * Set when a scan is requested while the adapter is still off, so the scan can start later
     * once the adapter reports itself enabled.
     */
    private boolean isBlueToothOpen = false;//是否在打开蓝牙
    private Handler mHandler = new Handler();
    /**
     * 蓝牙扫描时长
     */
    private int SCAN_PERIOD = 16000;
    /**
     * Field initialisers run in order, so SCAN_PERIOD is already 16000 here: the timer runs for 16
     * seconds with a 2-second tick.
     */
    protected MyCounts myCounts = new MyCounts(SCAN_PERIOD, 2000L);

    private SoundPool soundPool;
    private OpenDoorToast openDoorToast;
    private String access_token;
    private AdvertBean advertBean;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tv_network;

    /**
     * Public flag that openDoorResult sets after it plays the success sound; onDisconnecAndConnect
     * clears it when it is called with "notadress".
     */
    public boolean isSameRing;

    private ImageView ivNo_key_av;
    /**
     * Lets the single-device Bluetooth path connect only once per scan; the scan setup resets it
     * to false.
     */
    private boolean isAutoOpen;
    /**
     * device_uid and gateway_uid are scratch fields: blueCallBack, openDoor, getGprs and getAllGO
     * overwrite them with whichever item they are checking.
     */
    private String device_uid;
    private String gateway_uid;

    /**
     * Debounce flag for open requests. The first request sets it; while it is true, a further
     * request with a real MAC address only shows the "too fast" toast. Releasing an open with
     * "notadress" clears it.
     */
    private boolean isTooFast;
    /**
     * Kept by onDisconnecAndConnect for the Bluetooth open; TimeHandler message 0 sends it to the
     * service as the doorID extra.
     */
    private String openDeviceUid;
    /**
     * isBreak and macAdress hold the arguments of the last real open request, so noTice can replay
     * them in message 3 when the service reports status 4.
     */
    private boolean isBreak;
    private String macAdress;
    private Button btn_go_choice_house;
    /**
     * Carries both the numbered messages that TimeHandler handles and the single pending
     * mConnTimeOutRunnable. Because TimeHandler holds the fragment only weakly, delayed messages
     * do not keep it alive.
     */
    private TimeHandler timeHandler;
    private MyDialog myDialog;
    private Button btn_kuaiji;
    private Button btn_rengzheng;
    private Bitmap bitmap;
    /**
     * Loading dialog shown while getIsShowShare waits for its response and dismissed in both of
     * its listeners.
     */
    protected FlippingLoadingDialog dialog;

    /**
     * Static handler that reaches the fragment through a WeakReference. Message 0 sends the open
     * command, 1 clears every item's open flag, 2 sends the lock code, and 3 broadcasts perform
     * action 15 with the MAC address and break flag carried in the message's Bundle.
     */
    static class TimeHandler extends Handler{
        private WeakReference<ConvenientOpenDoorFragment> instance;

        public TimeHandler(ConvenientOpenDoorFragment fragment){
            instance=new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped and nothing is
            // broadcast.
            ConvenientOpenDoorFragment fragment= instance.get();
            if (fragment==null){
                return;
            }
            // noTice posts message 2 after 100 ms and message 0 after 500 ms, so the code
            // broadcast goes out before the open command.
            if (msg.what == 0) {
                fragment.senOpenDoor(fragment.openDeviceUid);
            } else if (msg.what == 1) {
                //重置开门状态
                for (int i = 0; i < fragment.mItemList.size(); i++) {
                    // Message 1 is posted one second after a Bluetooth success, so the opened
                    // state shows for about that long before every item returns to "0".
                    BuildingDeviceBean.ItemsBean gb = fragment.mItemList.get(i);
                    gb.setIsOpen("0");
                    fragment.mItemList.set(i, gb);
                }
                fragment.mAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                fragment.sendCode();
            } else if (msg.what == 3) {
                // The MAC address and break flag come from the Bundle filled when the message was
                // queued, not from the fragment fields at delivery time.
                Intent intent1 = new Intent("com.ralletix.bracelet.service.BLEService.perform");
                intent1.putExtra("action", 15);
                intent1.putExtra("macAdress", msg.getData().getString("macAdress"));
                intent1.putExtra("isBreak", msg.getData().getBoolean("isBreak"));
                // setPackage limits the broadcast to receivers inside this application's own
                // package.
                intent1.setPackage(fragment.getContext().getPackageName());
                fragment.getContext().sendBroadcast(intent1);
            }
        }
    }

    private boolean isLogout = true;

    /**
     * The inflated view is cached in a field, so init and the service start run only on the first
     * call; later calls return the same tree with its adapter and state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.activity_convenientopendoor, null);
            init();

            //启动服务
            Intent intent = new Intent(getContext(), ConvenientBLEService.class);
            // Starts ConvenientBLEService with needOpen set to true; openBlueTooth sends the same
            // intent again when it turns the adapter on.
            intent.putExtra("needOpen", true);
            getContext().startService(intent);
        }
        // A View can have only one parent, and adding a view that is still attached throws an
        // IllegalStateException, so the cached view is detached from any earlier container before
        // it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Inflated with attachToRoot false so the RecyclerView stays the layout parent only. The
     * adapter places the header at position 0, which the span lookup and SpaceItemDecoration both
     * treat as a full-width row.
     */
    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_head_opendoor, view, false);
        iv_door_adv = header.findViewById(R.id.iv_door_adv);
        iv_door_adv.setOnClickListener(this);

        mAdapter.setHeaderView(header);
    }

    /**
     * The order matters: mItemList must exist before initView, because initView builds the adapter
     * on that list, and timeHandler and dbh must be set before any EventBus event or load can use
     * them.
     */
    public void init() {
        dialog = new FlippingLoadingDialog(getContext(), "正在验证权限，请稍后...");
        //定时器
        timeHandler = new TimeHandler(this);
        openDoorToast = new OpenDoorToast(getContext());
        dbh = ComDatabaseHelper.getInstance(getContext());

        // 注册活动状态监听 【非空时】
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber is registered twice, hence the isRegistered
            // check.
            EventBus.getDefault().register(this);
        }

        mItemList = new ArrayList<>();

        // Ten streams on the system audio stream. openDoorResult plays sample id 1, the id
        // SoundPool hands out for this first load.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(getContext(), R.raw.opendoor, 1);
        //初始化view
        initView();
        initListener();
        // Sets the no-network banner for the current state; after this, the netWork subscriber
        // keeps it updated.
        if (NetworkUtils.isNetworkAvailable(getContext(), false)) {
            tv_network.setVisibility(View.GONE);

        } else {
            tv_network.setVisibility(View.VISIBLE);

        }

        IntentFilter interfilter = new IntentFilter();
        interfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        interfilter.setPriority(Integer.MAX_VALUE);
    }

    /**
     * Shown from the shortcut button on API 23 to 25. "去设置" opens this package's app details
     * screen, and "已设置" only closes the dialog.
     */
    protected void gotoSetDialog() {
        myDialog = new MyDialog(getContext());
        myDialog.setTitle("如桌面快捷方式未生成，请开通权限 ： 权限 - 设置桌面快捷方式");
        myDialog.setCancelButton("已设置", null);
        myDialog.setOkButton("去设置", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                Uri packageURI = Uri.parse("package:com.velrovel.community");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
                myDialog.dismiss();
            }
        });
        myDialog.show();

    }

    /**
     * 初始化view
     */
    private void initView() {
        // Wires every view of the cached layout. The adapter must be created before setHeaderView
        // because the header is attached through mAdapter.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        ivNo_key_av = (ImageView) view.findViewById(R.id.no_key_av);
        not_rengzheng = (ConstraintLayout) view.findViewById(R.id.not_rengzheng);
        real_bottom_title = (RelativeLayout) view.findViewById(R.id.bottom_title);
        btn_rengzheng = view.findViewById(R.id.btn_rengzheng);
        // Opens IcertificationActivity, the same screen that btn_go_choice_house opens through
        // onClick.
        btn_rengzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),IcertificationActivity.class));
            }
        });
        btn_kuaiji = (Button) view.findViewById(R.id.btn_kuaiji);
        btn_kuaiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens for a user who is not logged in. Once a shortcut named "开门"
                // exists, only the "already exists" toast is shown.
                if (BaseApplication.isLogin()) {
                    if (!AppUtil.hasShortcut(getContext().getApplicationContext(), "开门")) {
                        // Worked cases: on SDK 24 the permission dialog opens, on SDK 26 the
                        // "generated" toast shows. In both cases addShortcut runs right after, so
                        // the shortcut is requested either way.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 26) {
                            gotoSetDialog();
                        } else {
                            SmartCommon.ToastShort(getContext(), "桌面快捷方式已生成");
                        }
                        AppUtil.addShortcut(getContext().getApplicationContext(), "开门");

                    } else {
                        SmartCommon.ToastShort(getContext(), "桌面快捷方式已存在");
                    }
                }
            }
        });
        btn_go_choice_house = (Button) view.findViewById(R.id.btn_go_choice_house);
        btn_go_choice_house.setOnClickListener(this);
        tv_network = (TextView) view.findViewById(R.id.tv_network);
        tv_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // From SDK 11 the wireless settings action is used; older systems get an explicit
                // component inside the settings app instead.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
        // These locals shadow the Button fields with the same names, which stay unassigned; clicks
        // on all three reach onClick and are told apart by view id.
        TextView btnMyHouse = (TextView) view.findViewById(R.id.opendoor_myhouse);
        TextView btnFinish = (TextView) view.findViewById(R.id.opendoor_family);
        TextView btnSort = (TextView) view.findViewById(R.id.opendoor_sort);
        btnMyHouse.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnSort.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // Three columns per row. The span lookup reads mAdapter only at layout time, and by then
        // it has been assigned a few lines below.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header占满一行，其余条目只占一个格子
                return mAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Two spacing sizes in pixels from dimension resources; SpaceItemDecoration combines them
        // per column so that each cell gets the same horizontal total.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_6_5);
        int space2 = getResources().getDimensionPixelSize(R.dimen.dp_3_5);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, space2));
        mAdapter = new ConvenientOpenDoorAdapter(getContext(), this, mItemList);
        // When the adapter signals a start, a 6000 ms open timeout is armed through
        // startCountTime, which replaces any timeout already pending.
        mAdapter.setOnOutTimeLitener(new ConvenientOpenDoorAdapter.OnOutTimeLitener() {

            @Override
            public void startCount() {
                startCountTime(6000);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        setHeaderView(mRecyclerView);
    }

    /**
     * Reads the credentials and the primary home each time the fragment starts. When the database
     * has no village row for the openid, home id 1 is used.
     */
    @Override
    public void onStart() {
        super.onStart();

        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        LogUtils.e(TAG, "========onStart");
        try {
            //获取本地首要家庭
            VillagesBean villagesBean = dbh.selectVillagesOne(openid);
            int home = 1;
            if (villagesBean != null) {
                home = villagesBean.getHomeId();
            }

            // Example: a new fragment has home_id 0 and the database returns 12, so a row with
            // homeid "12" and version 0 is written to the "version" table and home_id becomes 12.
            if (this.home_id != home) {
                this.home_id = home;
                ContentValues contentValues = new ContentValues();
                contentValues.put("homeid", "" + home);
                contentValues.put("version", 0);
                //每次更换家庭ID，把版本号置零
                dbh.replace("version", null, contentValues);
            }

            // initData runs on every start, not only when the home changes, so coming back to the
            // fragment reloads both the device list and the advert.
            initData();

        } catch (Exception e) {
            // Any exception from the database or from the loads is printed and then ignored, and
            // the fragment keeps whatever it already showed.
            e.printStackTrace();
        }
    }

    /**
     * The call with "notadress" releases any open still in progress: it clears the debounce flags
     * and broadcasts perform action 15. It runs before unregistering, while getContext is still
     * available.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        onDisconnecAndConnect("", "notadress", false);
        EventBus.getDefault().unregister(this);
        if (soundPool != null) {
            soundPool.release();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            //回收
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Only the sort screen's answer counts: requestCode CHANGE (4) together with resultCode SORT
     * (3). getLocalData then re-reads and re-sorts the cached list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == SORT && requestCode == CHANGE) {
            getLocalData();
        }
    }

    /**
     * The cached devices and advert are shown first and the network loads follow. The image view
     * is the header advert if it is visible, otherwise the no-key view.
     */
    private void initData() {
        getLocalData();

        advertBean = getLocalAdvert();
        ImageView imageView;
        if (iv_door_adv.getVisibility() == View.VISIBLE) {
            imageView = iv_door_adv;
        } else {
            imageView = ivNo_key_av;
        }
        if (advertBean != null) {

            // The signature joins home id, update time and image URL, for example "12_" + up_time
            // + "_" + url, so Glide's disk cache entry changes whenever any one of them changes.
            Glide.with(this)
                    .load(advertBean.getAdv_image())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.open_door_av_1)
                    .placeholder(R.drawable.open_door_av_1)
                    //签名
                    .signature(new StringSignature(home_id + "_" + advertBean.getUp_time() + "_" + advertBean.getAdv_image()))
                    .into(imageView);
        }

        //加载网络广告
        getAdvertisementData("" + home_id);
    }

    /**
     * Rotates through this home's cached adverts, one step per call, using the stored index
     * "opendoorindex". With 3 adverts and a stored 1, advert 2 is returned and 2 is stored; on the
     * next call 3 exceeds the last index 2, so the rotation wraps to 0. A missing key (-1) also
     * starts at 0.
     */
    private AdvertBean getLocalAdvert() {
        AdvertBean advertBeans = null;
        List<AdvertBean> list = dbh.selectDoorAdvertBean("" + home_id);
        int advert_index = BaseApplication.getSharedPreferencesUser().getInt("opendoorindex", -1);
        // With no cached adverts the method returns null and the stored index is left as it was.
        // The preference key is the same for every home.
        if (list != null && list.size() > 0) {

            if (advert_index >= 0) {//有记录，不是第一次播放
                int index = advert_index + 1;
                if (index <= list.size() - 1) {
                    advertBeans = list.get(index);//获取广告成功
                    BaseApplication.getSharedPreferencesUser().edit().putInt("opendoorindex", index).apply();
                } else {
                    advertBeans = list.get(0);//获取广告成功
                    BaseApplication.getSharedPreferencesUser().edit().putInt("opendoorindex", 0).apply();
                }
            } else {//无这个记录，说明是第一次播放
                advertBeans = list.get(0);
                BaseApplication.getSharedPreferencesUser().edit().putInt("opendoorindex", 0).apply();
            }
        }
        return advertBeans;
    }

    /**
     * Copies the Bluetooth state from blueList onto the mItemList entries with the same device
     * uid, so scan results carry over after the list has been reloaded. When either list is empty
     * it returns at once.
     */
    private void getBlueState() {
        if (blueList.size() == 0 || mItemList.size() == 0) {
            return;
        }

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

    /**
     * Sets every item's Bluetooth state back to 0 and refreshes the grid, but only when both lists
     * are non-empty; otherwise it does nothing.
     */
    private void initBlueState() {
        if (blueList.size() == 0 || mItemList.size() == 0) {
            return;
        }

        for (int i = 0; i < mItemList.size(); i++) {
            BuildingDeviceBean.ItemsBean bean1 = mItemList.get(i);
            bean1.setBlueToothStatue(0);
            mItemList.set(i, bean1);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取本地数据
     */
    private void getLocalData() {

        //获取本地楼栋设备列表
        List<BuildingDeviceBean> list = dbh.selectBuildingDeviceBean("t_buildingdevice", openid, "" + home_id);

        // Uses the first cached building row that has items: the grid is shown, mItemList is
        // replaced, the items are sorted by their own ordering, and any Bluetooth state is
        // reapplied. Rows without items show the "not certified" view instead. For rows [empty, 3
        // items], the first row shows the empty view and the second switches back to the grid with
        // 3 items.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BuildingDeviceBean buildingDeviceBean = list.get(i);
                List<BuildingDeviceBean.ItemsBean> items = buildingDeviceBean.getItems();
                if (items != null && items.size() > 0) {
                    not_rengzheng.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    real_bottom_title.setVisibility(View.VISIBLE);
                    mItemList.clear();
                    mItemList.addAll(items);
                    Collections.sort(mItemList);

                    getBlueState();

                    mAdapter.notifyDataSetChanged();
                    break;
                } else {
                    not_rengzheng.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    real_bottom_title.setVisibility(View.GONE);
                }
            }
            // The online status request is sent only when there is something to ask about.
            if (mItemList != null && mItemList.size() > 0) {//刚加载需要更新数据;
                subscribeXLinkBus(null);
            }

            //如果没有网络，把所有设备改为离线;
            if (!NetworkUtils.isNetworkAvailable(getContext(), false)) {
                // With no network every cached item is marked offline ("0"). getDeviceFromNet
                // still runs after this whatever the network state, and its error listener stops
                // the spinner.
                for (int i = 0; i < mItemList.size(); i++) {
                    mItemList.get(i).setOnline_status("0");
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            not_rengzheng.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            real_bottom_title.setVisibility(View.GONE);

        }

        //再取网络最新数据
        getDeviceFromNet();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 根据家庭id获取楼栋设备列表
     */
    private void getDeviceFromNet() {
        // initBlueTooth clears blueList and makes this fragment the Bluetooth helper's listener
        // again before the list is replaced.
        initBlueTooth();

        //请求返回数据
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/select_home_building_device";
        // The stored version goes with the request. Result code 1 carries a full new list and its
        // version; code 7 only refreshes the online status of the current list; any other code is
        // logged.
        int version = BaseApplication.getSharedPreferencesUser().getInt("smart_version", 0);

        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("access_token", access_token);
        map.put("home_id", "" + home_id);
        map.put("version", "" + version);
        Request<JSONMessage> request = new AuthorPostRequest(getContext(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // The refresh spinner is stopped first, whatever the result code.
                    swipeRefreshLayout.setRefreshing(false);
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        //更新楼栋设备表版本号
                        BaseApplication.getSharedPreferencesUser().edit().putInt("smart_version", jsonMessage.getVersion()).apply();
                        //先清空数据列表
                        mItemList.clear();
                        //删除表数据
                        int table = dbh.delTable("t_buildingdevice");
                        // delTable clears t_buildingdevice for every openid and home, so after
                        // this the cache holds only the rows of this response.
                        LogUtils.e(TAG, "删除开门器：" + table);
                        // Unlike getLocalData, this loop takes the items of every building in
                        // order and does not sort them, so the grid follows the response order
                        // until the next local load.
                        List<BuildingDeviceBean> list = JSON.parseArray(jsonMessage.getData(), BuildingDeviceBean.class);

                        if (list != null && list.size() > 0) {

                            for (int i = 0; i < list.size(); i++) {
                                BuildingDeviceBean buildingDeviceBean = list.get(i);

                                String homeName = buildingDeviceBean.getHomeName();
                                saveBuildingDeviceToDb(buildingDeviceBean);
                                List<BuildingDeviceBean.ItemsBean> items = buildingDeviceBean.getItems();

                                if (items != null && items.size() > 0) {

                                    not_rengzheng.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    real_bottom_title.setVisibility(View.VISIBLE);

                                    mItemList.addAll(items);
                                    getBlueState();

                                    // initBlueTooth runs again for each building that has items,
                                    // which resets blueList and renews the listener registration.
                                    initBlueTooth();
                                } else {
                                    //进入认证防盗门界面
                                    not_rengzheng.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    real_bottom_title.setVisibility(View.GONE);

                                    if (advertBean != null) {

                                        Glide.with(ConvenientOpenDoorFragment.this)
                                                .load(advertBean.getAdv_image())
                                                .asBitmap()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .error(R.drawable.open_door_av_1)
                                                .placeholder(R.drawable.open_door_av_1)
                                                //签名
                                                .signature(new StringSignature(home_id + "_" + advertBean.getUp_time() + "_" + advertBean.getAdv_image()))
                                                .into(ivNo_key_av);
                                    }
                                }
                            }

                            if (mItemList != null) {//刚加载需要更新数据;
                                // Requests the online state for the list just received, through
                                // the same method that handles SubscribeXLinkBus events.
                                subscribeXLinkBus(null);
                            }

                        } else {
                            not_rengzheng.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            real_bottom_title.setVisibility(View.GONE);
                            if (advertBean != null) {
                                Glide.with(ConvenientOpenDoorFragment.this)
                                        .load(advertBean.getAdv_image())
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.open_door_av_1)
                                        .placeholder(R.drawable.open_door_av_1)
                                        //签名
                                        .signature(new StringSignature(home_id + "_" + advertBean.getUp_time() + "_" + advertBean.getAdv_image()))
                                        .into(ivNo_key_av);
                            }
                        }
                    } else if (resultCode == 7) {
                        subscribeXLinkBus(null);
                    } else {
                        LogUtils.e(TAG, "result==" + jsonMessage.getMsg());
                    }

                    // Parse or database errors in this listener are swallowed; if one happens
                    // after mItemList.clear(), the grid stays empty until the next load.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any error stops the refresh spinner here.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getContext()).addQueue(request);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 开门
    ///////////////////////////////////////////////////////////////////////////

    /**
     * s2开门
     */

    public void aliyunOpenDoor(final BuildingDeviceBean.ItemsBean itemsBean) {
        // Builds a JSON param with LockSwitch 1, DoorID, gateway_uid and openid, signs the
        // timestamp with that JSON through SHA2WithRSA, and sends sign, timestamp and param as the
        // form fields.
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/alidoor/sendAliOpenDoor";
        Map<String, Object> map = new HashMap<>();
        map.put("LockSwitch", 1);
        map.put("DoorID", itemsBean.getDevice_uid());
        map.put("gateway_uid", itemsBean.getGateway_uid());
        map.put("openid", openid);
        JSONObject jsonobj = new JSONObject(map);
        String paramJSON = jsonobj.toString();
        String time = SmartTimeUtil.getTime();
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(getContext(), url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage Message) {
                // On code 1 the response is turned into a BuildingDeviceBus with isOpen 1 and
                // passed straight to openDoor, the same handler used for open results that arrive
                // over EventBus.
                if (Message.getCode() == 1) {
                    BuildingDeviceBus buildingDeviceBus = new BuildingDeviceBus();
                    buildingDeviceBus.setGateway_uid(itemsBean.getGateway_uid());
                    buildingDeviceBus.setDevice_uid(itemsBean.getDevice_uid());
                    buildingDeviceBus.setIsOpen(1);
                    openDoor(buildingDeviceBus);

                } else {
                    // A refused request releases the open with the "超时" toast; removing the
                    // pending timeout stops mConnTimeOutRunnable from releasing it a second time
                    // with another toast.
                    onDisconnecAndConnect("超时", "notadress", false);
                    timeHandler.removeCallbacks(mConnTimeOutRunnable);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure releases the open with the "offline" toast and cancels the
                // pending timeout for the same reason.
                onDisconnecAndConnect("离线", "notadress", false);
                timeHandler.removeCallbacks(mConnTimeOutRunnable);

            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(getContext()).addQueue(request);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求  初始化用户设备的在线状态
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param hmap 初始化用户设备的在线状态
     */
    public void aliyunOnline(Map<String, String> hmap, final String product_ali_key) {
        // With an empty map no request is sent. The gateway ids are the map keys joined with
        // commas: keys "a" and "b" give "a,b,", and the substring drops the trailing comma to
        // leave "a,b". Their order follows HashMap iteration, not the grid.
        if (hmap.isEmpty()) {
            return;
        }
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/alidoor/deviceState";
        Map<String, Object> map = new HashMap<>();
        map.put("product_ali_key", product_ali_key);
        String gateway_uid = "";
        for (Map.Entry<String, String> entry : hmap.entrySet()) {
            gateway_uid += entry.getKey() + ",";
        }
        map.put("gateway_uids", gateway_uid.substring(0, gateway_uid.length() - 1));
        JSONObject jsonobj = new JSONObject(map);
        String paramJSON = jsonobj.toString();
        String time = SmartTimeUtil.getTime();
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(getContext(), url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage Message) {
                // Only code 1 changes anything. Each item is matched by gateway uid to DeviceName;
                // "UNACTIVE" and "OFFLINE" give "0", any other status gives "1", and an item with
                // no match becomes "0". Errors and other codes leave the statuses as they were.
                if (Message.getCode() == 1) {
                    BuildingDeviceBusOnline buildingDeviceBusOnline = JSON.parseObject(Message.getData(), BuildingDeviceBusOnline.class);
                    List<BuildingDeviceBusOnline.DeviceStatusListBean> deviceStatusList = buildingDeviceBusOnline.getDeviceStatusList();
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean itemsBean = mItemList.get(i);
                        boolean hasData = false;
                        for (BuildingDeviceBusOnline.DeviceStatusListBean deviceStatusListBean : deviceStatusList) {
                            if (itemsBean.getGateway_uid().equals(deviceStatusListBean.getDeviceName())) {
                                hasData = true;
                                if (deviceStatusListBean.getStatus().equals("UNACTIVE")) {
                                    itemsBean.setOnline_status("0");
                                    mItemList.set(i, itemsBean);
                                } else if (deviceStatusListBean.getStatus().equals("OFFLINE")) {
                                    itemsBean.setOnline_status("0");
                                    mItemList.set(i, itemsBean);
                                } else {
                                    itemsBean.setOnline_status("1");
                                    mItemList.set(i, itemsBean);
                                }

                            }
                        }
                        if (!hasData) {
                            itemsBean.setOnline_status("0");
                            mItemList.set(i, itemsBean);
                        }

                    }
                    mAdapter.notifyDataSetChanged();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, paramMap, "1");

        SingleRequestQueue.getInstance(getContext()).addQueue(request);
    }

    /**
     * 存入数据库
     */
    private void saveBuildingDeviceToDb(BuildingDeviceBean buildingDeviceBean) {
        // Stores the whole building bean as a serialized blob keyed by openid and homeid; the
        // returned row id is only logged.
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("homeid", "" + home_id);
        cv.put("buildingdevicebean", SerializableBean.toByteArray(buildingDeviceBean));
        long t = dbh.replace("t_buildingdevice", null, cv);
        LogUtils.e(TAG, "开门器存入数据库：" + t);
    }

    private void saveHomeLiveToDb(HomeLiveBean homeLiveBean) {
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("homeid", "" + home_id);
        cv.put("homelivebean", SerializableBean.toByteArray(homeLiveBean));
        long t = dbh.replace("t_homelive", null, cv);
        LogUtils.e(TAG, "小区直播存入数据库：" + t);
    }

    private void initListener() {

    }

    /**
     * Registering here is what makes the helper call this fragment's noTice and blueCallBack.
     * blueList is emptied first, so initBlueState finds it empty and returns.
     */
    public void initBlueTooth() {
        blueList.clear();
        initBlueState();
        //初始化蓝牙连接管理器
        ConBlueToothHelper.getSingleHelper(getContext()).setStatusChangeListener(this);
    }

    //判断蓝牙是否准备好被使用
    public boolean hasOpenedBlueTooth() {
        // True for 5000 ms after openBlueTooth enabled the adapter: enabled at t, a call at t+3000
        // gives true and a call at t+6000 gives false.
        if (System.currentTimeMillis() - openBlueToothTime < 5000) {
            return true;
        } else {
            return false;
        }
    }

    //进行打开蓝牙的操作
    private void openBlueTooth() {
        //检查设备上是否支持蓝牙
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Devices without the BLE feature only see a toast; the service is not started and no
            // static adapter field is touched.
            Toast.makeText(getContext(), "BLE is not supported", Toast.LENGTH_SHORT).show();
        } else {
            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to BluetoothAdapter through BluetoothManager.
            if (ConvenientBLEService.bluetoothManager == null) {
                // The manager and the adapter are kept in static fields of ConvenientBLEService,
                // so the fragment and the service share one instance and only fill them here when
                // they are still null.
                ConvenientBLEService.bluetoothManager = (BluetoothManager) getContext().getSystemService(android.content.Context.BLUETOOTH_SERVICE);
                if (ConvenientBLEService.bluetoothManager == null) {
                    com.velrovel.smarthome.utils.LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
                }
            }

            if (ConvenientBLEService.systemBluetoothAdapter == null) {
                com.velrovel.smarthome.utils.LogUtils.e(TAG, "Initialize BluetoothAdapter.");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ConvenientBLEService.systemBluetoothAdapter = ConvenientBLEService.bluetoothManager.getAdapter();
                }
            }
            if (ConvenientBLEService.systemBluetoothAdapter != null) {

                // A disabled adapter is turned on directly with enable() after the broadcast, and
                // the time is recorded for hasOpenedBlueTooth. An adapter that is already on
                // leaves openBlueToothTime unchanged.
                if (!ConvenientBLEService.systemBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    getContext().sendBroadcast(enableBtIntent);
                    ConvenientBLEService.systemBluetoothAdapter.enable();
                    openBlueToothTime = System.currentTimeMillis();
                    LogUtils.e(TAG, "onCreate(), Bluetooth has been opened.");
                }
            }
            // isBluetoothDisable is cleared and the service is started even when no adapter could
            // be obtained.
            ConvenientBLEService.isBluetoothDisable = false;

            //启动服务
            Intent intent = new Intent(getContext(), ConvenientBLEService.class);
            intent.putExtra("needOpen", true);
            getContext().startService(intent);
        }
    }

    private void stopScan() {
        try {
            if (ConvenientBLEService.systemBluetoothAdapter != null) {

                try {
                    ConvenientBLEService.systemBluetoothAdapter.stopLeScan(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanLeDevice(final boolean enable) {
        blueList.clear();
        isAutoOpen = false;
        isSameRing = false;
        hashmap.clear();
        stopScan();
        mHandler.removeCallbacks(stopRunnable);
        if (enable) {
            if (ConvenientBLEService.systemBluetoothAdapter != null) {
                Log.e("scanLeDevice", ConvenientBLEService.systemBluetoothAdapter.isEnabled() + "开始扫描蓝牙，这步骤很重要，这步直接影响下面所有,首次蓝牙刚打开必须要延时才能扫描");
                mHandler.postDelayed(stopRunnable, SCAN_PERIOD);
                if (ConvenientBLEService.systemBluetoothAdapter != null && ConvenientBLEService.systemBluetoothAdapter.isEnabled()) {
                    mHandler.postDelayed(startRunnable, 0);
                    Log.e("scanLeDevice", "蓝牙已经打开，直接扫描");
                } else {
                    isBlueToothOpen = true;
                    Log.e("scanLeDevice", "蓝牙还没完全打开，延时两秒扫描");
                    myCounts.cancel();
                    myCounts.start();
                }
            }

        } else {
            stopScan();
        }
    }

    /**
     * 停止扫描
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * 开始扫描
     */
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    if (ConvenientOpenDoorFragment.this != null)
                        ConvenientBLEService.systemBluetoothAdapter.startLeScan(ConvenientOpenDoorFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myCounts.cancel();
                myCounts.start();
            }
        }
    };

    private void dealBlueDevice() {
        Log.e("scanLeDevice", "刚刚进入dealBlueDevice");
        if (isBlueToothOpen && ConvenientBLEService.systemBluetoothAdapter != null && ConvenientBLEService.systemBluetoothAdapter.isEnabled()) {
            Log.e("scanLeDevice", "蓝牙好了，开始扫描");
            isBlueToothOpen = false;
            mHandler.post(startRunnable);
        }
        for (BluetoothDevice bluetoothDevice : deciceList) {
            for (BuildingDeviceBean.ItemsBean gatewayBean : mItemList) {

                if (gatewayBean.getMac_address() != null && bluetoothDevice.getAddress() != null) {
                    //判断mac地址是否匹配
                    if (gatewayBean.getMac_address().equals(bluetoothDevice.getAddress()) && !hashmap.containsKey(gatewayBean.getMac_address())) {
                        blueList.add(gatewayBean);
                        hashmap.put(gatewayBean.getMac_address(), gatewayBean.getMac_address());
                    }
                }
            }
        }

        if (blueList.size() == 1 && !isAutoOpen) {
            //只扫描到一个设备时直接连接
            if (ConvenientBLEService.mBluetoothGatt != null) {
                ConvenientBLEService.mBluetoothGatt.close();
            }
            stopScan();

            myCounts.cancel();
            isAutoOpen = true;
            BuildingDeviceBean.ItemsBean gatewayBean = blueList.get(0);
            //设置设备为上一次连接的设备
            DefaultValueManage.setDeviceAddress(getContext(), gatewayBean.getMac_address());

            if (!isTooFast) {
                isTooFast = true;
                //延时500毫秒，等待mac地址配置完成
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("scanLeDevice", "连接蓝牙自动开门");
                Intent intent = new Intent("com.ralletix.bracelet.service.BLEService.perform");
                intent.putExtra("action", 10);
                intent.setPackage(getContext().getPackageName());
                getContext().sendBroadcast(intent);
                //设置扫描上的蓝牙设备状态
                for (int i = 0; i < mItemList.size(); i++) {
                    BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                    if (gb.getDevice_uid() != null && gatewayBean.getDevice_uid() != null) {
                        if (gb.getDevice_uid().equals(gatewayBean.getDevice_uid())) {
                            //设置可以连接蓝牙为1
                            gb.setBlueToothStatue(1);
                            mItemList.set(i, gb);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (blueList.size() != 0 && mItemList.size() != 0) {//如果设备个数大于1

            if (blueList.size() > 1) {
                Log.e("scanLeDevice", "dealBlueDevice");
                //循环设备 设置蓝牙可以连接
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

    }

    /**
     * 设置等待时间
     */
    private int SCAN_DELAY = 2000;
    protected HashMap<String, String> hashmap = new HashMap<>();

    /**
     * Scan callbacks can arrive off the main thread, so each device is added on the UI thread;
     * contains compares BluetoothDevice objects, which are equal when their addresses are equal,
     * so a device is kept once.
     */
    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device != null && !deciceList.contains(device)) {
                    deciceList.add(device);
                    Log.e("scanLeDevice", device.getName() + "," + device.getAddress());
                }
            }
        });
    }

    protected class MyCounts extends CountDownTimerUtil {
        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setRefreshing is posted so it runs after the layout pass; getDeviceFromNet stops the spinner
     * again in both its response and error listeners.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        getDeviceFromNet();
    }

    /**
     * Queued by noTice as message 2, 100 ms after status 8: a Lock broadcast with bluetooth 43 and
     * the code extra.
     */
    private void sendCode() {
        //发送动态密码
        Intent sendCode = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        sendCode.putExtra("bluetooth", 43);
        sendCode.putExtra("code", "YOUR_LOCK_CODE");
        sendCode.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(sendCode);
    }

    /**
     * Queued as message 0, 500 ms after status 8, so it follows the code broadcast. blueCallBack
     * handles the replies whose cmd is "90".
     */
    public void senOpenDoor(String DevUid) {
        final Intent sendCode = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        sendCode.putExtra("bluetooth", 90);
        sendCode.putExtra("doorID", DevUid);
        sendCode.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(sendCode);
    }

    /**
     * Only posts a ServiceNetworkBus event; this file has no subscriber for it.
     */
    public void p2pLogin() {
        EventBus.getDefault().post(new ServiceNetworkBus());
    }

    /**
     * Starts an open (isBreak true) or releases one ("notadress"). Trace: a tap on door A with MAC
     * M sets isTooFast, stores M and broadcasts if the adapter is on. A second tap before the
     * release gets the toast and returns, but openBlueTooth and the 6-second timeout restart have
     * already run for it. The later release with "notadress" clears isTooFast and isSameRing.
     */
    public synchronized void onDisconnecAndConnect(final String Device_uid, final String macAdress, boolean isBreak) {
        if (isBreak) {
            //打开蓝牙
            openBlueTooth();
            openDeviceUid = Device_uid;
            //重置倒计时
            mAdapter.setCanOpen(false);
            startCountTime(6 * 1000);

        } else {
            // When releasing, only the strings "超时" and "离线" re-enable the adapter and show a
            // toast; an empty uid, used after a result, changes neither.
            if (Device_uid.equals("超时")) {
                mAdapter.setCanOpen(true);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getContext(), "开门超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else if (Device_uid.equals("离线")) {
                mAdapter.setCanOpen(true);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getContext(), "设备离线，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
        //如果不是快速点击
        if (!isTooFast) {
            isTooFast = true;
        } else if (!macAdress.equals("notadress")) {
            Toast.makeText(getContext(), "你点的太快啦，请等待6秒", Toast.LENGTH_SHORT).show();
            return;
        }

        if (macAdress.equals("notadress")) {
            isTooFast = false;
            isSameRing = false;
        }
        this.isBreak = isBreak;
        if (!macAdress.equals("notadress")) {
            this.macAdress = macAdress;
        }
        // A real open is broadcast only while the adapter is enabled; otherwise nothing is sent
        // and the timeout armed above ends the attempt.
        if (macAdress.equals("notadress") || (ConvenientBLEService.systemBluetoothAdapter != null && ConvenientBLEService.systemBluetoothAdapter.isEnabled())) {
            Intent disconnect = new Intent("com.ralletix.bracelet.service.BLEService.perform");
            disconnect.putExtra("action", 15);
            disconnect.putExtra("macAdress", macAdress);
            disconnect.putExtra("isBreak", isBreak);
            disconnect.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(disconnect);
        }
    }

    //超时未收到开门结果时重置状态
    private Runnable mConnTimeOutRunnable = new Runnable() {
        // Fires startCountTime's delay after the last arming, marks the adapter as able to open
        // again and shows the timeout toast.
        @Override
        public void run() {
            onDisconnecAndConnect("超时", "notadress", false);
        }
    };

    /**
     * Removing before posting keeps at most one timeout pending: armed for 6000 ms at t=0 and
     * again at t=2000, it fires at t=8000.
     */
    public void startCountTime(int time) {
        timeHandler.removeCallbacks(mConnTimeOutRunnable);
        timeHandler.postDelayed(mConnTimeOutRunnable, time);
    }


    @Override
    public void noTice(int status) {
        // Status 8 queues the code at 100 ms and the open command at 500 ms. Status 4 queues
        // message 3, which takes a snapshot of isBreak and macAdress now. Any other status is
        // ignored.
        if (status == 8){
            Log.e(">>>>>>>>noTice", "蓝牙CONNECTED");
            timeHandler.sendEmptyMessageDelayed(2, 100);

            Message message = new Message();
            message.what = 0;

            timeHandler.sendMessageDelayed(message, 500);

        }else if (status == 4){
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
    public void blueCallBack(String cmd, List<String> listData) {

        // Only cmd "90" is handled. When field 3 is "00", fields 4 to 8 are joined and lowercased
        // into a 10-character uid, assuming two characters per field. A release follows at the end
        // whether an item matched or not.
        if (cmd.equals("90")) {
            if (listData.get(3).equals("00") && listData.size() > 8) {
                device_uid = listData.get(4) + listData.get(5) + listData.get(6) + listData.get(7) + listData.get(8);
                device_uid = device_uid.toLowerCase();
                //说明是蓝牙开门
                if (device_uid.equals("0000000000")) {

                    // All zeros means the reply names no device, so the item is picked by MAC
                    // address against this.macAdress, the address of the last open request.
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        String macAdress = gb.getMac_address();
                        DefaultValueManage.getDeviceAddress(getContext());
                        // openDoorResult is called only once the MAC matches; when it returns
                        // false the item is left unmarked and nothing is recorded.
                        if (macAdress != null && !macAdress.equals("") && macAdress.equals(this.macAdress)
                                && openDoorResult("蓝牙开门成功！")) {
                            gb.setIsOpen("1");
                            mItemList.set(i, gb);
                            opedDoorRecord(gb);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        if (gb.getDevice_uid() != null && !gb.getDevice_uid().equals("")) {
                            String gb_device_uid = gb.getDevice_uid();
                            // Pads the item's uid with leading zeros to 10 characters: "12345"
                            // becomes "0000012345", which matches reply fields
                            // "00","00","01","23","45".
                            for (int j = gb_device_uid.length(); j < 10; j++) {
                                gb_device_uid = "0" + gb_device_uid;
                            }
                            if (gb_device_uid != null && gb_device_uid.toLowerCase().contains(device_uid)
                                    && openDoorResult("蓝牙开门成功！")) {
                                gb.setIsOpen("1");
                                mItemList.set(i, gb);
                                opedDoorRecord(gb);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
            onDisconnecAndConnect("", "notadress", false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWork(NetWorks netWorks) {
        String network = netWorks.getNetWork();
        if (network == null) {
            tv_network.setVisibility(View.VISIBLE);
            tv_network.setText("世界上最遥远的距离就是没网。请检查设置");
        } else {
            if (network.equals("4g")) {
                tv_network.setVisibility(View.GONE);

            } else if (network.equals("wifi")) {
                tv_network.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Reloads for the primary home. Unlike onStart, it keeps the previous home_id when no row
     * exists and does not reset the version table.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void convenient(ConvenientDoorBus convenientDoorBus) {
        //获取本地首要家庭
        VillagesBean villagesBean = dbh.selectVillagesOne(openid);
        if (villagesBean != null) {
            home_id = villagesBean.getHomeId();
        }
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void subscribeXLinkBus(SubscribeXLinkBus bus) {
        String aliKey = "";
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < mItemList.size(); i++) {
            BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
            map.put(gb.getGateway_uid(), gb.getGateway_uid());
            if (gb.getProduct_ali_key() != null && !gb.getProduct_ali_key().equals("")) {
                aliKey = gb.getProduct_ali_key();
            }
        }

        aliyunOnline(map, aliKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void deviceStatu(DeviceStatuBus bus) {
        Log.e(TAG, "订阅成功");
        isLogout = false;
        if (bus != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                    if (gb.getGateway_uid().equals(bus.getProduct_uid())) {
                        if (gb.getDevice_uid() != null && !gb.getDevice_uid().equals("")) {
                            gb.setOnline_status(bus.isProduct_status() ? "1" : "0");
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void errorBus(ErrorBus error) {
        Log.e(TAG, "订阅失败");
        if (error != null) {
            for (BuildingDeviceBean.ItemsBean gb : mItemList) {
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                    if (gb.getGateway_uid().equals(error.getProduct_uid())) {
                        gb.setPwd_error("2");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void connectStatu(ConnectStatuBus csb) {
        Log.e(TAG, "设备上下线");
        if (csb != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                    if (gb.getGateway_uid().equals(csb.getDevice_uid())) {
                        int online_status = csb.getStatu();
                        gb.setOnline_status(online_status + "");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openDoor(BuildingDeviceBus bus) {
        try {
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                if (gb.getGateway_uid() != null && !gb.getGateway_uid().equals("")) {
                    LogUtils.e(TAG, "bus.getGateway_uid()=" + bus.getGateway_uid() + ",gb.getGateway_uid()==" + gb.getGateway_uid() + ",equals==" + bus.getGateway_uid().equals(gb.getGateway_uid()));
                }
                LogUtils.e(TAG, "gb.getDevice_uid()=" + gb.getDevice_uid() + ",bus.getDevice_uid()==" + bus.getDevice_uid() + ",equals==" + gb.getDevice_uid().equals(bus.getDevice_uid()));
                if (bus.getGateway_uid().equals(gb.getGateway_uid())) {
                    if (gb.getDevice_uid().equals(bus.getDevice_uid())) {
                        gateway_uid = bus.getGateway_uid();
                        device_uid = bus.getDevice_uid();
                        int isOpen = bus.getIsOpen();
                        gb.setIsOpen(isOpen + "");
                        mItemList.set(i, gb);
                        // Unlike the Bluetooth, 302 and 888 paths, this success path does not send
                        // an open log to the server, and it refreshes the grid even when
                        // openDoorResult returns false.
                        if (isOpen == 1) {
                            openDoorResult("开门成功！");
                            mAdapter.notifyDataSetChanged();
                        } else if (isOpen == 2) {
                            openDoorToast.showToast(true, "开门繁忙！");
                        }
                        onDisconnecAndConnect("", "notadress", false);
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
            if (cmd == null || uid == null || sub_id == null || result.equals("0") || !cmd.equals("302")) {
                return;
            }
            for (int i = 0; i < mItemList.size(); i++) {
                BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                gateway_uid = gb.getGateway_uid();
                device_uid = gb.getDevice_uid();
                if (device_uid != null && uid.equals(gateway_uid)) {
                    // The loop stops at the first item with this gateway and sub id, whether or
                    // not openDoorResult accepted the result.
                    if (sub_id.equals(device_uid)) {
                        if (openDoorResult("开门成功！")) {
                            gb.setIsOpen("1");
                            mItemList.set(i, gb);
                            opedDoorRecord(gb);

                            mAdapter.notifyDataSetChanged();

                            onDisconnecAndConnect("", "notadress", false);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAllGO(AllGo bus) {
        if (bus != null) {
            try {
                String data = bus.getData();
                String[] array = data.split(",");
                String[] result = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    String s = Integer.toHexString(Integer.parseInt(array[i]));
                    result[i] = s;
                }

                String cmd = bus.getCmd();
                if (cmd.equals("888")) {//开门回调
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        gateway_uid = gb.getGateway_uid();
                        device_uid = gb.getDevice_uid();
                        // Parse errors here, or fewer than 15 bytes, throw inside the try, and the
                        // event is ignored.
                        String deviceUID = Integer.parseInt(result[14] + result[13] + result[12] + result[11], 16) + "";
                        if (device_uid != null && bus.getUid().equals(gateway_uid)) {
                            if (deviceUID.equals(device_uid)) {
                                if (openDoorResult("开门成功！")) {
                                    gb.setIsOpen("1");
                                    mItemList.set(i, gb);
                                    opedDoorRecord(gb);

                                    mAdapter.notifyDataSetChanged();

                                    onDisconnecAndConnect("", "notadress", false);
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
     * Sends an open log with gateway_id, device_id and type "0"; the result code or error is only
     * logged, and a failure does not change the grid.
     */
    private void opedDoorRecord(BuildingDeviceBean.ItemsBean itemsBean) {

        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("gateway_id", itemsBean.getGateway_id() + "");
        map.put("device_id", itemsBean.getDevice_id() + "");
        map.put("type", "0");

        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/add_4g_open_gateway_log";
        Request<JSONMessage> request = new AuthorPostRequest(getContext(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                int resultCode = jsonMessage.getResultCode();
                LogUtils.d(TAG, "4g开门记录=" + resultCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "4g开门记录=" + error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getContext()).addQueue(request);
    }

    /**
     * 开门结果
     */
    private synchronized boolean openDoorResult(String txt) {
        // Returns true only for the first result accepted for an open. If the adapter already
        // allows opening, no open is pending and the result is ignored. Otherwise opening is
        // re-enabled and the timeout is cancelled so it cannot also fire.
        if (mAdapter.isCanOpen()) {//如果是可开门状态
            return false;
        }
        mAdapter.setCanOpen(true);
        timeHandler.removeCallbacks(mConnTimeOutRunnable);
        // isSameRing is cleared in scanLeDevice and when an open is released. The sound and toast
        // therefore play at most once per open, however many results arrive.
        if (isSameRing) {
            return false;
        }
        isSameRing = true;
        // play uses sample id 1 at full volume on both channels, priority 0, no loop and normal
        // rate.
        soundPool.load(getContext(), R.raw.opendoor, 1);
        soundPool.play(1, 1, 1, 0, 0, 1);
        // Bluetooth results (text containing "蓝牙") clear the open flags through TimeHandler
        // message 1; every other result uses a new MyHandler with what 100. Both run after 1000 ms
        // and set every item back to "0".
        if (txt.contains("蓝牙")) {
            openDoorToast.showToast(false, txt);
            Message message = new Message();
            message.what = 1;
            timeHandler.sendMessageDelayed(message, 1000);
        } else {
            openDoorToast.showToast(true, txt);
            new MyHandler().sendEmptyMessageDelayed(100, 1000);
        }
        return true;
    }

    /**
     * Inner handler for the reset that follows a network open: what 100 sets every item's open
     * flag to "0" and refreshes the grid; other values do nothing.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    for (int i = 0; i < mItemList.size(); i++) {
                        BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                        gb.setIsOpen("0");
                        mItemList.set(i, gb);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: the share check, the owner building screen, the sort screen,
        // certification and the advert in the header.
        switch (v.getId()) {
            case R.id.opendoor_family:
                getIsShowShare();
                break;
            case R.id.opendoor_myhouse:
                startActivity(new Intent(getContext(), MyOwnerBuilding.class));
                break;
            case R.id.opendoor_sort:
                Intent intent = new Intent(getContext(), SortDoorActivity.class);
                // Started for a result with CHANGE so that onActivityResult can reload the sorted
                // list afterwards.
                startActivityForResult(intent, CHANGE);
                break;
            case R.id.btn_go_choice_house:
                startActivity(new Intent(getContext(), IcertificationActivity.class));
                break;
            case R.id.iv_door_adv:
                if (advertBean != null) {
                    String adv_type = advertBean.getAdv_type();
                    String adv_url = advertBean.getAdv_url();
                    // An advert with no URL does nothing. Types "2", "3" and "4" open the shop web
                    // page with isAppend true, "5" opens it with false, and any other type is
                    // ignored.
                    if (adv_url == null || adv_url.equals("")) {
                        break;
                    }
                    switch (adv_type) {
                        case "2":
                        case "3":
                        case "4":
                            startActivity(new Intent(getContext(), ShoppingWebActivity.class).putExtra("url", advertBean.getAdv_url()).putExtra("activityType", "shop").putExtra("isAppend", true));
                            break;
                        case "5":
                            startActivity(new Intent(getContext(), ShoppingWebActivity.class).putExtra("url", advertBean.getAdv_url()).putExtra("activityType", "shop").putExtra("isAppend", false));
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActivity(RefreshBus bus) {
        // A RefreshBus only triggers the server load; the cached list and the advert are not read
        // again.
        if (bus != null) {
            getDeviceFromNet();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        // No network marks every item offline; "4g" or "wifi" runs the full initData reload, cache
        // first and then server, so each reconnection reloads both the devices and the advert.
        String network = netWorks.getNetWork();
        if (network == null) {
            try {
                for (int i = 0; i < mItemList.size(); i++) {
                    BuildingDeviceBean.ItemsBean gb = mItemList.get(i);
                    gb.setOnline_status("0");
                }
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (network.equals("4g")) {
                initData();
            } else if (network.equals("wifi")) {
                initData();
            }
        }
    }

    /**
     * 获取广告
     */
    private void getAdvertisementData(final String advert_home_id) {

        // Sends the stored advert version with position "3" for the given home. On code 1 the new
        // version is saved, every row of t_dooradvert is deleted, and each returned advert is
        // stored for this home.
        int version = BaseApplication.getSharedPreferencesUser().getInt("wlsq_dooradvertisement_version", 0);

        LogUtils.e(TAG, "查询广告本版 version==" + version + ",advert_homeid==" + advert_home_id);

        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");

        //请求返回数据
        Map<String, String> map = new HashMap<>();
        map.put("home_id", advert_home_id);
        map.put("access_token", access_token);
        map.put("adv_position", "3");
        map.put("version", version + "");
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/advertisement/select_home_advertisement";
        Request<JSONMessage> request = new AuthorPostRequest(getContext(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                try {
                    int resultCode = jsonMessage.getResultCode();
                    LogUtils.e(TAG, "getAdvertisementData resultcode==" + jsonMessage.getResultCode());
                    if (resultCode == 1) {

                        BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_dooradvertisement_version", jsonMessage.getVersion()).apply();

                        LogUtils.e(TAG, "获取版本 version==" + jsonMessage.getVersion());
                        //先删除数据库
                        dbh.delTable("t_dooradvert");
                        // The loop variable shadows the advertBean field, and the field keeps the
                        // first advert. An empty list leaves the table empty, so getLocalAdvert
                        // returns null next time.
                        List<AdvertBean> list = JSON.parseArray(jsonMessage.getData(), AdvertBean.class);
                        //保存广告到本地
                        if (list != null && list.size() > 0) {
                            advertBean = list.get(0);
                            for (AdvertBean advertBean : list) {
                                saveAdvertBeanToDb(advertBean, advert_home_id);
                            }

                            // The network advert always goes into the header image, while initData
                            // chooses between the header and the no-key view.
                            Glide.with(ConvenientOpenDoorFragment.this)
                                    .load(advertBean.getAdv_image())
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.open_door_av_1)
                                    .placeholder(R.drawable.open_door_av_1)
                                    //签名
                                    .signature(new StringSignature(advert_home_id + "_" + advertBean.getUp_time() + "_" + advertBean.getAdv_image()))
                                    .into(iv_door_adv);
                        }
                    }
                    LogUtils.e(TAG, "getAdvertisementData" + jsonMessage.getMsg());
                } catch (Exception e) {
                    LogUtils.e(TAG, "getAdvertisementData e" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getContext()).addQueue(request);
    }

    /**
     * Stores one serialized advert per row under the home id passed in, which getLocalAdvert later
     * reads for rotation.
     */
    private void saveAdvertBeanToDb(AdvertBean advertBean, String advert_home_id) {
        ContentValues cv = new ContentValues();
        cv.put("homeid", advert_home_id);
        cv.put("dooradvertbean", SerializableBean.toByteArray(advertBean));
        long t = dbh.replace("t_dooradvert", null, cv);
        LogUtils.e(TAG, "广告存入数据库：" + t);
    }

    private void getIsShowShare() {
        // The dialog is shown before the request and dismissed in both listeners. On code 1 the
        // parsed owner bean is passed to InvitationActivity as "houseData"; any other code shows
        // the server message.
        dialog.show();
        Map map = new HashMap<>();
        map.put("home_id", "" + home_id);
        map.put("openid", openid);
        String url = "https://api.doorapp.example/ResourceApi/authorized_api/v1/village/user_open_sharing";
        Request<JSONMessage> request = new AuthorPostRequest(getContext(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    dialog.dismiss();
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        RoomOwnerBean bean = JSON.parseObject(jsonMessage.getData(), RoomOwnerBean.class);
                        if (bean != null) {
                            Intent intent = new Intent(getContext(), InvitationActivity.class);
                            intent.putExtra("houseData", bean);
                            startActivity(intent);
                        }
                    } else {
                        Common.toastShort(getContext(), jsonMessage.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        }, map, "1");

        SingleRequestQueue.getInstance(getContext()).addQueue(request);
    }


    /**
     * Item positions count the header at 0, so the columns hold positions 1,4,7 (left), 2,5,8
     * (middle) and 3,6,9 (right).
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int space2;

        public SpaceItemDecoration(int space, int space2) {
            this.space = space;
            this.space2 = space2;
        }

        /**
         * 按列设置左右间距，并设置底部间距；第0项（Header）不设左右间距
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With space 10 and space2 5, a left cell gets 15 left and 5 right, a middle cell 10
            // and 10, and a right cell 5 and 15, which is 20 each. Every position, the header
            // included, gets space+space2 at the bottom.
            if (parent.getChildPosition(view) != 0 && (parent.getChildPosition(view) - 1) % 3 == 0) {
                outRect.left = space + space2;
                outRect.right = space2;
            } else if (parent.getChildPosition(view) != 0) {
                if (parent.getChildPosition(view) % 3 == 0) {
                    outRect.left = space2;
                    outRect.right = space + space2;
                } else {
                    outRect.left = space;
                    outRect.right = space;
                }

            }
            outRect.bottom = space + space2;
        }
    }
}
