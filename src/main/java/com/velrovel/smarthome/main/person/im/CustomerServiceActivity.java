/*
 * Shows the customer-service accounts for one gateway and opens a chat with the account the user
 * taps. onCreate reads the gateway uid from the launching intent, wires the views and fires the
 * first request. initView must run first because the request uses the loading view it sets up.
 * Results are appended to acctList, which the adapter shares, so notifying the adapter is enough
 * to redraw the list. A retry from the loading view repeats the same request.
 */
package com.velrovel.smarthome.main.person.im;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.CustomerService;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.person.im.adapter.CustomerServiceAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客服
 *
 */
public class CustomerServiceActivity extends Smarthome_BaseActivity {
    private CustomerServiceAdapter mAdapter;
    /**
     * Shared with the adapter, which reads its rows from this same list. It is only ever appended
     * to, never reassigned.
     */
    private List<CustomerService> acctList = new ArrayList<CustomerService>();
    private TitleView titleBar;
    private ListView lv;
    // 网关uid
    private String gateway_uid;
    private Context context;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        context = this;
        // The empty default covers a missing key, but getExtras() returns null when the intent has
        // no extras at all, so callers must pass extras.
        gateway_uid = getIntent().getExtras().getString("gateway_uid", "");
        initView();
        getCustomerService();
    }

    private InsideLoading loading;

    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getCustomerService();
            }
        });
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                CustomerServiceActivity.this.finish();
            }
        });

        lv = (ListView) findViewById(R.id.lv_customer);
        mAdapter = new CustomerServiceAdapter(this, acctList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                CustomerService cs = acctList.get(arg2);
                if (acctList != null) {
                    // The user's own avatar is read from the user preferences and defaults to
                    // empty.
                    String myAcctHead = SmartSharedPreferences.getSharedPreferencesUser(context).getString("acct_head", "");
                    String openid = cs.getOpenid();
                    if (openid != null && !openid.equals("")) {
                        // Builds the chat user id from the openid by replacing hyphens with
                        // underscores and adding a suffix, so "ab-cd-1" becomes "ab_cd_1_wlsq". A
                        // null or empty openid opens nothing.
                        String hxUsername = openid.replaceAll("-", "_") + "_wlsq";
                        startActivity(new Intent(context, ChatActivity.class).putExtra("acctName", cs.getAcct_nm())
                                .putExtra("acctHead", cs.getAcct_head())
                                .putExtra("myAcctHead", myAcctHead)
                                .putExtra("userId", hxUsername));
                    }
                }

            }
        });
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void getCustomerService() {
        // Shows the loading tips over the list until a result or a failure replaces them.
        loading.showLoadingTips(lv, "玩命加载中...");
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/select_customer_service_all";
        Map<String, String> map = new ArrayMap<>();
        // The gateway uid is the only post parameter.
        map.put("gatewayUid", gateway_uid);

        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage message) {
                try {
                    // Result code 1 with a non-empty list is the only path that hides the loading
                    // tips. An empty list, another result code, a parse exception and a network
                    // error all show the same "no customer service" message.
                    if (message.getResultCode() == 1) {
                        List<CustomerService> list = JSON.parseArray(message.getData(), CustomerService.class);
                        if (list != null && list.size() > 0) {
                            // New results are added after any existing ones rather than replacing
                            // them.
                            acctList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            loading.hideLoadingTips(lv);
                        } else {
                            loading.showFailedTips(lv, "您没有客服！");
                        }

                    } else {
                        loading.showFailedTips(lv, "您没有客服！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.showFailedTips(lv, "您没有客服！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                loading.showFailedTips(lv, "您没有客服！");
            }
        }, map, "1");
        // The request is sent through the app-wide single queue, and its callbacks update the
        // loading view and the list.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

}
