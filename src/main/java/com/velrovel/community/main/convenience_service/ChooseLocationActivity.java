/*
 * Lets the user pick a residential community from three sources: villages near the current device
 * location, a keyword search, or the villages already linked to the signed-in account. It then
 * stores the pick and closes. On creation it reads the stored token and openid and requests the
 * account's villages, writing the first one and its owners to the local database. It also asks the
 * application for a location fix, and the location callback loads the first page of nearby
 * villages. The `tag` field decides whether refresh, load-more and retry repeat the location query
 * or the keyword query, while `pageIndex` and `totalCount` hold paging state for both.
 */
package com.velrovel.community.main.convenience_service;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.convenience_service.adapter.ChooseVillageAdapter;
import com.velrovel.community.main.home.adapter.MyVillageAdapter;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 位置选择界面
 */
public class ChooseLocationActivity extends BaseActivity implements View.OnClickListener, BaseApplication.OnLocationListener {
    private static final String TAG = "ChooseLocationActivity";
    private TitleView titleBar;//标题
    private PullToRefreshScrollView mPullRefreshScrollView;// 滚动条
    private ListView mPullRefreshListView;//ListView
    private InsideLoading linear_loading;// loading
    /**
     * One-based page number sent as pageNum. It is reset to 1 by locate, search and pull-down, and
     * only load-more increments it, and only while it is below totalCount.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Holds a page count, not an item count: each successful reply sets it from
     * Common.getPageCount(pageSize, count), and load-more compares pageIndex against it.
     */
    private int totalCount = 0;
    /**
     * Backing list of the nearby/search ListView, shared by reference with locationAdapter.
     * Replies replace its contents unless the action is "up", in which case they append the next
     * page.
     */
    private List<VillageVO> village_list;// 位置数据
    private ChooseVillageAdapter locationAdapter = null;//适配器
    private MyVillageAdapter myAdapter = null;//适配器
    private String from = "";
    private Activity context;
    private String access_token;
    private String openid;
    private Handler handler;

