/*
 * Shows a pull-to-refresh list of villages for the signed-in user. The list is first filled from
 * the local database cache and then replaced by the server's combined "my", followed and nearby
 * lists for the current latitude and longitude. Coordinates come from the launching intent and are
 * overwritten whenever the application's location callback fires, which reloads page one.
 * Pull-down reloads page one through getUserInfo, and pull-up appends more nearby villages through
 * getMostInfo; both share pageNum, mList and the adapter. Tapping a row either stores the village
 * as the user's periphery record or, when launched with goresult, returns its name and id to the
 * caller, then the screen finishes.
 */
package com.velrovel.community.main.convenience_service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.MyCommunity;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.convenience_service.adapter.SurroundVillageAdapter;
import com.velrovel.community.main.home.SearchVillageListActivity;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurroundVillageActivity extends BaseActivity implements BaseApplication.OnLocationListener {

    private static final String TAG = "SurroundVillageActivity";
    private ImageButton ibBack;
    private Button btnDingWei;
    private ListView villageLV;
    /**
     * Static handle to the live instance, set in initData and cleared in onDestroy only if it
     * still points to that instance, so destroying an older instance never wipes a newer one's
     * registration.
     */
    public static SurroundVillageActivity surroundVillageActivity = null;
    /**
     * Backing list shared by reference with the adapter; the code always mutates it in place
     * (clear/addAll/sort) and then notifies, so reassigning it after initView would leave the
     * adapter showing a stale list.
     */
    private List<VillagesBean> mList;
    private SurroundVillageAdapter myAdapter = null;
    private Activity context;
    private InsideLoading loading;
    private PullToRefreshListView pull_refresh;
    private int company_id = 0;
    private ImageButton ibHelp;
    private EditText keyWorldsView;
    private Button ivSearchLocation;
    private String access_token , openid;
    /**
     * Stay 0.0 when there are no extras or when parsing fails; parsing runs in order, so if
     * latitude parses but longitude is not numeric, latitude keeps its parsed value and longitude
     * stays 0.0.
     */
    private double latitude, longitude;
    /**
     * Next page to request: getUserInfo resets it to 1 and every response with result code 1
     * increments it, so after the first page a pull-up asks for page 2, then 3, and so on.
     */
    private int pageNum = 1;
    private ComDatabaseHelper comDatabaseHelper;
    /**
     * When true, a tapped village is handed back to the caller as a result instead of being saved
     * locally.
     */
    private boolean goResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surroundvillage);
        context = this;
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(context);
        mList = new ArrayList<VillagesBean>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getIntent().getExtras() != null) {
            String latitudes = getIntent().getExtras().getString("latitude");
            String longitudes = getIntent().getExtras().getString("longitude");
            // Read only when extras exist, so an intent without extras keeps goResult false.
            goResult = getIntent().getBooleanExtra("goresult", false);
            try {
                latitude = Double.parseDouble(latitudes);
                longitude = Double.parseDouble(longitudes);
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Order matters: initView creates the adapter and the loading view that the later steps
        // use, and onResume, which runs after onCreate, immediately calls getDataFromNet, which
        // depends on both.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        initLocation();
        surroundVillageActivity = this;
        // Credentials are read again in getDataFromNet before every load, so values read here only
        // serve the first refresh or load if they change later.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, for example after coming back
        // from the search screen.
        getDataFromNet();
    }

    @Override
    protected void onDestroy() {
        if (surroundVillageActivity == this) {
            surroundVillageActivity = null;
        }
        super.onDestroy();
    }

    private void getDataFromNet() {
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        // Cached villages for this openid are shown first so the list is not blank while the
        // network request runs; when any are found the loading indicator is hidden.
        List<VillagesBean> list = comDatabaseHelper.selectVillages(openid);
        if(list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            myAdapter.notifyDataSetChanged();
            Collections.sort(mList);
            loading.hideLoadingTips(pull_refresh);
        }
        // Without network, the failure tip appears only when nothing was cached. With network, the
        // loading tip appears only when the list is empty, and the first page is requested either
        // way.
        if (!NetworkUtils.isNetworkAvailable(context,false)) {
            if(mList.size() == 0) {
                loading.showFailedTips(pull_refresh, "当前无网络，请稍后再试");
            }
        } else {
            if(mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "玩命加载中");
            }
            getUserInfo(access_token , openid);
        }
    }
    private void getUserInfo(String access_token, String openid) {
        // A full reload always restarts paging, so pull-up after a refresh continues from page 2.
        pageNum = 1;
        String  url = "https://api.village-app.example/ResourceApi/api/v1/village/select_home_my_near_focus_village";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        // All parameters are strings; the coordinates are formatted by string concatenation, e.g.
        // 30.5 becomes "30.5".
        map.put("pageSize", "10");
        map.put("pageNum", pageNum + "");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Stops the pull spinner whatever the outcome.
                pull_refresh.onRefreshComplete();
                if (jsonMessage.getResultCode() == 1) {
                    pageNum++;
                    // On success the list is replaced wholesale, so cached rows disappear even if
                    // the server returns nothing.
                    mList.clear();
                    myAdapter.notifyDataSetChanged();
                    loading.hideLoadingTips(pull_refresh);
                    MyCommunity myCommunity = JSON.parseObject(jsonMessage.getData(), MyCommunity.class);
                    if (myCommunity != null) {
                        List<VillagesBean> myNetVillages = myCommunity.getMy_village();
                        List<VillagesBean> focusVillages = myCommunity.getFocus_village();
                        List<VillagesBean> nearVillages = myCommunity.getNear_village();
                        // Each group is appended in the order my, followed, nearby, skipping null
                        // or empty groups, before the combined list is sorted by VillagesBean's
                        // compareTo.
                        if ((null != myNetVillages) && (myNetVillages.size() != 0)) {
                            mList.addAll(myNetVillages);
                        }
                        if ((null != focusVillages) && (focusVillages.size() != 0)) {
                            mList.addAll(focusVillages);
                        }
                        if ((null != nearVillages) && (nearVillages.size() != 0)) {
                            mList.addAll(nearVillages);
                        }
                        myAdapter.notifyDataSetChanged();
                        Collections.sort(mList);
                    } else {
                        // mList was cleared above, so when the data parses to null this check
                        // always passes and the empty tip is shown.
                        if (mList.size() == 0) {
                            loading.showFailedTips(pull_refresh, "暂无数据");
                        }
                    }
                } else {
                    // A non-success result code leaves whatever cached rows are already displayed;
                    // the tip appears only when there are none.
                    if (mList.size() == 0) {
                        loading.showFailedTips(pull_refresh, "暂无数据");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pull_refresh.onRefreshComplete();
                dialog.dismiss();
                if (mList.size() == 0) {
                    loading.showFailedTips(pull_refresh, "暂无数据");
                }
                LogUtils.e(TAG, "访问服务器失败");
            }
        }, map,"1");

        // Requests go through the shared singleton queue; the listeners above run when the
        // response is delivered.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Same endpoint as getUserInfo but keeps the current pageNum and only appends the nearby
     * group; the my and followed groups of later pages are ignored. Appended rows are not sorted,
     * so they stay after the sorted first page.
     */
    private void getMostInfo(String access_token, String openid) {
        String  url = "https://api.village-app.example/ResourceApi/api/v1/village/select_home_my_near_focus_village";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("pageSize", "10");
        map.put("pageNum", pageNum + "");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                pull_refresh.onRefreshComplete();
                if (jsonMessage.getResultCode() == 1) {
                    // Advances the page on every result code of 1, including responses whose
                    // nearby list is empty.
                    pageNum++;
                    MyCommunity myCommunity = JSON.parseObject(jsonMessage.getData(), MyCommunity.class);
                    if (myCommunity != null) {
                        List<VillagesBean> nearVillages = myCommunity.getNear_village();
                        if ((null != nearVillages) && (nearVillages.size() != 0)) {
                            mList.addAll(nearVillages);
                            myAdapter.notifyDataSetChanged();
                        }else {
                            SmartCommon.ToastShort(SurroundVillageActivity.this, "没有更多数据哦");
                        }
                    } else {
                        SmartCommon.ToastShort(SurroundVillageActivity.this, "没有更多数据哦");
                    }
                } else {
                    // A non-success result surfaces the server's own message as a toast and leaves
                    // the list unchanged.
                    SmartCommon.ToastShort(SurroundVillageActivity.this, jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pull_refresh.onRefreshComplete();
                dialog.dismiss();
                // A failed pull-up only shows a tip when there is nothing to display; otherwise
                // the existing rows stay.
                if (mList.size() == 0) {
                    loading.showFailedTips(pull_refresh, "没有更多数据哦");
                }
                LogUtils.e(TAG, "访问服务器失败");
            }
        }, map,"1");

        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = false;
        // Back is handled on the key-down action by finishing immediately; other keys fall through
        // to the default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            finish();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return  result;
    }
    /**
     * 初始化控件
     */
    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.iv_left);
        btnDingWei = (Button) findViewById(R.id.dingwei_click);
        ibHelp = (ImageButton) findViewById(R.id.ib_top_help);
        pull_refresh = (PullToRefreshListView) findViewById(R.id.gv_my_community_fragment);
        // BOTH enables pull-down (onRefresh) and pull-up (onLoad) gestures.
        pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The refreshable view is the inner ListView; the library adds a header row to it, which
        // is why item positions are offset by one.
        villageLV = pull_refresh.getRefreshableView();
        villageLV.setDividerHeight(0);
        // The adapter holds the same mList instance that every load mutates.
        myAdapter = new SurroundVillageAdapter(this, mList);
        villageLV.setAdapter(myAdapter);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
    }


    /**
     * 初始化事件
     */
    private void initListener() {
        // Registers this screen for the application's location callbacks, delivered to
        // onLocationLinstener.
        BaseApplication.setOnLocationLinstener(this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDingWei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading tip and requests a fresh location; the result arrives in
                // onLocationLinstener, which updates the coordinates and reloads page one.
                initLocation();
                loading.showLoadingTips(pull_refresh,"玩命加载中");
                BaseApplication.getMyApplication().location(SurroundVillageActivity.this);
            }
        });

        ibHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.village-app.example/help/quarters1.html";
                startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url",url));
            }
        });

        keyWorldsView = (EditText) findViewById(R.id.keyWorldsView);
        // Both the search field and the search button open the same search screen with identical
        // extras, passing the coordinates as strings in the same format onCreate parses.
        keyWorldsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchVillageListActivity.class);
                intent.putExtra("type", false);
                intent.putExtra("goresult", goResult);
                intent.putExtra("latitude", latitude + "");
                intent.putExtra("longitude", longitude + "");
                startActivity(intent);
            }
        });
        ivSearchLocation = (Button) findViewById(R.id.ivSearchLocation);
        ivSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchVillageListActivity.class);
                intent.putExtra("type", false);
                intent.putExtra("goresult", goResult);
                intent.putExtra("latitude", latitude + "");
                intent.putExtra("longitude", longitude + "");
                startActivity(intent);
            }
        });

        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SurroundVillageActivity.this.onRefresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                SurroundVillageActivity.this.onLoad();
            }
        });
        villageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                jumpActivity(mList.get(position - 1));
            }
        });
        // Retry reruns the full load: cache first, then network.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDataFromNet();
            }
        });
    }

    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(context,false)) {
            if(mList.size() == 0) {
                loading.showFailedTips(pull_refresh, "当前无网络，请稍后再试！");
            }
            // Completion is posted to the current thread's message queue rather than called inline
            // from inside the refresh callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    pull_refresh.onRefreshComplete();
                }
            });
            LogUtils.e(TAG, "刷新完成。。。。。");
        } else {
            if(mList.size() == 0) {
                loading.showLoadingTips(pull_refresh,"玩命加载中");
            }
            // With network, a pull-down is a full reload through getUserInfo, resetting pageNum to
            // 1.
            getUserInfo(access_token , openid);
        }
    }

    public void onLoad() {
        if (!NetworkUtils.isNetworkAvailable(context,false)) {
            // Without network, the toast and the completion of the pull-up gesture are posted to
            // run after the callback returns; no request is made and pageNum is unchanged.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    SmartCommon.ToastShort(SurroundVillageActivity.this, "网络异常");
                    pull_refresh.onRefreshComplete();
                }
            });
        } else {
            getMostInfo(access_token, openid);
        }
    }


    /**
     * Called with the row's VillagesBean; in both branches the screen finishes afterwards.
     */
    public void jumpActivity(VillagesBean vvo) {
        if(!goResult){
            // Copies the displayed fields into a VillageVO, serializes it to bytes and writes it
            // with the helper's replace into the my_periphery table together with the current
            // openid.
            VillageVO villageVO = new VillageVO();
            villageVO.setHome_id(vvo.getHomeId());
            villageVO.setHome_name(vvo.getHomeName());
            villageVO.setAddress(vvo.getAddress());
            villageVO.setCenter_id(vvo.getCenter_id());
            villageVO.setCompany_id(vvo.getCompanyId());
            ContentValues contentValues = new ContentValues();
            contentValues.put("openid", openid);
            contentValues.put("villages", SerializableBean.toByteArray(villageVO));
            comDatabaseHelper.replace("my_periphery", null, contentValues);
        }else{
            // Returns the launching intent itself as result data, carrying the village name under
            // "Areabuild" and its id under "homeId".
            setResult(Activity.RESULT_OK,getIntent().putExtra("Areabuild",  vvo.getHomeName()).putExtra("homeId" , vvo.getHomeId()));
        }
        finish();
    }

    @Override
    public void onLocationLinstener(AMapLocation location, String address, String province, String city, String area) {
        // A new fix overwrites both coordinates and immediately reloads page one for that
        // position, discarding rows loaded from earlier pages.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        getUserInfo(access_token , openid);
    }
}
