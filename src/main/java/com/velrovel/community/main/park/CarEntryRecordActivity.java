/*
 * Shows the user's vehicle entry records as a paged list inside a pull-to-refresh scroll view.
 * Pulling down, retrying or first opening reloads the page in currPage, which is reset to 1 before
 * the first load and every pull-down. On success, the list is rebuilt from that page. Pulling up
 * requests the next page and appends it while currPage is below pageCount. Every successful
 * response overwrites currPage, pageSize and pageCount with the server's values. mList is shared
 * with the adapter and changed only in place, with notifyDataSetChanged afterwards. The
 * InsideLoading view shows progress and errors over the list, mainly while mList is empty. Tapping
 * a row opens the detail screen for that bean.
 */
package com.velrovel.community.main.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrovel.community.bean.CarEntryRecordBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.park.adapter.CarEntryRecordAdapter;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.community.view.MyListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车行记录
 */
public class CarEntryRecordActivity extends BaseActivity {
    private static final String TAG = "CarEntryRecordActivity";
    private TitleView titlebar;
    private MyListView lv_record;
    private ImageView ivNoRecord;//无数据时 的图标
    private TextView tvNoRecordTips;//无数据时 的提示
    private InsideLoading loading;
    private PullToRefreshScrollView pull_record;
    private CarEntryRecordAdapter mAdapter;
    /**
     * The adapter holds this same instance, so it must be cleared and filled in place, never
     * reassigned.
     */
    private List<CarEntryRecordBean.ResultListBean> mList;
    private Context context;
    /**
     * 1-based page index. It is advanced before a load-more request and rolled back on every
     * failure path.
     */
    private int currPage = 1;//当前页
    private int pageSize = 5;//每页显示数据条数
    /**
     * Stays 0 until the first successful response, so a pull-up before then only shows the
     * no-more-data toast.
     */
    private int pageCount;//服务器中的总页数
    private String openid;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carentry);
        context = this;
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // Built once and reused, so repeated menu taps re-show one toast rather than creating new
        // ones.
        toast = Toast.makeText(this, "请联系物业获取", Toast.LENGTH_SHORT);
        mList = new ArrayList<>();
        // initView must run before initData, because getDataFromNet uses loading, pull_record and
        // mAdapter.
        initView();
        initData();
        initListener();
    }

    //设置点击事件
    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                toast.show();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry reloads whatever page currPage holds. After a failed pull-up this is the
                // last page that loaded.
                getDataFromNet();
            }
        });
        //刷新监听事件
        pull_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            //下拉加载数据
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Page 1 is needed because a successful reload clears mList before adding the
                // returned rows.
                currPage = 1;
                getDataFromNet();
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                getDataMore();
            }
        });
    }

    //初始化数据
    private void initData() {
        currPage = 1;
        getDataFromNet();
    }

    //下拉 加载数据
    private void getDataFromNet() {
        //判断网络状态
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            // With no network, existing rows stay visible; the failure message replaces the list
            // only when it is empty.
            if (mList.size() == 0) {
                ivNoRecord.setVisibility(View.GONE);
                tvNoRecordTips.setVisibility(View.GONE);
                loading.hideFailedTips(pull_record, "当前没有网络，请稍后再试！");
            }
            // The refresh indicator must be stopped on every path, or the pull-to-refresh header
            // keeps spinning.
            pull_record.onRefreshComplete();
        } else {
            // The loading spinner covers the list only on an empty list, so a reload of visible
            // rows keeps them on screen.
            if (mList.size() == 0) {
                ivNoRecord.setVisibility(View.GONE);
                tvNoRecordTips.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                loading.showLoadingTips(pull_record, "玩命加载中...");
            }
            // Guards against a pageSize of 0 from a previous response, which would request an
            // empty page.
            if (pageSize == 0) {
                pageSize = 5;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("open_id", openid);
            // The first load sends cur_page_no 1 and page_size 5.
            map.put("cur_page_no", currPage);
            map.put("page_size", pageSize);
            String paramJSON = JSONUtils.jsonConvertObject(map);
            String time = TimeUtils.getTime();
            String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sign", oriSign);
            paramMap.put("timestamp", time);
            paramMap.put("v", "1.0");
            paramMap.put("param", paramJSON);
            Request<JSONMessage> request = new AuthorPostRequest(this,
                    "https://api.community.example/ResourceApi/authorized_api/v1//new/appParking/getUserOrders",
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            try {
                                int Code = jsonMessage.getCode();
                                // Progress and the refresh state are ended before the code is
                                // examined, so every outcome below starts from a stopped
                                // indicator.
                                loading.hideLoadingTips(pull_record);
                                pull_record.onRefreshComplete();
                                LogUtils.d(TAG, "getDataFromNet Code==" + Code);
                                if (Code == 200) {
                                    // The list is cleared before parsing. If parsing throws, the
                                    // catch block shows the empty state with no rows.
                                    mList.clear();
                                    CarEntryRecordBean mCarBean = JSON.parseObject(jsonMessage.getData(), CarEntryRecordBean.class);
                                    if (mCarBean != null) {//有数据
                                        // For example, a reply with currPage 1, pageSize 5 and
                                        // pageCount 3 allows two more pull-ups, for pages 2 and 3.
                                        currPage = mCarBean.getCurrPage();
                                        pageSize = mCarBean.getPageSize();
                                        pageCount = mCarBean.getPageCount();
                                        List<CarEntryRecordBean.ResultListBean> mResult = mCarBean.getResultList();
                                        if (mResult != null && mResult.size() > 0) {
                                            mList.addAll(mResult);
                                        } else {//没有数据
                                            // An empty first page hides the loading view and shows
                                            // the no-record icon and text.
                                            loading.setVisibility(View.GONE);
                                            ivNoRecord.setVisibility(View.VISIBLE);
                                            tvNoRecordTips.setVisibility(View.VISIBLE);
                                        }
                                    } else {//没有数据
                                        // A 200 reply with no parsable bean shows the server
                                        // message; mList has already been cleared.
                                        loading.showFailedTips(pull_record, jsonMessage.getMsg());
                                        ivNoRecord.setVisibility(View.GONE);
                                        tvNoRecordTips.setVisibility(View.GONE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Non-200 replies keep the current rows and show the server
                                    // message in the loading view.
                                    loading.showFailedTips(pull_record, jsonMessage.getMsg());
                                    ivNoRecord.setVisibility(View.GONE);
                                    tvNoRecordTips.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Any exception above is shown as the empty state, and the adapter
                                // is refreshed to match mList.
                                loading.setVisibility(View.GONE);
                                ivNoRecord.setVisibility(View.VISIBLE);
                                tvNoRecordTips.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                LogUtils.d(TAG, "Exception==" + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pull_record.onRefreshComplete();
                    // The class is compared exactly, so only TimeoutError itself gets the timeout
                    // message; its subclasses get the generic one.
                    if (volleyError.getClass() == TimeoutError.class) {
                        ivNoRecord.setVisibility(View.GONE);
                        tvNoRecordTips.setVisibility(View.GONE);
                        loading.showFailedTips(pull_record, "请求超时！");
                    } else {
                        ivNoRecord.setVisibility(View.GONE);
                        tvNoRecordTips.setVisibility(View.GONE);
                        loading.showFailedTips(pull_record, "网络有点慢，请稍后再试！");
                    }
                }
            }, paramMap, "1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    //上拉 加载更多
    private void getDataMore() {
        // With currPage 2 and pageCount 3, page 3 is requested. With currPage 3, the no-more-data
        // branch runs instead.
        if ((currPage + 1) <= pageCount) {
            currPage++;
            if (pageSize == 0) {
                pageSize = 5;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("open_id", openid);
            map.put("cur_page_no", currPage);
            map.put("page_size", pageSize);
            String paramJSON = JSONUtils.jsonConvertObject(map);
            String time = TimeUtils.getTime();
            String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sign", oriSign);
            paramMap.put("timestamp", time);
            paramMap.put("v", "1.0");
            paramMap.put("param", paramJSON);
            Request<JSONMessage> request = new AuthorPostRequest(this,
                    "https://api.community.example/ResourceApi/authorized_api/v1//new/appParking/getUserOrders",
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            try {
                                int Code = jsonMessage.getCode();
                                loading.hideLoadingTips(pull_record);
                                pull_record.onRefreshComplete();
                                LogUtils.d(TAG, "getDataFromNet Code==" + Code);
                                if (Code == 200) {//有更多数据
                                    CarEntryRecordBean mCarBean = JSON.parseObject(jsonMessage.getData(), CarEntryRecordBean.class);
                                    if (mCarBean != null) {//有数据
                                        // The server's page number replaces the incremented local
                                        // value, keeping later pull-ups aligned with the server.
                                        currPage = mCarBean.getCurrPage();
                                        pageSize = mCarBean.getPageSize();
                                        pageCount = mCarBean.getPageCount();
                                        List<CarEntryRecordBean.ResultListBean> mResult = mCarBean.getResultList();
                                        if (mResult != null && mResult.size() > 0) {
                                            // Rows are appended, unlike the reload path, so
                                            // earlier pages stay in the list.
                                            mList.addAll(mResult);
                                        }
                                    } else {//没有数据
                                        // A missing bean undoes the increment, so the next pull-up
                                        // asks for the same page again.
                                        currPage = currPage - 1;
                                        pull_record.onRefreshComplete();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // A non-200 reply also undoes the increment and shows the
                                    // server message as a toast instead of in the loading view.
                                    currPage = currPage - 1;
                                    SmartCommon.ToastShort(context, jsonMessage.getMsg());
                                    pull_record.onRefreshComplete();
                                }
                            } catch (Exception e) {
                                // Any parse or list failure rolls the page back in the same way.
                                currPage = currPage - 1;
                                pull_record.onRefreshComplete();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //上拉 加载更多 失败
                    currPage = currPage - 1;
                    // After the rollback, currPage again names the last page that loaded
                    // successfully.
                    pull_record.onRefreshComplete();
                }
            }, paramMap, "1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        } else {
            //没有更多数据
            pull_record.onRefreshComplete();
            // The indicator is stopped before the toast, so the pull-up gesture still ends
            // cleanly.
            SmartCommon.ToastShort(context, "没有更多数据了！");
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_record = (MyListView) findViewById(R.id.lv_record);
        pull_record = (PullToRefreshScrollView) findViewById(R.id.pull_record);
        // BOTH enables pull-down reloads and pull-up paging on the same scroll view.
        pull_record.setMode(PullToRefreshBase.Mode.BOTH);
        ivNoRecord = (ImageView) findViewById(R.id.no_record);
        tvNoRecordTips = (TextView) findViewById(R.id.no_record_tips);
        loading = (InsideLoading) findViewById(R.id.loading);
        lv_record.setDivider(null);
        // The adapter is bound to the empty shared list before any request, so the first response
        // only needs notifyDataSetChanged.
        mAdapter = new CarEntryRecordAdapter(this, mList);
        lv_record.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly. The bean goes into the Intent, so
                // ResultListBean must be Serializable or Parcelable for putExtra to accept it.
                CarEntryRecordBean.ResultListBean mBean = mList.get(position);
                Intent it = new Intent(CarEntryRecordActivity.this, CarEntryRecordDetailActivity.class);
                it.putExtra("recordDetailBean", mBean);
                startActivity(it);
            }
        });
    }
}
