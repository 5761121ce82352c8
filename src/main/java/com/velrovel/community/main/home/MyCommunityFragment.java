/*
 * Runs the home screen's community feed: a pull-to-refresh list of village posts, with a header
 * that holds a service-menu grid and three feed tabs, plus an inline comment box under the list.
 * Most load paths first show the copy cached through ComDatabaseHelper, then post a Volley request
 * through SingleRequestQueue, and on success replace both the on-screen data and the cached rows.
 * The selected account and village, held in open_id and home_id, key most requests and cache rows;
 * onResume rereads them and reloads everything when either has changed. EventBus events (network
 * state, login, marker updates) and a broadcast receiver call the same reload methods.
 * onCreateView must run first, because it builds the views and registers these listeners.
 */
package com.velrovel.community.main.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AdvertBean;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.TopGridViewBean;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageDynamicVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bean.WlsqPermissionSwitch;
import com.velrovel.community.bus.LoginSuccessBus;
import com.velrovel.community.bus.MarkersBus;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragment;
import com.velrovel.community.main.home.adapter.PropertyAdapter;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.village.VillageTrendAddActivity;
import com.velrovel.community.main.my_community.village.adapter.VillageDynamicAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.MyGridView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.ContainsEmojiEditText;
import com.velrovel.smarthome.view.CustomProgressDialog;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements three callbacks: view clicks for the header tabs and send button, the activity's back
 * event that closes the comment row, and location updates whose coordinates are passed to the
 * village picker.
 */
public class MyCommunityFragment extends BaseFragment implements View.OnClickListener, MainActivity.OnBackListener, BaseApplication.OnLocationListener {
    /**
     * Static, and assigned from et_input's context in onCreateView, so it stays null until the
     * first view has been built.
     */
    public static InputMethodManager inputManager;
    private static final String TAG = "MyCommunityFragment";
    private VillageDynamicAdapter mAdapter;
    private PullToRefreshListView gv_my_community_fragment;
    /**
     * The same list object is handed to mAdapter, so every update must clear or add into this
     * instance and then notify the adapter; assigning a new list here would leave the adapter
     * showing the old rows.
     */
    private LinkedList<VillageDynamicVO> vdList = null;
    private View view, content_view;
    private Context context;
    private ListView gv_village_trend;
    private LinearLayout ll_village;
    private InsideLoading loading;
    private TextView tv_network, tv_trend, tv_my_trend, tv_wuye_trend, tv_top_village, tv_more_trend;
    private List<VillagesBean> villagesBeen;
    /**
     * Adapter row the comment box currently targets, copied from mAdapter.getPosition() when
     * aHandler opens the box; the send button and the request 911 result both read it.
     */
    int mPosition;
    private Button btn_send;
    private ContainsEmojiEditText et_input;
    private ComDatabaseHelper comDatabaseHelper;
    private String home_name = "";
    /**
     * pageIndex is the next page number to request, starting at 1 with 15 rows per page; count
     * receives the page total derived from the server's total count.
     */
    private int pageIndex = 1, pageSize = 15, count;
    private String access_token;
    /**
     * open_id and home_id describe the feed now on screen, and onResume compares freshly stored
     * values against them. They start as an empty id and home 1, so a first onResume with a stored
     * account, or with a stored village other than 1, counts as a change.
     */
    private String open_id = "";
    private int home_id = 1;
    private boolean isNetWork = true, isNetOnLine;
    private Boolean result = false;
    /**
     * Set just before onResume starts a programmatic refresh; both pull listeners skip their loads
     * while it is true, and getVillageTrends clears it on entry.
     */
    private boolean isHasFresh = false;
    private BaseApplication myApplication = null;
    private List<TopGridViewBean> list;
    private MyGridView mGridView;
    private PropertyAdapter mrAdapter;
    /**
     * Becomes true after an advert request succeeds, and onResume and netWorks then stop asking;
     * onResume sets it back to false when the account or village changes.
     */
    private boolean isGetAdvert = false;
    /**
     * Request codes for screens opened from the grid; onActivityResult answers either one by
     * refreshing the red-dot counts.
     */
    public static final int NOTICERE = 111, BILL = 112;
    private static final int SELECTVILLAGECODE = 110;
    private double latitude,longitude;
    /**
     * Selected village read from the database, or null when none is stored; it is static and is
     * replaced by onResume and getUserInfo.
     */
    public static VillagesBean commomVillBeans;
    private int keyHeight;
    private LinearLayout ll_input;
    private int previousNetType = -1;

