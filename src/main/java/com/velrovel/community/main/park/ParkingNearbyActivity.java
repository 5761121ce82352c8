/*
 * Lists parking lots within 5 km of the user's stored location using the AMap POI search, with
 * pull-down refresh and pull-up paging. Searches run asynchronously and report back through
 * onPoiSearched. currentPage and needClean decide which page is requested and whether results
 * replace or extend poiItems. doSearchQuery restarts the list and doSearchMore appends to it.
 * onPoiSearched advances the page on success and rebuilds the adapter. Tapping a row opens
 * NavigationActivity with "longitude,latitude" strings for the stored position and the chosen lot.
 */
package com.velrovel.community.main.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.park.adapter.NearbyParkAdapter;
import com.velrovel.community.view.MyListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ParkingNearbyActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private static final String TAG = "ParkingNearbyActivity";

    private TitleView titlebar;
    private PullToRefreshScrollView pull_mycar;
    private MyListView lv_monthcard;
    private InsideLoading loading;
    private ImageView ivNoRecord;
    private TextView tvNoRecordTips;
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Kept as strings and parsed on every search. The "0" defaults from init place the search
     * centre at 0,0 when no location has been saved.
     */
    private String longitude, latitude;

    /**
     * Left empty, so each query limits results only by the search bound set before it runs.
     */
    private String city = "";
    /**
     * The POI category passed to every query. init sets it.
     */
    private String deepType = "";//搜索类型

    //POI检索请求对象
    private PoiSearch.Query query;
    private PoiResult poiResult; //返回的查询结果(poi搜索的结果)
    /**
     * This list is shared with the adapter and the row-click handler. A row position indexes it
     * directly.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private PoiSearch poiSearch; // poi搜索
    private NearbyParkAdapter mAdapter;

    /**
     * Advanced only by a search result with code 1000. A pull-down resets it to 0 before
     * searching.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * true means the next successful result replaces poiItems; false means it is appended.
     */
    private boolean needClean = true;//判断是否需要去清理listView


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_nearby);
        init();
        initView();
        initListener();
        // The first search uses currentPage 0 with needClean set.
        doSearchQuery();
    }


    /**
     * 初始化一些数据
     */
    private void init() {
        latitude = BaseApplication.getSharedPreferences().getString("my_latitude", "0");
        longitude = BaseApplication.getSharedPreferences().getString("my_longitude", "0");
        deepType = "停车场";
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_monthcard = (MyListView) findViewById(R.id.lv_monthcard);
        pull_mycar = (PullToRefreshScrollView) findViewById(R.id.pull_mycar);
        // BOTH enables the pull-down (refresh) and the pull-up (load more) callbacks below.
        pull_mycar.setMode(PullToRefreshBase.Mode.BOTH);
        loading = (InsideLoading) findViewById(R.id.loading);
        ivNoRecord = (ImageView) findViewById(R.id.no_record);
        tvNoRecordTips = (TextView) findViewById(R.id.no_record_tips);

        // The adapter receives the same list object that onPoiSearched fills. That method also
        // replaces the adapter after each result.
        mAdapter = new NearbyParkAdapter(this, poiItems);
        lv_monthcard.setDivider(null);
        lv_monthcard.setAdapter(mAdapter);
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ParkingNearbyActivity.this.finish();
            }
        });

        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                doSearchQuery();
            }
        });

        //监听上拉下拉刷新的效果
        pull_mycar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //刷新的时候，也就是下拉获取最新内容，清空list
                currentPage = 0; //重新刷新的时候page为0;
                doSearchQuery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //加载更多数据，调用更多数据的接口数据
                doSearchMore();
            }
        });

        lv_monthcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used as-is, which assumes the list has no header rows ahead of
                // the items.
                PoiItem bean = poiItems.get(position);
                Intent it = new Intent(ParkingNearbyActivity.this, NavigationActivity.class);
                // Both extras use longitude first, for example "120.1,30.2".
                it.putExtra("start", longitude + "," + latitude);
                it.putExtra("end", bean.getLatLonPoint().getLongitude() + "," + bean.getLatLonPoint().getLatitude());
                startActivity(it);
            }
        });

    }

    /**
     * 开始进行第一次poi搜索
     */
    protected void doSearchQuery() {
        // Set before the request so that the asynchronous result clears the old list.
        needClean = true;

        if (NetworkUtils.isNetworkAvailable(this, false)) {
            // The loading overlay appears only when nothing is shown yet. A refresh over existing
            // rows leaves them visible until the result arrives.
            if (poiItems.size() == 0) {
                ivNoRecord.setVisibility(View.GONE);
                tvNoRecordTips.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                loading.showLoadingTips(pull_mycar, "玩命加载中...");
            }
            //keyWord表示搜索字符串,
            //第二个参数表示POI搜索类型,
            //第三个参数表示POI搜索区域
            query = new PoiSearch.Query("", deepType, city);
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);//设置查询页码
            // 构造PoiSearch对象，并设置监听
            Double lat = Double.parseDouble(latitude);
            Double lon = Double.parseDouble(longitude);
            LatLonPoint lp = new LatLonPoint(lat, lon);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);//设置搜索监听
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));//设置搜索区域,以某个经纬度为中心点，5公里（5000米）的范围内进行周边搜索
            // Returns at once. Results and errors arrive later in onPoiSearched.
            poiSearch.searchPOIAsyn();//开始搜索POI信息
            //使用查询条件进行异步搜索的方式

        } else {
            if (poiItems.size() == 0) {
                ivNoRecord.setVisibility(View.GONE);
                tvNoRecordTips.setVisibility(View.GONE);
                loading.hideFailedTips(pull_mycar, "当前没有网络，请稍后再试！");
            }
            // Ends the pull indicator even though no search was started.
            pull_mycar.onRefreshComplete();
        }
    }

    /**
     * 开始进行下一页poi搜尋
     */

    protected void doSearchMore() {
        // Leaves earlier rows in place. The page requested is whatever the last successful result
        // set, so after the first page, currentPage is 1 and the second page is fetched.
        needClean = false;

        if (NetworkUtils.isNetworkAvailable(this, false)) {
            query = new PoiSearch.Query("", deepType, city);
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            // currentPage is not changed here. onPoiSearched advances it only after a code-1000
            // result.
            query.setPageNum(currentPage);//设置查询页码

            Double lat = Double.parseDouble(latitude);
            Double lon = Double.parseDouble(longitude);

            LatLonPoint lp = new LatLonPoint(lat, lon);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);//设置搜索监听
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));//设置搜索区域
            poiSearch.searchPOIAsyn();//开始搜索
            //使用查询条件进行异步搜索的方式

        } else {
            if (poiItems.size() == 0) {
                ivNoRecord.setVisibility(View.GONE);
                tvNoRecordTips.setVisibility(View.GONE);
                loading.hideFailedTips(pull_mycar, "当前没有网络，请稍后再试！");
            }
            pull_mycar.onRefreshComplete();
        }
    }


    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The overlay and the pull indicator are closed for every result code before branching.
        loading.hideLoadingTips(pull_mycar);
        pull_mycar.onRefreshComplete();
        if (rCode == 1000) {
            // Incremented for any code-1000 result, before the result and its query are examined.
            currentPage++; //下次加载下一页
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Checks the result against the query field, which each new search overwrites.
                if (result.getQuery().equals(query)) {// 是否是同一条

                    poiResult = result;
                    // Example: a pull-down sets needClean, so page 0 replaces the list. A pull-up
                    // clears it, so the next page is appended after the existing rows.
                    if (needClean) {
                        poiItems.clear();
                    }
                    poiItems.addAll(poiResult.getPois());// 取得本页的poiitem数据

                    if (poiItems != null && poiItems.size() > 0) {
                        // A new adapter is attached on each non-empty result instead of notifying
                        // the existing one.
                        mAdapter = new NearbyParkAdapter(this, poiItems);
                        lv_monthcard.setAdapter(mAdapter);
                    } else {
                        // Reached when the combined list is empty, which shows the empty-state
                        // image and text.
                        loading.setVisibility(View.GONE);
                        ivNoRecord.setVisibility(View.VISIBLE);
                        tvNoRecordTips.setVisibility(View.VISIBLE);
                    }

                } else {

                    loading.setVisibility(View.GONE);
                    ivNoRecord.setVisibility(View.VISIBLE);
                    tvNoRecordTips.setVisibility(View.VISIBLE);
                }
            }

        } else if (rCode == 27) {
            loading.showFailedTips(pull_mycar, "当前没有网络，请稍后再试！");
            ivNoRecord.setVisibility(View.GONE);
            tvNoRecordTips.setVisibility(View.GONE);
        } else if (rCode == 32) {

            loading.showFailedTips(pull_mycar, "error_key");

            ivNoRecord.setVisibility(View.GONE);
            tvNoRecordTips.setVisibility(View.GONE);
        } else {

            loading.showFailedTips(pull_mycar, "error_other");


            ivNoRecord.setVisibility(View.GONE);
            tvNoRecordTips.setVisibility(View.GONE);
        }
    }

    /**
     * Single-POI lookups are not used by this screen, so the callback is empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }


}