    private Button dingwei_click;
    private EditText keyWorldsView1;
    private Button ivSearchLocation1;
    private String keyWord;
    /**
     * Set only by onLocationLinstener, as the decimal text of the last fix; keyword searches send
     * these coordinates as well, so before the first fix they are null.
     */
    private String latidute;
    private String longtitude;
    /**
     * Request parameters, rebuilt as a new HashMap for every village_list request.
     */
    private Map map;
    private TextView ll_my_village;
    private ListView lv_my_village;
    /**
     * Retry treats a non-null value as proof that a fix has arrived; until then, retry asks for a
     * location again instead of querying.
     */
    private AMapLocation mlocation;
    private BaseApplication myApplication = null;
    /**
     * Set in onDestroy so that a location callback arriving late does not start a request for a
     * closed screen.
     */
    private boolean isFinish = false;
    private String tag = "dingwei";//标记是点击这两个按钮来获取小区的数据 ，这个字段就是用来限制获取哪个接口的数据的
    /**
     * Account villages shown in the upper list and shared with myAdapter; each successful
     * getUserInfo reply clears and refills it, and filter uses it to drop these villages from
     * search results.
     */
    private List<VillagesBean> mList = new ArrayList<>();
    private ComDatabaseHelper comDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooselaction);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = ChooseLocationActivity.this;
        comDatabaseHelper = ComDatabaseHelper.getInstance(ChooseLocationActivity.this);

        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");

        // Views must exist before getUserInfo, which may hide the account section and whose reply
        // fills myAdapter.
        initView();
        // Created before any pull-down can post its delayed reload through it.
        handler = new Handler();
        getUserInfo(access_token, openid);
        // The listener is registered before location() is called, so that the fix reaches
        // onLocationLinstener.
        BaseApplication.setOnLocationLinstener(this);
        myApplication = BaseApplication.getMyApplication();
        myApplication.location(this);
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from");
        }
        initListener();
        // village_list is still the empty list from initView here, so the locating tip shows until
        // the first nearby reply hides it.
        if (village_list == null || village_list.size() == 0) {
            linear_loading.showLoadingTips(mPullRefreshListView, "定位中...");
        }
        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinish = true;
        // Drops any pending 2000 ms pull-down reload so it cannot run after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back-key down returns RESULT_OK, the same result the title bar back button sets.
            setResult(Activity.RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLocationLinstener(AMapLocation location, String address, String province, String city, String district) {
        // Each non-null fix reloads nearby villages with action "", which clears the list on
        // success; pageIndex is not reset here, so it keeps whatever page the list was on.
        if (location != null && !isFinish) {
            mlocation = location;
            latidute = location.getLatitude() + "";
            longtitude = location.getLongitude() + "";
            initDataByLaLn("", latidute, longtitude);
        }

    }

    private void initView() {

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_location);
        ll_my_village = (TextView) findViewById(R.id.ll_my_village);
        mPullRefreshListView = (ListView) findViewById(R.id.lv_history_list);
        // BOTH enables pull-down refresh and pull-up load-more, which initListener handles.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        lv_my_village = (ListView) findViewById(R.id.lv_my_village);
        myAdapter = new MyVillageAdapter(this, mList);

        lv_my_village.setAdapter(myAdapter);


        titleBar = (TitleView) findViewById(R.id.titlebar);
        dingwei_click = (Button) findViewById(R.id.dingwei_click);
        dingwei_click.setOnClickListener(this);
        keyWorldsView1 = (EditText) findViewById(R.id.keyWorldsView1);
        keyWorldsView1.setOnClickListener(this);
        ivSearchLocation1 = (Button) findViewById(R.id.ivSearchLocation1);
        ivSearchLocation1.setOnClickListener(this);

        linear_loading = (InsideLoading) findViewById(R.id.linear_loading);
        linear_loading.setOnClickListener(this);

        village_list = new ArrayList<>();
        // The adapter holds the same list object that replies later clear and fill, so
        // notifyDataSetChanged is enough; reassigning village_list would break that link.
        locationAdapter = new ChooseVillageAdapter(this, village_list);
        mPullRefreshListView.setAdapter(locationAdapter);
    }

    /**
     * 获取用户信息
     *
     * @param access_token
     * @param openid
     */
    private void getUserInfo(String access_token, String openid) {

        // Both values empty is treated as signed out: the account section is hidden and no request
        // is sent. If only one value is empty, the request is still sent.
        if ("".equals(access_token) && "".equals(openid)) {
            lv_my_village.setVisibility(View.GONE);
            ll_my_village.setVisibility(View.GONE);
        } else {
            String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
            Map<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("openid", openid);
            Request request = new AuthorPostRequest(ChooseLocationActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage response) {
                    // Only result code 1 is handled; any other code leaves mList and the section
                    // visibility unchanged.
                    if (response.getResultCode() == 1) {
                        mList.clear();
                        UserInfoBean userInfoBean = JSON.parseObject(response.getData(), UserInfoBean.class);
                        List<VillagesBean> villages = null;
                        if (userInfoBean != null) {
                            villages = userInfoBean.getVillages();
                        }

                        //清空本地业主表，之后保存云端的数据
                        comDatabaseHelper.delTable("wlsq_village_owners");

                        // The owners table was already emptied above, so an account with no
                        // villages ends with no owner rows stored locally.
                        if (villages != null && villages.size() > 0) {

                            mList.addAll(villages);
                            myAdapter.notifyDataSetChanged();
                            // Even with villages present, the section is shown only while
                            // BaseApplication.isLogin() is true.
                            if (BaseApplication.isLogin()) {
                                if (mList.size() <= 0) {
                                    lv_my_village.setVisibility(View.GONE);
                                    ll_my_village.setVisibility(View.GONE);
                                } else {
                                    lv_my_village.setVisibility(View.VISIBLE);
                                    ll_my_village.setVisibility(View.VISIBLE);
                                }
                            } else {
                                lv_my_village.setVisibility(View.GONE);
                                ll_my_village.setVisibility(View.GONE);
                            }
                            // Saving runs whether or not the section was shown.
                            saveVillage(villages);

                        } else {
                            lv_my_village.setVisibility(View.GONE);
                            ll_my_village.setVisibility(View.GONE);
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lv_my_village.setVisibility(View.GONE);
                    ll_my_village.setVisibility(View.GONE);
                    LogUtils.e(TAG, "访问服务器失败");
                }
            }, map, "1");
            SingleRequestQueue.getInstance(ChooseLocationActivity.this).addQueue(request);
        }

    }

    /**
     * Removes from the displayed village_list every entry of the given reply whose home id matches
     * an account village, so the user's own villages only appear in the upper list. For example, a
     * reply with ids 7, 8 and 9 and an account holding 8 leaves 7 and 9. Null or empty input on
     * either side returns without removing anything.
     */
    private void filter(List<VillagesBean> mList, List<VillageVO> village_list) {
        if (village_list == null || village_list.size() == 0 || mList == null || mList.size() == 0) {
            return;
        }
        for (VillageVO villageVO : village_list) {
            for (VillagesBean villagesBean : mList) {
                if (villageVO.getHome_id() == villagesBean.getHomeId()) {
                    this.village_list.remove(villageVO);
                }
            }
        }
    }

    /**
     * Only index 0 is written. The village goes to insertVillage keyed by openid and home id; each
     * of its owners is added as a row in wlsq_village_owners under the owner's own home id. An
     * empty list writes nothing.
     */
    private void saveVillage(List<VillagesBean> villages) {
        for (int i = 0; i < villages.size(); i++) {//只把第一个小区及其业主数据保存在本地数据库
            VillagesBean villagesBean = villages.get(i);
            if (villagesBean != null && i == 0) {
                ContentValues cv = new ContentValues();
                cv.put("openid", openid);
                cv.put("homeid", (villagesBean.getHomeId()));
                // Stored as a SerializableBean byte array, so readers must deserialize it back to
                // the same bean class.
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
        }
    }

    private void initListener() {
        // 返回
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                setResult(RESULT_OK);
                finish();
            }
        });

        linear_loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // 重试
                if (mlocation != null) {
                    // Retry repeats whichever query tag names; tag starts as "dingwei".
                    if (tag.equals("key")) {
                        initDataByKeyword("", keyWord);
                    } else if (tag.equals("dingwei")) {
                        initDataByLaLn("", latidute, longtitude);
                    }


                } else {//没定位成功就再定位一次
                    // The new fix comes back through onLocationLinstener, which runs the nearby
                    // query.
                    myApplication.location(ChooseLocationActivity.this);
                }
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into village_list, the adapter's backing list.
                VillageVO item = village_list.get(position);
                jumpActivity(item);
            }
        });

        lv_my_village.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VillagesBean item = mList.get(position);
                jumpActivity(item);
            }
        });
        // 下拉刷新和加载更多的监听器
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            /**
             * 下拉刷新
             * @param refreshView
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Account villages reload at once, while the village list reloads 2000 ms later
                // through the activity handler that onDestroy clears.
                getUserInfo(access_token, openid);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新数据
                        pageIndex = 1;
                        if (tag.equals("key")) {
                            initDataByKeyword("down", keyWord);
                        } else if (tag.equals("dingwei")) {
                            initDataByLaLn("down", latidute, longtitude);
                        }
                    }
                }, 2000);
            }

            /**
             * 上拉加载
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With totalCount 3 and pageIndex 2, page 3 is requested with action "up" and
                // appended. Once pageIndex reaches 3, the toast shows instead.
                if (totalCount > pageIndex) {
                    pageIndex = pageIndex + 1;
                    if (tag.equals("key")) {
                        initDataByKeyword("up", keyWord);
                    } else if (tag.equals("dingwei")) {
                        initDataByLaLn("up", latidute, longtitude);
                    }
                } else {
                    android.os.Handler handler = new android.os.Handler();
                    // Posted rather than run inline, so onRefreshComplete runs after this pull
                    // callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Common.toastShort(context, "没有更多小区");
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    });
                }
            }
        });

    }

    // 保存选中的小区并关闭界面
    public void jumpActivity(VillageVO vvo) {

        // Replaces the my_periphery row with the openid and the serialized village, then closes
        // without setting a result.
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("villages", SerializableBean.toByteArray(vvo));
        comDatabaseHelper.replace("my_periphery", null, cv);
        finish();
    }

    // 转换成VillageVO后保存选中的小区并关闭界面
    public void jumpActivity(VillagesBean vvo) {

        // Only these five fields are copied, so both lists store the same VillageVO type in
        // my_periphery.
        VillageVO villageVO = new VillageVO();
        villageVO.setHome_id(vvo.getHomeId());
        villageVO.setHome_name(vvo.getHomeName());
        villageVO.setAddress(vvo.getAddress());
        villageVO.setCenter_id(vvo.getCenter_id());
        villageVO.setCompany_id(vvo.getCompanyId());
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("villages", SerializableBean.toByteArray(villageVO));
        comDatabaseHelper.replace("my_periphery", null, cv);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the search field or the loading view match no case and do nothing here.
        switch (v.getId()) {
            case R.id.dingwei_click://点击定位
                linear_loading.showLoadingTips(mPullRefreshListView, "定位中...");
                // The tag switches to location mode at once and the list is emptied; the results
                // arrive later via onLocationLinstener.
                tag = "dingwei";
                myApplication.location(ChooseLocationActivity.this);
                pageIndex = 1;
                village_list.clear();
                locationAdapter.notifyDataSetChanged();


                break;

            case R.id.ivSearchLocation1:
                // The list is not cleared here: it is replaced only when a successful reply
                // arrives, and only that reply switches tag to "key".
                keyWord = keyWorldsView1.getText().toString().trim();
                pageIndex = 1;
                initDataByKeyword("", keyWord);
                break;
        }
    }

    /**
     * 根据搜索框里面的关键字来动态搜索小区的数据
     * @param action
     * @param keyword
     */
    private void initDataByKeyword(final String action, String keyword) {

        // Offline, the failure tip shows and any running pull is completed without sending a
        // request. An empty keyword sends nothing.
        if (!NetworkUtils.isNetworkAvailable(ChooseLocationActivity.this, false)) {
            linear_loading.showFailedTips(mPullRefreshListView, getResources().getString(R.string.nonetwork));
            mPullRefreshScrollView.onRefreshComplete();
        } else {
            if (!"".equals(keyword)) {
                getDataFromNet(action, keyword);
            }
        }
    }

    private void getDataFromNet(final String action, String keyword) {
        // Only action "" (a new search or a retry) shows the loading tip; "down" and "up" rely on
        // the pull indicator.
        if (action.equals("")) {
            linear_loading.showLoadingTips(mPullRefreshListView, "玩命加载中...");
        }
        String url = "https://api.community.example/ResourceApi/api/v1/village/village_list";
        map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageIndex + "");
        // The last known coordinates go along with the keyword, and are null before the first fix.
        map.put("laid", latidute);
        map.put("loid", longtitude);
        map.put("key", keyword);
        Request<JSONMessage> request = new AuthorPostRequest(ChooseLocationActivity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage json) {

                        if (json.getResultCode() == 1) {
                            // Every action except "up" replaces the list; "up" appends the next
                            // page.
                            if (!action.equals("up")) {


                                LogUtils.e(TAG, "关键字搜索清楚集合");
                                village_list.clear();
                            }

                            List<VillageVO> villageVOs = JSON.parseArray(json.getData(), VillageVO.class);
                            int count = json.getTotalCount();
                            totalCount = Common.getPageCount(pageSize, count);
                            int size = villageVOs.size();
                            village_list.addAll(villageVOs);
                            // Runs after appending, so it removes account villages only from the
                            // page just received.
                            filter(mList, villageVOs);
                            linear_loading.hideLoadingTips(mPullRefreshListView);
                            // The tag is set only after a successful keyword reply, so later
                            // refresh, load more and retry repeat the keyword search until the
                            // locate button sets it back.
                            tag = "key";
                        } else {
                            linear_loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        }

                        // The pull indicator is completed and the adapter notified both on success
                        // and on a non-1 result code.
                        mPullRefreshScrollView.onRefreshComplete();
                        locationAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The exact class is compared, so a subclass of ConnectTimeoutError falls into the
                // generic message.
                if (error.getClass() == ConnectTimeoutError.class) {
                    linear_loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    linear_loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(ChooseLocationActivity.this).addQueue(request);

    }

    /**
     * 根据坐标点定位
     */
    private void initDataByLaLn(final String action, String latitude, String longtitude) {
        // Same request as the keyword search but without the key parameter. It never shows the
        // loading tip and never changes tag.
        if (!NetworkUtils.isNetworkAvailable(ChooseLocationActivity.this, false)) {
            linear_loading.showFailedTips(mPullRefreshListView, getResources().getString(R.string.nonetwork));
            mPullRefreshScrollView.onRefreshComplete();
        } else {
            map = new HashMap<>();
            String url = "https://api.community.example/ResourceApi/api/v1/village/village_list";
            map.put("pageSize", pageSize + "");
            map.put("pageNum", pageIndex + "");
            map.put("laid", latitude);
            map.put("loid", longtitude);
            Request<JSONMessage> request = new AuthorPostRequest(context, url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage json) {

                            // On success, the list is replaced or appended by the same "up" rule
                            // as the keyword search, and account villages are filtered out of the
                            // new page.
                            if (json.getResultCode() == 1) {
                                if (!action.equals("up")) {
                                    LogUtils.e(TAG, "经纬度搜索清楚集合");

                                    village_list.clear();
                                }

                                List<VillageVO> villageVOs = JSON.parseArray(json.getData(), VillageVO.class);
                                int count = json.getTotalCount();
                                totalCount = Common.getPageCount(pageSize, count);
                                village_list.addAll(villageVOs);
                                filter(mList, villageVOs);
                                linear_loading.hideLoadingTips(mPullRefreshListView);
                            } else {
                                linear_loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                            }

                            mPullRefreshScrollView.onRefreshComplete();
                            locationAdapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mPullRefreshScrollView.onRefreshComplete();
                    if (error.getClass() == ConnectTimeoutError.class) {
                        linear_loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                    } else {
                        linear_loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                }
            }, map, "1");
            SingleRequestQueue.getInstance(ChooseLocationActivity.this).addQueue(request);
        }
    }
}
