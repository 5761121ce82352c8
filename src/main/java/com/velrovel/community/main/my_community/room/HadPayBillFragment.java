/*
 * Shows one home's bills whose status is 1, fetched from the property-fee API, and opens a detail
 * screen when a row is tapped. Each onStart, and each retry tap on the loading view, calls
 * getBill. getBill checks the network and then calls getDataFromNet, which posts openid and
 * home_id and refills the shared mList in place from the response before notifying the adapter.
 * The loading view overlays fl_bill with a loading, empty or error tip, and every path after a
 * request is sent, plus the offline path, ends the pull-to-refresh.
 */
package com.velrovel.community.main.my_community.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.community.R;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.my_community.room.adapter.PaidBillAdapter;
import com.velrovel.community.view.MyListView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields context, openid and home_id used below are not declared in this class, so they are
 * inherited from BasePayBillFragment.
 */
public class HadPayBillFragment extends BasePayBillFragment {
    private static final String TAG = "HadPayBillFragment";
    private PullToRefreshScrollView fl_bill;
    /**
     * The adapter and the item-click listener share this one list, so a list-view position is also
     * an index into mList.
     */
    private List<NotPaidBean> mList;
    private View mView = null;
    private MyListView lv_data;
    private PaidBillAdapter paidBillAdaptet;
    private InsideLoading loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hadpaybill, container, false);
        // Created before super.onCreateView and never reassigned, because the adapter keeps a
        // reference to this instance and only sees changes made to it in place.
        mList = new ArrayList<>();
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bill list reloads every time the fragment starts, not only on first creation. The
        // empty tag makes the loading tip show.
        getBill("");
    }

    @Override
    protected void initListener() {

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                               Intent intent = new Intent(context, DetailedBillActivity.class);
                                               // Valid only because the adapter draws its rows from
                                               // this same mList, so the tapped position matches
                                               // the list index.
                                               NotPaidBean notPaidBean = mList.get(position);
                                               Bundle bundle = new Bundle();
                                               bundle.putSerializable("notPaidBean", notPaidBean);
                                               intent.putExtras(bundle);
                                               // home_id travels as a separate extra beside the
                                               // serialized bill.
                                               intent.putExtra("home_id", home_id);
                                               startActivity(intent);

                                           }
                                       }
        );


        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // A retry repeats the full load, including the network check and the loading tip.
                getBill("");
            }
        });
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initView() {

        loading = (InsideLoading) mView.findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {

                getBill("");
            }
        });

        fl_bill = (PullToRefreshScrollView) mView.findViewById(R.id.fl_bill);
        lv_data = (MyListView) mView.findViewById(R.id.lv_data);
        paidBillAdaptet = new PaidBillAdapter(context, mList);
        lv_data.setAdapter(paidBillAdaptet);

    }

    /**
     * An empty tag shows the full loading tip over fl_bill. Any other tag reloads quietly, leaving
     * the current content visible until the response arrives.
     */
    private void getDataFromNet(String tag) {
        if (tag.equals("")) {
            loading.showLoadingTips(fl_bill, "玩命加载中");
        }
        String URL;

        if (openid.equals("wlsq_tiyan_openid")) {
            URL = "https://api.community.example/WlsqResourceApi/authorized_api/v1/village/my_property_fee";
        } else {
            URL = "https://api.community.example/WlsqResourceApi/authorized_api/v1/village/my_property_fee";
        }

        HashMap<String, String> mapRequestNeighborhoods = new HashMap<>();
        mapRequestNeighborhoods.put( "openid", openid );
        mapRequestNeighborhoods.put( "home_id", home_id + "" );

        Log.e(TAG, "openid   =" + openid);

        AuthorPostRequest requestUnpaidPay = new AuthorPostRequest(context, URL, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    if (response.getResultCode() == 1) {
                        // The data field is parsed as a JSON array of bills, and any parse failure
                        // falls through to the catch block below.
                        List<NotPaidBean> list = JSON.parseArray(response.getData().toString(), NotPaidBean.class);

                        // mList is cleared only when the array has entries, so a null or empty
                        // array skips the clear and just shows the no-data tip.
                        if (list != null && list.size() > 0) {
                            mList.clear();
                            for (int i = 0; i < list.size(); i++) {
                                NotPaidBean notPaidBean = list.get(i);

                                int status = notPaidBean.getStatus();
                                // Only status 1 bills are kept. For example, three bills with
                                // statuses 1, 0, 1 leave two rows in mList.
                                if (status == 1) {
                                    mList.add(notPaidBean);
                                }


                            }
                            // If every returned bill has a status other than 1, mList ends up
                            // empty and the no-data tip is shown even though the server returned
                            // data.
                            if (mList != null && mList.size() != 0) {
                                loading.hideLoadingTips(fl_bill);

                            } else {
                                loading.showFailedTips(fl_bill, "暂无数据");

                            }

                            // The adapter is refreshed only on this branch, after mList has been
                            // rebuilt.
                            paidBillAdaptet.notifyDataSetChanged();

                            LogUtil.e(TAG, " getDataFromNet(): mList.size()==" + mList.size());
                        } else {
                            loading.showFailedTips(fl_bill, "暂无数据");

                        }
                    } else {
                        loading.showFailedTips(fl_bill, "暂无数据");

                    }
                } catch (Exception e) {
                    // Any exception while parsing or filtering, such as a null data field, ends in
                    // the same no-data tip.
                    loading.showFailedTips(fl_bill, "暂无数据");

                }
                // Runs after every branch of the success handler, so the pull-to-refresh indicator
                // always stops.
                fl_bill.onRefreshComplete();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //判断异常类型
                if (error.getClass() == ConnectTimeoutError.class) {
                    // Only an error whose class is exactly ConnectTimeoutError gets the timeout
                    // text. Any subclass or other Volley error gets the no-data tip.
                    loading.showFailedTips(fl_bill, "服务器连接超时！");
                    fl_bill.onRefreshComplete();

                } else {
                    loading.showFailedTips(fl_bill, "暂无数据");
                    fl_bill.onRefreshComplete();

                }
            }
        }, mapRequestNeighborhoods, "1");
        // The request goes on the shared singleton queue, and Volley delivers both callbacks on
        // the main thread, so they can touch views directly.
        SingleRequestQueue.getInstance(getActivity()).addQueue(requestUnpaidPay);
    }

    /**
     * When the network is reported unavailable, no request is sent: the offline tip is shown and
     * the refresh indicator is stopped right away.
     */
    private void getBill(String tag) {


        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity(), false);
        if (!networkAvailable) {
            loading.showFailedTips(fl_bill, "当前无网络，请稍后再试！");
            fl_bill.onRefreshComplete();

        } else {
            getDataFromNet(tag);

        }

    }
}
