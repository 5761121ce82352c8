/*
 * Lists store categories, grouped by class, for the user's service center. onCreate reads the
 * openid from shared preferences and looks up the saved village in the local database to get its
 * center id, using 1 when the lookup fails or finds nothing. It then checks the network and posts
 * that id. On result code 1, each returned group is inflated as a title plus a GridView backed by
 * ShopTypeAdapter and appended to ll_shoptype_list.
 */
package com.velrovel.community.main.preferred.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BianMinBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.adapter.ShopTypeAdapter;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopTypeActivity extends BaseActivity {
    private static final String TAG = "ShopTypeActivity";
    private LinearLayout ll_shoptype_list;

    private InsideLoading loading;

    private ScrollView sview;

    /**
     * Defaults to "" when no openid is stored; the database lookup then runs with that value.
     */
    private String openid;

    private ComDatabaseHelper comDatabaseHelper;

    private VillageVO villageVO;

    /**
     * Center id sent to the server; 1 when no village record is available.
     */
    private int add_center_id;

    /**
     * One map reused for every request and cleared before each one.
     */
    private Map<String, String> map;
    private TitleView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_type);
        openid = BaseApplication.getSharedPreferencesAuthor().
                getString("openid", "");


        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        try {
            // Any exception is only logged, leaving villageVO null so the id falls back to 1.
            villageVO = comDatabaseHelper.selectVillageVO(openid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (villageVO != null) {
            add_center_id = villageVO.getCenter_id();
        } else {
            add_center_id = 1;
        }


        map = new HashMap<String, String>();
        // initView must come before getShopType, which shows tips on loading and sview.
        initView();
        getShopType();
        initListener();

    }

    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry skips the network check and requests again directly.
                getDataFromNet();
            }
        });
    }

    private void getShopType() {

        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(sview, "当前无网络请稍后再试");
        } else {
            getDataFromNet();
        }
    }

    private void getDataFromNet() {
        loading.showLoadingTips(sview, "玩命加载中...");
        String url = "https://api.shop-portal.example/ResourceApi/api/v1/storeclass/agent_store_class";
        map.clear();
        // The int id is sent as text, e.g. center id 7 becomes "7".
        map.put("center_id", "" + add_center_id);

        Request<JSONMessage> request = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            if (jsonMessage.getResultCode() == 1) {
                                List<BianMinBean> st = JSON.parseArray(jsonMessage
                                        .getData(), BianMinBean.class);

                                // An empty or missing list still hides the loading tip, leaving
                                // the page blank rather than showing a failure.
                                if (st != null && st.size() > 0) {

                                    // One inflated group view per category bean, each with its own
                                    // grid adapter over that bean's store classes.
                                    for (BianMinBean stvo : st) {
                                        View view = LayoutInflater.from(ShopTypeActivity.this)
                                                .inflate(R.layout.activity_shop_type_group, null);
                                        TextView tv = (TextView) view.findViewById(R.id.tv_group_name);
                                        tv.setText(stvo.getClassName());

                                        GridView gv = (GridView) view.findViewById(R.id.gv_shoptype_list);

                                        gv.setAdapter(new ShopTypeAdapter(ShopTypeActivity.this,
                                                stvo.getStoreclass_list()));


                                        ll_shoptype_list.addView(view);
                                    }
                                }
                                loading.hideLoadingTips(sview);
                            } else {
                                loading.showFailedTips(sview, "没有更多数据了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Removes any groups already added before the exception, so the
                            // failure tip is not mixed with a partial list.
                            ll_shoptype_list.removeAllViews();
                            loading.showFailedTips(sview, "访问服务器失败");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.showFailedTips(sview, "访问服务器失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(ShopTypeActivity.this).addQueue(request);

    }


    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        ll_shoptype_list = (LinearLayout) findViewById(R.id.ll_shoptype_list);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        sview = (ScrollView) findViewById(R.id.sview);
    }
}
