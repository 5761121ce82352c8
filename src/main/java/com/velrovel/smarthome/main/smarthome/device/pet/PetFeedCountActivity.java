/*
 * Shows feeding statistics for one gateway. When the screen opens, and on pull-down or retry, it
 * posts the access token and gateway id to a count endpoint and fills five text views from the
 * first record returned. mList holds the last successful result. While mList is empty, failures
 * replace the content with a tip; once numbers are shown, later failures only end the refresh
 * animation. onCreate reads the intent and binds the views before initData sends the first
 * request, because the request and its callbacks use both.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetFeedCount;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  喂食统计
 */
public class PetFeedCountActivity extends Smarthome_BaseActivity {
    /**
     * Read from the "gateway" intent extra; only its gateway id is used on this screen.
     */
    private GatewayBean gatewayBean;

    private PullToRefreshScrollView pull_refresh;
    private InsideLoading loading;
    private TitleView titlebar;
    private TextView tv_count, tv_manual, tv_auto, tv_days, tv_kg;
    /**
     * Records from the last successful response. Only element 0 is displayed, and the list being
     * empty is what decides whether failure tips cover the screen.
     */
    private List<PetFeedCount> mList;

    /**
     * Stays an empty string when the intent carries no gateway, and is sent that way.
     */
    private String gateway_id = "";
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_count);
        // Read once per creation; a missing token is sent as an empty string.
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        mList = new ArrayList<>();
        ininIntentData();
        initView();
        initData();
        initListener();
    }

    private void ininIntentData() {
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
        }
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getFeedCount();
            }
        });
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getFeedCount();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * 获取统计数据
     */
    private void getFeedCount() {
        // With no network the request is never queued, so only the tip and the refresh animation
        // need handling here.
        if (!NetworkUtils.isNetworkAvailable(PetFeedCountActivity.this, false)) {
            //如果没有网络可用，直接显示失败提示
            if (mList.size() == 0) {
                loading.showFailedTips(pull_refresh, getResources().getString(R.string.smarthome_network2));
            }
            //发送消息，取消加载动画效果
            Handler handler = new Handler();
            // Ends the refresh animation 300 ms later instead of at once; this branch runs
            // straight from the pull or retry callback, with no response to wait for.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull_refresh.onRefreshComplete();
                }
            }, 300);
        } else {
            // The loading tip appears only on an empty screen, so a pull-down over existing
            // numbers keeps them visible while it reloads.
            if (mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "加载中...");
            }
            String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/pet/count_pet_feeder_log";

            Map<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("gateway_id", gateway_id);

            Request<JSONMessage> request = new AuthorPostRequest(PetFeedCountActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        // The refresh ends before any parsing, so the control goes idle even when
                        // the code below throws.
                        pull_refresh.onRefreshComplete();
                        if (jsonMessage.getResultCode() == 1) {
                            // The list is cleared before parsing, so a success code with empty or
                            // unparsable data leaves mList empty and the "no data" tip covers the
                            // numbers shown earlier.
                            mList.clear();
                            List<PetFeedCount> be = JSON.parseArray(jsonMessage.getData(), PetFeedCount.class);
                            if (be != null && be.size() > 0) {
                                loading.hideLoadingTips(pull_refresh);
                                mList.addAll(be);
                                // Each field gets a unit suffix; for example a today count of 3
                                // shows as "3份" and a weight count of 1.5 as "1.5KG".
                                PetFeedCount bean = mList.get(0);
                                tv_auto.setText(bean.getAutomatic_count() + "份");
                                tv_count.setText(bean.getToday_count() + "份");
                                tv_manual.setText(bean.getManual_count() + "份");
                                tv_days.setText(bean.getScienceDay() + "天");
                                tv_kg.setText(bean.getWeight_count() + "KG");
                            } else {
                                if (mList.size() == 0) {
                                    loading.showFailedTips(pull_refresh, "暂无数据");
                                }
                            }
                        } else {
                            if (mList.size() == 0) {
                                loading.showFailedTips(pull_refresh, "暂无数据");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing the data or filling the views lands here and
                        // is treated like an empty result.
                        if (mList.size() == 0) {
                            loading.showFailedTips(pull_refresh, "暂无数据");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pull_refresh.onRefreshComplete();
                    // Compares the exact class, so only a NoConnectionError gets the no-network
                    // text; every other error, such as a timeout, gets the slow-network text.
                    if (volleyError.getClass() == NoConnectionError.class) {
                        if (mList.size() == 0) {
                            loading.showFailedTips(pull_refresh, getResources().getString(R.string.smarthome_network2));
                        }
                    } else {
                        if (mList.size() == 0) {
                            loading.showFailedTips(pull_refresh, getResources().getString(R.string.smarthome_netslow));
                        }
                    }
                }
            }, map, "1");
            // Queued on the app-wide request queue; Volley delivers both listeners on the main
            // thread, so they can touch views directly.
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
        }
    }


    /**
     * Only sends the first request; later loads come from the pull-down and retry listeners.
     */
    private void initData() {
        getFeedCount();
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_manual = (TextView) findViewById(R.id.tv_manual);
        tv_auto = (TextView) findViewById(R.id.tv_auto);
        tv_days = (TextView) findViewById(R.id.tv_days);
        tv_kg = (TextView) findViewById(R.id.tv_kg);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        loading = (InsideLoading) findViewById(R.id.loading);
    }
}
