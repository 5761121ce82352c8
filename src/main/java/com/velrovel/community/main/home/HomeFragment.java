/*
 * Shows a neighbourhood's shop home screen: a category grid, a tool grid and a paged store list,
 * all loaded by POST requests through a shared request queue. onResume reads the selected village
 * from the local database. If the village has changed, or the store list is empty, it resets
 * paging and calls init. init sends the store, category and tool requests independently, and each
 * callback fills its own list in place and refreshes that list's adapter. Pull-down reloads page
 * one, and pull-up appends the next page. Connectivity events from EventBus toggle the no-network
 * banner between registration in onCreateView and unregistration in onDestroy.
 */
package com.velrovel.community.main.home;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BianMinBean;
import com.velrovel.community.bean.ShangPuBean;
import com.velrovel.community.bean.ToolBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragment;
import com.velrovel.community.main.convenience_service.SurroundVillageActivity;
import com.velrovel.community.main.home.adapter.ShopToolAdapter;
import com.velrovel.community.main.home.adapter.ShopTypeAdapter;
import com.velrovel.community.main.home.adapter.StoreAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.main.preferred.shop.ShopInfoActivity;
import com.velrovel.community.main.shopping.ShoppingWebActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.MyGridView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商铺界面
 *
 */
@TargetApi(19)
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "HomeFragment";
    private Context context;
    /**
     * 当前网络状态
     */
    private TextView tv_network;
    /**
     * 帮助
     */
    private ImageView iv_help;
    /**
     * Pull-to-refresh container whose two gestures drive onRefresh and onLoad; every request
     * outcome ends with onRefreshComplete so the spinner never stays open.
     */
    private PullToRefreshScrollView sv_tip;
    /**
     * Target view handed to the loading widget for its loading and failed tips; it is hidden
     * whenever the empty-result view is shown instead.
     */
    private LinearLayout replace_lv;
    private InsideLoading loading;
    /**
     * 内容
     */
    private View content_view;
    private MyGridView vp_shop_type;
    /**
     * 分类实体类
     */
    private List<BianMinBean> stList = new ArrayList<>();
    private ShopTypeAdapter stAdapter;
    private LinearLayout ll_stList;
    //工具实体类
    private List<ToolBean> toolList = new ArrayList<>();
    //商铺实体类
    private List<ShangPuBean> vmList = new ArrayList<>();
    //加载无数据后显示的
    private LinearLayout no_tool_server;
    /**
     * 工具gridView
     */
    private MyGridView vp_shop_tool;
    private ShopToolAdapter shoptoolAdapter;
    private ListView lv;

    private StoreAdapter vmAdapter;

    private RelativeLayout ll_search_shop;

    /**
     * Static, so it outlives this instance; onResume compares it with the stored village's home id
     * to decide whether to reload, and the requests send it as "id" and "home_id".
     */
    public static int addr_home_id = 1;
    /**
     * Reassigned to a new map by each request builder, so each request receives its own map object
     * at construction time.
     */
    Map<String, String> map;

    /**
     * 返回按钮 附近小区按钮
     */
    private ImageView ivBack;
    private Button btn_nearby_service;

    private String[] imgIdArray;
    private View view;

    private TextView tv_home_name;

    private VillageVO villageVO;

    private ComDatabaseHelper comDatabaseHelper;
    private String openid;

    private String latitude;
    private String longitude;

    private ImageView[] mImageViews;
    private ImageView[] tips;

    /**
     * Total page count from the last successful store response; it starts at 0, so a pull-up
     * before any success reports that there is no more data.
     */
    private int count;
    private String type = "商铺";
    private static final int REQUESTCODE = 1;
    /**
     * One-based page index; incremented before a load-more request and decremented again when that
     * page comes back empty or fails, so the next pull-up asks for the same page.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    /**
     * Center id sent to the store-list and category requests; refreshed together with addr_home_id
     * in onResume.
     */
    private int add_center_id = 1;

    private String addr_home_name = "体验小区";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, EventBus registration and listener wiring run once per instance, even when
        // onCreateView is called again for the cached view. EventBus rejects a second registration
        // of the same subscriber, and onDestroy unregisters only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, null);
            EventBus.getDefault().register(this);
            context = getActivity();
            initView();
            initListener();
            // Coordinates are kept as strings, defaulting to "0", and are only forwarded as extras
            // to the nearby-village screen.
            latitude = BaseApplication.getSharedPreferences().getString("my_latitude", "0");
            longitude = BaseApplication.getSharedPreferences().getString("my_longitude", "0");

        }
        // Checked on every call, because connectivity may have changed while the view was
        // detached.
        if (NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            tv_network.setVisibility(View.GONE);
        } else {
            tv_network.setVisibility(View.VISIBLE);
        }

        // The cached view may still be attached to a previous container; returning it without
        // detaching would make the framework reject adding a child that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Defaults used when no village is stored for this openid; if the lookup throws, villageVO
        // keeps whatever value an earlier resume set.
        int center_id = 1;
        int home_id = 1;
        String home_name = "体验小区";
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(getActivity());
        try {
            villageVO = comDatabaseHelper.selectVillageVO(openid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (villageVO != null) {
            center_id = villageVO.getCenter_id();
            home_id = villageVO.getHome_id();
            home_name = villageVO.getHome_name();
        }
        // For example, a stored home id of 7 against a current 1 triggers a reload. The same id
        // with a non-empty list skips the reload, so returning from a shop page keeps the loaded
        // pages and scroll position.
        if (addr_home_id != home_id || vmList.size() <= 0) {
            addr_home_id = home_id;
            add_center_id = center_id;
            addr_home_name = home_name;
            tv_home_name.setText(home_name);
            vmList.clear();
            vmAdapter.notifyDataSetChanged();
            // The list is cleared and the page reset before init(""), so the empty action plus the
            // empty list make initStoreAll show the full-screen loader.
            pageNum = 1;
            lv.setSelection(0);
            init("");
        }
        super.onResume();
    }

    private void initListener() {
        iv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url="http://www.community.example/help/serviceCenter.html";
                startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url));
            }
        });
        btn_nearby_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SurroundVillageActivity.class);
                intent.putExtra("latitude", "" + latitude);
                intent.putExtra("longitude", "" + longitude);
                startActivity(intent);
            }
        });
        // Pull-down restarts from page one; pull-up asks onLoad for the next page.
        sv_tip.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onLoad();
            }
        });
        // Retry from a failed tip behaves like a first load: the full loader, page as currently
        // set, and all three requests.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                init("");
            }
        });
        ll_search_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchShopActivity.class));
            }
        });
    }

    /**
     * The action reaches only the store request: "" means first load with a loader, "down" means
     * refresh and replace. The category and tool requests run every time. When offline, the
     * failure tip appears only if nothing is loaded, so existing content stays visible.
     */
    private void init(String action) {
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            if (vmList.size() == 0) {
                no_tool_server.setVisibility(View.GONE);
                loading.showFailedTips(replace_lv, "当前无网络，请稍后再试！");
            }
            sv_tip.onRefreshComplete();
        } else {
            initStoreAll(action);
            initShopType();
            initShopTool();

        }
    }

    /**
     * Must run before initListener and onResume, which both use these views; each adapter is bound
     * to a list field that the callbacks later change in place.
     */
    private void initView() {
        tv_network = (TextView) view.findViewById(R.id.tv_network);
        tv_network.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // Newer platforms open wireless settings by action; older ones target the settings
                // component explicitly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                getActivity().startActivity(intent);
            }
        });

        // Back closes the whole host activity, not just this fragment.
        ivBack = (ImageView) view.findViewById(R.id.btn_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btn_nearby_service = (Button) view.findViewById(R.id.btn_nearby_service);
        iv_help = (ImageView) view.findViewById(R.id.iv_help);

        sv_tip = (PullToRefreshScrollView) view.findViewById(R.id.sv_tip);
        loading = (InsideLoading) view.findViewById(R.id.linear_loading);
        ll_stList = (LinearLayout) view.findViewById(R.id.ll_stList);
        ll_search_shop = (RelativeLayout) view.findViewById(R.id.ll_search_shop);

        no_tool_server = (LinearLayout) view.findViewById(R.id.no_tool_server);
        replace_lv = (LinearLayout) view.findViewById(R.id.replace_lv);
        //类型
        vp_shop_type = (MyGridView) view.findViewById(R.id.vp_shop_type);
        // The adapters keep these list references, so the callbacks use clear and addAll rather
        // than assigning new lists.
        stAdapter = new ShopTypeAdapter(context, stList);
        vp_shop_type.setAdapter(stAdapter);
        //工具
        vp_shop_tool = (MyGridView) view.findViewById(R.id.vp_shop_tool);
        shoptoolAdapter = new ShopToolAdapter(context, toolList);
        vp_shop_tool.setAdapter(shoptoolAdapter);
        //商铺列表
        lv = (ListView) view.findViewById(R.id.lv);
        vmAdapter = new StoreAdapter(context, vmList, type, lv);
        lv.setAdapter(vmAdapter);
        lv.setOnItemClickListener(this);

        // Tapping the village name opens the same nearby-village screen as the nearby button, with
        // the same coordinates.
        tv_home_name = (TextView) view.findViewById(R.id.switch_xiaoqu);
        tv_home_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SurroundVillageActivity.class);
                intent.putExtra("latitude", "" + latitude);
                intent.putExtra("longitude", "" + longitude);
                startActivity(intent);
            }
        });
    }

    /**
     * 商铺信息
     */
    public void initStoreAll(final String action) {
        // The full-screen loader appears only for a first load on an empty list; refresh and
        // load-more rely on the pull spinner instead.
        if (action.equals("") && vmList.size() == 0) {
            no_tool_server.setVisibility(View.GONE);
            loading.showLoadingTips(replace_lv, "玩命加载中...");
        }
        String url = "https://api.community.example/ResourceApi/api/v1/store/store_list_by_agentid_centerid";
        map = new HashMap<>();
        map.clear();
        // "id" carries the home id; paging uses pageSize 15 and the current pageNum.
        map.put("id", addr_home_id + "");
        map.put("center_id", (add_center_id) + "");
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageNum + "");
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage message) {
                try {
                    loading.hideLoadingTips(replace_lv);
                    if (message.getResultCode() == 1) {
                        // Page count from the shared helper, using pageSize and the server's
                        // total; onLoad compares pageNum against it.
                        count = Common.getPageCount(pageSize, message.getTotalCount());
                        // "top" (load-more) appends; any other action replaces. For example, with
                        // page 2 and "top", 15 new rows follow the first 15.
                        if (!action.equals("top")) {
                            vmList.clear();
                        }
                        List<ShangPuBean> mList = JSON.parseArray(message.getData(), ShangPuBean.class);
                        // On an empty page: page one switches to the no-data view, while later
                        // pages roll pageNum back (3 becomes 2) and toast.
                        if (mList != null && mList.size() > 0) {
                            vmList.addAll(mList);
                            loading.hideLoadingTips(replace_lv);
                        } else {
                            if (pageNum == 1) {
                                loading.setVisibility(View.GONE);
                                replace_lv.setVisibility(View.GONE);
                                no_tool_server.setVisibility(View.VISIBLE);
                            } else {
                                pageNum--;
                                Common.toastshort(context, "没有更多数据").show();
                            }
                        }
                    } else {
                        if (pageNum == 1) {
                            loading.setVisibility(View.GONE);
                            replace_lv.setVisibility(View.GONE);
                            no_tool_server.setVisibility(View.VISIBLE);
                        } else {
                            pageNum--;
                            Common.toastshort(context, message.getMsg()).show();
                        }
                    }
                    vmAdapter.notifyDataSetChanged();
                    sv_tip.onRefreshComplete();
                } catch (Exception e) {
                    if (pageNum == 1) {
                        loading.setVisibility(View.GONE);
                        replace_lv.setVisibility(View.GONE);
                        no_tool_server.setVisibility(View.VISIBLE);
                    } else {
                        pageNum--;
                        Common.toastshort(context, "数据异常").show();
                    }
                    sv_tip.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Exact class comparison, so only a ConnectTimeoutError itself lands here. Page
                // one gets a failed tip whose retry calls init(""); later pages toast and roll
                // back.
                if (error.getClass() == ConnectTimeoutError.class) {
                    if (pageNum == 1) {
                        no_tool_server.setVisibility(View.GONE);
                        replace_lv.setVisibility(View.GONE);
                        loading.showFailedTips(replace_lv, "服务器连接超时");
                    } else {
                        pageNum--;
                        Common.toastshort(context, "服务器连接超时").show();
                    }
                    sv_tip.onRefreshComplete();

                } else {
                    // Any other error shows the no-data view on page one; on later pages it toasts
                    // and rolls pageNum back.
                    vmAdapter.notifyDataSetChanged();
                    if (pageNum == 1) {
                        loading.setVisibility(View.GONE);
                        replace_lv.setVisibility(View.GONE);
                        no_tool_server.setVisibility(View.VISIBLE);
                    } else {
                        Common.toastshort(context, "获取数据失败，请检查网络").show();
                        pageNum--;
                    }
                    sv_tip.onRefreshComplete();
                }
            }
        }, map, "1");
        // Requests go through one shared queue instance; responses arrive through the listeners
        // above.
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * 返回商铺工具
     */
    public void initShopTool() {
        String url = "https://api.community.example/ResourceApi/api/v1/verticalShop/queryShopList";
        map = new HashMap<>();
        map.put("home_id", addr_home_id + "");
        map.put("isAll", "0");
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        List<ToolBean> list = JSON.parseArray(jsonMessage.getData(), ToolBean.class);
                        if (list != null && list.size() > 0) {
                            toolList.clear();
                            toolList.addAll(list);
                            vp_shop_tool.setVisibility(View.VISIBLE);
                            shoptoolAdapter.notifyDataSetChanged();
                        }
                    }
                    // Also covers a success with an empty list on first load.
                    if (toolList.size() == 0) {
                        vp_shop_tool.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (toolList.size() == 0) {
                    vp_shop_tool.setVisibility(View.GONE);
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * 返回商铺分类
     */
    public void initShopType() {
        String url = "https://api.community.example/ResourceApi/api/v1/storeclass/agent_top9_store_class";
        map = new HashMap<>();
        map.put("center_id", add_center_id + "");
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        List<BianMinBean> list = JSON.parseArray(jsonMessage.getData(), BianMinBean.class);
                        if (list != null && list.size() > 0) {
                            stList.clear();
                            stList.addAll(list);
                            ll_stList.setVisibility(View.VISIBLE);
                            stAdapter.notifyDataSetChanged();
                        }
                    }
                    if (stList.size() == 0) {
                        ll_stList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (stList.size() == 0) {
                    ll_stList.setVisibility(View.GONE);
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes vmList directly, which matches because this code adds no header
        // views to lv.
        int shop_id = vmList.get(i).getShop_id();
        // A positive shop_id opens the web shop page built from that id; otherwise the native shop
        // info screen opens with the store_id.
        if (shop_id > 0) {
            startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("isAppend", true).putExtra("activityType", "shop").putExtra("url", "https://h5.community.example/#/shop/" + shop_id));
        } else {
            startActivity(new Intent(context, ShopInfoActivity.class).putExtra("store_id", vmList.get(i).getStore_id()));
        }
    }

    /**
     * 刷新数据
     */
    public void onRefresh() {
        // When offline, any rows already loaded stay visible; the failed tip appears only over an
        // empty list.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            if (vmList.size() == 0) {
                loading.showFailedTips(replace_lv, "当前无网络，请稍后再试！");
            }
            // Stopping the spinner is posted to the main-thread Handler, so it runs after this
            // refresh callback has returned.
            Handler handler_01 = new Handler();
            handler_01.post(new Runnable() {
                @Override
                public void run() {
                    sv_tip.onRefreshComplete();
                }
            });
            LogUtils.e(TAG, "刷新完成。。。。。");
        } else {
            LogUtils.w(TAG, "onRefresh 下拉刷新了");
            // Reset to page one before init("down"), which replaces the list and also reloads both
            // grids.
            pageNum = 1;
            init("down");
        }
    }

    //上拉加载
    public void onLoad() {
        // For example, with count 3: pulls move pageNum from 1 to 2 and from 2 to 3, and at 3 the
        // user is told there is no more.
        if (pageNum < count) {
            pageNum++;
            initStoreAll("top");
        } else {
            // Both the toast and the spinner stop are posted, so they run after the pull callback
            // has returned.
            Handler handler_01 = new Handler();
            handler_01.post(new Runnable() {
                @Override
                public void run() {
                    Common.ToastShort(context, "没有更多信息啦！");
                    sv_tip.onRefreshComplete();
                }
            });
        }
    }

    //网络变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWork(NetWorks netWorks) {
        // null means no connection and shows the banner; "4g" and "wifi" hide it; any other value
        // leaves the banner unchanged.
        String netWork = netWorks.getNetWork();
        if (netWork == null) {
            tv_network.setVisibility(View.VISIBLE);
            tv_network.setText("世界上最遥远的距离就是没网。请检查设置");
        } else if (netWork.equals("4g")) {
            tv_network.setVisibility(View.GONE);
        } else if (netWork.equals("wifi")) {
            tv_network.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the single registration in onCreateView; unregistering here, not in
        // onDestroyView, keeps events flowing to the cached view while it is detached.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
