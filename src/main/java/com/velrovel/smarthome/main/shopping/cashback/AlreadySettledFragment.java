/*
 * Shows one paged list of cashback records, fetched with log_type "settled_silver", inside a
 * pull-to-refresh list where pulling down reloads and pulling up loads the next page. onCreateView
 * reads the saved openid, access token and user name once. initView then wires the loading panel
 * and the list, and getData posts a signed request whose response either replaces the record list
 * (page 1) or extends it. curPageNO is advanced before a request and rolled back on failure or on
 * an empty later page, so afterwards it again names the last page that loaded. Each successful
 * response is also posted on EventBus so the hosting screen can refresh its totals.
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

public class AlreadySettledFragment extends Smarthome_BaseFragment{
    private View view;
    private InsideLoading loading;
    private PullToRefreshListView lv_refresh;
    private ListView lv_cashback;
    private UnsettledAdapter mAdapter;
    private String openid,accessToken,userName;


    /**
     * 1-based number of the page being requested; pull-down and the retry button reset it to 1.
     */
    private int curPageNO = 1;

    /**
     * Records shown by the adapter. They are cleared when page 1 returns data and extended by each
     * later page.
     */
    private List<CashbackBean.ListBean.ResultListBean> resultListBean = new ArrayList<>();

    /**
     * Total pages reported by the last successful response. It stays 0 until then, so a pull-up
     * before any data arrives only shows the "no more" toast.
     */
    private int pageCount = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the preferences are read and the first
        // request is sent only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_unsettled, null);
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("openid", "");
            accessToken = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("access_token", "");
            userName = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getString("username", "");
            initView();
            getData();
        }
        // A reused view may still be attached to the container from an earlier onCreateView.
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        loading = (InsideLoading) view.findViewById(R.id.linear_loading);
        // Retry restarts from page 1 after the failure panel has been shown.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                curPageNO = 1;
                getData();

            }
        });
        lv_refresh= (PullToRefreshListView) view.findViewById(R.id.lv_refresh);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        lv_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_cashback=lv_refresh.getRefreshableView();
        mAdapter=new UnsettledAdapter(getActivity(),resultListBean);
        lv_cashback.setAdapter(mAdapter);
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                curPageNO = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Example: with pageCount 3 and curPageNO 2, a pull-up requests page 3. A further
                // pull-up finds 3 < 3 false and only shows the toast.
                if (curPageNO < pageCount) {
                    curPageNO++;
                    getData();
                } else {
                    SmartCommon.toastshort(getActivity(), "没有更多数据！").show();
                    // No request is made on this branch, so the refresh indicator is closed after
                    // a 1000 ms delay rather than by a response.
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
    private void getData(){
        // The full loading panel appears only for a first load into an empty list; refreshes over
        // existing rows rely on the pull indicator.
        if (curPageNO == 1 && resultListBean.size() == 0) {
            loading.showLoadingTips(lv_refresh, "正在加载...");
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            // Offline on page 1 shows the failure panel with retry. On a later page, the number
            // incremented by the pull-up is undone instead.
            if (curPageNO == 1) {
                loading.showFailedTips(lv_refresh, getResources().getString(R.string.smarthome_nonetwork));
            } else {
                curPageNO--;
                SmartCommon.toastshort(getActivity(), "当前没有网络！").show();
            }
            // Posted to the list's message queue, so the indicator is closed on a later pass of
            // the UI thread's loop rather than inside the current call.
            lv_refresh.post(new Runnable() {
                @Override
                public void run() {
                    lv_refresh.onRefreshComplete();
                }
            });
            return;
        }
        String url = "https://mallapi.shop.example/p/queryUserBackMoneyList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("log_type", "settled_silver");
        params.put("curPageNO", "" + curPageNO);
        try {
            // TreeMap keeps its keys sorted (accessToken, openId, userName), which gives a fixed
            // order to the values handed to getSignByParam.
            Map<String, String> param = new TreeMap<String, String>();
            param.put("accessToken",accessToken);
            param.put("userName",userName);
            param.put("openId",openid);
            String sign = WlsqUtil.getSignByParam(param);
            // The signature is computed over the raw token, while the request carries its Base64
            // form with any CR and LF characters removed.
            String accessToken_str = Base64Utils.encryptBASE64((this.accessToken).getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            params.put("openId", openid);
            params.put("userName",userName);
            params.put("accessToken", accessToken_str);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage result) {
                        try {
                            // Only status "1" is processed. Any other status, a null level in the
                            // parsed result, or a thrown exception ends in getDataFail.
                            if (result.getStatus().equals("1")) {
                                CashbackBean cashbackBean = JSON.parseObject(result.getResult(), CashbackBean.class);
                                if (cashbackBean != null) {
                                    EventBus.getDefault().post(cashbackBean);//刷新顶部余额
                                    if (cashbackBean.getList() != null) {
                                        CashbackBean.ListBean listBean = cashbackBean.getList();
                                        if (listBean != null) {
                                            pageCount = listBean.getPageCount();
                                            List<CashbackBean.ListBean.ResultListBean> resultBean = listBean.getResultList();
                                            if (resultBean != null && resultBean.size() != 0) {
                                                // Page 1 replaces the rows so that a pull-down does
                                                // not duplicate them; later pages append.
                                                if (curPageNO == 1) {
                                                    resultListBean.clear();
                                                }
                                                resultListBean.addAll(resultBean);
                                                mAdapter.notifyDataSetChanged();
                                                loading.hideLoadingTips(lv_refresh);
                                            } else {
                                                // An empty result on page 1 shows a no-records panel
                                                // in place of the list.
                                                if (curPageNO == 1) {
                                                    loading.showFailedTips(lv_refresh, "没有交易记录！");
                                                } else {//翻页无数据时回退页码
                                                    curPageNO--;
                                                    SmartCommon.toastshort(getActivity(), "没有更多数据").show();
                                                }
                                            }
                                            // Closes the pull indicator in both the filled case
                                            // and the empty case.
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
            public void onErrorResponse(VolleyError volleyError) {
                getDataFail();
            }
        }, params, "1");
        // The request is queued on the shared queue obtained with the application context.
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);

    }
    /**
     * Common failure path for HTTP errors, a non-success status, missing data and parse
     * exceptions. Page 1 shows the failure panel with retry. A later page undoes the pull-up
     * increment, so the same page is requested next time.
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
