/*
 * Shows the signed-in user's monthly parking cards in a pull-to-refresh list, using the same
 * signed request scheme as the car list. onCreate only reads the openid and sets up views and
 * listeners; the fetch runs in onResume. The list therefore loads when the screen first appears
 * and again each time the user comes back to it. Empty, loading and failure states switch between
 * an image-and-text pair and the InsideLoading overlay, depending on mList, which the adapter
 * shares.
 */
package com.velrovel.community.main.park;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.MyMonthCardBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.park.adapter.MyMonthCardAdapter;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.MyListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMonthCardActivity extends BaseActivity {
    private static final String TAG = "MyMonthCardActivity";
    private Context context;
    private TitleView titlebar;
    private MyListView lv_monthcard;
    private MyMonthCardAdapter mAdapter;
    private List<MyMonthCardBean> mList;
    private InsideLoading loading;
    private String openid;
    private PullToRefreshScrollView pull_mycar;
    private ImageView ivNoCard;
    private TextView tvNoCardTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymonthcard);
        context = this;
        // The openid defaults to an empty string and is sent as open_id, and it is also handed to
        // the adapter.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        mList = new ArrayList<>();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromNet();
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
                getDataFromNet();
            }
        });
        pull_mycar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    /**
     * 网络请求获取数据
     */
    private void getDataFromNet() {
        // Without a network, the failed overlay replaces the empty-state pair only when no cards
        // are loaded. Existing cards stay on screen.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mList.size() == 0) {
                ivNoCard.setVisibility(View.GONE);
                tvNoCardTips.setVisibility(View.GONE);
                loading.hideFailedTips(pull_mycar, "当前没有网络，请稍后再试！");
            }
            pull_mycar.onRefreshComplete();
        } else {
            // The empty-state pair is hidden and the loading overlay shown only for an empty list,
            // so a refresh does not hide loaded cards.
            if (mList.size() == 0) {
                ivNoCard.setVisibility(View.GONE);
                tvNoCardTips.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                loading.showLoadingTips(pull_mycar, "玩命加载中...");
            }
            // The payload holds only open_id. Its JSON is signed with the timestamp and sent with
            // the signature, the timestamp and version 1.0.
            Map<String, String> map = new HashMap<>();
            map.put("open_id", openid);
            String paramJSON = JSONUtils.jsonConvert(map);
            String time = TimeUtils.getTime();
            String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sign", oriSign);
            paramMap.put("timestamp", time);
            paramMap.put("v", "1.0");
            paramMap.put("param", paramJSON);
            Request<JSONMessage> request = new AuthorPostRequest(this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/getMyCards", new Response.Listener<JSONMessage>() {

                @Override
                public void onResponse(JSONMessage response) {
                    try {
                        int resultCode = response.getCode();
                        // Loading tips and the pull spinner are cleared before the code is
                        // checked.
                        loading.hideLoadingTips(pull_mycar);
                        pull_mycar.onRefreshComplete();
                        if (resultCode == 200) {
                            // The list is cleared before parsing here. If parsing throws, the
                            // catch block finds an empty list and shows the empty state.
                            mList.clear();
                            List<MyMonthCardBean> myCarBeen = JSON.parseArray(response.getData(), MyMonthCardBean.class);
                            if (myCarBeen != null && myCarBeen.size() > 0) {
                                mList.addAll(myCarBeen);
                            } else {
                                loading.setVisibility(View.GONE);
                                ivNoCard.setVisibility(View.VISIBLE);
                                tvNoCardTips.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // On a code other than 200 the failed overlay shows the server message
                            // in place of the list area, whatever the list holds.
                            ivNoCard.setVisibility(View.GONE);
                            tvNoCardTips.setVisibility(View.GONE);
                            loading.showFailedTips(pull_mycar, response.getMsg());
                        }
                    } catch (Exception e) {
                        // An exception is treated as having no cards. The empty-state pair is
                        // shown and the adapter redraws whatever the list now holds.
                        LogUtils.d(TAG, "Exception==" + e.getMessage());
                        loading.setVisibility(View.GONE);
                        ivNoCard.setVisibility(View.VISIBLE);
                        tvNoCardTips.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pull_mycar.onRefreshComplete();
                    // A timeout and any other error both hide the empty-state pair and show the
                    // failed overlay. They differ only in the message.
                    if (error.getClass() == TimeoutError.class) {
                        loading.showFailedTips(pull_mycar, "请求超时！");
                        ivNoCard.setVisibility(View.GONE);
                        tvNoCardTips.setVisibility(View.GONE);
                    } else {
                        ivNoCard.setVisibility(View.GONE);
                        tvNoCardTips.setVisibility(View.GONE);
                        loading.showFailedTips(pull_mycar, "网络有点慢，请稍后再试！");
                    }
                }


            }, paramMap, "1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_monthcard = (MyListView) findViewById(R.id.lv_monthcard);
        pull_mycar = (PullToRefreshScrollView) findViewById(R.id.pull_mycar);
        loading = (InsideLoading) findViewById(R.id.loading);
        ivNoCard = (ImageView) findViewById(R.id.no_monyhcard);
        tvNoCardTips = (TextView) findViewById(R.id.no_monyhcard_tips);
        lv_monthcard.setDivider(null);
        // The adapter receives the shared list and the openid along with the activity.
        mAdapter = new MyMonthCardAdapter(this, mList, dialog,openid);
        lv_monthcard.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