    CustomDialog loginDialog;
    CustomProgressDialog progressdialog;
    /**
     * Time the progress dialog was last shown by a tab click; closeProgressDialog measures from
     * it.
     */
    long lastime;
    private MessageReceiver messageReceiver;
    /**
     * Which feed the list shows: 0 and 2 share the village dynamic endpoint with type 1 or 2, and
     * 1 uses the account's own dynamics endpoint. Only feed 0 is written to the local post cache.
     */
    private int isMyDynamic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.w(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and kept in the field; later calls reuse it, so every setup step
        // in this block runs only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.my_community_fragment, null);
            // content_view becomes the list header in initView, so the grid and the tab row inside
            // it scroll together with the posts.
            content_view = inflater.inflate(R.layout.my_community_top_fragment, null);

            context = getActivity();
            comDatabaseHelper = ComDatabaseHelper.getInstance(context);
            vdList = new LinkedList<VillageDynamicVO>();

            list = new ArrayList<>();
            initView();
            // Registered once here and unregistered in onDestroy; EventBus throws if the same
            // subscriber is registered twice, which the view==null guard prevents.
            EventBus.getDefault().register(this);
            //加载动画
            initAnimation();
            // 初始化登录对话框
            initLoginDialog();
            // Must come after initView, which is where et_input is assigned.
            inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window pans instead of resizing when the keyboard opens, so the focused comment
            // field stays visible without the list being laid out again.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            initListener();

            MainActivity.setOnBackListener(this);
            //注册广播，接收极光推送过来的参数
            IntentFilter messageNotice = new IntentFilter();
            messageNotice.addAction("com.jiuxiu.comingcommunity.receiver.MESSAGE_RECEIVED_ACTION");
            messageReceiver = new MessageReceiver();
            getActivity().registerReceiver(messageReceiver, messageNotice);

            // Location results start after location() is called and arrive in onLocationLinstener.
            BaseApplication.setOnLocationLinstener(this);
            myApplication = BaseApplication.getMyApplication();
            myApplication.location(context);
            // Only a signed-in user has villages to sync; getUserInfo may then switch home_id to
            // the account's selected village.
            if (BaseApplication.isLogin())
                getUserInfo();
        }
        // A kept view can still be attached to the container from an earlier call, and a view may
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        // These locals shadow the fields: they hold the freshly stored values, while this.open_id
        // and this.home_id still describe the feed on screen until the comparison below.
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        int home_id = 1;
        try {
            // With no stored village the feed falls back to home 1 and the fallback name; if the
            // lookup throws, home_id stays 1 and home_name keeps its previous value.
            commomVillBeans = comDatabaseHelper.selectVillagesOne(open_id);
            if (commomVillBeans != null) {
                home_id = commomVillBeans.getHomeId();
                home_name = commomVillBeans.getHomeName();
            } else {
                home_id = 1;
                home_name = "体验小区";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        // Refreshes the publish-button visibility for the home about to be shown, using the cached
        // switch and then the server's answer.
        getIsShowDynmic(home_id);
        tv_top_village.setText(home_name);
        // A change of account or village resets to tab 0, empties the list and restarts at page 1.
        // Example: the stored open_id is unchanged but the stored village is home 7 while home 3
        // is shown, so this branch runs.
        if (!this.open_id.equals(open_id) || this.home_id != home_id) {
            isGetAdvert = false;
            isMyDynamic = 0;
            view.findViewById(R.id.iv_trend).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_my_trend).setVisibility(View.GONE);
            view.findViewById(R.id.iv_wuye_trend).setVisibility(View.GONE);
            this.open_id = open_id;
            this.home_id = home_id;
            //请求网络,开启刷新
            isHasFresh = true;
            // Shows the refresh header while the reload below runs; getVillageTrends calls
            // onRefreshComplete when its request ends.
            gv_my_community_fragment.setRefreshing();
            LogUtils.e(TAG, "111111111111111===================");
            vdList.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 1;
            // Scrolls back to the top so the header with the grid and tabs is in view.
            gv_village_trend.setSelection(0);
            getData();
            // Adverts are fetched only over Wi-Fi, keyed by the selected village's id, or by an
            // empty id when no village is stored.
            if (NetworkUtils.isWifiActive(context) && !isGetAdvert) {
                String advert_home_id = "";
                if (commomVillBeans != null) {
                    advert_home_id = commomVillBeans.getHomeId() + "";
                }
                getAdvertisementData(advert_home_id);
            }

        } else {
            LogUtils.e(TAG, "222222222222222==================");
            this.home_id = home_id;
            // Same account and village: the feed reloads only when nothing is listed, for example
            // after an earlier load failed or came back empty.
            if (vdList.size() == 0) {
                getData();
            }
            // Signed-out users still get adverts, requested with an empty home id.
            if (!BaseApplication.isLogin() && NetworkUtils.isWifiActive(context) && !isGetAdvert) {
                getAdvertisementData("");
            }
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        LogUtil.w(TAG, "onDestroy");
        super.onDestroy();
        // context is the activity the receiver was registered on in onCreateView.
        if (messageReceiver != null)
            context.unregisterReceiver(messageReceiver);
        EventBus.getDefault().unregister(this);
    }

    //初始动画
    private void initAnimation() {

        // Shown by the tab clicks and closed by closeProgressDialog; a touch outside does not
        // dismiss it.
        progressdialog = CustomProgressDialog.createDialog(context);
        progressdialog.setMessage("拼命加载中");
        progressdialog.setCanceledOnTouchOutside(false);
    }

    // 初始化对话框
    private void initLoginDialog() {
        // Built once and reused wherever a signed-out user needs to sign in; confirm opens
        // LoginActivity and cancel adds no action.
        loginDialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog,
                new CustomDialog.OnClickListener() {
                    @Override
                    public void confirm(View v) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void cancel(View v) {

                    }
                });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Order matters: cached posts appear first, the network request then replaces them, and
        // the service menu follows the same cache-then-network pattern.
        getLocalVillageTrends("");
        getVillageTrends("");
        getLocationMenu();
    }

    /**
     * 查询本地帖子
     *
     * @param action
     */
    private void getLocalVillageTrends(String action) {
        try {
            // Reads the cached posts for the current account and home. An empty result leaves
            // whatever is on screen, so a cache miss never blanks the list.
            List<VillageDynamicVO> list = comDatabaseHelper.selectVillageTrend(open_id, home_id + "");
            if (list != null && list.size() > 0) {
                loading.hideLoadingTips(ll_village);
                LogUtils.e(TAG, "查询数据库==" + list.size());
                vdList.clear();
                vdList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "查询数据库异常==" + e.getMessage());
        }
    }

    /**
     * 获得物业服务
     */
    private void getLocationMenu() {
        List<TopGridViewBean> list = null;
        try {
            // A database error is treated like an empty cache, which hides the grid until the
            // network answer arrives.
            list = comDatabaseHelper.selectTopGridView(home_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
            mrAdapter.notifyDataSetChanged();
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
        }
        // The version stored for this home is sent with the request, and the success path stores
        // the version the server returns in its place.
        int version = comDatabaseHelper.selectHomeVersion(home_id);
        getTopDataFromNet(version + "");
    }


    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
    }

