/*
 * Shows the user's bills as a paged list that can be pulled down and pulled up. Each page is
 * fetched by an authorised POST carrying the open id and access token read from shared
 * preferences, and the page number sent with it. A pull-down, the first load and a
 * WeChatPayRefress event on the EventBus all reset to page 1 and replace the list. A pull-up
 * appends the next page. pageNo and mList are shared by every request, and mList is the same list
 * the adapter draws from.
 */
package com.velrovel.smarthome.main.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wallet.bean.WeChatPayRefress;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.BillDetailsBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.main.person.adapter.BillDetailsAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能简述：我的账单
 */
public class BillDetailsFragmnet extends Smarthome_BaseFragment {


    private static final String TAG = "BillDetailsFragmnet";
    private PullToRefreshScrollView pull_refresh;
    private View view;
    private Context mContext;
    private ListView lv_data;
    private List<BillDetailsBean> mList;
    BillDetailsAdapter mAdapter;
    private String openid;
    /**
     * Next page to request: it goes up by one after each successful response and back down when
     * that page comes back empty.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String access_token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so setup, bus registration and the first load run once per
        // fragment instance, and the loaded bills survive when the pager asks for the view again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_billdetails, container, false);
            mList = new ArrayList<>();
            mContext = getActivity();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("openid", "");
            access_token = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("access_token", "");
            initView(view);
            initData();
            initListener();

        }

        // A cached view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView, so the bus does not keep a reference to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                pageNo = 1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // "top" keeps the items already shown and appends the page in pageNo without
                // resetting it.
                getData("top");
            }
        });
    }

    private void initData() {
        getData("");
    }


    /**
     * The action decides how a successful page is merged: "" clears mList first, "top" appends to
     * it.
     */
    private void getData(final String action) {
        if (!NetworkUtils.isNetworkAvailable(mContext, false)) {
            SmartCommon.toastShort(mContext, getResources().getString(R.string.smarthome_nonetwork));
            // The spinner must be stopped even when no request is sent, or the pull gesture would
            // stay stuck in its refreshing state.
            pull_refresh.onRefreshComplete();
        } else {
            String url = "https://oauth.vendor.example/api/bill/accountbill.action";
            Map<String, String> map = new HashMap<>();
            map.put("userOpenId", openid);
            map.put("accessToken", access_token);
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage message) {

                    try {
                        // Runs first, so the spinner stops whatever the result code is or whether
                        // parsing later throws.
                        pull_refresh.onRefreshComplete();
                        int resultCode = message.getResultCode();
                        LogUtils.d(TAG, "resultCode==" + resultCode);
                        // Only result code 1 counts as success; any other code leaves mList and
                        // pageNo as they were, without a message.
                        if (resultCode == 1) {
                            if (action.equals("")) {
                                mList.clear();
                            }
                            pageNo++;
                            List<BillDetailsBean> billDetailsBeen = JSON.parseArray(message.getData(), BillDetailsBean.class);
                            if (billDetailsBeen != null && billDetailsBeen.size() > 0) {
                                mList.addAll(billDetailsBeen);
                            } else {
                                // Example: after page 1 loads, pageNo is 2; a pull-up asks for
                                // page 2, pageNo becomes 3, the page is empty, so pageNo drops
                                // back to 2 and the next pull-up asks for page 2 again.
                                pageNo--;
                                // The "no more data" toast appears only when appending to a list
                                // that already shows bills, not when a reload finds none.
                                if (action.equals("top")&&mList.size()!=0) {
                                    SmartCommon.toastShort(getActivity(), "没有更多数据了");
                                }
                            }
                            // The adapter holds this same mList, so it only needs to be told the
                            // contents changed.
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {

                        // A parse failure is only logged; the list, the adapter and pageNo stay as
                        // they were before the response.
                        LogUtils.d(TAG, "Exception==" + e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the spinner is stopped, and the shown
                    // bills stay.
                    pull_refresh.onRefreshComplete();
                    LogUtils.d(TAG, "VolleyError==" + error.getMessage());

                }
            }, map, "1");

            SingleRequestQueue.getInstance(getActivity()).addQueue(request);
        }
    }

    private void initView(View view) {
        lv_data = ((ListView) view.findViewById(R.id.lv_data));
        pull_refresh = ((PullToRefreshScrollView) view.findViewById(R.id.pull_refresh));
        // BOTH turns on the pull-down and pull-up gestures handled in initListener.
        pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new BillDetailsAdapter(getActivity(), mList);
        lv_data.setAdapter(mAdapter);
    }

    /**
     * Runs on the main thread. After a payment it reloads from page 1 and replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress netWorks) {
        if (netWorks != null) {
            pageNo = 1;
            getData("");
        }
    }


}
