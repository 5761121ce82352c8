/*
 * Shows the alarm records of one watch gateway as a paged, pull-to-refresh list inside a fragment.
 * The gateway comes from the host activity's intent, and getData posts the gateway id and the
 * current page to the server. Each callback either replaces or extends mList, which the adapter
 * shares, and then refreshes the list. pageNum, pageCount and mList are shared state that the pull
 * handlers, the retry handler and the response callbacks all read and change.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.WatchAlarmBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.main.smarthome.device.wrist_watch.adapter.WatchAlarmAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmActivity extends Smarthome_BaseFragment{
    private View view;
    private TitleView titlebar;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private InsideLoading loading;
    private WatchAlarmAdapter mAdapter;

    private GatewayBean gatewayBean;
    /**
     * Stays null when the intent carries no "gateway" extra, and is then sent as is in the request
     * parameters.
     */
    private String gateway_id;

    private int pageSize=20;
    /**
     * Pages are counted from 1, so every full reload sets this back to 1 before calling getData.
     */
    private int pageNum=1;
    /**
     * Set only by a successful response, so until the first page arrives a pull-up never loads
     * more.
     */
    private int pageCount=0;

    /**
     * The adapter holds this same list instance, so it is only cleared or appended to and never
     * reassigned.
     */
    private List<WatchAlarmBean> mList=new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, the intent lookup and the first load run only once per fragment instance;
        // later calls return the cached view.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_watch_alarm,null);
            gatewayBean= (GatewayBean) getActivity().getIntent().getSerializableExtra("gateway");
            if (gatewayBean!=null){
                gateway_id=gatewayBean.getGateway_id();
            }
            initView();
            // The loading tips cover the list until the first response or error replaces them.
            loading.showLoadingTips(pullToRefreshListView,"");
            getData("");
        }
        // The cached view may still be attached to a previous container
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    private void initView() {
        loading=(InsideLoading) view.findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // A retry always reloads from the first page and replaces the list.
                pageNum=1;
                loading.showLoadingTips(pullToRefreshListView,"");
                getData("");
            }
        });
        titlebar=(TitleView)view.findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                getActivity().finish();
            }
        });
        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pull_alarm);
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum=1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pageNum 2 and pageCount 3 the next pull-up loads page 3 and
                // appends it, while at pageNum 3 no request is sent.
                if (pageNum<pageCount){
                    pageNum++;
                    getData("top");
                }else {
                    // Posted rather than called directly, so the refresh is completed after this
                    // callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        listView=pullToRefreshListView.getRefreshableView();
        mAdapter=new WatchAlarmAdapter(getActivity(),mList);
        listView.setAdapter(mAdapter);
    }

    /**
     * Loads one page of alarm records; an empty action replaces the list, any other appends to it.
     */
    private void getData(final String action){
        String url="https://api.smarthome.example/ResourceApi/authorized_api/v1/watch/select_watch_alarm";
        Map<String,String> params=new HashMap<>();
        params.put("gateway_id",gateway_id);
        params.put("pageSize", ""+pageSize);
        params.put("pageNum", ""+pageNum);
        AuthorPostRequest authorPostRequest=new AuthorPostRequest(
                getActivity(),
                url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            // The clear runs before the result code is checked, so a reload that
                            // the server rejects also empties the list and then shows the failure
                            // tips.
                            if (action.equals("")){
                                mList.clear();
                            }
                            if (response.getResultCode()==1){
                                // The total record count from the response and the page size
                                // together give the page limit that onPullUpToRefresh checks.
                                pageCount= SmartCommon.getPageCount(pageSize,response.getCount());
                                List<WatchAlarmBean> list= JSON.parseArray(response.getData(), WatchAlarmBean.class);
                                if (list!=null&&list.size()>0){
                                    mList.addAll(list);
                                }
                                // An empty list after a successful reload shows the no-records tip
                                // in place of the list.
                                if (mList.size()==0){
                                    loading.showFailedTips(pullToRefreshListView,"暂无报警记录");
                                }else {
                                    loading.hideLoadingTips(pullToRefreshListView);
                                }
                            }else {
                                // A failed append rolls pageNum back, so the next pull-up asks for
                                // the same page again.
                                if (!action.equals("")){
                                    pageNum--;
                                }
                                // With nothing on screen the server message replaces the list, and
                                // otherwise it is only toasted so the loaded records stay visible.
                                if (mList.size()==0){
                                    loading.showFailedTips(pullToRefreshListView,response.getMsg());
                                }else {
                                    SmartCommon.ToastShort(getActivity(),response.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or handling failures end up here, and the same rule applies:
                            // tips when the list is empty, a toast otherwise.
                            if (mList.size()==0){
                                loading.showFailedTips(pullToRefreshListView,"获取数据失败");
                            }else {
                                SmartCommon.ToastShort(getActivity(),response.getMsg());
                            }
                        }
                        // This runs on every path of the success callback, so the adapter sees any
                        // clear or append and the pull indicator is reset.
                        mAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error leaves mList untouched, so only the page counter of an
                        // append needs rolling back.
                        if (!action.equals("")){
                            pageNum--;
                        }
                        if (mList.size()==0){
                            loading.showFailedTips(pullToRefreshListView,"获取数据失败");
                        }else {
                            SmartCommon.ToastShort(getActivity(),"获取报警失败");
                        }
                        // Without this the pull indicator would keep spinning after a failed
                        // request.
                        pullToRefreshListView.onRefreshComplete();
                    }
                }
                ,params,"1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(authorPostRequest);
    }


}
