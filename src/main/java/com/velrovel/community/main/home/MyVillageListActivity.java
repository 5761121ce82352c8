/*
 * Shows the signed-in user's villages in a pull-to-refresh list: their own villages, the ones they
 * follow, and villages near a location. On each resume it fills the shared list from the local
 * cache, then requests the first page from the server, which replaces the list and rewrites the
 * cache. Pulling up appends further pages of nearby villages. Following or unfollowing edits the
 * affected row in place and re-caches it. Tapping a village marks it as the current one in the
 * database, broadcasts a switch event and closes the screen.
 */
package com.velrovel.community.main.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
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
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.adapter.MyVillageAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 小区列表
 */
public class MyVillageListActivity extends BaseActivity implements BaseApplication.OnLocationListener {
    private static final String TAG = "MyVillageListActivity";
    private PullToRefreshListView pull_refresh;
    private android.widget.ListView villageLV;
    /**
     * Backing list handed to the adapter in initView; it is only cleared and refilled in place,
     * never replaced, so notifyDataSetChanged keeps showing this same instance.
     */
    private List<VillagesBean> mList;

    private MyVillageAdapter myAdapter = null;
    private ComDatabaseHelper comDatabaseHelper; //我的小区缓存
    private InsideLoading loading;

    private Activity context;
    private String access_token, openid;
    private int company_id = 0;
    /**
     * Keys and values are both the home ids of the user's own villages, as strings. setTouchMode
     * reads it. It is cleared and rebuilt only when a first-page response has a non-empty own
     * list, so otherwise the previous ids stay in place.
     */
    private HashMap<String, String> hashmap = new HashMap<>();//我的小区ID map
    private ImageButton ibBack, ibHelp;
    private Button btnDingWei;
    private EditText keyWorldsView;
    private Button ivSearchLocation;
    /**
     * Both stay 0.0 unless the launching intent carries parsable values or a location callback
     * arrives, and both are sent with every village query.
     */
    private double latitude, longitude; //纬度,经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_village_list);
        context = this;
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(context);
        mList = new ArrayList<>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getIntent().getExtras() != null) {
            String latitudes = getIntent().getExtras().getString("latitude");
            String longitudes = getIntent().getExtras().getString("longitude");
            // If latitude fails to parse, longitude is never parsed and both keep 0.0. If only
            // longitude fails, latitude keeps its parsed value.
            try {
                latitude = Double.parseDouble(latitudes);
                longitude = Double.parseDouble(longitudes);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        initView();
        initData();
        initListener();
    }

    /**
     * Reads the credentials again on each call; access_token is only passed along to the request
     * methods.
     */
    private void initData() {
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        initLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromNet();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.removeOnLocationLinstener(this);
        super.onDestroy();
    }

    /**
     * 首先从本地获取，其次联网请求最新数据
     */
    private void getDataFromNet() {
        List<VillagesBean> list = comDatabaseHelper.selectVillages(openid);
        if (list != null && list.size() > 0) {
            loading.hideLoadingTips(pull_refresh);
            mList.clear();
            mList.addAll(list);
            myAdapter.notifyDataSetChanged();
            // Collections.sort needs VillagesBean to be Comparable, and the list is reordered in
            // place by that natural order.
            Collections.sort(mList);
        }
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            if (mList.size() == 0) {
                loading.showFailedTips(pull_refresh, "当前无网络，请稍后再试");
            }
        } else {
            if (mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "玩命加载中");
            }
            getUserInfo(access_token, openid); //获取所有的小区信息;
        }
    }


    /**
     * 设置小区是否可以点击
     */
    private void setTouchMode() {
        for (int i = 0; i < mList.size(); i++) {
            VillagesBean bean = mList.get(i);
            bean.setCanTouch(hashmap.containsKey("" + bean.getHomeId())); //如果有包括,可以点击;
            mList.set(i, bean);
        }
    }

    /**
     * 联网获取我的、关注和周边小区的第一页
     */
    private int pageNum = 1;

    /**
     * Requests page one, and a successful response replaces the whole list and the cached rows.
     */
    private void getUserInfo(String access_token, String openid) {
        pageNum = 1;
        final String url = "https://api.village-app.example/ResourceApi/api/v1/village/select_home_my_near_focus_village";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        // Every map value is a string, so the page size and number are sent as the text "10" and
        // "1".
        map.put("pageSize", "10");
        map.put("pageNum", pageNum + "");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");

        Request<JSONMessage> request = new AuthorPostRequest(MyVillageListActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // The refresh indicator is stopped first, so it stops on every result code.
                pull_refresh.onRefreshComplete();
                if (jsonMessage.getResultCode() == 1) {
                    pageNum++;
                    // The list is emptied and the cache table dropped before the new data is
                    // added, so villages missing from this response vanish from both.
                    mList.clear();
                    myAdapter.notifyDataSetChanged();
                    loading.hideLoadingTips(pull_refresh);
                    comDatabaseHelper.delTable("wlsq_village_owners");
                    MyCommunity myCommunity = JSON.parseObject(jsonMessage.getData(), MyCommunity.class);
                    if (myCommunity != null) {
                        List<VillagesBean> myNetVillages = myCommunity.getMy_village();
                        List<VillagesBean> focusVillages = myCommunity.getFocus_village();
                        List<VillagesBean> nearVillages = myCommunity.getNear_village();

                        // Rows are appended in the order own, followed, nearby, and are only
                        // reordered later by the sort.
                        if (myNetVillages != null && myNetVillages.size() != 0) { //我的小区
                            mList.addAll(myNetVillages);
                            hashmap.clear();
                            for (VillagesBean bean : myNetVillages) {
                                hashmap.put(bean.getHomeId() + "", bean.getHomeId() + ""); //将小区的id包括到map
                            }
                        }
                        if (focusVillages != null && focusVillages.size() != 0) {
                            mList.addAll(focusVillages); //关注小区
                        }
                        if (nearVillages != null && nearVillages.size() != 0) {
                            mList.addAll(nearVillages); //周边小区
                        }
                        // The touch flags are set before the sort and the database write. insertDB
                        // therefore receives the sorted list, so its first row is the one that may
                        // get marker 1.
                        setTouchMode();
                        myAdapter.notifyDataSetChanged();
                        Collections.sort(mList);
                        insertDB(mList);
                    } else {
                        // mList was cleared above, so an unparsable body always leads to the
                        // empty-data overlay here.
                        if (mList.size() == 0) {
                            loading.showFailedTips(pull_refresh, "暂无数据");
                        }
                    }

                } else {
                    // A result code other than 1 leaves the current rows, cached or earlier, on
                    // screen; the overlay appears only when there are none.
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
        }, map, "1"); //小区查询
        SingleRequestQueue.getInstance(MyVillageListActivity.this).addQueue(request);
    }

    /**
     * 获取更多的小区的数据
     */
    private void getMostInfo(String access_token, String openid) {

        final String url = "https://api.village-app.example/ResourceApi/api/v1/village/select_home_my_near_focus_village";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("pageSize", "10");
        map.put("pageNum", pageNum + "");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");

        Request<JSONMessage> request = new AuthorPostRequest(MyVillageListActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                pull_refresh.onRefreshComplete();
                if (jsonMessage.getResultCode() == 1) {
                    MyCommunity myCommunity = JSON.parseObject(jsonMessage.getData(), MyCommunity.class);
                    if (myCommunity != null) {
                        List<VillagesBean> nearVillages = myCommunity.getNear_village();
                        if (nearVillages != null && nearVillages.size() != 0) {
                            // The page counter advances only when rows actually arrived, so the
                            // next pull-up asks for the same page again after an empty reply.
                            pageNum++;
                            mList.addAll(nearVillages);
                            // Flags are reapplied to the whole list so the newly added rows get
                            // their tappable state.
                            setTouchMode();
                            myAdapter.notifyDataSetChanged();
                        } else {
                            SmartCommon.ToastShort(MyVillageListActivity.this, "没有更多数据哦");
                        }
                    } else {
                        SmartCommon.ToastShort(MyVillageListActivity.this, "没有更多数据哦");
                    }
                } else {
                    // On a non-1 result code the server's own message is shown instead of the
                    // fixed no-more-data text.
                    SmartCommon.ToastShort(MyVillageListActivity.this, jsonMessage.getMsg());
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
        }, map, "1"); //小区查询
        SingleRequestQueue.getInstance(MyVillageListActivity.this).addQueue(request);
    }

    /**
     * 关注或取消关注某小区
     *
     * @param home_id
     */
    public void dealAction(final String home_id, final String focus_flag) {
        showLoadingDialog("正在联网，请等待...");
        final String url = "https://api.village-app.example/ResourceApi/api/v1/village/focus_village";
        Map<String, String> map = new ArrayMap<>();
        map.put("home_id", home_id);
        map.put("openid", openid);
        map.put("focus_flag", focus_flag);
        Request<JSONMessage> request = new AuthorPostRequest(MyVillageListActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                dialog.dismiss();
                if (jsonMessage.getResultCode() == 1) {
                    boolean isOnces = false;
                    for (int i = 0; i < mList.size(); i++) {
                        VillagesBean bean = mList.get(i);
                        String homeId = bean.getHomeId() + "";
                        String Vtype = bean.getVtype();
                        // Unfollowing followed village 42 turns its row into Vtype "3" with focus
                        // 0 and caches it. Following nearby village 42 gives Vtype "2" with focus
                        // 1.
                        if (homeId.equals(home_id) && Vtype.equals("2")) {  //关注
                            if (focus_flag.equals("0")) {
                                bean.setVtype("3");
                                bean.setFocus_flag(0);
                                insertSingDB(bean);
                                break;
                            }
                        } else if (homeId.equals(home_id) && Vtype.equals("3")) { //周边
                            if (focus_flag.equals("0")) {
                                // Unfollowing a row that is already nearby drops it from the list
                                // without touching the cache.
                                mList.remove(bean);
                                break;
                            }
                            if (!isOnces) {
                                bean.setVtype("2");
                                bean.setFocus_flag(1);
                            } else {
                                bean.setVtype("3");
                                bean.setFocus_flag(1);
                            }
                            insertSingDB(bean);
                            break;
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    Collections.sort(mList);
                } else {
                    SmartCommon.ToastShort(MyVillageListActivity.this, jsonMessage.getMsg());
                    return;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SmartCommon.ToastShort(MyVillageListActivity.this, focus_flag.equals("1") ? "关注失败" : "取消关注失败");
            }
        }, map, "1");
        // The request is queued through the application context rather than the activity.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void dealWithMyCommunity(List<VillagesBean> myNetVillages) {

        List<VillagesBean> locaVillages = comDatabaseHelper.selectVillages(openid);
        for (int j = 0; j < locaVillages.size(); j++) {
            int isExist = 0; //与网络小区id不相同的个数
            int home_id = locaVillages.get(j).getHomeId();
            for (int k = 0; k < myNetVillages.size(); k++) {
                int homeid = myNetVillages.get(k).getHomeId();
                if (home_id != homeid) {
                    isExist++;
                }
            }
            if (isExist == myNetVillages.size()) {   //网络中不存在，删除此小区
                comDatabaseHelper.delTable("wlsq_villages", "openid = ? and homeid = ?", new String[]{openid, home_id + ""});
            }
        }
    }

    /**
     * 写入数据库，当前没有选中小区时第一个的marker为1
     *
     * @param myNetVillages
     */
    public void insertDB(List<VillagesBean> myNetVillages) {
        //插入数据库
        VillagesBean vb = comDatabaseHelper.selectVillagesOne(openid);
        // vb is the currently selected village. Only when there is none are markers written, so a
        // three-row list gets markers 1, 0, 0. Otherwise the marker column is left out of the
        // values.
        for (int i = 0; i < myNetVillages.size(); i++) {
            VillagesBean villagesBean = myNetVillages.get(i);
            ContentValues cv = new ContentValues();
            cv.put("openid", openid);

            //当前的小区为空时才设置marker
            if (vb == null) {
                if (i == 0) {
                    cv.put("marker", 1);
                } else {
                    cv.put("marker", 0);
                }
            }

            cv.put("homeid", villagesBean.getHomeId());
            // The whole bean is stored as serialized bytes beside its id, keyed by openid and home
            // id.
            cv.put("villages", SerializableBean.toByteArray(villagesBean));
            comDatabaseHelper.insertVillage(openid, villagesBean.getHomeId(), cv);
        }
    }


    /**
     * Keeps marker 1 on the row only when this bean is the currently selected village, so a follow
     * change cannot clear or move the selection.
     */
    public void insertSingDB(VillagesBean bean) {//目前只有关注刷新的这里

        ContentValues cv = new ContentValues();
        VillagesBean commomVillBeans = comDatabaseHelper.selectVillagesOne(openid);
        if (commomVillBeans != null && commomVillBeans.getHomeId() == bean.getHomeId()) {
            cv.put("marker", 1);
        } else {
            cv.put("marker", 0);
        }

        cv.put("openid", openid);
        cv.put("homeid", bean.getHomeId());
        cv.put("villages", SerializableBean.toByteArray(bean));
        comDatabaseHelper.insertVillage(openid, bean.getHomeId(), cv);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            isTrue = true;
        } else {
            isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;
    }


    /**
     * The adapter is built on mList itself, which is why the later in-place edits plus
     * notifyDataSetChanged refresh the rows.
     */
    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.iv_left);
        btnDingWei = (Button) findViewById(R.id.dingwei_click);
        ibHelp = (ImageButton) findViewById(R.id.ib_top_help);
        keyWorldsView = (EditText) findViewById(R.id.keyWorldsView);
        // Tapping the field does not search here. It opens the search screen with type true and
        // the coordinates as text, the same as the search button below.
        keyWorldsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchVillageListActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("latitude", latitude + "");
                intent.putExtra("longitude", longitude + "");
                startActivity(intent);
            }
        });
        ivSearchLocation = (Button) findViewById(R.id.ivSearchLocation);
        ivSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchVillageListActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("latitude", latitude + "");
                intent.putExtra("longitude", longitude + "");
                startActivity(intent);
            }
        });
        pull_refresh = (PullToRefreshListView) findViewById(R.id.gv_my_community_fragment);
        // BOTH enables both gestures: pull-down calls onRefresh and pull-up calls onLoad.
        pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        villageLV = pull_refresh.getRefreshableView();
        villageLV.setDividerHeight(0);
        myAdapter = new MyVillageAdapter(this, mList);
        villageLV.setAdapter(myAdapter);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
    }

    /**
     * 设置监听
     */
    private void initListener() {
        // Registered here and removed in onDestroy. Each location fix lands in
        // onLocationLinstener.
        BaseApplication.setOnLocationLinstener(this);
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoad();
            }
        });

        villageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position counts one row ahead of mList, so one is subtracted to get the
                // mList index.
                jumpActivity(mList.get(position - 1));

            }
        });
        // Retry runs the same cache-then-network path as onResume.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDataFromNet();
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows the loading overlay and asks for a new location fix. The page-one reload happens
        // when onLocationLinstener receives the result, not here.
        btnDingWei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLocation();
                loading.showLoadingTips(pull_refresh, "玩命加载中");
                BaseApplication.getMyApplication().location(MyVillageListActivity.this); //重新定位
            }
        });
        ibHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.village-app.example/help/quarters1.html";
                startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url));
            }
        });

    }

    /**
     * Offline, the failure overlay appears only when the list is empty, and the indicator is
     * stopped through a posted runnable so it runs after this callback returns.
     */
    public void onRefresh() {

        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            if (mList.size() == 0) {
                loading.showFailedTips(pull_refresh, "当前无网络，请稍后再试！");
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    pull_refresh.onRefreshComplete();
                }
            });
            LogUtils.e(TAG, "刷新完成。。。。。");
        } else {
            if (mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "玩命加载中");
            }
            getUserInfo(access_token, openid); //获取所有的小区信息
        }

    }

    /**
     * Offline, the toast and the indicator stop are posted to run after this callback returns;
     * online, the next page is requested.
     */
    public void onLoad() { //加载更多
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    SmartCommon.ToastShort(MyVillageListActivity.this, "网络异常");
                    pull_refresh.onRefreshComplete();
                }
            });
        } else {
            getMostInfo(access_token, openid);
        }

    }

    /**
     * Makes the tapped village the current one and then closes the screen.
     */
    public void jumpActivity(VillagesBean vvo) {
        // Reads the stored current home id, defaulting to 1. When the tapped village differs, four
        // cached version counters are reset to 0.
        int oldHomeId = BaseApplication.getSharedPreferences().getInt("home_id", 1);
        if (oldHomeId != vvo.getHomeId()) {
            BaseApplication.getSharedPreferencesUser().edit().putInt("smart_version",0).apply();
            BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_advertisement_version",0).apply();
            BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_dooradvertisement_version",0).apply();
            BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_permissionswitch_version",0).apply();

        }

        comDatabaseHelper.selectVillagesOne(openid);
        ContentValues cv = new ContentValues();
        cv.put("marker", 0);
        // All rows of this user with marker 1 are cleared first, so after the insert below exactly
        // the chosen village carries marker 1.
        comDatabaseHelper.updateTable("wlsq_villages", cv, "openid = ? and marker = 1", new String[]{openid});

        ContentValues cv1 = new ContentValues();
        cv1.put("openid", openid);
        cv1.put("marker", 1);
        cv1.put("homeid", vvo.getHomeId());
        cv1.put("villages", SerializableBean.toByteArray(vvo));
        comDatabaseHelper.insertVillage(openid, vvo.getHomeId(), cv1); // 更新数据库

        VillageVO villageVO = new VillageVO();
        villageVO.setHome_id(vvo.getHomeId());
        villageVO.setHome_name(vvo.getHomeName());
        villageVO.setAddress(vvo.getAddress());
        villageVO.setCenter_id(vvo.getCenter_id());
        villageVO.setCompany_id(vvo.getCompanyId());

        ContentValues contentValues = new ContentValues();
        contentValues.put("openid", openid);
        contentValues.put("villages", SerializableBean.toByteArray(villageVO));
        // The chosen village is also written to my_periphery as a VillageVO that holds only id,
        // name, address, center id and company id.
        comDatabaseHelper.replace("my_periphery", null, contentValues);

        EventBus.getDefault().post(new ShopSwitchBus()); //通知已切换小区
        // commit writes synchronously, so the flag is stored before finish runs.
        SmartSharedPreferences.getSharedPreferences(MyVillageListActivity.this).edit().putBoolean("shopRefresh", true).commit();
        finish();

    }

    @Override
    public void onLocationLinstener(AMapLocation location, String address, String province, String city, String district) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        getUserInfo(access_token, openid);
    }
}
