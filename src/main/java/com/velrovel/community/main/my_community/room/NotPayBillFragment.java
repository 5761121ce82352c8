/*
 * Lists the user's unpaid bills for one home inside a pull-to-refresh scroll view. Every onStart
 * and every retry goes through getBill, which checks the network and then posts openid and home_id
 * to the property-fee endpoint. A successful reply is filtered down to bills with status 0 and
 * copied into mList in place. The adapter built in initView over that same list is then told to
 * redraw. openid, home_id and context are inherited from BasePayBillFragment.
 */
package com.velrovel.community.main.my_community.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.community.R;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.my_community.room.adapter.NotPaidBillAdaptet;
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
import java.util.Map;

public class NotPayBillFragment extends BasePayBillFragment{


    private static final String TAG = "NotPayBillFragment";

    private InsideLoading loading;
    private PullToRefreshScrollView fl_bill;
    private MyListView lv_data;
    /**
     * Created once in onCreateView and afterwards only cleared and refilled, because the adapter
     * holds a reference to this exact list.
     */
    private List<NotPaidBean> mList;
    private NotPaidBillAdaptet notPaidBillAdaptet;
    private View mView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mView and mList are assigned before the base call, and initView reads both.
        mView = inflater.inflate(R.layout.fragment_hadpaybill, container, false);
        mList = new ArrayList<>();
        super.onCreateView(inflater,container,savedInstanceState);
        return mView;
    }


    @Override
    public void onStart() {
        super.onStart();
        //查询账单
           getBill("");
    }

    @Override
    protected void initListener() {
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getBill("");
            }
        });
    }

    private void getDataFromNet(String action) {
        // Only the empty action shows the loading view; any other action value refreshes without
        // it.
        if (action.equals("")){
            //玩命加载中增加过度体验
            loading.showLoadingTips(fl_bill,"玩命加载中");
        }
        String url = "";
        if (openid.equals("wlsq_tiyan_openid")){
            url="https://api.community.example/ResourceApi/authorized_api/v1/village/my_property_fee";
        }else {
            url="https://api.community.example/ResourceApi/authorized_api/v1/village/my_property_fee";
        }
        Map<String, String> map = new HashMap<>();
        map.put("openid",openid);
        map.put("home_id",home_id+"");

        Log.e(TAG, "openid   ="+openid);
        Request<JSONMessage> request = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try{
                            int resultCode = jsonMessage.getResultCode();
                            if (resultCode==1){
                                String data  = jsonMessage.getData().toString();
                                List<NotPaidBean> list = JSON.parseArray(data, NotPaidBean.class);
                                if (list!=null&&list.size()>0){
                                    // mList is cleared only when the server returned at least one
                                    // bill; an empty, failed or unparsable reply keeps the old
                                    // entries in the adapter.
                                    mList.clear();
                                    for (int i = 0; i < list.size(); i++) {
                                        NotPaidBean notPaidBean = list.get(i);
                                        int status = notPaidBean.getStatus();
                                        //只保留未缴费的账单
                                        if (status==0){
                                            mList.add(notPaidBean);
                                        }
                                    }
                                    // Covers the case where bills came back but none has status 0,
                                    // so the list is empty and the no-data tip is shown.
                                    if (mList==null||mList.size()==0){
                                        loading.showFailedTips(fl_bill,"暂无数据");
                                    }else {
                                        loading.hideLoadingTips(fl_bill);
                                    }
                                    // Needed because mList was changed in place; the adapter does
                                    // not learn of the change otherwise.
                                    notPaidBillAdaptet.notifyDataSetChanged();
                                    LogUtil.e(TAG," getDataFromNet(): mList.size()=="+mList.size());
                                }else {
                                    loading.showFailedTips(fl_bill,"暂无数据");
                                }
                            }else {
                                loading.showFailedTips(fl_bill,"暂无数据");
                            }
                        }catch (Exception e){
                            loading.showFailedTips(fl_bill,"暂无数据");
                        }
                        // Ends the pull-to-refresh animation on every success path, including the
                        // caught exception; the error listener does the same in both of its
                        // branches.
                        fl_bill.onRefreshComplete();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.getClass() == ConnectTimeoutError.class){
                            loading.showFailedTips(fl_bill, "服务器连接超时！");
                            fl_bill.onRefreshComplete();
                        }else{
                            loading.showFailedTips(fl_bill, "暂无数据");
                            fl_bill.onRefreshComplete();
                        }
                    }
                },
                map,
                "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }
    /**
     * 查询账单
     */
    private void getBill(String action) {
        // Without a network the refresh is still marked complete, so a pull gesture does not leave
        // the indicator spinning.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            loading.showFailedTips(fl_bill,"当前无网络，请稍后再试！");
            fl_bill.onRefreshComplete();
        } else {
            getDataFromNet(action);
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initView() {
        loading = mView.findViewById(R.id.linear_loading);
        fl_bill = (PullToRefreshScrollView) mView.findViewById(R.id.fl_bill);
        lv_data = (MyListView) mView.findViewById(R.id.lv_data);
        // The adapter is built over mList itself, so clearing and refilling that list and calling
        // notifyDataSetChanged is enough to update the list view.
        notPaidBillAdaptet = new NotPaidBillAdaptet(context, mList);
        lv_data.setAdapter(notPaidBillAdaptet);
    }

}
