/*
 * Lists cashback records for log_type "unsettled_silver" in a pull-to-refresh view that loads one
 * page per signed POST to the mall API. onCreateView loads the openid, access token and username
 * from preferences on first creation, initView connects the loading view, adapter and refresh
 * listeners, and getData issues the request. Pull-down and retry set curPageNO to 1, pull-up
 * advances it while it is below the server's pageCount, and a failure or empty result on a later
 * page reverts it. Page 1 results replace the list, later pages extend it, and each parsed bean is
 * also broadcast on the default EventBus.
 */
package com.velrovel.smarthome.main.shopping.cashback;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.CashbackBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.main.shopping.cashback.adapter.UnsettledAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.WlsqUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class UnsettledFragment extends Smarthome_BaseFragment {
    /**
     * The root view is inflated once and reused, so the list contents and paging state outlast the
     * fragment's view being torn down.
     */
    private View view;
    private InsideLoading loading;
    private PullToRefreshListView lv_refresh;
    private ListView lv_cashback;
    private UnsettledAdapter mAdapter;
    /**
     * Page number of the request in flight or last completed, starting at 1; pull-up raises it
     * first and every unsuccessful load lowers it again.
     */
    private int curPageNO = 1;
    private String accessToken, openid, userName;
    /**
     * The adapter holds this same list instance, so updates go through clear and addAll followed
     * by notifyDataSetChanged rather than replacing the field.
     */
    private List<CashbackBean.ListBean.ResultListBean> resultListBean = new ArrayList<>();
    /**
     * Total page count from the server; until a successful response it is 0, so pull-up then goes
     * straight to the no-more-data toast.
     */
    private int pageCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are read and the first request is sent only when the view is first built.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_unsettled, null);
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("openid", "");
            accessToken = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("access_token", "");
            userName = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getString("username", "");
            initView();
            getData();
        }
        // A cached view may still belong to an old parent; removing it avoids the error raised
        // when a View with a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        loading = view.findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry resets to page 1, so a successful load replaces the current rows.
                curPageNO = 1;
                getData();
            }
        });
        lv_refresh = view.findViewById(R.id.lv_refresh);
        // Mode BOTH allows pull-down to reload from page 1 and pull-up to request the next page.
        lv_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_cashback = lv_refresh.getRefreshableView();
        mAdapter = new UnsettledAdapter(getActivity(), resultListBean);
        lv_cashback.setAdapter(mAdapter);
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPageNO = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: pageCount 4 and curPageNO 4 gives the toast, while curPageNO 1 moves to
                // page 2 and fetches it.
                if (curPageNO < pageCount) {
                    curPageNO++;
                    getData();
                } else {
                    SmartCommon.toastshort(getActivity(), "没有更多数据！").show();
                    // Since no request follows, the indicator is closed by hand after a one-second
                    // delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_refresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    private void getData() {
        // The loading tip covers the list only on page 1 with no rows yet; refreshing while rows
        // are shown leaves them visible.
        if (curPageNO == 1 && resultListBean.size() == 0) {
            loading.showLoadingTips(lv_refresh, "正在加载...");
        }
        // Offline on page 1 shows the no-network failure view; offline on a later page reverts the
        // pull-up increment and only toasts.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            if (curPageNO == 1) {
                loading.showFailedTips(lv_refresh, getResources().getString(R.string.smarthome_nonetwork));
            } else {
                curPageNO--;
                SmartCommon.toastshort(getActivity(), "当前没有网络！").show();
            }
            // The refresh completion is posted to the view's queue instead of being called inline,
            // and the method then returns without a request.
            lv_refresh.post(new Runnable() {
                @Override
                public void run() {
                    lv_refresh.onRefreshComplete();
                }
            });
            return;
        }
        String url = "https://mallapi.example/p/queryUserBackMoneyList";
        Map<String, String> map = new HashMap<>();
        map.put("log_type", "unsettled_silver");
        map.put("curPageNO", curPageNO + "");
        try {
            // 验签
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            // Base64 编码 token
            String mtoken = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", mtoken);
            map.put("sign", paramSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // Success requires status "1" and non-null bean and list; every other outcome,
                    // including a parse exception, goes to getDataFail.
                    if (response.getStatus().equals("1")) {
                        CashbackBean cashbackBean = JSON.parseObject(response.getResult(), CashbackBean.class);
                        if (cashbackBean != null) {
                            // Broadcast happens before the list is inspected, so listeners get the
                            // bean even if it has no rows.
                            EventBus.getDefault().post(cashbackBean);
                            if (cashbackBean.getList() != null) {
                                CashbackBean.ListBean listBean = cashbackBean.getList();
                                if (listBean != null) {
                                    // Updated on each successful response, so the load-more limit
                                    // tracks the latest server count.
                                    pageCount = listBean.getPageCount();
                                    List<CashbackBean.ListBean.ResultListBean> resultBean = listBean.getResultList();
                                    if (resultBean != null && resultBean.size() != 0) {
                                        // Rows are cleared only when page 1 returns data; an empty
                                        // page 1 shows the failure tip without clearing.
                                        if (curPageNO == 1) {
                                            resultListBean.clear();
                                        }
                                        resultListBean.addAll(resultBean);
                                        mAdapter.notifyDataSetChanged();
                                        loading.hideLoadingTips(lv_refresh);
                                    } else {
                                        if (curPageNO == 1) {
                                            loading.showFailedTips(lv_refresh, "没有交易记录！");
                                        } else {
                                            // An empty later page is treated as no progress:
                                            // curPageNO drops back so that page is asked for
                                            // again.
                                            curPageNO--;
                                            SmartCommon.toastshort(getActivity(), "没有数据").show();
                                        }
                                    }
                                    // Ends the refresh animation whether or not rows were added.
                                    lv_refresh.onRefreshComplete();
                                } else {
                                    getDataFail();
                                }
                            } else {
                                getDataFail();
                            }
                        } else {
                            getDataFail();
                        }
                    } else {
                        getDataFail();
                    }
                } catch (Exception e) {
                    getDataFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getDataFail();
            }
        }, map, "1");
        // Queued on the shared request queue, obtained with the application context.
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }

    /**
     * Handles every failed path. On page 1 it shows the failure view with retry; otherwise it
     * decrements curPageNO, e.g. a failed load of page 2 returns it to 1, so the next pull-up
     * retries page 2.
     */
    private void getDataFail() {
        if (curPageNO == 1) {
            loading.showFailedTips(lv_refresh, "获取数据失败！");
        } else {
            curPageNO--;
            SmartCommon.toastshort(getActivity(), "获取数据失败").show();
        }
        lv_refresh.onRefreshComplete();
    }
}
