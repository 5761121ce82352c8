/*
 * Shows communities for the user's district in a pull-to-refresh list and lets the user pick one
 * as home. When first visible, the fragment reads the stored address and district, and
 * initDataByCityName fetches pages from the server into village_list, which the adapter also
 * holds. Pulling down reloads page 1, and pulling up asks for the next page. Tapping the address
 * button runs location again, and onLocationLinstener reloads for the new district. Picking an
 * item saves its ids and coordinates to shared preferences, then finishes the activity, opening
 * MainActivity first unless "from" is "home_re_location".
 */
package com.velrovel.community.main.convenience_service;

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
import android.widget.Button;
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
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;

public class NearVillageFragment extends BaseFragment implements BaseApplication.OnLocationListener {
    private static final String TAG = "NearVillageFragment";
    /**
     * The same list instance is handed to the adapter, so it must be mutated in place, never
     * reassigned; page 1 clears it and later pages append to it.
     */
    private List<VillageVO> village_list = new ArrayList();
    /**
     * Stays "" when the activity was started without extras, which leads initDataToLocal to open
     * MainActivity.
     */
    private String from = "";
    private BaseApplication myApplication = null;
    private PullToRefreshListView mPullRefreshListView;
    private SearchVillageAdapter locationAdapter = null;
    private ListView lv_result_list;
    private Context context;
    /**
     * Set in onDestroy so a late location callback does not start a new load.
     */
    private boolean isFinsh;
    /**
     * pageIndex is 1-based; totalCount is overwritten by every successful response and is the
     * bound for pull-up paging.
     */
    private int pageIndex = 1, pageSize = 15, totalCount = 0;
    /**
     * Null until the first visible load, which is what keeps setUserVisibleHint from loading more
     * than once.
     */
    private String  area;
    private Button tvCurAddress;
    private InsideLoading loading;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in the field and reused, so setup and the first load run
        // only on the first call.
        if (null == view) {
            view = inflater.inflate(R.layout.activity_villagelbs, null);
            context = getActivity();
            initView();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (getActivity().getIntent().getExtras() != null) {
                from = getActivity().getIntent().getExtras().getString("from");
            }
            // Re-applies the current hint now that tvCurAddress exists, so an already visible
            // fragment starts its first load here.
            setUserVisibleHint(getUserVisibleHint());

        }
        // A cached view may still be attached to the container from an earlier call, and Android
        // refuses to add a child that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before any response arrives, so an empty list shows the failure tip until a load
        // replaces it.
        if (village_list == null || village_list.size() == 0) {
            loading.showFailedTips(mPullRefreshListView, "暂无小区入住");
        }
        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires a visible fragment, no earlier load (area still null) and a created view; the
        // district defaults to "" when none is stored.
        if (isVisibleToUser && area == null && tvCurAddress != null) {
            tvCurAddress.setText(BaseApplication.getSharedPreferences().getString("locationAddress", ""));
            area = BaseApplication.getSharedPreferences().getString("district", "");
            initDataByCityName(area, pageIndex, pageSize, false);
        }
    }

    public void initView() {
        loading = (InsideLoading) view.findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retries with the current pageIndex, so a failed page is requested again, not
                // page 1.
                initDataByCityName(area, pageIndex, pageSize, false);
            }
        });
        tvCurAddress = (Button) view.findViewById(R.id.tvLocationAddress);
        tvCurAddress.setText("正在定位。。。");
        tvCurAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新定位
                tvCurAddress.setText("重新定位中...");
                // Registers this fragment before starting location so the result comes back to
                // onLocationLinstener.
                BaseApplication.setOnLocationLinstener(NearVillageFragment.this);
                if (null == myApplication) {
                    myApplication = BaseApplication.getMyApplication();
                }
                myApplication.location(context);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_near_history_list);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as position 0, so tapping the first
                // village gives 1, which becomes index 0.
                position = position - 1;
                initDataToLocal(village_list.get(position));
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the response clear the list before adding the new rows.
                pageIndex = 1;
                initDataByCityName(area, pageIndex, pageSize, true);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for another page only while pageIndex is below the server's totalCount;
                // with totalCount 3, page 2 moves to 3, and at 3 only the spinner is stopped.
                if (pageIndex < totalCount) {
                    pageIndex += 1;
                    initDataByCityName(area, pageIndex, pageSize, true);
                } else {
                    refreshView.onRefreshComplete();
                }
            }

        });
        lv_result_list = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(lv_result_list);

        // The adapter reads village_list directly, so notifyDataSetChanged is enough to show
        // additions.
        locationAdapter = new SearchVillageAdapter(context, village_list);
        lv_result_list.setAdapter(locationAdapter);

    }

    /**
     * Saves the chosen village; coordinates are stored as strings by concatenation, and commit
     * writes synchronously before the activity closes.
     */
    private void initDataToLocal(VillageVO vvo) {

        SharedPreferences.Editor editor = BaseApplication.getSharedPreferences().edit();
        editor.putInt("addr_home_id", vvo.getHome_id());
        editor.putString("addr_home_name", vvo.getHome_name());
        editor.putInt("company_id", vvo.getCompany_id());
        editor.putInt("addr_center_id", vvo.getCenter_id());
        editor.putString("longitude", vvo.getLongitude() + "");
        editor.putString("latitude", vvo.getLatitude() + "");
        editor.commit();
        // For a relocation from home the activity just finishes and returns to its caller;
        // otherwise MainActivity is started first.
        if ("home_re_location".equals(from)) {
            getActivity().finish();
        } else {
            startActivity(new Intent(context, MainActivity.class));
            getActivity().finish();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        isFinsh = true;
    }

    /**
     * Shows the loading tip, checks the network, then sends a paged GET for the area on the shared
     * queue; index is final so the callback can see which page it answers.
     */
    private void initDataByCityName(String areaname, final int index, int size, boolean isDelay) {
        loading.showLoadingTips(mPullRefreshListView, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            loading.showFailedTips(mPullRefreshListView, "暂无网络！");
        } else {
            String url = "https://api.community.example/ResourceApi/api/v1/village/village_list";
            StringBuffer sb = new StringBuffer();
            // For index 2 and size 15 the query ends with "&pageIndex=2&pageSize=15", with the
            // area encoded by Common.encodeString.
            sb.append(url).append("?area").append("=").append(Common.encodeString(areaname)).append("&pageIndex").
                    append("=").append(index).append("&pageSize").append("=").append(size);
            Request<JSONMessage> request = new BaseGetRequest(sb.toString(),
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            // A result code of 1 means success; any other code shows the failure
                            // tip, and the list is left as it was.
                            if (jsonMessage.getResultCode() == 1) {
                                List<VillageVO> list = JSON.parseArray(jsonMessage.getData().toString(), VillageVO.class);
                                totalCount = jsonMessage.getTotalCount();
                                // Page 1 replaces the list; later pages append to it, so a pull-up
                                // keeps the rows already loaded.
                                if (index == 1) {
                                    village_list.clear();
                                }
                                if (list != null) {
                                    for (VillageVO vo : list) {
                                        village_list.add(vo);
                                    }
                                }
                                // The tip depends only on this page, so an empty later page shows
                                // the failure tip even when earlier rows are still listed.
                                if (list == null || list.size() == 0) {
                                    loading.showFailedTips(mPullRefreshListView, "暂无小区入驻");
                                } else {
                                    loading.hideLoadingTips(mPullRefreshListView);
                                }
                            } else {
                                loading.showFailedTips(mPullRefreshListView, "暂无小区入驻");
                            }
                            // Both outcomes refresh the adapter and end the pull-to-refresh
                            // animation.
                            locationAdapter.notifyDataSetChanged();

                            mPullRefreshListView.onRefreshComplete();
                            LogUtil.i(TAG, "response" + jsonMessage.getMsg());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Compares exact classes, so subclasses of ConnectTimeoutError take
                            // the generic branch.
                            if (error.getClass() == ConnectTimeoutError.class) {
                                loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                                mPullRefreshListView.onRefreshComplete();
                            } else {
                                LogUtil.i(TAG, "response访问失败");
                                loading.showFailedTips(mPullRefreshListView, "暂无小区入驻");
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }
                    }, isDelay, "1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    @Override
    public void onLocationLinstener(AMapLocation location, String locationAddress, String province, String city, String district) {
        // The address text is updated even after destroy, but reloading is skipped then; otherwise
        // paging restarts at 1 so the new district replaces the list.
        if (district != null) {
            tvCurAddress.setText(locationAddress);
            if (!isFinsh) {
                area = district;
                pageIndex = 1;
                initDataByCityName(area, pageIndex, pageSize, false);
            }
        }
    }
}
