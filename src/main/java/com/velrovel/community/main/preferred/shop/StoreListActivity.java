/*
 * Shows a paged list of stores for one category and opens a store's page when a row is tapped.
 * onCreate reads the category and agent from the intent and the community home id from the local
 * database, then builds the list and starts the first load. Every load goes through getData, which
 * checks the network, and then getDataFromNet, which posts the query. The response listener fills
 * vmList, the same list the adapter holds. pageNum, count and vmList are shared between the
 * pull-to-refresh handlers and the response callbacks, and the action string ("", "down" or "top")
 * tells the callback whether to replace or append rows.
 */
package com.velrovel.community.main.preferred.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.ShangPuBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.adapter.StoreAdapter;
import com.velrovel.community.main.shopping.ShoppingWebActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private List<ShangPuBean> vmList;
    private String className;
    private int id;
    private TitleView titleBar;
    private InsideLoading loading;
    private PullToRefreshListView lv_shop_type_listview;
    /**
     * pageNum is the 1-based page being requested, and count is the total page count taken from
     * the last successful response; count starts at 0, so pull-up paging stays blocked until a
     * response has arrived.
     */
    private int pageSize = 15, pageNum = 1, count;
    private StoreAdapter mAdapter;
    private ListView mListView;
    private Activity context;
    /**
     * Rebuilt on every request, so it only ever holds the parameters of the most recent call.
     */
    private HashMap<String, String> map;
    private int agent_id;
    private ComDatabaseHelper comDatabaseHelper;
    private String openid;
    private VillageVO villageVO;
    private int addr_home_id;
    private String longitude;
    private String latitude;
    private int addr_center_id;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_listview);
        /**加载*/
        context = this;
        // The "type" extra is used twice: as the title text and as the sc_name query parameter
        // that picks the category.
        className= getIntent().getStringExtra("type");
        id = getIntent().getIntExtra("id", -1);
        // Falls back to agent 1 when the starting intent carries no agent_id.
        agent_id = getIntent().getIntExtra("agent_id", 1);

        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // The lookup sits in a try block so that a database error leaves villageVO null, and the
        // default home id below is used instead.
        try {
            villageVO = comDatabaseHelper.selectVillageVO(openid);// 通过本地数据库获取 小区id 来请求
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored community's home_id scopes the query to one area; with no stored record the
        // request uses home id 1.
        if (villageVO != null) {
            addr_home_id = villageVO.getHome_id();
        }else{
            addr_home_id = 1;
        }
        // The list must exist before initView, because the adapter keeps this same instance and
        // each later response changes it in place before calling notifyDataSetChanged.
        vmList = new ArrayList<ShangPuBean>();
        initView();
        // The empty action marks a first load, which shows the full loading overlay and replaces
        // the list contents.
        getData("");
        intListener();

    }

    private void intListener(){/**页面销毁接口*/
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        /**重新加载*/
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // A retry after a failure starts again from the first page.
                pageNum = 1;
                getData("");
            }
        });
        /**列表上下滑动的接口*/
        lv_shop_type_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                getData("down");


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with count 3 and pageNum 2, pulling up requests page 3 and appends it;
                // at pageNum 3 nothing is requested, and the user gets a toast instead.
                if (pageNum < count) {
                    pageNum++;
                    getData("top");
                } else {
                    // The toast and onRefreshComplete are posted so that they run after this
                    // refresh callback has returned, and the pull-up indicator is always closed
                    // even when no request is sent.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Common.ToastShort(StoreListActivity.this, "没有更多信息啦！");
                            lv_shop_type_listview.onRefreshComplete();
                        }
                    });
                }

            }
        });
    }

    private void initView(){/**控件初始化*/
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle(className);
        lv_shop_type_listview = (PullToRefreshListView) findViewById(R.id.lv_shop_type_listview);
        lv_shop_type_listview.setMode(PullToRefreshBase.Mode.BOTH);//同时支持上下两个方向的刷新和添加模式。
        mListView = lv_shop_type_listview.getRefreshableView();// 得到内部的ListView
        // The adapter gets the inner ListView rather than the pull-to-refresh wrapper, together
        // with the shared vmList.
        mAdapter = new StoreAdapter(this, vmList,  className, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
    }

    /**
     * 检查网络后请求数据
     */
    private void getData(final String action) {
        // With no network, no request is sent, and the failure tip covers the list.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(lv_shop_type_listview, "当前无网络请稍后再试");
        } else {
            getDataFromNet(action);// 联网请求商铺数据
        }
    }

    private void getDataFromNet(final String action) {
        // Only a first load or a retry shows the overlay; pull gestures show the list's own
        // refresh indicator instead.
        if (action.equals("")) {
            loading.showLoadingTips(lv_shop_type_listview, "玩命加载中...");// 加载
        }

        String url = "https://api.shop-portal.example/ResourceApi/api/v1/store/store_gd_list_by_scid";

        map = new HashMap<String, String>();
        map.put("id", addr_home_id + "");//用小区home_id来区分区域
        map.put("sc_name", className);
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageNum + "");
        map.put("agent_id", agent_id + "");

        Request<JSONMessage> request = new AuthorPostRequest(
                context, url,
                new Response.Listener<JSONMessage>() {
                    public void onResponse(JSONMessage response) { // 功能类似于 onSuccess()
                        try {
                            if (response.getResultCode()==1) {// 接收成功
                                int totalCount = response.getTotalCount();
                                // This logs the page count left by the previous response, because
                                // count is only updated on the next line.
                                LogUtils.e("count=="+count);
                                // The total item count is turned into a page count with the page
                                // size of 15, and that page count limits later pull-up requests.
                                count = Common.getPageCount(pageSize, totalCount);
                                /*总页数为count*/
                                if (!action.equals("top")) {// 非上拉加载时，vmList清空
                                    // Example: a pull-down ("down") or a first load ("") replaces
                                    // the rows with page 1, while a pull-up ("top") keeps the
                                    // earlier pages and appends the new one.
                                    vmList.clear();
                                }
                                // The data payload is parsed into store beans; a parse failure
                                // jumps to the catch block below.
                                List<ShangPuBean> mList = JSON.parseArray(response.getData().toString(), ShangPuBean.class);
                                vmList.addAll(mList);
                                // The result is judged on the whole accumulated list, so an empty
                                // extra page still hides the tip as long as earlier rows exist.
                                if (vmList.size() > 0) {// 如果存在商铺
                                    loading.hideLoadingTips(lv_shop_type_listview);
                                } else {
                                    loading.showFailedTips(lv_shop_type_listview, "暂无数据");
                                }
                            } else {
                                loading.showFailedTips(lv_shop_type_listview, "暂无数据");
                            }

                            mAdapter.notifyDataSetChanged();
                            lv_shop_type_listview.onRefreshComplete();

                        } catch (Exception e) {
                            // Any failure while handling the response still refreshes the adapter
                            // and closes the refresh indicator, so the list never stays stuck in
                            // the refreshing state.
                            mAdapter.notifyDataSetChanged();
                            lv_shop_type_listview.onRefreshComplete();
                        }
                    };}, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error the list is covered by a failure tip, and
                        // the user can retry from there.
                        loading.showFailedTips(lv_shop_type_listview, "访问服务器失败");
                        lv_shop_type_listview.onRefreshComplete();
                        LogUtil.i("", "访问失败", error);}
                    }, map, "1");

        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tapped position is reduced by one so that the first data row maps to index 0 of
        // vmList; the code takes one row above the data as given.
        int pos = arg2 - 1;
        int shop_id = vmList.get(pos).getShop_id();
        // A positive shop_id opens the store's web page, built from that id, in
        // ShoppingWebActivity; otherwise the native ShopInfoActivity is opened with the store_id.
        if(shop_id > 0){
            startActivity(new Intent(this, ShoppingWebActivity.class).putExtra("isAppend",true).putExtra("activityType", "shop").putExtra("url", "https://h5.shop-portal.example/#/shop/"+shop_id));
        }else{
            startActivity(new Intent(context,
                    ShopInfoActivity.class).putExtra("store_id", vmList.get(pos).getStore_id()));
        }
    }

}
