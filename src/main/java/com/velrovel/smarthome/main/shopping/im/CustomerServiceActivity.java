/*
 * Fetches one company's customer service accounts from the server and lists them; tapping one
 * opens ChatActivity with that account's name and avatar, the user's own avatar and an IM username
 * built from the account's openid. The list is requested in onCreate and again on each retry, and
 * every failure, empty reply or parse error shows the same no-service tip.
 */
package com.velrovel.smarthome.main.shopping.im;

import android.annotation.TargetApi;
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
import com.velrovel.smarthome.main.shopping.im.adapter.CustomerServiceAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerServiceActivity extends Smarthome_BaseActivity {
    /**
     * Shared with the adapter created in initView, so it is filled in place and never reassigned.
     */
    private List<CustomerService> acctList = new ArrayList<>();
    /**
     * Sent as the string "2" in the company_id form field; nothing in this class changes it.
     */
    private int company_id = 2;
    private CustomerServiceAdapter mAdapter;
    private ListView lv;
    private TitleView titleBar;
    private InsideLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initView();
        getCustomerService();
    }


    @Override
    protected void onResume() {
        // mAdapter already exists here because initView runs in onCreate, which precedes onResume.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }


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
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.lv_customer);
        mAdapter = new CustomerServiceAdapter(this, acctList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes acctList directly, matching the adapter built over the same
                // list.
                CustomerService cs = acctList.get(position);
                if (acctList != null) {
                    //获取当前用户的头像
                    String myAcctHead = SmartSharedPreferences.getSharedPreferencesUser(CustomerServiceActivity.this).getString("acct_head", "");
                    String openid = cs.getOpenid();
                    // A missing or empty openid makes the tap do nothing.
                    if (openid != null && !openid.equals("")) {
                        // Example: "ab-cd" becomes "ab_cd_wlsq", the form CustomerActivity strips
                        // back to "ab-cd".
                        String hxUsername = openid.replaceAll("-", "_") + "_wlsq";
                        startActivity(new Intent(CustomerServiceActivity.this,
                                ChatActivity.class).putExtra("acctName", cs.getAcct_nm()).putExtra("acctHead", cs.getAcct_head()).putExtra("myAcctHead", myAcctHead).putExtra("userId", hxUsername));
                    }
                }
            }
        });

    }

    /**
     * 获取客服列表
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void getCustomerService() {
        // The loading tip covers the list until the reply hides it or a failure tip replaces it.
        loading.showLoadingTips(lv, "玩命加载中...");

        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/village/select_company_customer_service";
        Map<String, String> map = new ArrayMap<>();
        map.put("company_id", "" + company_id);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Parsing and binding run inside the try, so a malformed reply shows the failure
                // tip instead of escaping the listener.
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        List<CustomerService> list = JSON.parseArray(jsonMessage.getData(), CustomerService.class);
                        if (list != null && list.size() > 0) {
                            // New accounts are appended to whatever acctList already holds before
                            // the adapter redraws.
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
                // Network errors use the same tip as an empty list, so the user sees both cases
                // alike.
                loading.showFailedTips(lv, "您没有客服！");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

    }
}
