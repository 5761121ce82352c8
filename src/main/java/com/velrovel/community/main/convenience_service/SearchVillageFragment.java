/*
 * Lets the user pick a residential community from a paged server list, then saves the choice to
 * shared preferences and leaves the screen. The list comes from one of three queries: by the
 * coordinates the application's location callback reports, by a typed keyword, or by an area id
 * returned from a city picker. The isKeyword field records which query to repeat on retry,
 * pull-down refresh and pull-up paging. Every query writes into the one village_list the adapter
 * shows, clearing it when the first page is loaded. The inflated view is cached in a field, so
 * setup and the first location request run once per fragment instance.
 */
package com.velrovel.community.main.convenience_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseFragment;
import com.velrovel.community.main.convenience_service.adapter.SearchVillageAdapter;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVillageFragment extends BaseFragment implements View.OnClickListener, BaseApplication.OnLocationListener {

    private static final String TAG = "SearchVillageFragment";
    private ImageView ivSearchLocation;
    private ListView lv_result_list; //搜索结果列表
    private EditText keyWorldsView1 = null;
    private SearchVillageAdapter locationAdapter = null;
    private View view;
    private String from = "";
    private List<VillageVO> village_list = new ArrayList<>();
    private PullToRefreshListView mPullRefreshListView;
    private Context context;
    /**
     * Starts as "area", so early retries and refreshes repeat the coordinate query; only a
     * successful keyword or area-id response changes it, and nothing sets it back to "area".
     */
    private String isKeyword = "area";  // key：按关键字查询；area：按经纬度查询；area_id：按区域id查询
    /**
     * One-based page number shared by all three queries: reset to 1 on a new keyword search or
     * pull-down, incremented on pull-up.
     */
    private  int pageIndex = 1;
    private  int pageSize = 15;
    /**
     * Overwritten by each successful response; pull-up loads another page only while this is
     * greater than pageIndex.
     */
    private int totalCount = 0;
    private InsideLoading loading;
    private BaseApplication myApplication = null;
    private VillageVO vvo;
    /**
     * Set in onDestroy so location fixes that arrive afterwards no longer start requests.
     */
    private boolean isFinish = false;
    /**
     * Set only by onLocationLinstener when the fix has an area; while null, retry asks for a new
     * location instead of querying, and initDataByCityName stops with a location error.
     */
    private String area;
    /**
     * Coordinates of the last fix, kept as strings so retry and refresh can resend them unchanged.
     */
    private String longtitude;
    private String latidute;
    /**
     * Implemented by the host activity; onActivityResult passes it the chosen province, city and
     * area text under the key "adress".
     */
    public interface FragmentCallBack{
        void callbackFun1(Bundle bundle);//回传所选地址
    }
    /**
     * Assigned in onAttach by casting the activity to SurroundingActivity, so any other host type
     * throws ClassCastException on attach.
     */
    FragmentCallBack fragmentCallBack = null;
    /**
     * Last keyword read from the search box, reused by refresh and retry while the mode is "key".
     */
    private String filter;
    /**
     * Area id from the city picker result, 0 when the extra is missing.
     */
    private int areaid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call only: later calls return the same view with its list and listeners intact.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_search_location, null);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            context = getActivity();
            BaseApplication.setOnLocationLinstener(this);
            myApplication = BaseApplication.getMyApplication();
            // The fix comes back through onLocationLinstener, which stores area and coordinates
            // and starts the coordinate query.
            myApplication.location(getActivity());  //重新定位
            initView();
            // jumpActivity compares this extra with "home_re_location" to decide whether to open
            // MainActivity.
            if (getActivity().getIntent().getExtras() != null) {
                from = getActivity().getIntent().getExtras().getString("from");
            }
        }

        // A cached view can still be attached to the previous container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While nothing is listed yet the locating tip covers the list; the first non-empty
        // response hides it.
        if (village_list == null || village_list.size() == 0) {
            loading.showLoadingTips(mPullRefreshListView, "定位中...");
        }
        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinish = true;
    }

    /**
     *请求城市数据
     * @param index
     * @param size
     */
    private void initDataByCityName(String areaname,final int index, final int size, boolean inside) {
        // The loading tip goes up first, so each exit path below replaces it with either the list
        // or a failure message.
        loading.showLoadingTips(mPullRefreshListView, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            loading.showFailedTips(mPullRefreshListView, getResources().getString(R.string.nonetwork));
        } else {
            // No location has reported an area yet, so there is nothing meaningful to query.
            if(area==null){
                loading.showFailedTips(mPullRefreshListView,getResources().getString(R.string.location_error));
                return;
            }
         String  url = "https://api.community-app.example/ResourceApi/api/v1/village/village_list";
            StringBuffer buf = new StringBuffer();
            // Builds a GET query from the encoded area name and the given page arguments; for
            // example index 2 and size 15 give "?area=<encoded>&pageIndex=2&pageSize=15".
            buf.append(url).append("?")
                    .append("area").append("=")
                    .append(Common.encodeString(areaname)).append("&")
                    .append("pageIndex").append("=").append(index).append("&")
                    .append("pageSize").append("=").append(size);
            Request<JSONMessage> request = new BaseGetRequest(buf.toString(), new Response.Listener<JSONMessage>() {

                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    // Result code 1 means success; the data field is parsed as a JSON array of
                    // VillageVO.
                    if (jsonMessage.getResultCode() == 1) {
                        List<VillageVO> pointVOs = JSON.parseArray(jsonMessage.getData().toString(), VillageVO.class);
                        totalCount = jsonMessage.getTotalCount();
                        // Page 1 replaces the rows and later pages append; the list is cleared in
                        // place because the adapter was built with this same list object.
                        if (index == 1) {
                            village_list.clear();
                        }
                        for (VillageVO list : pointVOs) {
                            village_list.add(list);
                        }
                        // An empty list after parsing, such as page 1 with no rows, shows the "no
                        // communities" message instead of a blank list.
                        if (village_list != null && village_list.size() > 0) {
                            loading.hideLoadingTips(mPullRefreshListView);
                        } else {
                            loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        }
                    } else {
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                    }
                        // Runs on every response so the pull-to-refresh spinner stops whether or
                        // not data arrived.
                        locationAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        LogUtil.i(TAG, "GETVILLAGEBYCITYNAME" + jsonMessage.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Compares the exact class, so only a ConnectTimeoutError itself gets the
                    // timeout message; every other error shows "no communities".
                    if (volleyError.getClass() == ConnectTimeoutError.class) {
                        loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                        mPullRefreshListView.onRefreshComplete();
                    }else {
                        mPullRefreshListView.onRefreshComplete();
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        LogUtil.i(TAG, "GETVILLAGEBYCITYNAME访问失败");
                    }
                }
            },inside,"1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    /**
     * 根据关键字查询附近小区
     *
     * @param areaname
     * @param index
     * @param size
     */
    private void initDataByKeyword(String areaname, final int index, final int size, boolean inside) {
        // Same flow as the city-name query, but searches by keyword and has no location
        // precondition.
        loading.showLoadingTips(mPullRefreshListView, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            loading.showFailedTips(mPullRefreshListView, getResources().getString(R.string.nonetwork));
        } else {
            String url = "http://webapi.village-portal.example:8080/rest_api/api/v1/village/village_list_bykey";
            StringBuffer buf = new StringBuffer();
            // An empty keyword is sent as an empty value without encoding. The page values in the
            // URL come from the pageIndex and pageSize fields; the index argument only decides
            // whether the list is cleared.
            buf.append(url).append("?")
                    .append("keywords").append("=")
                    .append(areaname.equals("") ? "" : Common.encodeString(areaname)).append("&")
                    .append("pageIndex").append("=").append(pageIndex).append("&")
                    .append("pageSize").append("=").append(pageSize);
            Request<JSONMessage> request = new BaseGetRequest(buf.toString(), new Response.Listener<JSONMessage>() {

                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        List<VillageVO> pointVOs = JSON.parseArray(jsonMessage.getData().toString(), VillageVO.class);
                        totalCount = jsonMessage.getTotalCount();
                        if (index == 1) {
                            village_list.clear();
                        }
                        for (VillageVO list : pointVOs) {
                            village_list.add(list);
                        }
                        if (village_list != null && village_list.size() > 0) {
                            loading.hideLoadingTips(mPullRefreshListView);
                        } else {
                            loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        }
                        locationAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // The mode switches to "key" only on success, so after a failed search
                        // refresh and retry still repeat the earlier query.
                        isKeyword = "key";
                    } else {
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                    }
                    locationAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    LogUtil.i(TAG, "GETVILLAGEBYKEY" + jsonMessage.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError.getClass() == ConnectTimeoutError.class) {
                        loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                        mPullRefreshListView.onRefreshComplete();
                    }else {
                        LogUtil.i(TAG, "GETVILLAGEBYKEY访问失败");
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            },inside,"1");
            SingleRequestQueue.getInstance(context).addQueue(request);

        }
    }


    /**
     * 根据地址查询
     */
    private void initDataByAddress(int area_id, final int index, final int size, boolean inside) {
        // Same flow as the keyword query, keyed by the numeric area id chosen in the city picker.
        loading.showLoadingTips(mPullRefreshListView, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            loading.showFailedTips(mPullRefreshListView, getResources().getString(R.string.nonetwork));
        } else {
            String url = "http://webapi.village-portal.example:8080/rest_api/api/v1/village/village_list_byareid";
            StringBuffer buf = new StringBuffer();
            // The id is appended as a plain number, so no encoding is needed; page values again
            // come from the fields.
            buf.append(url).append("?")
                    .append("area_id").append("=")
                    .append(area_id).append("&")
                    .append("pageIndex").append("=").append(pageIndex).append("&")
                    .append("pageSize").append("=").append(pageSize);
            Request<JSONMessage> request = new BaseGetRequest(buf.toString(), new Response.Listener<JSONMessage>() {

                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        List<VillageVO> pointVOs = JSON.parseArray(jsonMessage.getData().toString(), VillageVO.class);
                        totalCount = jsonMessage.getTotalCount();
                        if (index == 1) {
                            village_list.clear();
                        }
                        for (VillageVO list  : pointVOs) {
                            village_list.add(list );
                        }
                        if (village_list != null && village_list.size() > 0) {
                            loading.hideLoadingTips(mPullRefreshListView);
                        } else {
                            loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        }
                        locationAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // Success makes later refreshes and retries re-query this area id.
                        isKeyword = "area_id";
                    } else {
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                    }
                    locationAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    LogUtil.i(TAG, "GETVILLAGEBYADDRESS" + jsonMessage.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError.getClass() == ConnectTimeoutError.class) {
                        loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                        mPullRefreshListView.onRefreshComplete();
                    }else {
                        mPullRefreshListView.onRefreshComplete();
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                        LogUtil.i(TAG, "GETVILLAGEBYADDRESS访问失败");
                    }
                }
            },inside,"1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }


    /**
     * Binds the loading view, search box, list and listeners and creates the adapter; it must run
     * before any query, since every query and response uses loading, mPullRefreshListView and
     * locationAdapter.
     */
    public void initView() {
        loading = (InsideLoading) view.findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Without a known area a retry only requests a new location; with one, it re-runs
                // whichever query the current mode names.
                if (area!=null){
                    if (isKeyword.equals("key")) {
                        initDataByKeyword(filter, pageIndex, pageSize, true);
                    } else if (isKeyword.equals("area")) {
                        initDataByLaLn(latidute, longtitude);
                    } else if (isKeyword.equals("area_id")) {
                        initDataByAddress(areaid, pageIndex, pageSize, true);
                    }
                }else {
                    myApplication.location(getActivity());  //重新定位
                }
            }
        });
        view.findViewById(R.id.ll_city).setOnClickListener(this);
        ivSearchLocation = (ImageView) view.findViewById(R.id.ivSearchLocation1);
        keyWorldsView1 = (EditText) view.findViewById(R.id.keyWorldsView1);
        ivSearchLocation.setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_history_list);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include one leading header row, so position 1 maps to the first
                // village at index 0.
                int pos = position - 1;
                vvo = village_list.get(pos);
                jumpActivity();
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Shows the time of this refresh, with abbreviated date and time, as the
                // last-updated label in the pull header.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down always reloads from the first page, so the response clears the list
                // before adding rows.
                pageIndex = 1;
                if (isKeyword.equals("key")) {
                    initDataByKeyword(filter,pageIndex, pageSize, true);
                } else if (isKeyword.equals("area")) {
                    initDataByLaLn(latidute, longtitude);
                } else if (isKeyword.equals("area_id")) {
                    initDataByAddress(areaid, pageIndex, pageSize, true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // For example, with totalCount 3 and pageIndex 3 no request is made and only the
                // spinner is stopped.
                if (totalCount > pageIndex) {
                    pageIndex++;
                    if (isKeyword.equals("key")) {
                        initDataByKeyword(filter,pageIndex, pageSize, true);
                    } else if (isKeyword.equals("area")) {
                        initDataByLaLn(latidute, longtitude);
                    } else if (isKeyword.equals("area_id")) {
                        initDataByAddress(areaid, pageIndex, pageSize, true);
                    }
                } else {
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
        lv_result_list = mPullRefreshListView.getRefreshableView();
        // Registers the inner ListView, not the pull-to-refresh wrapper, for context menus.
        registerForContextMenu(lv_result_list);
        // The adapter holds village_list, which the response handlers fill in place before calling
        // notifyDataSetChanged.
        locationAdapter = new SearchVillageAdapter(context, village_list);
        lv_result_list.setAdapter(locationAdapter);
    }

    /**
     * 定位搜索附近小区
     *
     * @param latitude
     * @param longitude
     */
    private void initDataByLaLn(String latitude, String longitude) {
        // Sends a POST form with the page fields and the coordinates as "laid" and "loid". Unlike
        // the other queries it shows no loading tip and checks no network first; a request failure
        // shows up through the error listener.
        Map<String, String> params = new HashMap<>();
        String  url = "https://api.community-app.example/ResourceApi/api/v1/village/village_list";
        params.put("pageSize", "" + pageSize);
        params.put("pageNum", "" + pageIndex);
        params.put("laid", latitude);
        params.put("loid", longitude);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {


            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    List<VillageVO> pointVOs = JSON.parseArray(jsonMessage.getData().toString(), VillageVO.class);
                    totalCount = jsonMessage.getTotalCount();
                    // Uses the pageIndex field to decide whether to clear, since this method takes
                    // no page arguments.
                    if (pageIndex == 1) {
                        village_list.clear();
                    }
                    for (VillageVO list : pointVOs) {
                        village_list.add(list);
                    }
                    if (village_list != null && village_list.size() > 0) {
                        loading.hideLoadingTips(mPullRefreshListView);
                    } else {
                        loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                    }
                } else {
                    loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                }
                locationAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
                LogUtil.i(TAG, "GETVILLAGEBYCITYNAME" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getClass() == ConnectTimeoutError.class) {
                    loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                    mPullRefreshListView.onRefreshComplete();
                }else {
                    mPullRefreshListView.onRefreshComplete();
                    loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                }
            }
        }, params, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }


    /**
     * 将小区信息存入本地然后跳到主页
     */
    public void jumpActivity() {
        // Saves the selected village's ids, name and coordinates; commit writes synchronously
        // before the screen changes.
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferences().edit();
        editor.putInt("addr_home_id", vvo.getHome_id());                 //小区id
        editor.putString("addr_home_name", vvo.getHome_name());          //小区name
        editor.putInt("company_id", vvo.getCompany_id());
        editor.putInt("addr_center_id", vvo.getCenter_id());
        // Coordinates are stored as strings built by concatenation, not as numbers.
        editor.putString("longitude", vvo.getLongitude()+"");
        editor.putString("latitude", vvo.getLatitude()+"");
        editor.commit();
        LogUtil.i(TAG, vvo.getHome_name());
        // When opened for re-locating, finishing returns to the caller; otherwise MainActivity is
        // started first and this screen then closes.
        if("home_re_location".equals(from)){
            getActivity().finish();
        }else{
            startActivity(new Intent(context, MainActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A keyword search starts at page 1 and passes inside as false, while refresh and
            // retry pass true.
            case R.id.ivSearchLocation1:  //按照关键字查询小区
                filter = keyWorldsView1.getText().toString();
                pageIndex = 1;
                initDataByKeyword(filter, pageIndex, pageSize,false);
                break;
            case R.id.ll_city:  //切换城市
                // The picker's reply arrives in onActivityResult with request code 1.
                Intent intent = new Intent(context, CitySelectActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 for request 1 is handled; any other result leaves the list unchanged.
        if (resultCode == 8&&requestCode==1){
            Bundle bundle = new Bundle();
            // Joins the three extras with two spaces each, for example province "A", city "B",
            // area "C" give "A  B  C".
            bundle.putString("adress",data.getStringExtra("province")+"  "+data.getStringExtra("city")+"  "+data.getStringExtra("area"));
            areaid = data.getIntExtra("areaid", 0);
            initDataByAddress(areaid, pageIndex, pageSize, false);
            fragmentCallBack.callbackFun1(bundle);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SurroundingActivity, because the fragment reports picked addresses
        // through its FragmentCallBack.
        fragmentCallBack = (SurroundingActivity)activity;
    }


    @Override
    public void onLocationLinstener(AMapLocation loc, String address, String province, String city, String area) {
        // Fixes without an area, or arriving after onDestroy, are ignored; every other fix stores
        // the area and coordinates and starts a fresh coordinate query.
        if (area != null && !isFinish) {
            this.area = area;
            latidute = loc.getLatitude() + "";
            longtitude = loc.getLongitude() + "";
            initDataByLaLn(latidute, longtitude);
        }
    }


}
