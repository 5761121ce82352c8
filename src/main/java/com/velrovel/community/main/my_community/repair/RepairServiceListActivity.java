/*
 * Shows a paged, pull-to-refresh list of repair requests for the signed-in user's community, and
 * opens the detail or add screens from it. onCreate reads the openid and the stored village
 * record, builds the views, loads page one and then wires the listeners. Every load goes through
 * getRepair. Its action argument sets the page handling: an empty string replaces vdList with the
 * response, while "top" appends the next page and steps pageNum back if that load fails. A
 * successful add returns through onActivityResult and reloads the list from page one.
 */
package com.velrovel.community.main.my_community.repair;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.RepairBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.repair.adapter.RepairServiceAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairServiceListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list shared by reference with mAdapter; onItemClick also reads it, so it must hold
     * the rows in display order.
     */
    private List<RepairBean> vdList = new ArrayList<>();
    private PullToRefreshListView gv_repair;
    private ListView listView;
    private RepairServiceAdapter mAdapter;
    /**
     * pageNum is 1-based and sent with each request. pageCount is set after each successful
     * response and stays 0 until then, so a pull-up before the first success only shows the
     * no-more toast.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    private int pageCount = 0;
    private InsideLoading loading;
    /**
     * Query filters sent with every request; they are filled in onCreate from the stored village
     * record, or set to defaults when none exists.
     */
    private int home_id;
    private String openid;
    private ImageButton ib_left;
    private ImageView iv_publish_repair;
    private ImageView iv_top_help;
    private int pl_company_id;
    private String pl_company_type;
    /**
     * Request code that ties the add screen's result back to onActivityResult.
     */
    private static final int ADDREPAIRBACK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        // A missing openid is read as an empty string and is still used for the database lookup
        // and the request.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        try {
            // If this lookup throws, the catch only prints the trace, leaving home_id and
            // pl_company_id at 0 and pl_company_type null, so the request then carries a null
            // company_type.
            VillagesBean villagesBean = ComDatabaseHelper.getInstance(this).selectVillagesOne(openid);
            if (villagesBean != null) {
                home_id = villagesBean.getHomeId();
                pl_company_id= villagesBean.getPl_company_id();
                pl_company_type = villagesBean.getPl_company_type();
            }else {
                home_id = 1;
                pl_company_id = 0;
                pl_company_type = "";
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Views must exist before getRepair runs, because it touches loading, gv_repair and
        // mAdapter.
        initView();
        getRepair("");
        initListener();
    }
    private void initListener() {
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

            @Override
            public void Retry() {
                // The retry reloads with an empty action, so it reuses the current pageNum rather
                // than resetting it.
                getRepair("");
            }
        });
        gv_repair.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(RepairServiceListActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新刷新的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down always restarts at page one; the old rows are cleared only when the
                // response arrives.
                pageNum = 1;
                getRepair("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: with pageCount 3, pull-ups load pages 2 and 3; at pageNum 3 this check
                // fails and the toast is shown instead.
                if (pageNum < pageCount) {
                    pageNum++;
                    getRepair("top");
                } else {
                    // Posting defers onRefreshComplete until after this callback returns, so the
                    // refresh indicator the library has just started is then reset.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Common.ToastShort(RepairServiceListActivity.this, "没有更多信息啦！");
                            gv_repair.onRefreshComplete();
                        }
                    });
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RepairServiceListActivity.this, RepairDetailsActivity.class);
                // The clicked position is one higher than the vdList index, so position 1 maps to
                // the first repair and position 0 is the row ahead of the data.
                intent.putExtra("id", vdList.get(position-1).getId());
                startActivity(intent);
            }
        });

    }

    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        gv_repair = (PullToRefreshListView) findViewById(R.id.gv_village_trend);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        gv_repair.setMode(PullToRefreshBase.Mode.BOTH);
        listView = gv_repair.getRefreshableView();
        mAdapter = new RepairServiceAdapter(this, vdList);
        listView.setAdapter(mAdapter);
        ib_left = (ImageButton) findViewById(R.id.iv_left);
        ib_left.setOnClickListener(this);
        iv_publish_repair = (ImageView) findViewById(R.id.iv_publish_repair);
        iv_publish_repair.setOnClickListener(this);
        iv_top_help = (ImageView) findViewById(R.id.iv_top_help);
        iv_top_help.setOnClickListener(this);
    }

    /**
     * Builds a login prompt from a custom layout. Its login button dismisses the dialog and opens
     * LoginActivity with RepairServiceAddActivity as the jump target; cancel only dismisses.
     */
    private void showDialogTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.dialog_logintips, null);
        //设置dialog布局
        builder.setView(view);

        //创建dialog
        final AlertDialog dialog = builder.create();
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("登陆后才能操作");
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        //登录按钮
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(RepairServiceListActivity.this, LoginActivity.class).putExtra("jump", RepairServiceAddActivity.class));
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDREPAIRBACK) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    boolean addrepair_sucess = data.getBooleanExtra("addrepair_sucess", false);
                    if(addrepair_sucess)
                    {
                        // Shows the refresh indicator and reloads from page one so the new repair
                        // appears; the response clears the old rows first.
                        gv_repair.setRefreshing();
                        pageNum = 1;
                        getRepair("");
                    }
                }
            }

        }
    }

    private void getRepair(final String action) {
        // Offline: the failure tip covers the list only when it is empty. A "top" load undoes the
        // pageNum increment made in onPullUpToRefresh, so the same page is tried next time.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (vdList.size() == 0) {
                loading.showFailedTips(gv_repair, getResources().getString(R.string.nonetwork));
            }
            gv_repair.onRefreshComplete();
            if (action.equals("top")) {
                pageNum--;
            }

        } else {
            // The full loading tip only appears over an empty list; otherwise the pull indicator
            // alone shows progress.
            if (vdList.size() == 0) {
                loading.showLoadingTips(gv_repair, "玩命加载中...");
            }
            String url = "https://api.community.example/ResourceApi/authorized_api/v1/village/bxfw_list";
            Map<String, String> map = new HashMap<>();
            map.put("home_id", "" + home_id);
            map.put("openid", "" + openid);
            map.put("pageSize", "" + pageSize);
            map.put("pageNum", "" + pageNum);
            map.put("company_id",""+pl_company_id);
            map.put("company_type",pl_company_type);

            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        int resultCode = jsonMessage.getResultCode();
                        // An empty action means a reload, so the old rows are dropped before the
                        // new page is added, even if the response then reports failure.
                        if (action.equals("")) {
                            vdList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (resultCode == 1) {
                            // pageCount is refreshed from every successful response, so a change
                            // in the server's total count moves the pull-up limit.
                            pageCount = Common.getPageCount(pageSize, jsonMessage.getTotalCount());
                            List<RepairBean> list = JSON.parseArray(jsonMessage.getData(), RepairBean.class);
                            if (list != null && list.size() > 0) {
                                loading.hideLoadingTips(gv_repair);
                                vdList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            } else if (vdList.size() <= 0) {
                                loading.showFailedTips(gv_repair, "暂无数据");
                            }
                        } else {
                            if (vdList.size() <= 0) {
                                loading.showFailedTips(gv_repair, "暂无数据");
                            }
                        }
                        dialog.dismiss();
                        gv_repair.onRefreshComplete();
                    } catch (Exception e) {
                        gv_repair.onRefreshComplete();
                        if (vdList.size() <= 0) {
                            loading.showFailedTips(gv_repair, "暂无数据");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the refresh is ended, and a failed "top" load
                    // steps pageNum back, matching the offline branch.
                    gv_repair.onRefreshComplete();
                    if (action.equals("top")) {
                        pageNum--;
                    }
                    if (vdList.size() <= 0) {
                        loading.showFailedTips(gv_repair, "暂无数据");

                        LogUtil.e("VillageTrendActivity", "获取小区动态异常:" + error);
                        dialog.dismiss();
                    }
                }
            }, map, "1");

            // The request is queued on the shared queue and this method returns at once; the
            // listeners above finish the work.
            SingleRequestQueue.getInstance(this).addQueue(request);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_help:
                String url = "http://www.community.example/help/quarters4.html";
                startActivity(new Intent(this, HelpCenterActivity.class).putExtra("url", url));
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_publish_repair:
                // Guests get a confirmation dialog instead of the add screen. Confirming opens
                // LoginActivity with MainActivity as the jump target and closes this screen.
                if (!BaseApplication.isLogin()) {
                    CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
                        @Override
                        public void cancel(View v) {

                        }

                        @Override
                        public void confirm(View v) {
                            startActivity(new Intent(RepairServiceListActivity.this, LoginActivity.class).putExtra("jump", MainActivity.class));
                            finish();
                        }
                    });
                    dialog.show();
                    return;
                }
                // Started for a result under ADDREPAIRBACK, so a successful add reloads the list
                // in onActivityResult.
                startActivityForResult(new Intent(RepairServiceListActivity.this, RepairServiceAddActivity.class).putExtra("home_id", home_id), ADDREPAIRBACK);
                break;
        }
    }
}
