/*
 * Shows the bills of one home, reloaded from the server on every resume, on retry and on
 * pull-down. onCreate reads the openid from the author preferences and the home id from the
 * intent, and stores version 0 for that home in the local version table. It then builds the views
 * and attaches the listeners. getMyBill refills the list that the adapter shares, then posts a
 * "bill" MarkersBus event. A tapped bill opens one of two screens, chosen by its status.
 */
package com.velrovel.community.main.my_community.room;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bus.MarkersBus;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.my_community.room.adapter.PaidBillAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.MyListView;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 我的账单
 */
public class MyBillActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "MyBillActivity";
    private TitleView titlebar;
    /**
     * Read from the author preferences; an empty string if missing, and sent to the server
     * unchanged.
     */
    private String openid;
    /**
     * From the "home_id" intent extra, 0 if absent; sent to the server and passed on to the bill
     * screens.
     */
    private int home_id;
    private MyListView lv_data;
    private InsideLoading loading;
    private PullToRefreshScrollView pull_refresh;

    /**
     * The adapter wraps this same instance, so the code clears and refills it in place and never
     * reassigns it.
     */
    private List<NotPaidBean> mList;
    private PaidBillAdapter paidBillAdaptet;
    private ComDatabaseHelper comDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybill);
        LogUtils.e(TAG, "=====onCreate");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        home_id = getIntent().getIntExtra("home_id", 0);
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        mList = new ArrayList<>();
        // Writes a row with the home id as text and version 0 to the version table, each time the
        // screen is created.
        ContentValues values = new ContentValues();
        values.put("homeid", home_id + "");
        values.put("version", 0);
        comDatabaseHelper.replace("version", null, values);
        // initView must run first: the listeners attach to views it finds. mList must already
        // exist, because the adapter is built over it.
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again after the user returns from a bill
        // screen. The empty state lets the loading tip show only while the list is still empty.
        getMyBill("");
    }

    private void initListener() {
        //返回上一界面监听
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Returns RESULT_OK to the caller, as the back key does.
                setResult(RESULT_OK);
                finish();
            }
        });
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                String url = "http://www.community-app.example/help/quarters2.html";
                startActivity(new Intent(MyBillActivity.this, HelpCenterActivity.class).putExtra("url", url));
            }
        });
        // Retry from the failure view reloads with the empty state, like a resume.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getMyBill("");
            }
        });
        lv_data.setOnItemClickListener(this);
        // Only pull-down reloads; the pull-up handler does nothing.
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The "top" state suppresses the central loading tip, since the pull header
                // already shows progress.
                getMyBill("top");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * Loads the bill list. state is "" for resume and retry and "top" for pull-down. Without a
     * network it shows a failure tip and stops the pull header. Otherwise it posts openid and
     * home_id. On result code 1 it replaces mList with the parsed NotPaidBean array. A null or
     * empty array, or an exception, shows "no data". Any other code shows the server message.
     */
    private void getMyBill(final String state) {
        if (!NetworkUtils.isNetworkAvailable(MyBillActivity.this, false)) {
            loading.showFailedTips(pull_refresh, "当前无网络，请稍后再试！");
            pull_refresh.onRefreshComplete();
        } else {
            // For example, the first resume with 0 rows shows the tip. A later resume with 3 rows
            // keeps them visible instead.
            if (state.equals("") && mList.size() == 0) {
                loading.showLoadingTips(pull_refresh, "玩命加载中...");
            }
            String url = "https://api.community-app.example/ResourceApi/authorized_api/v1/bill/select_all_bill_cost";
            Map<String, String> params = new HashMap<String, String>();
            params.put("openid", openid);
            params.put("home_id", home_id + "");
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    loading.hideLoadingTips(pull_refresh);
                    try {
                        if (jsonMessage.getResultCode() == 1) {
                            // Clearing and notifying before parsing means a failed parse or an
                            // empty result leaves no old rows on screen.
                            mList.clear();
                            paidBillAdaptet.notifyDataSetChanged();
                            List<NotPaidBean> list = JSON.parseArray(jsonMessage.getData(), NotPaidBean.class);
                            if (list != null) {
                                if (list.size() > 0) {
                                    mList.addAll(list);
                                    paidBillAdaptet.notifyDataSetChanged();
                                    LogUtil.e(TAG, " getDataFromNet(): mList.size()==" + mList.size());
                                } else {
                                    loading.showFailedTips(pull_refresh, "暂无数据");
                                }
                            } else {
                                loading.showFailedTips(pull_refresh, "暂无数据");
                            }
                        } else {
                            // The string concatenation turns a null message into the text "null"
                            // rather than throwing.
                            loading.showFailedTips(pull_refresh, "" + jsonMessage.getMsg());
                        }
                    } catch (Exception e) {
                        loading.showFailedTips(pull_refresh, "暂无数据");
                    }
                    // Posted after every response that reaches this listener, including no-data
                    // and error codes. It is not posted from the error listener.
                    EventBus.getDefault().post(new MarkersBus("bill"));
                    pull_refresh.onRefreshComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pull_refresh.onRefreshComplete();
                    // Compares the exact class, so only a ConnectTimeoutError itself gets the
                    // timeout tip. Any other error, subclasses included, shows "no data".
                    if (volleyError.getClass() == ConnectTimeoutError.class) {
                        loading.showFailedTips(pull_refresh, "服务器连接超时！");
                    } else {
                        loading.showFailedTips(pull_refresh, "暂无数据");
                    }
                }
            }, params, "1");
            // Queued on the shared single request queue; the listeners above run when it
            // completes.
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_data = (MyListView) findViewById(R.id.lv_data);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        loading = (InsideLoading) findViewById(R.id.loading);
        paidBillAdaptet = new PaidBillAdapter(this, mList);
        lv_data.setAdapter(paidBillAdaptet);
        paidBillAdaptet.notifyDataSetChanged();
    }

    /**
     * 按键监听
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key also returns RESULT_OK before finishing.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mList directly, which matches the adapter because both use the same
        // list.
        NotPaidBean notPaidBean = mList.get(position);
        int status = notPaidBean.getStatus();
        Intent intent;
        // Status 1, 2 or 4 opens DetailedBillActivity; any other value, such as 0 or 3, opens
        // NotPayBillActivity.
        if (status != 1 && status != 2 && status != 4) {
            intent = new Intent(MyBillActivity.this, NotPayBillActivity.class);
        } else {
            intent = new Intent(MyBillActivity.this, DetailedBillActivity.class);
        }
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable under "notPaidBean", together with home_id.
        bundle.putSerializable("notPaidBean", notPaidBean);
        intent.putExtras(bundle);
        intent.putExtra("home_id", home_id);
        startActivity(intent);
    }
}