    private void initListener() {
        BaseApplication.setOnLocationLinstener(this);

        // Mode BOTH, set in initView, enables both directions: a pull down reloads page 1 and the
        // publish switch, and a pull up appends the next page.
        gv_my_community_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e(TAG, "=======onPullDownToRefresh");
                if (!isHasFresh) {
                    onRefresh();
                    getIsShowDynmic(home_id);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e(TAG, "=======onPullUpToRefresh");
                if (!isHasFresh) {
                    onLoad();
                }
            }
        });

        tv_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // API level 11 and later use the standard wireless-settings action; older releases
                // name the settings component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                context.startActivity(intent);
            }
        });
    }


    /**
     * 从网络获取物业服务
     */

    private void getTopDataFromNet(String version) {
        // Offline, no request is made and the cached grid is left as it is.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("home_id", home_id + "");
        map.put("openid", open_id);
        map.put("version", version);
        String url = "https://api.community.example/ResourceApi/api/v1/village/my_property_service";
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    // On success the version row for this home is replaced and its menu rows are
                    // deleted before the new ones are inserted, so the cache keeps only the latest
                    // menu for the home. The in-memory list is cleared first for the same reason.
                    if (resultCode == 1) {
                        list.clear();
                        ContentValues contentValues=new ContentValues();
                        contentValues.put("homeid",home_id+"");
                        contentValues.put("version",jsonMessage.getVersion());
                        comDatabaseHelper.replace("version", null, contentValues);
                        comDatabaseHelper.delTable("menu", "homeid = ?", new String[]{home_id + ""});
                        // If the data parses to null, the cleared grid stays empty and is hidden
                        // below.
                        List<TopGridViewBean> list = JSON.parseArray(jsonMessage.getData(), TopGridViewBean.class);
                        if (list != null) {
                            //menuservice 缓存数据库
                            for(TopGridViewBean topGridViewBean :list) {
                                ContentValues cv = new ContentValues();
                                cv.put("homeid", home_id);
                                // Each entry is stored as a serialized byte array next to its home
                                // id.
                                cv.put("menu", SerializableBean.toByteArray(topGridViewBean));
                                comDatabaseHelper.insert("menu", cv);
                            }
                            MyCommunityFragment.this.list.addAll(list);
                            mrAdapter.notifyDataSetChanged();
                            mGridView.setVisibility(View.VISIBLE);
                        }
                    }
                    // A non-empty grid has entries that can carry red dots, so their counts are
                    // refreshed; an empty grid is hidden.
                    if (MyCommunityFragment.this.list.size() == 0) {
                        mGridView.setVisibility(View.GONE);
                    } else {
                        getMarker();
                    }
                    LogUtil.i(TAG, "GETPROPERTY" + jsonMessage.getMsg());
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                // The answer can arrive after the fragment has been detached; returning early
                // keeps the callback off views that are no longer shown.
                if (!MyCommunityFragment.this.isAdded())
                    return;
                    // A failed request keeps any cached entries visible and only hides an empty
                    // grid.
                    if (list.size() == 0) {
                        mGridView.setVisibility(View.GONE);
                    LogUtil.i(TAG, "GETPROPERTY访问失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * Any MarkersBus post refreshes the red-dot counts; MAIN delivery lets the adapter be notified
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marker(MarkersBus bus) {
        getMarker();
    }

    /** Signed in (LoginActivity posts this): the account's villages are synced and its selected one shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessBus bus) {
        getUserInfo();
    }

    /**
     * The counts live in the static fields noticeMarker and billMarker, and this method only
     * updates them and notifies mrAdapter. When signed out, or on any request error, both are set
     * to zero; a success reads tz_redmsg and zd_redmsg from the data object. A success that fails
     * to parse leaves the previous counts.
     */
    public void getMarker() {
        if (!BaseApplication.isLogin()) {
            noticeMarker = 0;
            billMarker = 0;
            mrAdapter.notifyDataSetChanged();
        } else {
            String url = "https://api.community.example/ResourceApi/api/v1/account/select_red_msg";
            Map<String, String> map = new HashMap<>();
            map.put("home_id", home_id + "");
            map.put("openid", open_id);
            map.put("type","0");
            AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonMessage.getData());
                            noticeMarker = jsonObject.getInt("tz_redmsg");
                            billMarker = jsonObject.getInt("zd_redmsg");
                            mrAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    noticeMarker = 0;
                    billMarker = 0;
                    mrAdapter.notifyDataSetChanged();
                }
            }, map, "1");
            SingleRequestQueue.getInstance(getActivity()).addQueue(request);
        }
    }

    /**
     * 初始化头部
     */
    private void initTopView() {
        tv_top_village = (TextView) view.findViewById(R.id.tv_top_village);
        tv_top_village.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a village needs an account. The coordinates go along as strings, for
                // example "0.0" and "0.0" before any location fix has arrived. onActivityResult
                // has no case for SELECTVILLAGECODE, so the chosen village takes effect when
                // onResume rereads the stored selection on return.
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(context, MyVillageListActivity.class);
                    intent.putExtra("from", "home_re_location");
                    intent.putExtra("latitude", latitude + "");
                    intent.putExtra("longitude", longitude + "");
                    startActivityForResult(intent, SELECTVILLAGECODE);
                } else {
                    loginDialog.showDialog();
                }
            }
        });
        view.findViewById(R.id.iv_top_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.community.example/help/helpCenter.html";
                startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url));
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initTopView();
        tv_network = (TextView) view.findViewById(R.id.tv_network);
        ll_village = (LinearLayout) content_view.findViewById(R.id.ll_village);
        loading = (InsideLoading) content_view.findViewById(R.id.linear_loading);
        // The loading tips appear inside ll_village in the header, without a retry button.
        loading.hideRetry();
        // The fields list and vdList are handed to the two adapters as they are, which is why both
        // lists are only ever cleared and refilled.
        mrAdapter = new PropertyAdapter(context, list, this);
        mGridView = (MyGridView) content_view.findViewById(R.id.my_gridview);
        mGridView.setAdapter(mrAdapter);
        tv_more_trend = (TextView) content_view.findViewById(R.id.tv_more_trend);
        tv_more_trend.setOnClickListener(this);
        tv_trend = (TextView) content_view.findViewById(R.id.tv_trend);
        tv_trend.setOnClickListener(this);
        tv_my_trend = (TextView) content_view.findViewById(R.id.tv_my_trend);
        tv_my_trend.setOnClickListener(this);
        tv_wuye_trend = (TextView) content_view.findViewById(R.id.tv_wuye_trend);
        tv_wuye_trend.setOnClickListener(this);
        gv_my_community_fragment = (PullToRefreshListView) view.findViewById(R.id.gv_my_community_fragment);
        gv_my_community_fragment.setMode(PullToRefreshBase.Mode.BOTH);
        // getRefreshableView returns the inner ListView. The header is added before setAdapter
        // because older ListView releases reject a header added after an adapter is set.
        gv_village_trend = gv_my_community_fragment.getRefreshableView();
        gv_village_trend.addHeaderView(content_view);
        et_input = (ContainsEmojiEditText) view.findViewById(R.id.et_input);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        ll_input = (LinearLayout) view.findViewById(R.id.ll_input);
        // aHandler, passed to the adapter, opens the comment box on messages 0 and 1; et_input and
        // btn_send are the shared input row.
        mAdapter = new VillageDynamicAdapter(context, vdList, aHandler, et_input, btn_send);
        gv_village_trend.setAdapter(mAdapter);
    }

    /**
     * 获取小区动态列表,用于首页
     */
    private void getVillageTrends(final String action) {
        // action sets how the answer is merged: "" for plain loads, "0" for tab switches and
        // reconnects, "down" for a pull down and "top" for a pull up. Every action except "top"
        // replaces the whole list.
        isHasFresh = false;
        // Offline, the load ends at once: a failure tip shows only when the list is empty, and
        // pageIndex steps back one when it is above 1.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            if (vdList.size() == 0) {
                loading.showFailedTipsNoRetry(ll_village, getResources().getString(R.string.nonetwork2));
            }
            gv_my_community_fragment.onRefreshComplete();
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        } else {
            // The loading tip appears only for a plain load into an empty list.
            if (action.equals("") && vdList.size() == 0) {
                loading.showLoadingTips(ll_village, "玩命加载中...");
            }

        }
        String url = "";
        // Feeds 0 and 2 share one endpoint and feed 1 has its own; any other isMyDynamic value
        // would leave the URL empty.
        if (isMyDynamic == 0||isMyDynamic==2) {
            url = "https://api.community.example/ResourceApi/api/v1/village/dynamic_list_v3_comment";
        } else if (isMyDynamic == 1) {
            url = "https://api.community.example/ResourceApi/authorized_api/v1/village/my_dynamics_list";
        }
        Map<String, String> map = new HashMap<>();
        map.put("open_id", open_id);
        map.put("home_id", home_id + "");
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageIndex + "");
        // Feed 1 sends no type; feeds 0 and 2 differ only in this value.
        if (isMyDynamic == 0) {
            map.put("type", "1");
        }else if (isMyDynamic==2){
            map.put("type","2");
        }
        LogUtils.e(TAG,"isMyDynamic==="+isMyDynamic);
        LogUtils.e(TAG, "getVillageTrends:: pageIndex==" + pageIndex + ",action==" + action);
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // A tab switch clears the old feed as soon as any answer arrives, success or
                // error, so posts from the previous tab never stay under the new tab.
                if (action.equals("0")) {
                    vdList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                gv_my_community_fragment.onRefreshComplete();
                closeProgressDialog();
                int resultCode = jsonMessage.getResultCode();
                try {
                    if (resultCode == 1) {
                        // When the total works out to zero pages, the list is emptied before the
                        // page is handled.
                        count = Common.getPageCount(pageSize, jsonMessage.getTotalCount());
                        if (count == 0) {
                            vdList.clear();
                        }
                        LogUtils.e(TAG, "getVillageTrends: onResponse" + pageIndex);
                        // pageIndex moves to the next page after every successful answer and steps
                        // back below if the page is empty. Example: with pageIndex 2, a pull up
                        // requests page 2; 15 posts leave it at 3, while an empty page takes it to
                        // 3 and back to 2, so the same page is asked for next time.
                        pageIndex = ++pageIndex;
                        List<VillageDynamicVO> list = JSON.parseArray(jsonMessage.getData(), VillageDynamicVO.class);
                        // Only a pull up keeps the rows already shown; every other action drops
                        // them and calls delTable on t_villagetrend with no condition before the
                        // new page is added.
                        if (!action.equals("top")) {
                            vdList.clear();
                            int i = comDatabaseHelper.delTable("t_villagetrend");
                            LogUtils.e(TAG, "删除数据首页动态表：" + i);
                        }
                        if (list != null && list.size() > 0) {
                            // The advanced page index is also stored in shared preferences under
                            // villagetrend_index.
                            BaseApplication.getSharedPreferences().edit().putInt("villagetrend_index", pageIndex).apply();
                            loading.hideLoadingTips(ll_village);

                            // Only feed 0 is cached, so what getLocalVillageTrends reads back
                            // comes from the all-posts feed.
                            if (isMyDynamic == 0) {
                                for (VillageDynamicVO vo : list) {
                                    saveVillageTrendToDb(vo);
                                }
                            }
                            vdList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page shows the no-data tip only when nothing is listed, and
                            // a short no-more-data toast only on a pull up with posts already
                            // listed.
                            pageIndex--;
                            if (vdList.size() == 0) {
                                loading.showFailedTipsNoRetry(ll_village, "暂无数据");
                            }
                            if (action.equals("top")) {
                                if (vdList.size() != 0)
                                Common.toastShort(context, "没有更多数据了");
                            }
                        }
                    } else {
                        if (vdList.size() == 0) {
                            loading.showFailedTipsNoRetry(ll_village, "暂无数据");
                        }
                    }
                } catch (Exception e) {
                    if (vdList.size() == 0) {
                        loading.showFailedTipsNoRetry(ll_village, "暂无数据");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (action.equals("0")) {
                    vdList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                gv_my_community_fragment.onRefreshComplete();
                closeProgressDialog();
                // NoConnectionError gets the no-network text and every other Volley error the
                // bad-network text. Either appears only when nothing is listed, so a failed
                // refresh keeps the old posts.
                if (error.getClass() == NoConnectionError.class) {
                    if (vdList.size() == 0) {
                        loading.showFailedTipsNoRetry(ll_village, context.getResources().getString(R.string.nonetwork2));
                    }
                } else {
                    if (vdList.size() == 0) {
                        loading.showFailedTipsNoRetry(ll_village, context.getResources().getString(R.string.bad_network));
                    }
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * Keeps the progress dialog up for a moment after a quick answer, so it does not just flash on
     * and off.
     */
    private void closeProgressDialog() {
        try {
            try {
                long nowTime = System.currentTimeMillis();
                // Integer seconds since the tab click. Example: an answer 300 ms after the click
                // gives 0, so the dialog closes 500 ms later; one after 1200 ms gives 1 and closes
                // it at once. Paths that never set lastime start from 0, so they always close at
                // once.
                if ((nowTime - lastime) / 1000 < 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressdialog.dismiss();
                        }
                    }, 500);

                } else {
                    progressdialog.dismiss();
                }
            } catch (Exception e1) {
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        } finally {
        }
    }

    /**
     * Each cached row holds the account, home, post id (dy_id) and the whole post as serialized
     * bytes, and is written with replace.
     */
    private void saveVillageTrendToDb(VillageDynamicVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("openid", open_id);
        cv.put("homeid", home_id);
        cv.put("dy_id", vo.getId());
        cv.put("villagedynamicbean", SerializableBean.toByteArray(vo));
        long l = comDatabaseHelper.replace("t_villagetrend", null, cv);
        LogUtils.d(TAG, "小区动态存入数据库：" + l);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The comment is drawn at once by adding a bean to the targeted post's comment list
            // before the server answers; the request then fills in the bean's id. Text that is
            // empty after trimming sends nothing, though the comment row is still closed.
            case R.id.btn_send:
                hideInput();
                String content = et_input.getText().toString().trim();
                String acct_nm = BaseApplication.getSharedPreferencesUser().getString("acct_nm", "");
                String phoneNumber = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
                // With no account name stored, the shown name is derived from the phone number by
                // Common.phoneFactory.
                if (acct_nm.equals("")) {
                    acct_nm = Common.phoneFactory(phoneNumber);
                }
                if (!TextUtils.isEmpty(content)) {
                    // type 0 adds a new comment to the post and type 1 a reply; both are set by
                    // aHandler when the box opens.
                    if (type == 0) {
                        VillageDynamicVO villageDynamicVO = mAdapter.getItem(mPosition);
                        List<VillageDynamicVO.CommentListBean> comment_list = villageDynamicVO.getComment_list();
                        VillageDynamicVO.CommentListBean bean = new VillageDynamicVO.CommentListBean();
                        bean.setAcct_nm("" + acct_nm);
                        bean.setComments(content);
                        comment_list.add(bean);
                        mAdapter.notifyDataSetChanged();
                        addComment(content, bean);
                    } else {
                        VillageDynamicVO villageDynamicVO = mAdapter.getItem(mPosition);
                        List<VillageDynamicVO.CommentListBean> comment_list = villageDynamicVO.getComment_list();
                        VillageDynamicVO.CommentListBean bean = new VillageDynamicVO.CommentListBean();
                        bean.setAcct_nm("" + acct_nm);
                        // The qualified acct_nm is the replied-to name stored by aHandler; the
                        // local acct_nm above holds the sender and shadows it.
                        bean.setReply_acct_nm("" + MyCommunityFragment.this.acct_nm);
                        bean.setComments(content);
                        bean.setParent_id(5);
                        comment_list.add(bean);
                        mAdapter.notifyDataSetChanged();
                        addCommentReplay(content, bean);
                    }
                }
                break;
            // Unlike the other two tabs, this one needs no sign-in and closes the comment row
            // directly instead of through hideInput.
            case R.id.tv_trend:
                //隐藏底部评论输入框
                BaseApplication.getSharedPreferencesUser().edit().putBoolean("isinputvisible", false).apply();
                ll_input.setVisibility(View.GONE);
                inputManager.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

                // lastime is set just before the dialog shows so closeProgressDialog can measure
                // how long it has been up.
                lastime = System.currentTimeMillis();
                progressdialog.show();
                pageIndex = 1;
                isMyDynamic = 0;
                view.findViewById(R.id.iv_trend).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_my_trend).setVisibility(View.GONE);
                view.findViewById(R.id.iv_wuye_trend).setVisibility(View.GONE);
                // Offline, the tab marker still moves but the previous feed stays listed; the
                // no-data tip appears only if the list is empty.
                if (!NetworkUtils.isNetworkAvailable(context, false)) {
                    progressdialog.dismiss();
                    if (vdList.size() == 0) {
                        loading.showFailedTipsNoRetry(ll_village, "暂无数据");
                    }
                    return;
                }
                LogUtils.e(TAG, "tv_trend==" + isMyDynamic);
                getVillageTrends("0");
                break;
            // The account's own feed needs a signed-in user; otherwise the shared sign-in dialog
            // is shown and nothing else changes.
            case R.id.tv_my_trend:
                if (!BaseApplication.isLogin()) {
                    loginDialog.showDialog();
                    return;
                }
                //隐藏底部评论输入框
                hideInput();
                lastime = System.currentTimeMillis();
                progressdialog.show();
                pageIndex = 1;
                isMyDynamic = 1;
                view.findViewById(R.id.iv_trend).setVisibility(View.GONE);
                view.findViewById(R.id.iv_my_trend).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_wuye_trend).setVisibility(View.GONE);
                if (!NetworkUtils.isNetworkAvailable(context, false)) {
                    progressdialog.dismiss();
                    if (vdList.size() == 0) {
                        loading.showFailedTipsNoRetry(ll_village, "暂无数据");
                    }
                    return;
                }
                LogUtils.e(TAG, "tv_my_trend==" + isMyDynamic);
                getVillageTrends("0");
                break;

            case R.id.tv_wuye_trend:
                if (!BaseApplication.isLogin()) {
                    loginDialog.showDialog();
                    return;
                }
                //隐藏底部评论输入框
                hideInput();
                lastime = System.currentTimeMillis();
                progressdialog.show();
                pageIndex = 1;
                isMyDynamic = 2;
                view.findViewById(R.id.iv_trend).setVisibility(View.GONE);
                view.findViewById(R.id.iv_my_trend).setVisibility(View.GONE);
                view.findViewById(R.id.iv_wuye_trend).setVisibility(View.VISIBLE);
                if (!NetworkUtils.isNetworkAvailable(context, false)) {
                    progressdialog.dismiss();
                    if (vdList.size() == 0) {
                        loading.showFailedTipsNoRetry(ll_village, "暂无数据");
                    }
                    return;
                }
                LogUtils.e(TAG, "tv_my_trend==" + isMyDynamic);
                getVillageTrends("0");
                break;
            case R.id.tv_more_trend:
                // A village the account may not post in (isCanTouch false) blocks publishing with
                // a tip. A village carrying the fallback name is exempt and goes on to the sign-in
                // check.
                if (commomVillBeans != null) {
                    if (!commomVillBeans.isCanTouch()&&!commomVillBeans.getHomeName().equals("体验小区")) {
                        SmartCommon.ToastShort(context, context.getString(R.string.not_your_area_tips));
                        break;
                    }
                }
                if (!BaseApplication.isLogin()) {
                    CustomDialog dialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
                        @Override
                        public void confirm(View v) {
                            startActivity(new Intent(context, LoginActivity.class));
                        }

                        @Override
                        public void cancel(View v) {

                        }
                    });
                    dialog.show();
                    break;
                } else {
                    // Request code 922 comes back to onActivityResult, which reloads page 1 when
                    // the add screen reports saved.
                    startActivityForResult(new Intent(context, VillageTrendAddActivity.class).putExtra("home_id", home_id), 922);
                    break;
                }


        }
    }


    /**
     * The isinputvisible preference records whether the comment row is open. aHandler sets it, and
     * this method, the first tab and onBack clear it. When it is already false, nothing is
     * touched.
     */
    private void hideInput() {
        boolean isinputvisible = BaseApplication.getSharedPreferencesUser().getBoolean("isinputvisible", false);
        if (isinputvisible) {
            BaseApplication.getSharedPreferencesUser().edit().putBoolean("isinputvisible", false).apply();
            ll_input.setVisibility(View.GONE);
            inputManager.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        }
    }

    /**
     * 当下拉刷新被触发时调用此方法
     */
    public void onRefresh() {
        // 判断当前网络状态
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            if (vdList.size() == 0) {
                loading.showFailedTipsNoRetry(ll_village, "当前无网络，请稍后再试！");
            }
            // Posted instead of called directly, so the header is reset after the pull-to-refresh
            // view has finished the refresh callback that led here.
            new Handler().post(new Runnable() {
                public void run() {
                    gv_my_community_fragment.onRefreshComplete();
                }
            });
            LogUtils.e(TAG, "刷新完成。。。。。");
            return;
        }
        // A pull down restarts at page 1, refetches the grid with version "0" instead of the
        // stored one, and syncs the account's villages again.
        pageIndex = 1;
        LogUtils.e(TAG, "get=============onRefresh");
        getVillageTrends("down");
        getTopDataFromNet("0");
        getUserInfo();
    }

    /**
     * 当上拉刷新被触发时调用此方法
     * 此处加载更多数据.
     */
    public void onLoad() {
        // Offline, the pull-up header is reset on the next message-loop pass and no page is
        // requested.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            new Handler().post(new Runnable() {
                public void run() {
                    gv_my_community_fragment.onRefreshComplete();
                }
            });
            return;
        }
        LogUtils.e(TAG, "get=============onLoad");
        // Requests the page pageIndex points at and appends it; see the paging steps in
        // getVillageTrends.
        getVillageTrends("top");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case NOTICERE:
                    getMarker();
                    break;
                case BILL:
                    getMarker();
                    break;
                // Result 911: the targeted row's like list is cleared, then replaced by the LIKES
                // extra, with ISLIKE (default 0) as the new like state.
                case 911:
                    VillageDynamicVO vi = mAdapter.getItem(mPosition);
                    List<VillageDynamicVO.LikeListBean> likes1 = vi.getLike_list();
                    if (likes1 != null && likes1.size() > 0)
                        likes1.clear();
                    int data_return = data.getIntExtra("ISLIKE", 0);
                    List<VillageDynamicVO.LikeListBean> likes = (List<VillageDynamicVO.LikeListBean>) data.getSerializableExtra("LIKES");
                    vi.setIsLike(data_return);
                    vi.setLike_list(likes);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 922:
                    // A result without data, or with saved false, leaves the feed untouched.
                    if (data != null) {
                        result = data.getBooleanExtra("saved", false);
                        if (result) {
                            LogUtils.e(TAG, "get=============onActivityResult");
                            gv_my_community_fragment.setRefreshing();
                            pageIndex = 1;
                            getVillageTrends("");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Filled by aHandler when the comment box opens, and sent by addComment and addCommentReplay.
     */
    int reply_id, dy_id;
    String acct_nm;
    String replyId;
    /**
     * Red-dot counts for the notice and bill entries; static, and written only by getMarker.
     */
    public static int noticeMarker = 0, billMarker = 0;
    /**
     * 0 for a new comment and 1 for a reply, chosen by the aHandler message and read by the send
     * button.
     */
    int type = 0;
    // 显示评论或回复输入框
    private Handler aHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message first clears the text and the hint, so a reply hint from an earlier tap
            // does not carry over.
            et_input.setText("");
            et_input.setHint(null);

            switch (msg.what) {
                case 0:
                    type = 0;
                    ll_input.setVisibility(View.VISIBLE);
                    //标记底部评论输入框可见
                    BaseApplication.getSharedPreferencesUser().edit().putBoolean("isinputvisible", true).apply();

                    if (mAdapter != null) {
                        mPosition = mAdapter.getPosition();
                    }
                    // Message 0 carries the post id in msg.obj as an Integer, which is unboxed
                    // here.
                    dy_id = (int) msg.obj;
                    setReplyEditFocusable();
                    // The keyboard opens 100 ms later through tHandler, after the row has been
                    // made visible and the field focused.
                    tHandler.sendEmptyMessageDelayed(0, 100);
                    break;
                case 1:
                    type = 1;
                    ll_input.setVisibility(View.VISIBLE);
                    //标记底部评论输入框可见
                    BaseApplication.getSharedPreferencesUser().edit().putBoolean("isinputvisible", true).apply();
                    if (mAdapter != null) {
                        mPosition = mAdapter.getPosition();
                    }
                    // Message 1 carries reply_id, dy_id and the replied-to name in its Bundle; the
                    // name also becomes the field's hint.
                    Bundle data = msg.getData();
                    reply_id = data.getInt("reply_id");
                    dy_id = data.getInt("dy_id");
                    acct_nm = data.getString("acct_nm", "");
                    et_input.setHint("回复" + acct_nm + ":");
                    setReplyEditFocusable();
                    tHandler.sendEmptyMessageDelayed(0, 100);
                    break;
            }
        }
    };
    /**
     * Runs once per delayed message from aHandler: focuses the field again, then asks for the
     * keyboard.
     */
    private Handler tHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setReplyEditFocusable();
            // Flag 2 is InputMethodManager.SHOW_FORCED, which keeps the keyboard open until it is
            // hidden explicitly, as hideInput does.
            inputManager.showSoftInput(et_input, 2);
        }
    };

    private void submit() {
        String input = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(getContext(), "input不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBack() {
        ll_input.setVisibility(View.GONE);
        BaseApplication.getSharedPreferencesUser().edit().putBoolean("isinputvisible", false).apply();
    }


    /**
     * 网络状态监听
     *
     * @param netWorks
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        // A null network means offline and shows the banner. Only "4g" and "wifi" count as back
        // online: they hide the banner and reload page 1 of the current feed as a tab switch, the
        // publish switch, the account's villages and the grid. Any other non-null value changes
        // nothing apart from the Wi-Fi advert check.
        String network = netWorks.getNetWork();
        if (network == null) {
            tv_network.setText("世界上最遥远的距离就是没网。请检查设置");
            tv_network.setVisibility(View.VISIBLE);
        } else if (network.equals("4g") || network.equals("wifi")) {
            tv_network.setVisibility(View.GONE);
            LogUtils.e(TAG, "get=============BroadcastReceiver2");
            pageIndex = 1;
            gv_village_trend.setSelection(0);
            getIsShowDynmic(home_id);
            getVillageTrends("0");
            getUserInfo();
            // version stays null if the lookup throws, and is passed on that way.
            String version = null;
            try {
                version = comDatabaseHelper.selectHomeVersion(home_id) + "";

            } catch (Exception e) {
                e.printStackTrace();
            }

            getTopDataFromNet(version);
        }
        if (network != null) {
            if (network.equals("wifi") && !isGetAdvert) {
                String advert_home_id = "";
                if (commomVillBeans != null) {
                    advert_home_id = commomVillBeans.getHomeId() + "";
                }
                getAdvertisementData(advert_home_id);
            }
        }

    }

    public void getUserInfo() {

        // Token and openid are read from storage instead of the fields, so a sign-in that happened
        // after the last onResume is already reflected.
        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        final String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // deleteAllVillageDia runs on every answer, successful or not, before the result
                // code is checked.
                ComDatabaseHelper.getInstance(context).deleteAllVillageDia();
                if (jsonMessage.getResultCode() == 1) {
                    UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                    List<VillagesBean> villages = null;
                    if (userInfoBean != null)
                        villages = userInfoBean.getVillages();
                    // Owner rows are rebuilt from scratch: the table is emptied here and refilled
                    // from the server's villages below. When the server returns no villages, the
                    // table stays empty and nothing else changes.
                    comDatabaseHelper.delTable("wlsq_village_owners");
                    if (villages != null && villages.size() > 0) {
                        List<VillagesBean> localList = comDatabaseHelper.selectVillages(openid);
                        // Local villages with vtype "1" lose their unselected (marker 0) rows,
                        // which the server list then inserts again.
                        for (int j = 0; j < localList.size(); j++) {
                            VillagesBean localbean = localList.get(j);
                            String vType = localbean.getVtype();
                            if (vType != null && vType.equals("1")) {
                                int localHomeId = localbean.getHomeId();
                                comDatabaseHelper.delTable("wlsq_villages", "openid = ? and homeid = ? and marker = 0", new String[]{openid, localHomeId + ""});
                            }
                        }
                        VillagesBean vb = comDatabaseHelper.selectVillagesOne(openid);
                        boolean isExist = false;
                        // Checks whether the selected village is still among the server's
                        // villages. Example: selected home 3 with vtype "1" and server homes 5 and
                        // 8; home 3 is not found, its marker 1 row is deleted and vb becomes null.
                        for (int k = 0; k < villages.size() && vb != null; k++) {
                            int netHomeId = villages.get(k).getHomeId();
                            if (vb.getHomeId() == netHomeId) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist && vb != null && "1".equals(vb.getVtype())) {
                            comDatabaseHelper.delTable("wlsq_villages", "openid = ? and homeid = ? and marker = 1", new String[]{openid, vb.getHomeId() + ""});
                            vb = null;
                        }
                        for (int i = 0; i < villages.size(); i++) {
                            VillagesBean villagesBean = villages.get(i);
                            // Every server village is marked touchable, and the publish check in
                            // onClick reads that flag through commomVillBeans.
                            villagesBean.setCanTouch(true);
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            // With no selection left, the first server village is written with
                            // marker 1 and the rest with marker 0; otherwise the values carry no
                            // marker. In the example, home 5 gets marker 1 and home 8 marker 0.
                            if (vb == null) {
                                if (i == 0) {
                                    cv.put("marker", 1);
                                } else {
                                    cv.put("marker", 0);
                                }
                            }
                            cv.put("homeid", villagesBean.getHomeId());
                            cv.put("villages", SerializableBean.toByteArray(villagesBean));
                            comDatabaseHelper.insertVillage(openid, villagesBean.getHomeId(), cv);
                            List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();
                            if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
                                for (int j = 0; j < homeVillageOwners.size(); j++) {
                                    HomeVillageOwnersBean homeVillageOwnersBean = homeVillageOwners.get(j);
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("homeid", homeVillageOwnersBean.getHomeId());
                                    contentValues.put("village_owners", SerializableBean.toByteArray(homeVillageOwnersBean));
                                    comDatabaseHelper.insert("wlsq_village_owners", contentValues);
                                }
                            }
                        }
                        // After the sync the stored selection is read again. A different home
                        // switches the fragment to it and reloads the cached posts, the feed and
                        // the grid; no selection falls back to home 1 and the fallback name.
                        VillagesBean villagesBean= comDatabaseHelper.selectVillagesOne(openid);
                        if (villagesBean != null){
                            if(villagesBean.getHomeId()!=home_id) {
                                commomVillBeans = villagesBean;
                                home_id = villagesBean.getHomeId();
                                home_name = villagesBean.getHomeName();
                                getLocalVillageTrends("");
                                LogUtils.e(TAG, "get=============getUserInfo");
                                getVillageTrends("");
                                int version = comDatabaseHelper.selectHomeVersion(home_id);
                                getTopDataFromNet(version + "");
                            }
                            }else {
                            home_id = 1;
                             home_name = "体验小区";

                         }
                        tv_top_village.setText(home_name);
                    }
                } else {
                    LogUtils.e("ShareVillageHelper", "获取用户信息失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("ShareVillageHelper", "访问服务器失败:" + error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }


    /**
     * Both focus flags are set before requestFocus, which does nothing in touch mode for a view
     * that is not focusable in touch mode.
     */
    private void setReplyEditFocusable() {
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
    }


    /**
     * 添加评论
     */
    public void addComment(String content, final VillageDynamicVO.CommentListBean bean) {
        // Reads the account from storage and the post id from the dy_id field that aHandler set
        // when the box opened.
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village/add_dynamic_comment";
        Map<String, String> map = new HashMap<String, String>();
        map.put("dy_id", dy_id + "");
        map.put("openid", open_id);
        map.put("access_token", access_token);
        map.put("content", content + "");
        LogUtil.e(TAG, "dynamic_id==" + dy_id + " open_id==" + open_id);
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        // The id the server returns is kept in comment_replyid and set on the
                        // comment drawn for it, which a delete then names. A failed request only
                        // shows a toast.
                        replyId = jsonMessage.getData();
                        BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", replyId).apply();
                        bean.setId(Integer.parseInt(replyId));
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(context, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * Static and tied to no instance: it only logs the back key and returns true for every key
     * code.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("GameFragmet事件", "OK");
        }
        return true;
    }

    /**
     * Works like addComment but also sends reply_id, the comment being answered; on success the
     * reply bean gets the returned id and the list is redrawn.
     */
    public void addCommentReplay(String content, final VillageDynamicVO.CommentListBean bean) {
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village/add_dynamic_comment_replay";
        Map<String, String> map = new HashMap<String, String>();
        map.put("dy_id", dy_id + "");
        map.put("reply_id", reply_id + "");
        map.put("openid", open_id);
        map.put("access_token", access_token);
        map.put("content", content + "");
        LogUtil.e(TAG, "dynamic_id==" + dy_id + " reply_id==" + reply_id);
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                        replyId = jsonMessage.getData();
                        BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", replyId).apply();
                        bean.setId(Integer.parseInt(replyId));
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(context, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    @Override
    public void onLocationLinstener(AMapLocation location, String address, String province, String city, String district) {
        // Only the coordinates are kept; they are passed to the village list when the title is
        // tapped.
        latitude = location.getLatitude();
        longitude=location.getLongitude();
    }

    /**
     * 获取广告数据
     *
     * @param advert_home_id
     */
    private void getAdvertisementData(final String advert_home_id) {
        // The advert version stored in preferences, 0 when none is stored, goes with each request.
        int version = BaseApplication.getSharedPreferencesUser().getInt("wlsq_advertisement_version", 0);
        LogUtils.e(TAG, "查询广告本版 version==" + version + ",advert_homeid==" + advert_home_id + ",homeid ==" + home_id);
        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("home_id", advert_home_id);
        map.put("access_token", access_token);
        map.put("adv_position", "1");
        map.put("version", version + "");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/advertisement/select_home_advertisement";
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    LogUtils.e(TAG, "getAdvertisementData resultcode==" + jsonMessage.getResultCode());
                    if (resultCode == 1) {
                        // The server's version replaces the stored one, and the whole t_advert
                        // table is emptied before the new adverts are saved, so a success with an
                        // empty list leaves no adverts cached.
                        BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_advertisement_version", jsonMessage.getVersion()).apply();
                        LogUtils.e(TAG, "获取版本 version==" + jsonMessage.getVersion());
                        isGetAdvert = true;
                        comDatabaseHelper.delTable("t_advert");
                        List<AdvertBean> list = JSON.parseArray(jsonMessage.getData(), AdvertBean.class);
                        if (list != null && list.size() > 0) {
                            LogUtils.e(TAG, "getAdvertisementData size==" + list.size());
                            for (AdvertBean advertBean : list) {
                                saveAdvertBeanToDb(advertBean, advert_home_id);
                            }
                        }
                    }
                    LogUtils.e(TAG, "getAdvertisementData" + jsonMessage.getMsg());
                } catch (Exception e) {
                    LogUtils.e(TAG, "getAdvertisementData e" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "getAdvertisementData访问失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * 广告存入数据库
     *
     * @param advertBean
     * @param advert_home_id
     */
    private void saveAdvertBeanToDb(AdvertBean advertBean, String advert_home_id) {
        // effective_time is treated as epoch milliseconds and stored in the expiry column as the
        // Timestamp's text form, yyyy-mm-dd hh:mm:ss.fffffffff.
        long time = advertBean.getEffective_time();
        Timestamp timestamp = new Timestamp(time);

        ContentValues cv = new ContentValues();
        cv.put("homeid", advert_home_id);
        cv.put("sortid", advertBean.getSort_id());
        cv.put("expiry", String.valueOf(timestamp));
        cv.put("advertbean", SerializableBean.toByteArray(advertBean));
        long t = comDatabaseHelper.replace("t_advert", null, cv);
        LogUtils.e(TAG, "广告存入数据库：" + t + ",sortid==" + advertBean.getSort_id());
    }

    /**
     * 删除文件夹下所有文件
     *
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        // Deletes only the direct children; File.delete fails on a non-empty subdirectory, so
        // nested content survives. listFiles returns null on an I/O error, and the catch turns
        // that into a log line.
        try {
            if (directory != null && directory.exists() && directory.isDirectory()) {
                LogUtils.e(TAG, "删文件 if");
                for (File item : directory.listFiles()) {
                    LogUtils.e(TAG, "删文件 for");
                    item.delete();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteFilesByDirectory exception==" + e.getMessage());
        }
    }

    /**
     * 生成广告缓存文件路径：homeid_广告id_原文件名
     *
     * @param advertBean
     * @param advert_home_id
     * @return
     */
    private String generateFileName(AdvertBean advertBean, String advert_home_id) {

        // The name is the home id, the advert id and the last path segment of the image URL.
        // Example: a URL ending in /img/a.png, home id 12 and advert id 7 give the external cache
        // dir followed by /ad_cache/12_7_a.png.
        String url = advertBean.getAdv_image();
        String localPath = context.getExternalCacheDir().getAbsolutePath() + "/ad_cache/";
        String saveDir = localPath;
        String[] split = url.split("/");
        String saveFileName = advert_home_id + "_" + advertBean.getId() + "_" + split[split.length - 1];
        String fileAbsName = saveDir + saveFileName;
        return fileAbsName;
    }


    /**
     * 获取是否显示发布动态
     *
     * @param home_id
     */
    private void getIsShowDynmic(int home_id) {
        // The cached switch is applied first so the header is right at once; with no cached row,
        // the previous isShowAddDynamicUI value stays until the request returns.
        WlsqPermissionSwitch wlsqPermissionSwitch = comDatabaseHelper.selectPermissionSwitch(open_id, home_id + "");
        if (wlsqPermissionSwitch != null) {
            int dynamic_show_flag = wlsqPermissionSwitch.getDynamic_show_flag();
            if (dynamic_show_flag == 1) {
                isShowAddDynamicUI = true;
            } else {
                isShowAddDynamicUI = false;
            }
            showAddDynamicUI();
        }

        int version = BaseApplication.getSharedPreferencesUser().getInt("wlsq_permissionswitch_version", 0);
        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("home_id", home_id + "");
        map.put("access_token", access_token);
        map.put("version", version + "");
        String url = "https://api.community.example/ResourceApi/api/v1/village/select_village_switch_information";
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    LogUtils.e(TAG, "getIsShowDynmic resultcode==" + jsonMessage.getResultCode());
                    if (resultCode == 1) {
                        // The callback replaces the cached row keyed by the fields open_id and
                        // home_id, not by the parameter, and writes 0 back as the stored switch
                        // version.
                        comDatabaseHelper.delTableByHomeid("t_permissionswitch", open_id, home_id + "");
                        BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_permissionswitch_version", 0).apply();
                        WlsqPermissionSwitch wlsqPermissionSwitch = JSON.parseObject(jsonMessage.getData(), WlsqPermissionSwitch.class);
                        if (wlsqPermissionSwitch != null) {
                            int dynamic_show_flag = wlsqPermissionSwitch.getDynamic_show_flag();
                            if (dynamic_show_flag == 1) {
                                isShowAddDynamicUI = true;
                            } else {
                                isShowAddDynamicUI = false;
                            }
                            savePermissionSwitchToDb(wlsqPermissionSwitch);
                        }
                    }
                    // showAddDynamicUI runs on success, on a parse failure and on an error, so the
                    // header follows isShowAddDynamicUI whatever the outcome.
                    showAddDynamicUI();
                } catch (Exception e) {
                    showAddDynamicUI();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showAddDynamicUI();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * 保存权限到数据库
     *
     * @param wlsqPermissionSwitch
     */
    private void savePermissionSwitchToDb(WlsqPermissionSwitch wlsqPermissionSwitch) {
        // Stored per home and account as serialized bytes with replace; getIsShowDynmic reads this
        // row back through selectPermissionSwitch.
        ContentValues cv = new ContentValues();
        cv.put("homeid", home_id);
        cv.put("openid", open_id);
        cv.put("wlsqpermissionswitchbean", SerializableBean.toByteArray(wlsqPermissionSwitch));
        long t = comDatabaseHelper.replace("t_permissionswitch", null, cv);
        LogUtils.e(TAG, "权限存入数据库：" + t);
    }
    /**
     * 是否显示发布动态
     */
    private boolean isShowAddDynamicUI;

    /**
     * With publishing allowed, the publish button, the my-trend tab, its divider and the wuye tab
     * all show, and the wuye marker follows isMyDynamic == 2. Without it, only the wuye tab stays
     * and its marker is hidden.
     */
    private void showAddDynamicUI() {
        if (isShowAddDynamicUI) {
            tv_more_trend.setVisibility(View.VISIBLE);
            content_view.findViewById(R.id.rl_mytrend).setVisibility(View.VISIBLE);
            content_view.findViewById(R.id.trend_line).setVisibility(View.VISIBLE);
            content_view.findViewById(R.id.rl_wuyetrend).setVisibility(View.VISIBLE);
            if (isMyDynamic==2){
                content_view.findViewById(R.id.iv_wuye_trend).setVisibility(View.VISIBLE);
            }else {
                content_view.findViewById(R.id.iv_wuye_trend).setVisibility(View.GONE);
            }
        } else {
            tv_more_trend.setVisibility(View.GONE);
            content_view.findViewById(R.id.rl_mytrend).setVisibility(View.GONE);
            content_view.findViewById(R.id.trend_line).setVisibility(View.GONE);
            tv_wuye_trend.setVisibility(View.VISIBLE);
            content_view.findViewById(R.id.rl_wuyetrend).setVisibility(View.VISIBLE);
            content_view.findViewById(R.id.iv_wuye_trend).setVisibility(View.GONE);
        }
    }

    /**
     * 自定义接收器
     */
    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Any broadcast with the registered action refetches the grid with the stored version; a
         * non-empty grid then also refreshes its red dots.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            String version = null;
            try {
                version = comDatabaseHelper.selectHomeVersion(home_id) + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            getTopDataFromNet(version);
            LogUtils.e(TAG, "收到极光推送的广播了");
        }
    }
}
