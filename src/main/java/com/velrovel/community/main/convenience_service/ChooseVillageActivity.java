/*
 * Lets the user search residential communities by keyword and hands the chosen one back to the
 * caller. Tapping the search icon stores the trimmed text as keyWord and runs a first-page query.
 * Pull-down reloads page 1 and pull-up asks for the next page, both reusing the stored keyWord.
 * initDataByKeyword checks connectivity and shows the loading overlay, then getDataFromNet posts
 * paging and keyword parameters and fills village_list, which the adapter displays. Tapping a row
 * returns company_id and home_name with RESULT_OK and closes the screen.
 */
package com.velrovel.community.main.convenience_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.main.convenience_service.adapter.ChooseVillageAdapter;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseVillageActivity extends Activity implements View.OnClickListener{
    private EditText keyWorldsView1;
    private ImageView ivSearchLocation1;
    /**
     * Request parameters shared by every query; each request overwrites the same three keys
     * (pageSize, pageNum, key), so no earlier page or keyword carries over.
     */
    private Map map;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Backing list handed to the adapter in initView; it must be changed in place and followed by
     * notifyDataSetChanged, because the adapter holds this same instance.
     */
    private List<VillageVO> village_list;
    private ChooseVillageAdapter locationAdapter = null;
    private InsideLoading linear_loading;
    private String keyWord;//关键词
    private VillageVO vvo;//小区对象
    /**
     * One-based page number sent as pageNum: reset to 1 on pull-down, raised on pull-up, and
     * lowered again if a pull-up finds no network.
     */
    private int pageIndex = 1;//分页数
    private int pageSize = 15;
    /**
     * Taken from the last successful response and used only to decide whether pull-up may request
     * another page.
     */
    private int totalCount = 0;//总数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //map存放请求参数
        map = new HashMap();
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        keyWorldsView1 = (EditText) this.findViewById(R.id.keyWorldsView1);
        keyWorldsView1.setOnClickListener(this);
        ivSearchLocation1 = (ImageView) this.findViewById(R.id.ivSearchLocation1);
        ivSearchLocation1.setOnClickListener(this);

        //listview
        mPullRefreshListView =(PullToRefreshListView) this.findViewById(R.id.lv_history_list);
        mPullRefreshListView.setOnClickListener(this);
        //加载提示
        linear_loading = (InsideLoading) this.findViewById(R.id.linear_loading);
        linear_loading.setOnClickListener(this);
        //定义适配器
        village_list = new ArrayList<>();
        locationAdapter = new ChooseVillageAdapter(this, village_list);
        mPullRefreshListView.setAdapter(locationAdapter);
    }

    private void initListener() {
        linear_loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Reruns the last query with an empty flag, so a non-empty result replaces the
                // shown rows instead of appending.
                initDataByKeyword(keyWord,"");//重新试一次
            }
        });

        //listview
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the pull-to-refresh list are one ahead of village_list
                // indices, so position 1 maps to the first village.
                int pos = position - 1;
                vvo = village_list.get(pos);
                Intent intent = new Intent();
                intent.putExtra("company_id", vvo.getCompany_id());
                intent.putExtra("home_name", vvo.getHome_name());
                // -1 is Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ChooseVillageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //重置页面,重新加载
                pageIndex = 1;
                // "top" behaves like the empty flag in getDataFromNet, since only "down" is
                // treated differently.
                initDataByKeyword(keyWord, "top");



            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: with totalCount 3 and pageIndex 2, page 3 is requested; at pageIndex 3
                // no request is sent.
                if (totalCount > pageIndex) {
                    pageIndex++;
                    initDataByKeyword(keyWord, "down");
                } else {
                    // The refresh still has to be completed here, or the pull-up indicator keeps
                    // spinning.
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivSearchLocation1:
                // Stored in the field so later pulls and the retry button reuse the same keyword.
                keyWord = keyWorldsView1.getText().toString().trim();
                initDataByKeyword(keyWord, "");
                break;
        }
    }

    private void initDataByKeyword(String keyword,String flag) {

        // The loading tip is shown before the connectivity check; the offline branch replaces it
        // with a failure tip.
        linear_loading.showLoadingTips(mPullRefreshListView, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(this, false))
        {
            linear_loading.showFailedTips(mPullRefreshListView, getResources().getString(R.string.nonetwork));
            if ("down".equals(flag)) {
                // Undoes the increment from onPullUpToRefresh, so the same page is asked for on
                // the next pull-up.
                pageIndex--;
            }
            mPullRefreshListView.onRefreshComplete();
        } else
        {
            if ("".equals(keyword))
            {
                try
                {
                    keyword = URLEncoder.encode(keyword, "UTF-8");
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            //访问网络
            getDataFromNet(keyword, flag);
        }
    }
    private void getDataFromNet(String keyWord, final String flag) {

        /**
         * 访问网络
         */
        String url = "https://api.community.example/ResourceApi/api/v1/village/village_list";
        map.put("pageSize", pageSize+"");
        map.put("pageNum", pageIndex+"");
        map.put("key", keyWord);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            //加载成功
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                if (jsonMessage.getResultCode() == 1) {
                    List<VillageVO> list = JSON.parseArray(jsonMessage.getData().toString(), VillageVO.class);
                    // Updated before the rows change, so the next pull-up is gated by the latest
                    // count.
                    totalCount = jsonMessage.getTotalCount();

                    int size = list.size();
                    // A non-empty result replaces the shown rows, except pull-up pages, which are
                    // appended. An empty result leaves the current rows in place.
                    if (size > 0 && !"down".equals(flag)) {
                        village_list.clear();
                    }

                    village_list.addAll(list);
                    locationAdapter.notifyDataSetChanged();

                    linear_loading.hideLoadingTips(mPullRefreshListView);
                } else {
                    // Any result code other than 1 leaves the current rows in place and shows the
                    // failure tip over the list.
                    linear_loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                }

                // Ends the pull indicator for both successful and failed result codes.
                mPullRefreshListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            //加载失败
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares exact classes, so only a ConnectTimeoutError itself gets the timeout
                // message; every other error shows the generic tip.
                if (error.getClass() == ConnectTimeoutError.class) {
                    linear_loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    linear_loading.showFailedTips(mPullRefreshListView, "没有小区入住");
                    mPullRefreshListView.onRefreshComplete();
                }

            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

}
