/*
 * Lists every house entry the user has across villages, built from the account data returned by
 * the server. onCreate builds the views and then calls getDataFromNet. That method checks the
 * network, reads the stored credentials and calls getUserInfo. getUserInfo flattens each village's
 * owner entries into the one list the adapter shows, and tags each entry with its village's home
 * name. Tapping an entry opens BuildingUsers, but only when its user type is 1.
 */
package com.velrovel.community.main.my_community.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.room.adapter.MyOwnerBuildingAdapter;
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
import java.util.Map;

/**
 * 我的认证楼栋
 */
public class MyOwnerBuilding extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "MyOwnerBuilding";
    private TitleView titleBar;
    private InsideLoading loading;
    private ListView lv_authentication;
    /**
     * Built over mList, so refreshing the list in place and notifying is enough to redraw.
     */
    private MyOwnerBuildingAdapter mAdapter;
    private ComDatabaseHelper comDatabaseHelper;
    private String phone, openid, access_token;
    private List<VillagesBean> villagesBeanArrayList = new ArrayList<>();
    /**
     * The flat list of owner entries from all villages, shared with the adapter and the click
     * handler.
     */
    private List<HomeVillageOwnersBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_authentication);
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        phone = BaseApplication.getSharedPreferencesUser().getString("username", "");
        // initView must come first: getDataFromNet uses loading and lv_authentication, which are
        // only found there.
        initView();
        getDataFromNet();
    }

    /**
     * Without a network it shows a failure tip whose retry calls this method again. Otherwise it
     * reads openid and access_token fresh from the preferences on each call, so a retry uses
     * whatever is stored at that moment.
     */
    private void getDataFromNet() {
        if (!NetworkUtils.isNetworkAvailable(MyOwnerBuilding.this, false)) {
            loading.showFailedTips(lv_authentication, "当前无网络，请稍后再试");
        } else {
            openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");//获取openid
            access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
            getUserInfo(access_token, openid);
        }
    }

    /**
     * Posts access_token and openid. On result code 1 it parses the data as a UserInfoBean and
     * walks each village's owner entries. For example, two villages with 1 and 2 entries give 3
     * rows, each carrying its own village's home name. Null villages lists, empty owner lists and
     * null entries are skipped.
     */
    private void getUserInfo(String access_token, String openid) {
        loading.showLoadingTips(lv_authentication, "玩命加载中");
        String url = "https://api.community-app.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    // Cleared before rebuilding, so a retry does not duplicate rows.
                    mList.clear();
                    UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                    if (userInfoBean != null) {
                        List<VillagesBean> list = userInfoBean.getVillages();
                        if (list != null && list.size() > 0) {
                            for (VillagesBean villagesBean : list) {
                                List<HomeVillageOwnersBean> homeVillageOwnersList = villagesBean.getHomeVillageOwners();
                                if (homeVillageOwnersList != null && homeVillageOwnersList.size() > 0) {
                                    for (HomeVillageOwnersBean homeVillageOwnersBean : homeVillageOwnersList) {
                                        if (homeVillageOwnersBean != null) {
                                            // Copies the village's home name onto each entry, so
                                            // each flattened row still shows which village it came
                                            // from.
                                            homeVillageOwnersBean.setHomeName(villagesBean.getHomeName());
                                            mList.add(homeVillageOwnersBean);
                                        }
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        loading.hideLoadingTips(lv_authentication);
                    }
                    // Code 1 can still give an empty list: a null bean, no villages, or only empty
                    // or null entries all end in "no data".
                    if (mList.size() > 0) {
                        loading.hideLoadingTips(lv_authentication);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        loading.showFailedTips(lv_authentication, "暂无数据");
                    }
                } else {
                    // Any other result code shows "no data" rather than the server message.
                    loading.showFailedTips(lv_authentication, "暂无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Every network or server error shows the same "no data" tip, and the error
                // message goes to the log.
                loading.showFailedTips(lv_authentication, "暂无数据");
                LogUtils.e(TAG, "访问服务器失败 " + volleyError.getMessage());
            }
        }, params, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void initView() {
        initTopView();
        lv_authentication = (ListView) findViewById(R.id.lv_authentication);
        mAdapter = new MyOwnerBuildingAdapter(this, mList);
        lv_authentication.setAdapter(mAdapter);
        lv_authentication.setOnItemClickListener(this);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry runs the whole chain again: network check, credential read and fetch.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDataFromNet();
            }
        });
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Finishes without setting a result.
                finish();
            }
        });
    }

    private void getData() {
        loading.showLoadingTips(lv_authentication, "玩命加载中...");
        try {
            villagesBeanArrayList = comDatabaseHelper.selectVillages("wlsq_villages", openid);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "获取房屋异常");
            loading.showFailedTips(lv_authentication, "获取房屋异常");
        }
        if (villagesBeanArrayList.size() > 0) {
            for (VillagesBean villagesBean : villagesBeanArrayList) {
                List<HomeVillageOwnersBean> homeVillageOwnersBeanList = null;
                try {
                    homeVillageOwnersBeanList = comDatabaseHelper.selectVillageOwners("village_owners", villagesBean.getHomeId() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.showFailedTips(lv_authentication, "获取房屋异常");
                }
                if (homeVillageOwnersBeanList != null && homeVillageOwnersBeanList.size() > 0) {
                    for (HomeVillageOwnersBean homeVillageOwnersBean : homeVillageOwnersBeanList) {
                        if (homeVillageOwnersBean != null) {
                            homeVillageOwnersBean.setHomeName(villagesBean.getHomeName());
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Indexes mList, the same list the adapter shows.
        HomeVillageOwnersBean homeVillageOwnersBean = mList.get(position);
        if (homeVillageOwnersBean != null) {
            // Entries with a user type other than 1 only get a toast; only type 1 opens
            // BuildingUsers.
            if (homeVillageOwnersBean.getUserType() != 1) {
                Common.ToastShort(this, "只有业主才能操作！");
            } else {
                // All three extras come from the tapped entry: building_room_id, user_type and
                // home_id.
                startActivity(new Intent(MyOwnerBuilding.this, BuildingUsers.class).
                        putExtra("building_room_id", mList.get(position).getBuildingRoomId()).
                        putExtra("user_type", mList.get(position).getUserType()).
                        putExtra("home_id", mList.get(position).getHomeId()));
            }
        }
    }
}
