/*
 * Shows the community notices as a paged pull-to-refresh list. onCreate reads openid and phone
 * from preferences and the home and company ids from the local database, substitutes a fixed
 * openid when none is stored, then builds views, loads the first page and wires listeners.
 * getNoticeList takes an action string: "" for the first load or a retry with the full loading
 * overlay, "down" for pull-down reloading from page 1, and "top" for pull-up loading the next
 * page. A successful "top" appends to vdList, the other actions replace it, and a failed "top"
 * undoes its page increment. Tapping a row opens NoticeDetailsActivity with that notice's id.
 */
package com.velrovel.community.main.my_community.Notice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.NoticeBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.Notice.adapter.NoticeAdapter;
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
 * @Describe:社区公告列表
 */

public class NoticeListActivity extends BaseActivity {

    private static final String TAG = "NoticeListActivity";
    private static final int NOTICEBACKCODE = 101;
    private ComDatabaseHelper comDatabaseHelper;
    private TitleView titleBar;
    private PullToRefreshListView gv_village_trend;
    private InsideLoading loading;
    private int home_id, pl_company_id;
    private String openid, pl_company_type, phone;
    /**
     * pageIndex is the 1-based page last requested, and count is the total page count from the
     * latest successful response; it stays 0 until then.
     */
    private int pageSize = 20, pageIndex = 1, count;
    private NoticeAdapter mAdapter;
    private SharedPreferences.Editor edit;
    private ListView listView;
    /**
     * The same list instance is handed to NoticeAdapter, so changes here followed by
     * notifyDataSetChanged update the rows.
     */
    List<NoticeBean> vdList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        phone = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        try {
            // If this throws, the fields keep their Java defaults (0, 0 and null), and the company
            // type is sent as null.
            VillagesBean villagesBean = ComDatabaseHelper.getInstance(this).selectVillagesOne(openid);
            if (villagesBean != null) {
                home_id = villagesBean.getHomeId();
                pl_company_id = villagesBean.getPl_company_id();
                pl_company_type = villagesBean.getPl_company_type();
            } else {
                home_id = 1;
                pl_company_id = 0;
                pl_company_type = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The substitution happens after the database lookup, so the lookup itself used the empty
        // openid.
        if (openid.equals("")) {
            openid = "wlsq_tiyan_openid";
        }


        LogUtils.e(TAG, "openid==" + openid);

        edit = BaseApplication.getSharedPreferences().edit();
        initView();
        // The empty action marks the first load, the only case besides a retry that drives the
        // full-screen loading overlay.
        getNoticeList("");
        initListener();

    }

    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                edit.putBoolean("REFRESHTOP", true).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

            @Override
            public void Retry() {
                getNoticeList("");
            }
        });
    }

    private void initView() {
        initTopView();
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        gv_village_trend = (PullToRefreshListView) findViewById(R.id.gv_village_trend);
        // BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
        gv_village_trend.setMode(PullToRefreshBase.Mode.BOTH);
        gv_village_trend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header shows the current time and date, abbreviated, as its
                // last-updated label.
                String label = DateUtils.formatDateTime(
                        NoticeListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page is reset before the request so that "down" fetches page 1 and replaces
                // the list.
                pageIndex = 1;
                getNoticeList("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only requests a new page while pages remain. Before any successful load count is
                // 0, so pulling up just shows the no-more toast.
                if (pageIndex < count) {
                    pageIndex++;
                    getNoticeList("top");
                } else {
                    // onRefreshComplete is posted to run after this refresh callback returns
                    // instead of inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Common.ToastShort(NoticeListActivity.this, "没有更多信息啦！");
                            gv_village_trend.onRefreshComplete();
                        }
                    });

                }
            }
        });

        listView = gv_village_trend.getRefreshableView();
        mAdapter = new NoticeAdapter(this, vdList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one higher than list indexes because the refreshable ListView
                // carries the pull-to-refresh header as its first row.
                NoticeBean nb = vdList.get(position - 1);
                Bundle bd = new Bundle();
                bd.putString("id", nb.getId() + "");
                startActivity(new Intent(NoticeListActivity.this, NoticeDetailsActivity.class).putExtras(bd));
                // The unread marker is cleared only in the local list, so the row redraws as read
                // without a request.
                nb.setIsHaveMsg(0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("通知公告");
        titleBar.getmButtonMenu().setVisibility(View.GONE);
    }

    private void getNoticeList(final String action) {


        // Pull actions keep the list visible and rely on the pull header instead of the overlay.
        if (action.equals("")) {
            loading.showLoadingTips(gv_village_trend, "玩命加载中...");
        }

        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            // Undoes the increment made in onPullUpToRefresh, so the next pull-up asks for the
            // same page again.
            if (action.equals("top")) {
                pageIndex--;
            }
            // Ends the pull animation for "down" and "top"; the failure tip below is shown for
            // every action.
            if (!action.equals("")) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        gv_village_trend.onRefreshComplete();
                    }
                });
            }
            loading.showFailedTips(gv_village_trend, getResources().getString(R.string.nonetwork));
        } else {
            String loadingUrl = "https://api.community.example/ResourceApi/authorized_api/v1/village/inform_list";
            Map<String, String> request_params = new HashMap<>();
            request_params.put("home_id", home_id + "");
            request_params.put("openid", openid);
            request_params.put("pageNum", pageIndex + "");
            request_params.put("pageSize", pageSize + "");
            request_params.put("phone", phone);
            request_params.put("company_id", pl_company_id + "");
            request_params.put("company_type", pl_company_type);

            Request<JSONMessage> mRequest = new AuthorPostRequest(this, loadingUrl, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {

                    if (jsonMessage.getResultCode() == 1) {
                        // Recomputed from the response's total count on each success, which keeps
                        // the pull-up bound current.
                        count = Common.getPageCount(pageSize, jsonMessage.getTotalCount());
                        // Only "top" keeps the pages already shown; "" and "down" start from an
                        // empty list.
                        if (!action.equals("top")) {
                            vdList.clear();
                        }
                        List<NoticeBean> list = JSON.parseArray(jsonMessage.getData(), NoticeBean.class);

                        vdList.addAll(list);

                        // The overlay changes only on the first load; pull actions just refresh
                        // the rows, even when the result is empty.
                        if (vdList.size() > 0) {
                            if (action.equals("")) {
                                loading.hideLoadingTips(gv_village_trend);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            mAdapter.notifyDataSetChanged();
                            if (action.equals("")) {
                                loading.showFailedTips(gv_village_trend, "暂无数据");
                            }
                        }
                    } else {

                        // A non-success result code rolls back the page increment, as a network
                        // error does.
                        if (action.equals("top")) {
                            pageIndex--;
                        }
                        if (action.equals("")) {
                            loading.showFailedTips(gv_village_trend, "暂无数据 ");
                        }
                        LogUtils.e(TAG, "访问失败 " + jsonMessage.getResultCode());
                    }
                    dialog.dismiss();
                    // Called on every response so that a pull gesture never stays stuck in its
                    // refreshing state.
                    gv_village_trend.onRefreshComplete();
                    LogUtil.i(TAG, "getVillageTrends" + jsonMessage.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport failures roll back the page increment the same way as a failed
                    // result code.
                    if (action.equals("top")) {
                        pageIndex--;
                    }
                    if (action.equals("")) {
                        loading.showFailedTips(gv_village_trend, "暂无数据");
                    }
                    gv_village_trend.onRefreshComplete();
                    LogUtil.i(TAG, "getVillageTrends访问失败 " + volleyError.getMessage());
                    dialog.dismiss();
                }
            }, request_params, "1");
            SingleRequestQueue.getInstance(this).addQueue(mRequest);
        }
    }


    //按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same exit as the title back button: the REFRESHTOP flag and RESULT_OK are set
                // before finishing.
                edit.putBoolean("REFRESHTOP", true).apply();
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
