/*
 * Lists bill entries page by page in a pull-to-refresh list and opens BalanceDetailedActivity for
 * a tapped entry. startPosition is a counter shared by the refresh listeners, the retry button and
 * the response callbacks: pulling down or retrying resets it to 1, and pulling up adds one.
 * getData sends that counter with queryNum in a signed request. The callbacks clear the list when
 * the counter is 1 and append otherwise, and they roll it back by one when a later page fails, so
 * the next pull-up asks for the same page again. The loading view covers the list for first-page
 * loading and errors, while later pages report problems by toast.
 */
package com.wallet.wlsq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wallet.R;
import com.wallet.adapter.WalletSettingAdapter;
import com.wallet.bean.BalanceDetailedListBean;
import com.wallet.common.BaseActivity;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单明细页面
 *
 */

public class BalanceDetailsActivity extends BaseActivity {
    private ImageView btn_back;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listview;
    private WalletSettingAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<BalanceDetailedListBean.InExpDetailBean> list = new ArrayList<>();
    /**
     * queryNum is sent as the row count and startPosition as a counter starting at 1 that moves by
     * one per pull-up or failed page; after two successful pull-ups it is 3.
     */
    private int queryNum = 15;
    private int startPosition = 1;
    private LinearLayout no_data;
    private InsideLoading loading;
    private String access_token;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balancedetail);
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        initView();
        // Before any rows exist, the full loading tip replaces the list; once rows are shown, a
        // refresh keeps them visible while loading.
        if (list.size() == 0) {
            loading.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            loading.showLoadingTips(pullToRefreshListView, "玩命加载中...");
        }
        getData();
    }

    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry always starts over from the first page.
                startPosition = 1;
                if (list.size() == 0) {
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    loading.showLoadingTips(pullToRefreshListView, "玩命加载中...");
                }
                getData();
            }
        });
        no_data = (LinearLayout) findViewById(R.id.no_data);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down and pull-up, which drive the two callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listview = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                startPosition = 1;
                if (list.size() == 0) {
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    loading.showLoadingTips(pullToRefreshListView, "玩命加载中...");
                }
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; the response callbacks subtract one again if this
                // page fails.
                startPosition = startPosition + 1;
                getData();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        adapter = new WalletSettingAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The code reads adapter item position minus one, treating position 1 as the first
                // entry; tapping position 3 opens item 2.
                int id = adapter.getItem(position - 1).getId();
                int amountType = adapter.getItem(position - 1).getAmountType();
                // id and amountType are the extras BalanceDetailedActivity reads in onCreate.
                startActivity(new Intent(BalanceDetailsActivity.this, BalanceDetailedActivity.class).putExtra("id", id).putExtra("amountType", amountType));
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        // All values go as strings inside the signed JSON; the second page sends startPosition "2"
        // and queryNum "15".
        map.put("startPosition", startPosition + "");
        map.put("queryNum", queryNum + "");
        // amountType is fixed at "0" for every request, while entries themselves carry types such
        // as 1 to 5.
        map.put("amountType", "0");
        String jsonContent = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        // The signature is made over the same timestamp and JSON string placed in params, so
        // neither may change after signing.
        String signRaw = SHA1WithRSA.INSTANCE.sign(time, jsonContent);
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "1.0");
        params.put("timestamp", time);
        params.put("param", jsonContent);
        params.put("sign", signRaw);
        Request<JSONMessage> jr = new AuthorPostRequest(this, "https://oauth.pay-portal.example/PortalWS/tonglian/p/order/selectAllWithPage",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage json) {
                        try {
                            // Stops the pull indicator first so it ends whatever the outcome.
                            pullToRefreshListView.onRefreshComplete();
                            String msg = json.getMsg();
                            if (json.getCode().equals("200")) {
                                // Page 1 replaces the list; later pages append to it.
                                if (startPosition == 1) {
                                    list.clear();
                                }
                                BalanceDetailedListBean balanceDetailedListBean = JSON.parseObject(json.getData().toString(), BalanceDetailedListBean.class);
                                if (balanceDetailedListBean != null) {
                                    list.addAll(balanceDetailedListBean.getInExpDetail());
                                    // An empty list after adding means nothing has been returned
                                    // so far, so the no-data view replaces the loading tip.
                                    if (list == null || list.size() == 0) {
                                        loading.setVisibility(View.GONE);
                                        no_data.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        no_data.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                        loading.hideLoadingTips(pullToRefreshListView);
                                    }

                                } else {
                                    // A null bean on page 1 shows the failure tip; on a later page
                                    // the counter is rolled back and the user is told there is no
                                    // more data.
                                    if (startPosition == 1) {
                                        loading.showFailedTips(pullToRefreshListView, msg);
                                        no_data.setVisibility(View.GONE);
                                    } else {
                                        startPosition = startPosition - 1;
                                        Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Non-200 codes follow the same split, showing the server's msg.
                                if (startPosition == 1) {
                                    loading.showFailedTips(pullToRefreshListView, msg);
                                    no_data.setVisibility(View.GONE);
                                } else {
                                    startPosition = startPosition - 1;
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Parse or display errors also roll the counter back on later pages,
                            // so a pull-up repeats the failed page.
                            if (startPosition == 1) {
                                loading.showFailedTips(pullToRefreshListView, "数据异常");
                                no_data.setVisibility(View.GONE);
                            } else {
                                startPosition = startPosition - 1;
                                Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                                no_data.setVisibility(View.GONE);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors use the same split of page-1 tip versus rollback and toast; an
                // AuthTokenError only stops the indicator.
                pullToRefreshListView.onRefreshComplete();
                if (volleyError.getClass() == TimeoutError.class) {
                    if (startPosition == 1) {
                        loading.showFailedTips(pullToRefreshListView, "请求超时");
                    } else {
                        startPosition = startPosition - 1;
                        Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                    }
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    if (startPosition == 1) {
                        loading.showFailedTips(pullToRefreshListView, "当前网络不可用，请尝试开启手机网络");
                    } else {
                        startPosition = startPosition - 1;
                        Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, params, "1");
        // Each call queues a new request without cancelling earlier ones.
        SingleRequestQueue.getInstance(this).addQueue(jr);
    }
}
