/*
 * Loads the property contact entries for the user's home from the server and shows them in a list.
 * An InsideLoading view covers the content area while loading, on failure and when there is no
 * data. onCreate finds the home id from the locally stored village for the current openid, builds
 * the views, then calls getData; the retry button calls getData again. The fetched beans are
 * copied into the list the adapter already holds, so a refresh replaces the rows in place.
 */
package com.velrovel.community.main.my_community;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.ContactPropertyBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.adapter.PropertyAdapter;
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
 * 联系物业界面
 */
public class ContactPropertyActivity extends BaseActivity {


    private static final String TAG = "ContactPropertyActivity";
    private ListView lv_contact;
    private TitleView titleBar;
    private String open_id;
    private PropertyAdapter mAdapter;
    /**
     * Stays 0 only if the village lookup throws; otherwise it becomes the village's home id, or 1
     * when no village is stored.
     */
    private int homeId = 0;
    private InsideLoading loading;
    private LinearLayout ll_cp;
    private List<ContactPropertyBean> contactPropertyBean = new ArrayList<>();
    private ComDatabaseHelper comDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_property);
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        // An empty string is used when no openid has been stored.
        open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        try {
            VillagesBean villagesBean = comDatabaseHelper.selectVillagesOne(open_id);
            if (villagesBean != null) {
                homeId = villagesBean.getHomeId();
            } else {
                // Falls back to home id 1 when the database has no village for this openid.
                homeId = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView must run before getData, because getData uses loading, ll_cp and the adapter
        // that initView assigns.
        initView();
        getData();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {

            @Override
            public void onGoBack() {
                finish();
            }
        });


        lv_contact = (ListView) findViewById(R.id.lv_contact);
        mAdapter = new PropertyAdapter(this, contactPropertyBean);
        lv_contact.setAdapter(mAdapter);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // The retry callback reads ll_cp only when tapped, so ll_cp can still be assigned after
        // this listener is registered.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

            @Override
            public void Retry() {
                loading.showLoadingTips(ll_cp, "玩命加载中...");
                getData();
            }
        });
        ll_cp = (LinearLayout) findViewById(R.id.ll_cp);
    }

    //获取物业信息
    private void getData() {
        // Without a network no request is made and the failure tip is shown instead, which leaves
        // the retry button as the way to load again.
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showLoadingTips(ll_cp, "玩命加载中");
            String url = "https://api.community.example/ResourceApi/authorized_api/v1/village/property_msg_v2";
            Map<String, String> mapParamInfo = new HashMap<>();
            // homeId is sent as text, e.g. 1 becomes "1".
            mapParamInfo.put("homeId", homeId + "");
            mapParamInfo.put("openid", open_id);

            Request<JSONMessage> request = new AuthorPostRequest(ContactPropertyActivity.this, url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage json) {
                            // Only result code 1 with a parseable data array fills the list. The
                            // list is cleared first, so a refresh never appends to old rows.
                            if (json.getResultCode() == 1) {
                                contactPropertyBean.clear();
                                List<ContactPropertyBean> growthList = JSON.parseArray(json.getData(), ContactPropertyBean.class);
                                if (growthList != null) {
                                    contactPropertyBean.addAll(growthList);
                                    ContactPropertyActivity.this.mAdapter.notifyDataSetChanged();
                                    loading.hideLoadingTips(ll_cp);
                                } else {
                                    // parseArray returns null here, e.g. when the response has no
                                    // data, and the empty-data tip is shown.
                                    loading.showFailedTips(ll_cp, "暂无数据");
                                }
                            } else {
                                loading.showFailedTips(ll_cp, "暂无数据");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors show the same no-data tip as an empty result, so
                    // the user sees a single failure state.
                    loading.showFailedTips(ll_cp, "暂无数据");

                    LogUtil.i(TAG, "GETPROPERTYMSG访问失败");
                }
            }, mapParamInfo, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        } else {
            loading.showFailedTips(ll_cp, "当前无网络，请稍后再试！");
        }
    }
}
