/*
 * Shows the customer-service accounts for one company and opens a chat with the one the user taps.
 * onCreate first settles company_id, taking it either from the launching intent or from the
 * village record stored for the logged-in openid. initView then wires the ListView to acctList
 * through CustomerServiceAdapter, and getCustomerService posts company_id to the server. The
 * response listener appends the parsed accounts to acctList, which the adapter shares, and
 * refreshes the rows. A tap turns the account's openid into the chat user id passed to
 * ChatActivity. initView must run before getCustomerService, because the request touches loading
 * and lv at once.
 */
package com.velrovel.community.main.person.im;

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
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.person.im.adapter.CustomerServiceAdapter;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.bean.CustomerService;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerServiceActivity extends BaseActivity {

    private CustomerServiceAdapter mAdapter;
    private ListView lv;
    private String openid;
    private ComDatabaseHelper comDatabaseHelper;
    /**
     * Static, so the village record read in onCreate can be reached through the class itself; it
     * is only assigned when the intent's type flag is false.
     */
    public static VillagesBean commomVillBeans;
    /**
     * Company whose service accounts are requested; it stays 0 when the intent path fails to
     * parse.
     */
    private int company_id;
    /**
     * Passed by reference to mAdapter, so adding to this list and notifying the adapter is how
     * rows appear.
     */
    private List<CustomerService> acctList = new ArrayList<>();
    private TitleView titleBar;
    private InsideLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);

        // When type is true the caller supplies company_id as a string extra; a missing or
        // non-numeric value throws NumberFormatException, which is caught and leaves company_id at
        // 0.
        boolean type = getIntent().getBooleanExtra("type", false);
        if (type) {
            try {
                String company_id1 = getIntent().getStringExtra("company_id");
                company_id = Integer.parseInt(company_id1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {

            // Otherwise the company comes from the village stored for this openid. Only a record
            // with vtype "1" and a nonzero shop id yields its own company id; no record, another
            // vtype or shop id 0 all fall back to 2.
            commomVillBeans = comDatabaseHelper.selectVillagesOne(openid);

            if (commomVillBeans == null) {
                company_id = 2;
            } else if (commomVillBeans.getVtype().equals("1")) {
                if (commomVillBeans.getShop_id() == 0) {
                    company_id = 2;
                } else {
                    company_id = commomVillBeans.getCompanyId();
                }
            } else {
                company_id = 2;
            }
        }

        initView();
        getCustomerService();
    }

    @Override
    protected void onResume() {
        // Redraws the rows on return, so the last-message preview the adapter reads from the chat
        // client reflects messages sent in ChatActivity.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // The failure view's retry button reissues the same request with the same
                // company_id.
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
                // The position indexes acctList directly, since the adapter reads the same list.
                CustomerService cs = acctList.get(position);
                if (acctList != null) {
                    String myAcctHead = BaseApplication.getSharedPreferencesUser().getString("acct_head", "");
                    String openid = cs.getOpenid();
                    if (openid != null && !openid.equals("")) {
                        //取对方环信帐号
                        String eMchatteraccount = openid.replaceAll("-", "_") + "_wlsq";
                        // Example: openid "ab-12" becomes chat user id "ab_12_wlsq". The adapter
                        // applies the same conversion to find the conversation, so the two must
                        // stay in step. Entries with a null or empty openid open nothing.
                        startActivity(new Intent(CustomerServiceActivity.this, ChatActivity.class)
                                .putExtra("acctName", "" + cs.getAcct_nm())
                                .putExtra("acctHead", "" + cs.getAcct_head())
                                .putExtra("myAcctHead", myAcctHead)
                                .putExtra("userId", eMchatteraccount));
                    }

                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void getCustomerService() {
        // Covers lv with the loading view until a response or error arrives.
        loading.showLoadingTips(lv, "玩命加载中...");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village/select_company_customer_service";
        Map<String, String> map = new ArrayMap<>();
        // The id is sent as a decimal string, for example "2".
        map.put("company_id", "" + company_id);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        // Only result code 1 is parsed; the data field is read as a JSON array of
                        // CustomerService objects.
                        List<CustomerService> list = JSON.parseArray(jsonMessage.getData(), CustomerService.class);
                        if (list != null && list.size() > 0) {
                            // Appends rather than replaces, so acctList keeps any entries it
                            // already held.
                            acctList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            loading.hideLoadingTips(lv);
                        } else {
                            // An empty list, another result code, a parse exception and a network
                            // error all end in the same failure view, whose retry calls this
                            // method again.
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
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

}
