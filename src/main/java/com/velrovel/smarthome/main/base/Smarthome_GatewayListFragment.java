/*
 * Shows the signed-in account's gateways in a pull-to-refresh list, first from the local database
 * and then from a server fetch that sends the cached data version. When the server replies with
 * result code 1, the stored gateway rows, the shared `list` and the static `mMap` are all rebuilt,
 * and each entry with product id "162" also triggers a sub-device sync into the device table.
 * EventBus handlers run on the main thread and change `list` in place (online status, badge
 * counts, names, password errors, removals), persist some of those changes, and then notify the
 * adapter. Status handlers restart a two-second countdown that re-sorts the list with MyComparator
 * when it finishes. Taps open a device screen chosen by type code and product id, and long taps
 * open a confirm dialog that unbinds the gateway on the server.
 */
package com.velrovel.smarthome.main.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.banner.ConvenientBanner;
import com.velrovel.lib.view.banner.holder.CBViewHolderCreator;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.MyComparator;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.BufangBus;
import com.velrovel.smarthome.eventbus.ConnectStatuBus;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.DeviceRefreshBus;
import com.velrovel.smarthome.eventbus.DeviceStatuBus;
import com.velrovel.smarthome.eventbus.ErrorBus;
import com.velrovel.smarthome.eventbus.LoginDisconnectedBus;
import com.velrovel.smarthome.eventbus.MarkerBus;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.eventbus.ServiceNetworkBus;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.velrovel.smarthome.main.base.adapter.NetworkImageHolderView;
import com.velrovel.smarthome.main.base.adapter.SmartDevicesManageAdapter;
import com.velrovel.smarthome.main.smarthome.SmartHome;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpTwo;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_RtmpMonitorActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_SweepActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.DevlopBoardActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.HistoryDrinkingRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.PwdErrorActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorLockActivity;
import com.velrovel.smarthome.main.smarthome.device.door.WifiOpenDoorActivity;
import com.velrovel.smarthome.main.smarthome.device.exhibition.Smarthome_ExhibitionPlateActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;
import com.velrovel.smarthome.main.smarthome.device.wrist_watch.WatchActivity;
import com.velrovel.smarthome.main.smarthome.infrared.SmartFamilyHousekeeperActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_CameraLightActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoCardActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoFromAppActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoHomeActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首界面界面
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_GatewayListFragment extends Smarthome_BaseFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Log tag used by the unbind request's success and failure log lines.
     */
    private final String TAG = "SmartDevicesManageFragment";

    /**
     * Root view, inflated only once and reused by later onCreateView calls. It is detached from
     * any old parent before it is returned.
     */
    private View view;

    private ListView lv_devices_manage;

    private TextView tv_login;
    private TextView tv_network;

    /**
     * Account id read from preferences. It is the key for every database query and server request,
     * and onStart compares it with the stored value to detect a change of account.
     */
    private String openid = "";

    private Button btn_add_device;

    private Button btn_shop;

    private Context context;

    private DatabaseHelper dh;

    private LinearLayout linearNoDevice;

    /**
     * The adapter is built on this same list instance, so the handlers change it in place and then
     * call notifyDataSetChanged. The field is never reassigned, only cleared and refilled.
     */
    public List<GatewayBean> list = new ArrayList<GatewayBean>();

    /**
     * Loading dialog shown while an unbind request is in flight. It is dismissed in every response
     * and error path of delBindUser.
     */
    protected FlippingLoadingDialog dialog;

    private SmartDevicesManageAdapter mAdapter;

    private MyDialog deDialog;

    private ConvenientBanner convenientBanner;//顶部广告栏控件

    private List<String> networkImages;

    /**
     * The banner pages are built from this one-entry array by way of networkImages.
     */
    private String[] images = {"aaa"};// 测试顶部图片地址

    /**
     * Help icon that opens a help page in SmartHelpActivity.
     */
    private ImageView iv_device_help;
    /**
     * 删除需要
     */
    private int position;
    /**
     * 删除对话框显示时对应的网关
     */
    private GatewayBean delGateway;
    /**
     * 添加设备按钮
     */
    private ImageView iv_device_add;
    // 下拉刷新
    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Request code for the add-device screen opened from btn_add_device. onActivityResult
     * refetches the list when that screen returns RESULT_OK (while logged in) or result code 2.
     */
    private static final int REQUESTCODE = 100;

    /**
     * Timer set to 2000 ms with 1000 ms ticks. Each status handler cancels it and then starts it
     * again, so a burst of events ends in a single re-sort. For example, events at 0 ms, 500 ms
     * and 1500 ms cause one sort at about 3500 ms.
     */
    protected MyCount mycount = new MyCount(2000, 1000);

    /**
     * Set to true once onCreateView finishes its setup, and cleared by noData and haveData when a
     * load settles. While it is true, a network-change event does not start another fetch.
     */
    private boolean isfirst = false;

    /**
     * Last network type received from a NetWorks event. A null value is treated as no connection.
     */
    private String network;

    /**
     * toastConn is built once in onCreateView and shown again whenever a row with no known online
     * status is tapped. toast holds the no-network toast from onItemClick.
     */
    private Toast toast, toastConn;

    /**
     * 倒计时结束后重新排序并刷新列表
     *
     */
    protected class MyCount extends CountDownTimerUtil {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Intermediate ticks are ignored; only the finish triggers work.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // 倒计时完成
        @Override
        public void onFinish() {
            // Re-sorts the shared list in place, then redraws it so that status changes collected
            // during the countdown show up in sorted order.
            Collections.sort(list, new MyComparator());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs only for the first inflation. Later calls reuse the same view and skip it,
        // which also keeps this subscriber from being registered on EventBus twice, something
        // EventBus rejects with an exception.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_gateway_list, null);
                context = getActivity();
                // openid has to be read before initView, because the adapter created there
                // receives it.
                openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
                dialog = new FlippingLoadingDialog(context, "正在加载");
                // initView binds every widget and builds mAdapter. Everything below it, as well as
                // onStart, relies on those fields already being set.
                initView();
                // The connecting toast is created once here and reused by onItemClick.
                toastConn = SmartCommon.showToast(getActivity(), false, "设备连接中...");
                // Shows the progress dialog right away so that the first fetch is covered.
                // initEvent's response and error callbacks dismiss it.
                loadDialog();
                // The database helper is created after initView. The listeners set up there only
                // use dh when a user action or event fires later.
                dh = new DatabaseHelper(context);
                //注册事件总线
                EventBus.getDefault().register(this);
                // Setting isRefresh to true makes the first onStart load from the database and
                // fetch from the server, even though openid has not changed yet.
                SmartSharedPreferences.getSharedPreferences(context).edit().putBoolean("isRefresh", true).apply();
                // The callback service is started only for a logged-in user. The intent names the
                // package explicitly, as required when starting services on newer Android
                // versions.
                if (SmartSharedPreferences.isLogin(context)) {
                    Intent serviceIntent = new Intent(context, P2PCallbackService.class);
                    serviceIntent.setPackage(context.getPackageName()); //使用显式 Intent 启动服务
                    getActivity().startService(serviceIntent);
                }
                // Marks the initial load as pending; noData or haveData clears this flag.
                isfirst = true;
            } catch (Exception e) {
                // Setup exceptions are printed and not rethrown.
                e.printStackTrace();
            }
        }
        // A reused view may still be attached to its previous container. It has to be removed
        // first, because adding a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Builds a cancelable progress dialog with a transparent window and shows it at once. Every
     * call creates a new Dialog and overwrites the loadDialog field, so only the newest one is
     * dismissed by initEvent.
     */
    public void loadDialog() {
        loadDialog = new Dialog(getActivity(), R.style.progress_dialog);
        loadDialog.setContentView(com.wallet.R.layout.wallet_dialog);
        loadDialog.setCancelable(true);
        loadDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) loadDialog
                .findViewById(com.wallet.R.id.id_tv_loadingmsg);
        msg.setText("加载中...");
        loadDialog.show();
    }

    /**
     * Progress dialog covering the gateway fetch. It is assigned in loadDialog and dismissed when
     * initEvent's response or error arrives.
     */
    private Dialog loadDialog;

    /**
     * Static map whose key and value are both the gateway uid. It is filled from database rows in
     * updataGatewayBean, and is cleared and refilled on every successful server fetch. Because it
     * is static, every instance of this class shares it.
     */
    public static Map<String, String> mMap = new HashMap<String, String>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        // The isRefresh flag and the stored openid together decide whether this start reloads the
        // data.
        boolean isRefresh = SmartSharedPreferences.getSharedPreferences(context).getBoolean("isRefresh", false);
        String openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        if (SmartSharedPreferences.isLogin(context)) {
            tv_login.setVisibility(View.GONE);
            // Reloads when the stored account differs from the cached one, or when isRefresh was
            // set. The flag is cleared first, so later starts with the same account skip the
            // reload until something sets it again.
            if (!this.openid.equals(openid) || isRefresh) {
                this.openid = openid;
                SmartSharedPreferences.getSharedPreferences(context).edit().putBoolean("isRefresh", false).apply();

                // updataGatewayBean is also an EventBus subscriber. Calling it directly with null
                // is fine because it never reads its argument.
                updataGatewayBean(null);
            }
            // Shows or hides the no-network banner based on current connectivity, for logged-in
            // users only.
            if (NetworkUtils.isNetworkAvailable(getActivity(), false)) {
                tv_network.setVisibility(View.GONE);
            } else {
                tv_network.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged out: the stored openid is copied (the preference default is used if none is
            // saved). The login prompt is hidden while the network banner is showing, so that only
            // one of the two appears.
            this.openid = openid;
            if (tv_network.getVisibility() == View.VISIBLE) {
                tv_login.setVisibility(View.GONE);
            } else {
                tv_login.setVisibility(View.VISIBLE);
            }
            // A logged-out user always sees the empty-list placeholder, whatever the list holds.
            noData();
        }
        super.onStart();
    }

    /**
     * Switches to the empty placeholder while keeping the pull-to-refresh container visible so the
     * user can still pull. It also ends the initial-load state tracked by isfirst.
     */
    public void noData() {
        lv_devices_manage.setVisibility(View.GONE);
        linearNoDevice.setVisibility(View.VISIBLE);
        mPullRefreshScrollView.setVisibility(View.VISIBLE);
        isfirst = false;
    }


    /**
     * Counterpart of noData: shows the device list and hides the placeholder. It also clears
     * isfirst.
     */
    public void haveData() {
        lv_devices_manage.setVisibility(View.VISIBLE);
        linearNoDevice.setVisibility(View.GONE);
        mPullRefreshScrollView.setVisibility(View.VISIBLE);
        isfirst = false;
    }

    /**
     * 设备有修改的时候刷新
     *
     * @param deviceRefreshBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceRefreshBus(DeviceRefreshBus deviceRefreshBus) {
        // Asks the server again, sending version 0 instead of the version cached in the database.
        initEvent(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataGatewayBean(GatewayBean gatewayBean) {
        LogUtils.e("Smarthome_GatewayListFragment", "首页列表更新");
        List<GatewayBean> list1 = null;
        try {
            // Reads every cached gateway row for the current account.
            list1 = dh.selectGatewayBean("gateway", openid);
            if(list1!=null&&list1.size()>0){
                for(int i=0;i<list1.size();i++){
                    GatewayBean gBean = list1.get(i);
                    // Entries with product id "162" also start a sub-device sync through
                    // getDeviceData, one request per matching gateway.
                    if(gBean.getProduct_id()!=null&&gBean.getProduct_id().equals("162")){//报警器查询子设备
                        getDeviceData(gBean.getGateway_uid(),gBean.getGateway_id(),gBean.getType_code());
                    }
                    // Records each cached uid in the shared static map.
                    mMap.put(gBean.getGateway_uid(), gBean.getGateway_uid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the cache has rows, the list is replaced and setStuta clears online and
        // password-error flags, so stale states from the database are not shown before fresh
        // status arrives. With an empty cache, the list is only cleared and the view switch is
        // left to the server response.
        if (list1 != null && list1.size() > 0) {
            list.clear();
            list.addAll(list1);
            setStuta();
            haveData();
            Collections.sort(list, new MyComparator());
            mAdapter.notifyDataSetChanged();
        } else {
            list.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Sends the version cached for this account. The response handler treats result code 7 as
        // keeping the current list and only refreshing device status.
        int version = dh.selectVersion(openid);
        initEvent(version);
    }

    /**
     * Configures the global ImageLoader singleton before the banner pages are set. It caches in
     * memory and on disk, names disk files by MD5, processes tasks in LIFO order at reduced thread
     * priority, and shows a placeholder drawable for empty URIs.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.top_banner_ad)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Writes the account's data version into the data_version table through dh.replace. The next
     * initEvent call reads it back with selectVersion.
     */
    private void updataVersion(int version) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("openid", "" + openid);
        contentValues.put("version", version);
        dh.replace("data_version", null, contentValues);
    }

    /**
     * Posts openid and version to the gateway endpoint. On result code 1 it replaces the stored
     * table, the list and mMap with the server data, then requests live status. Other codes and
     * errors keep the current list and only switch between the empty view and the list view.
     */
    private void initEvent(final int version) {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/owner_smarthome";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("version", version + "");
        Request<JSONMessage> request = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            // The progress dialog is dismissed first, whatever the result code.
                            loadDialog.dismiss();
                            if (jsonMessage.getResultCode() == 1) {
                                // The new version is stored before any rows are replaced.
                                updataVersion(jsonMessage.getVersion());
                                // The list, the static map and this account's stored gateway rows
                                // are all cleared before reinsertion. If parsing later throws, the
                                // catch block shows the empty view, because the list is already
                                // empty.
                                list.clear();
                                mMap.clear();
                                dh.delTable("gateway", openid);
                                List<GatewayBean> list1 = JSON
                                        .parseArray(jsonMessage.getData(), GatewayBean.class);
                                if (list1 != null && list1.size() > 0) {
                                    for (int i = 0; i < list1.size(); i++) {
                                        GatewayBean gBean = list1.get(i);
                                        LogUtils.e("我的设备", gBean.getGateway_uid());
                                        mMap.put(gBean.getGateway_uid(), gBean.getGateway_uid());
                                        // Product id "162" entries start their sub-device sync
                                        // here, as they do in updataGatewayBean.
                                        if(gBean.getProduct_id()!=null&&gBean.getProduct_id().equals("162")){
                                            getDeviceData(gBean.getGateway_uid(),gBean.getGateway_id(),gBean.getType_code());
                                        }
                                        ContentValues cv = new ContentValues();
                                        cv.put("openid", openid);
                                        cv.put("gateway_uid", gBean.getGateway_uid());
                                        // The bean is serialized before the type-code "3" changes
                                        // below, so those values go only into the separate
                                        // password and online columns and onto the in-memory bean.
                                        cv.put("gateway", SerializableBean.toByteArray(gBean));
                                        String typeCode = gBean.getType_code();
                                        // Type-code "3" entries get a fixed password value and an
                                        // online flag of "1", both in the row and, for the
                                        // password, on the bean.
                                        if ("3".equals(typeCode)) {
                                            gBean.setGateway_pwd("8888");
                                            cv.put("password", "8888");
                                            cv.put("online", "1");
                                        }
                                        cv.put("type_code", typeCode);
                                        // One row is written per gateway, keyed by openid and
                                        // gateway uid.
                                        dh.insertGateway("gateway", cv, openid, gBean.getGateway_uid());
                                    }
                                    // After all rows are stored, the list is refilled, statuses
                                    // are reset, the list is sorted and redrawn. The call below
                                    // then subscribes every gateway for live status.
                                    list.addAll(list1);
                                    setStuta();
                                    Collections.sort(list, new MyComparator());
                                    mAdapter.notifyDataSetChanged();
                                    haveData();
                                    //设备网络状态
                                    subscribeXLinkBus(null);
                                } else {
                                    // The list was just cleared, so the size check always takes
                                    // the noData path.
                                    list.clear();
                                    if (list.size() == 0) {
                                        noData();
                                    } else {
                                        haveData();
                                    }
                                }
                            } else if (jsonMessage.getResultCode() == 7) {
                                // Result code 7 leaves list, table and version unchanged. The
                                // empty view appears only when nothing is loaded, and status is
                                // refreshed either way.
                                if (list.size() == 0) {
                                    noData();
                                }
                                //设备网络状态
                                subscribeXLinkBus(null);
                            } else {
                                // Any other result code changes no data and only picks the view
                                // that matches the current list.
                                if (list.size() == 0) {
                                    noData();
                                } else {
                                    haveData();
                                }
                            }
                            // Ends the pull-to-refresh animation whether or not this fetch came
                            // from a pull.
                            onLoad();
                        } catch (Exception e) {
                            e.printStackTrace();
                            noData();
                        }
                        // The adapter is notified after both the normal and the exception path.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    loadDialog.dismiss();
                    // Exact class comparisons show a toast only for a connect timeout or a missing
                    // connection. Other Volley errors only update the views.
                    if (volleyError.getClass() == ConnectTimeoutError.class) {
                        SmartCommon.showToast(getActivity(), false,
                                "服务器连接超时！").show();
                    }
                    if (volleyError.getClass() == NoConnectionError.class) {
                        // 异常：服务器连接失败
                        SmartCommon.showToast(getActivity(), false,
                                "获取数据失败，请查看网络设置！").show();
                    }
                    // On error, live status is requested only when there is already something in
                    // the list.
                    if (list.size() == 0) {
                        noData();
                    } else {
                        haveData();
                        //设备网络状态
                        subscribeXLinkBus(null);
                    }
                    // Ends any running pull-to-refresh on the error path as well.
                    onLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            }
        }, map, "1");
        // Requests go through the app-wide queue built from the application context, not from the
        // activity.
        SingleRequestQueue.getInstance(context.getApplicationContext()).addQueue(request);
    }

    /**
     * 更新网关的标记数量
     *
     * @param markerBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marker(MarkerBus markerBus) {
        // A clean event sets the badge of the matching gateway to 0. Otherwise isJia chooses +1 or
        // -1. For example, a badge of 3 followed by one increment and two decrements ends at 2.
        // The count changes only in memory here.
        if (markerBus.isClean()) {
            for (GatewayBean gb : list) {
                if (gb.getGateway_uid().equals(markerBus.getGateway_uid())) {
                    gb.setBj_num(0);
                }
            }
        } else {
            for (GatewayBean gb : list) {
                if (gb.getGateway_uid().equals(markerBus.getGateway_uid())) {
                    if (markerBus.isJia()) {
                        gb.setBj_num(gb.getBj_num() + 1);
                    } else {
                        gb.setBj_num(gb.getBj_num() - 1);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginDisconnectedBus(LoginDisconnectedBus loginDisconnectedBus) {
        // A lost login marks every gateway offline ("0") in memory only; the database is not
        // updated.
        for (GatewayBean bean : list) {
            bean.setOnline_status("0");
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 接收警戒信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bufangBus(BufangBus event) {
        // Copies the event's state into the status of the matching gateway and saves the
        // re-serialized bean, so the cached row keeps the latest state.
        for (GatewayBean gb : list) {
            if (gb.getGateway_uid().equals(event.getDevice_uid())) {
                gb.setStatus(event.getBufang() + "");
                ContentValues cv = new ContentValues();
                cv.put("openid", openid);
                cv.put("gateway_uid", gb.getGateway_uid());
                cv.put("gateway", SerializableBean.toByteArray(gb));
                dh.update("gateway", openid, gb.getGateway_uid(), cv);
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * X-Link设备网络状态
     *
     * @param bus
     */
    @SuppressLint("LongLogTag")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeXLinkBus(SubscribeXLinkBus bus) {
        //设备网络状态
        if (!P2PCallbackService.isLoginSuccess) {
            // Without a successful service login, no status is touched. Instead a
            // ServiceNetworkBus event is posted so that the login can happen first.
            p2pLogin();
        } else {
            // Each status is first reset to "", which onItemClick treats as still connecting. A
            // gateway is subscribed only when it has both a uid and a password, and a return value
            // of -1 marks it offline ("0"). Real results arrive later through DeviceStatuBus or
            // ConnectStatuBus.
            for (GatewayBean gb : list) {
                gb.setOnline_status("");
                if (gb.getGateway_uid() != null
                        && gb.getGateway_pwd() != null) {
                    //设备网络状态
                    if (XLinkHelper.getIntance().subscribeXLink(gb.getGateway_uid(), gb.getGateway_pwd()) == -1) {
                        gb.setOnline_status("0");
                    }
                }
            }
            // Restarting the countdown makes the list re-sort two seconds after this round of
            // status changes.
            mycount.cancel();
            mycount.start();
        }
    }

    /**
     * X-Link设备网络状态
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceStatu(DeviceStatuBus bus) {
        // Ignores a null event or an empty list, so the countdown is not restarted in those cases.
        if (bus == null || list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            GatewayBean gb = list.get(i);
            //设备网络状态
            if (gb.getGateway_uid() != null
                    && !gb.getGateway_uid().equals("")) {
                if (gb.getGateway_uid().equals(bus.getProduct_uid())) {
                    // The boolean status becomes "1" or "0". The bean is then saved to the
                    // matching row, so the cached list keeps the last known status.
                    gb.setOnline_status(bus.isProduct_status() ? "1" : "0");
                    list.set(i, gb);
                    ContentValues cv = new ContentValues();
                    cv.put("openid", openid);
                    cv.put("gateway_uid", gb.getGateway_uid());
                    cv.put("gateway", SerializableBean.toByteArray(gb));
                    dh.updateGatewayBean("gateway", cv,
                            "openid = ? and gateway_uid = ?",
                            new String[]{openid,
                                    gb.getGateway_uid()});
                }
            }
        }
        // Each status event pushes the re-sort back by another two seconds.
        mycount.cancel();
        mycount.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectStatu(ConnectStatuBus csb) {
        // Same flow as deviceStatu, but the status is a number copied as text; for example, a
        // status of 2 is stored as "2". The bean is persisted and the countdown restarted.
        for (int i = 0; i < list.size(); i++) {
            GatewayBean gb = list.get(i);
            //设备网络状态
            if (gb.getGateway_uid() != null
                    && !gb.getGateway_uid().equals("")) {
                if (gb.getGateway_uid().equals(csb.getDevice_uid())) {
                    int online_status = csb.getStatu();
                    gb.setOnline_status(online_status + "");
                    list.set(i, gb);
                    ContentValues cv = new ContentValues();
                    cv.put("openid", openid);
                    cv.put("gateway_uid", gb.getGateway_uid());
                    cv.put("gateway", SerializableBean.toByteArray(gb));
                    dh.updateGatewayBean("gateway", cv,
                            "openid = ? and gateway_uid = ?",
                            new String[]{openid,
                                    gb.getGateway_uid()});
                }
            }
        }
        mycount.cancel();
        mycount.start();
    }

    /**
     * 删除服务器返回删除设备
     *
     * @param dnb
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        // Removal goes through the iterator so that the list can be changed during the loop
        // without a ConcurrentModificationException. Rows are matched by gateway id, not uid, and
        // the database is not touched here.
        Iterator<GatewayBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            GatewayBean gb = iterator.next();
            if (gb.getGateway_id() != null && !gb.getGateway_id().equals("")) {
                if (gb.getGateway_id().equals(dnb.getGateway_id())) {
                    iterator.remove();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 密码错误
     *
     * @param error
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorBus(ErrorBus error) {
        // Marks the matching gateway with password error "2". onItemClick checks that value first
        // and opens PwdErrorActivity instead of the device screen.
        if (error == null || list == null || list.size() == 0) {
            return;
        }
        for (GatewayBean gb : list) {
            if (gb.getGateway_uid() != null
                    && !gb.getGateway_uid().equals("")) {
                if (gb.getGateway_uid().equals(error.getProduct_uid())) {
                    gb.setPwd_error("2");
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only posts the event. The login and its outcome are handled by whichever subscriber receives
     * ServiceNetworkBus.
     */
    public void p2pLogin() {
        EventBus.getDefault().post(new ServiceNetworkBus());
    }

    /**
     * 设置所有的网关为无异常
     */
    private void setStuta() {
        // Clears the password error and online status of every entry that has a non-empty uid.
        // Until a status event sets the online status again, tapping such a row shows the
        // connecting toast.
        for (GatewayBean gb : list) {
            if (gb.getGateway_uid() != null
                    && !gb.getGateway_uid().equals("")) {
                gb.setPwd_error("");
                gb.setOnline_status("");
            }
        }
    }

    private void initView() {
        btn_add_device = (Button) view.findViewById(R.id.btn_add_device);
        btn_add_device.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button opens the add-device screen with REQUESTCODE, so a successful add
                // triggers a refetch in onActivityResult. iv_device_add below uses plain
                // startActivity and gets no result callback.
                if (SmartSharedPreferences.isLogin(getActivity())) {
                    Intent it = new Intent(context,
                            Smarthome_AddDeviceSetpTwo.class);
                    startActivityForResult(it, REQUESTCODE);
                } else {
                    SmartCommon.ToastShort(getActivity(), "请登录后再添加设备！");
                }
            }
        });
        btn_shop = (Button) view.findViewById(R.id.btn_shop);
        btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an app-wide broadcast asking the host to switch sections.
                Intent intent = new Intent("com.velrovel.community.main_switch");
                context.sendBroadcast(intent);
            }
        });
        mPullRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.sv_device_list);
        // Refresh is triggered only by pulling from the top.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> pullToRefreshBase) {
                        // A pull while logged in resets statuses, fetches with the cached version
                        // and resubscribes status. initEvent ends the refresh animation. When
                        // logged out, the animation is ended right away.
                        if (SmartSharedPreferences.isLogin(context)) {
                            setStuta();
                            int version = dh.selectVersion(openid);
                            initEvent(version);
                            //设备网络状态
                            subscribeXLinkBus(null);
                        } else {
                            onLoad();
                        }
                    }
                });
        iv_device_help = (ImageView) view.findViewById(R.id.iv_device_help);
        iv_device_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开启帮助网页
                String url = "http://www.vendor.example/help/intelligenceCenter.html";
                // Opens the help screen with the page address passed as the "url" extra.
                Intent it = new Intent(context, SmartHelpActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            }
        });
        iv_device_add = (ImageView) view.findViewById(R.id.iv_device_add);
        iv_device_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartSharedPreferences.isLogin(getActivity())) {
                    Intent it = new Intent(context,
                            Smarthome_AddDeviceSetpTwo.class);
                    startActivity(it);
                } else {
                    SmartCommon.ToastShort(getActivity(), "请登录后再添加设备！");
                }
            }
        });
        // 初始化图片加载器
        initImageLoader();
        // 顶部滚动图
        networkImages = Arrays.asList(images);
        // Banner pages come from networkImages, using NetworkImageHolderView for each page.
        // Turning is started in onResume and stopped in onPause.
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.index_nodevice_include_banner);
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入登录界面
                Intent intent = new Intent("com.velrovel.community.login");
                // Sends an app-wide broadcast asking the host to show login.
                context.sendBroadcast(intent);
            }
        });
        tv_network = (TextView) view.findViewById(R.id.tv_network);
        tv_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入网络状态
                Intent intent;
                // API levels above 10 use the wireless-settings action. Older ones address the
                // settings component explicitly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                context.startActivity(intent);
            }
        });
        linearNoDevice = (LinearLayout) view.findViewById(R.id.index_nodevice);
        lv_devices_manage = (ListView) view
                .findViewById(R.id.doormanager_list);
        // The adapter receives the same list instance that every handler in this class changes.
        mAdapter = new SmartDevicesManageAdapter(context, list, openid);
        lv_devices_manage.setAdapter(mAdapter);
        lv_devices_manage.setOnItemClickListener(this);
        // Returning true consumes the long press, so the normal item click does not also fire.
        lv_devices_manage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // 删除
                Smarthome_GatewayListFragment.this.position = position;
                deleteDialog(position);
                return true;
            }
        });
    }

    /**
     * 修改设备名，刷新界面
     *
     * @param dnb
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        for (GatewayBean gb : list) {
            // Renames the matching gateway in memory only; the stored row is not rewritten.
            if (dnb.getGateway_uid().equals(gb.getGateway_uid())) {
                gb.setGateway_name(dnb.getDevice_name());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除
     *
     * @param position
     */
    protected void deleteDialog(int position) {
        // Captures the gateway in delGateway for delBindUser. The label adds the last four
        // characters of the uid with colons removed; for example, "AA:BB:CC:DD" becomes
        // "AABBCCDD", then "CCDD", giving "Name[CCDD]". Any exception is printed and no dialog is
        // shown.
        try {
            delGateway = list.get(position);
            String strUid = list.get(position).getGateway_uid();
            String name;
            if (strUid != null && !strUid.equals("")) {
                strUid = strUid.replaceAll(":", "");
                strUid = strUid.substring(strUid.length() - 4, strUid.length());
                name = list.get(position).getGateway_name() + "[" + strUid + "]";
            } else {
                name = list.get(position).getGateway_name();
            }
            deDialog = new MyDialog(this.context);
            deDialog.setTitle("确定删除" + "\n\n" + name);

            deDialog.setCancelButton("取消", null);
            // add OK button
            deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View v) {
                    deDialog.dismiss();
                    // The dialog is dismissed before the unbind request starts.
                    delBindUser();
                }
            });

            deDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除网关
     */
    public void delBindUser() {
        // Shows the loading dialog for the unbind request. The target comes from delGateway, so
        // changes to the list after the dialog opened do not change which gateway is unbound.
        dialog.show();
        // Reads the entry captured when the delete dialog was shown.
        final String gateway_uid = delGateway.getGateway_uid();
        String password = delGateway.getGateway_pwd();
        String gateway_id = delGateway.getGateway_id();
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/unbund_smarthome";
        // 发出提交数据
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("gateway_id", gateway_id + "");
        map.put("gateway_pwd", password);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // On success, the local row is deleted, a toast is shown and the list is
                        // refetched with version 0. Otherwise the server's message is shown and
                        // nothing local changes.
                        if (jsonMessage.getResultCode() == 1) {
                            LogUtil.i(TAG, "解绑成功");
                            // 成功提交数据
                            try {
                                // A failing local delete is only printed, so the success toast and
                                // the refetch still happen.
                                dh.delTableByUid("gateway", openid, gateway_uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SmartCommon.ToastShort(context, "解绑成功");
                            initEvent(0);
                        } else {
                            SmartCommon.ToastShort(context, jsonMessage.getMsg());
                        }
                        // The loading dialog is dismissed on both response branches.
                        dialog.dismiss();
                        LogUtil.i(TAG, "DELSMARTHOMESUBUSER"
                                + jsonMessage.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both error paths dismiss the loading dialog; only the toast text differs.
                if (volleyError.getClass() == ConnectTimeoutError.class) {
                    dialog.dismiss();
                    SmartCommon.ToastShort(context, "服务器连接超时！");
                } else {
                    // 异常：服务器连接失败
                    dialog.dismiss();
                    SmartCommon
                            .ToastShort(context, "解绑失败");
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER访问失败");
                }
            }
        }, map, "1");

        SingleRequestQueue.getInstance(context.getApplicationContext()).addQueue(requestSubmit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Without network, a tap only shows the no-network toast.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            toast = SmartCommon.toastShort(getActivity(),
                    getActivity().getResources().getString(
                            R.string.smarthome_nonetwork));
        } else {
            final GatewayBean gv = list.get(position);
            String type_code = gv.getType_code();
            String uid = gv.getGateway_uid();
            // A null type code ignores the tap.
            if (type_code != null) {
                // Type-code "3" entries skip the password-error and online checks and always open
                // a lock screen. Product id "163" selects the simple lock screen.
                if (type_code.equals("3")) {//门锁
                    if ("163".equals(gv.getProduct_id())) {
                        Intent intent = new Intent(context, Smarthome_DoorSimpleLockActivity.class);
                        intent.putExtra("gateway_uid", "" + uid);
                        intent.putExtra("product_id", "" + gv.getProduct_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, Smarthome_DoorLockActivity.class);
                        intent.putExtra("gateway_uid", "" + uid);
                        intent.putExtra("product_id", "" + gv.getProduct_id());
                        startActivity(intent);
                    }
                } else {
                    // A password error of "2" takes priority over every other routing for the
                    // remaining types.
                    if (gv.getPwd_error() != null && gv.getPwd_error().equals("2")) {
                        Intent i = new Intent(context, PwdErrorActivity.class);
                        i.putExtra("gateway", gv);
                        startActivity(i);
                    } else {
                        // Any non-empty status, including offline "0", goes on to routing. Only
                        // null or "" shows the connecting toast.
                        if (gv.getOnline_status() != null
                                && !gv.getOnline_status().equals("")) {
                            String product_id = gv.getProduct_id();
                            // Type "1": opens the alarm screen, then clears the badge and saves
                            // the bean so the cleared count survives a reload.
                            if (type_code.equals("1")) {//报警器
                                Intent intent = new Intent(context,
                                        AlarmActivity.class);
                                intent.putExtra("gateway", gv);
                                startActivity(intent);
                                gv.setBj_num(0);
                                ContentValues cv = new ContentValues();
                                cv.put("openid", openid);
                                cv.put("gateway_uid", gv.getGateway_uid());
                                cv.put("gateway", SerializableBean.toByteArray(gv));
                                dh.updateGatewayBean("gateway", cv,
                                        "openid = ? and gateway_uid = ?",
                                        new String[]{openid,
                                                gv.getGateway_uid()});
                                mAdapter.notifyDataSetChanged();
                            } else if (type_code.equals("12")) {//摄像头
                                // Type "12": the badge is cleared and saved first. The screen is
                                // then picked by product id, and any id not listed falls back to
                                // the video card screen.
                                gv.setBj_num(0);
                                ContentValues cv = new ContentValues();
                                cv.put("openid", openid);
                                cv.put("gateway_uid", gv.getGateway_uid());
                                cv.put("gateway", SerializableBean.toByteArray(gv));
                                dh.updateGatewayBean("gateway", cv,
                                        "openid = ? and gateway_uid = ?",
                                        new String[]{openid,
                                                gv.getGateway_uid()});
                                mAdapter.notifyDataSetChanged();
                                if (product_id.equals("124") || product_id.equals("128") || product_id.equals("130") || product_id.equals("178") || product_id.equals("164")) {
                                    Intent intent = new Intent(context,
                                            Smarthome_VideoCardActivity.class);
                                    intent.putExtra("gateway", gv);
                                    startActivity(intent);
                                } else if (product_id.equals("131")) {
                                    Intent intent = new Intent(context,
                                            Smarthome_CameraLightActivity.class);
                                    intent.putExtra("gateway", gv);
                                    startActivity(intent);
                                } else if (product_id.equals("129") || product_id.equals("123")) {
                                    Intent intent = new Intent(context,
                                            Smarthome_VideoHomeActivity.class);
                                    intent.putExtra("gateway", gv);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context,
                                            Smarthome_VideoCardActivity.class);
                                    intent.putExtra("gateway", gv);
                                    startActivity(intent);
                                }
                            } else if (type_code.equals("39")) //开发板
                            {
                                if (product_id.equals("162"))//集线器
                                {
                                    // Type "39" with product "162" opens the exhibition screen.
                                    // Product "204" opens with request code 101, whose result only
                                    // redraws the list. Any other product opens the board screen
                                    // and clears and saves the badge.
                                    Intent intent = new Intent(context,
                                            Smarthome_ExhibitionPlateActivity.class);
                                    intent.putExtra("gateway", gv);
                                    startActivity(intent);
                                } else if (product_id.equals("204")) {//智能管家
                                    Intent intent = new Intent(context,
                                            SmartFamilyHousekeeperActivity.class);
                                    intent.putExtra("gateway", gv);
                                    startActivityForResult(intent, 101);
                                } else {
                                    Intent it = new Intent(context, DevlopBoardActivity.class);
                                    it.putExtra("gateway", gv);
                                    startActivity(it);
                                    gv.setBj_num(0);
                                    ContentValues cv = new ContentValues();
                                    cv.put("openid", openid);
                                    cv.put("gateway_uid", gv.getGateway_uid());
                                    cv.put("gateway",
                                            SerializableBean.toByteArray(gv));
                                    dh.updateGatewayBean("gateway", cv,
                                            "openid = ? and gateway_uid = ?",
                                            new String[]{openid,
                                                    gv.getGateway_uid()});
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (type_code.equals("42")) //扫地机
                            {
                                // Type "42" opens the sweeper screen with the bean attached.
                                Intent it = new Intent(context,
                                        Smarthome_SweepActivity.class);
                                it.putExtra("gateway", gv);
                                startActivity(it);
                            } else if (type_code.equals("102")) {//灯光
                            } else if (type_code.equals("202")) {//视频网关
                                // Type "202" opens the monitor screen with the bean attached.
                                Intent rtmpMonitor = new Intent(context,
                                        Smarthome_RtmpMonitorActivity.class);
                                rtmpMonitor.putExtra("gateway", gv);
                                startActivity(rtmpMonitor);
                            } else if (type_code.equals("303")) {//视频网关
                                // Type "303" opens only when the uid is non-empty, passing the uid
                                // and name as extra values.
                                if (!uid.equals("")) {
                                    Intent intent = new Intent(context,
                                            Smarthome_VideoFromAppActivity.class);
                                    intent.putExtra("gateway", gv).putExtra("dev_uid", uid).putExtra("dev_alias", gv.getGateway_name());
                                    startActivity(intent);
                                }
                            } else if (type_code.equals("101")) {//智能居家
                                // Type "101" opens the home screen with the bean attached.
                                Intent intent = new Intent(context,
                                        SmartHome.class);
                                intent.putExtra("gateway", gv);
                                startActivity(intent);
                            } else if (type_code.equals("44")) {//历史饮水
                                // Type "44" opens the drinking-record history screen.
                                Intent it = new Intent(context, HistoryDrinkingRecordActivity.class);
                                it.putExtra("gateway", gv);
                                startActivity(it);
                            } else if (type_code.equals("46")) {//宠物屋
                                // Type "46" passes the uid both on its own and inside the bean.
                                Intent it = new Intent(context, PetActivity.class);
                                it.putExtra("gateway_uid", gv.getGateway_uid());
                                it.putExtra("gateway", gv);
                                startActivity(it);
                            } else if (type_code.equals("11")) {
                                //手表
                                if (product_id.equals("159") || product_id.equals("160")) {
                                    // Type "11" opens only for product ids "159" and "160"; other
                                    // products ignore the tap.
                                    startActivity(new Intent(getActivity(), WatchActivity.class).putExtra("gateway", gv));
                                }
                            } else if (type_code.equals("43")) {
                                //wifi门锁
                                if (product_id.equals("183") || product_id.equals("186")) {
                                    // Type "43" opens only for product ids "183" and "186"; other
                                    // products ignore the tap.
                                    startActivity(new Intent(getActivity(), WifiOpenDoorActivity.class).putExtra("gateway", gv));
                                }
                            }
                        } else {
                            // Reuses the toast made in onCreateView, so repeated taps show the
                            // same toast object again.
                            toastConn.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add-device screen returning RESULT_OK refetches only while logged in. Result code 2
        // refetches unconditionally, in both cases with version 0.
        if (requestCode == REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (SmartSharedPreferences.isLogin(getActivity())) {
                    initEvent(0);
                }
            } else if (resultCode == 2) {
                initEvent(0);
            }
        } else if (requestCode == 101) {
            // The screen opened with code 101 may have changed shared beans, so the list is only
            // redrawn, with no fetch.
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onLoad() {
        // Stops the pull-to-refresh animation. It is called from every fetch path, including the
        // sub-device sync.
        mPullRefreshScrollView.onRefreshComplete();
    }

    /**
     * 返回网络状态
     *
     * @param netWorks
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        // A null network shows the banner, hides the login prompt, marks every gateway offline in
        // memory and posts PlayVideo(null). "4g" and "wifi" hide the banner and post the type. Any
        // other value changes nothing.
        network = netWorks.getNetWork();
        if (network == null) {
            tv_network.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            for (GatewayBean bean : list) {
                bean.setOnline_status("0");
            }
            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new PlayVideo(null));
        } else if (network.equals("4g")) {
            // A network return fetches again only when the initial load has settled, the list is
            // empty and the user is logged in.
            if (!isfirst && list.size() == 0 && SmartSharedPreferences.isLogin(context)) {
                int version = dh.selectVersion(openid);
                initEvent(version);
            }
            tv_network.setVisibility(View.GONE);
            if(!SmartSharedPreferences.isLogin(context)){
                tv_login.setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(new PlayVideo("4g"));
        } else if (network.equals("wifi")) {
            // Same refetch rule as the "4g" branch.
            if (!isfirst && list.size() == 0 && SmartSharedPreferences.isLogin(context)) {
                int version = dh.selectVersion(openid);
                initEvent(version);
            }
            tv_network.setVisibility(View.GONE);
            if(!SmartSharedPreferences.isLogin(context)){
                tv_login.setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(new PlayVideo("wifi"));
        }
    }

    @Override
    public void onResume() {
        // The banner turns every 5000 ms while the fragment is resumed.
        super.onResume();
        //开始轮播
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        // Stopping the banner here balances startTurning in onResume.
        super.onPause();
        //停止轮播
        convenientBanner.stopTurning();
    }

    /**
     * Syncs the sub-devices of one gateway using a per-gateway version kept in device_version. On
     * result code 1 it stores the new version, deletes that gateway's device rows and reinserts
     * the returned devices except those with type codes "39" and "1". Errors are ignored.
     */
    private void getDeviceData(final String gateway_uid,String gateway_id,final String type_code) {
        int version = dh.selectDeviceVersion("device_version", openid, gateway_uid);
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_sub_device";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        map.put("version", version + "");
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("openid", openid);
                            contentValues.put("gateway_uid", gateway_uid);
                            contentValues.put("version", jsonMessage.getVersion());
                            // The version is stored before the rows are replaced, in the same
                            // order as initEvent.
                            dh.replace("device_version", null, contentValues);
                            // Every stored device of this gateway is removed, so devices missing
                            // from the reply disappear locally.
                            dh.delTableByUId("device", gateway_uid);
                            List<DeviceBean> list1 = JSON
                                    .parseArray(jsonMessage.getData(), DeviceBean.class);
                            if (list1 != null && list1.size() > 0) {
                                for (DeviceBean db : list1) {
                                    // Devices with type code "39" or "1" are not stored as
                                    // sub-devices.
                                    if(!db.getType_code().equals("39")&&!db.getType_code().equals("1")) {
                                        ContentValues cv = new ContentValues();
                                        cv.put("openid", openid);
                                        cv.put("gateway_uid", gateway_uid);
                                        cv.put("device_uid", db.getDeviceUid());
                                        cv.put("device", SerializableBean.toByteArray(db));
                                        dh.replace("device", null, cv);
                                    }
                                }

                            }
                        } else if (jsonMessage.getResultCode() == 7) {
                        }
                        // Also ends a running pull-to-refresh, whatever the result code.
                        onLoad();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, map, "1");
        // DefaultRetryPolicy with a 6000 ms timeout, 1 retry and a 1.0 backoff multiplier. The
        // first attempt waits 6000 ms and the single retry waits 6000 + 6000 × 1.0 = 12000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        // Queued on the app-wide queue built from the activity's application context.
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }
}
