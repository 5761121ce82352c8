/*
 * Shows, in a grid, the vertical-shop tool list for the home whose id arrives in the launching
 * intent. onCreate binds the views, attaches the back and retry listeners and then posts the
 * query. The Volley response callback parses the returned data into ToolBean items, appends them
 * to the list the grid adapter was built with and refreshes the grid. Every failure path swaps the
 * grid for a "暂无数据" tip, whose retry button runs the same query again.
 */
package com.velrovel.community.main.home;

import android.os.Bundle;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.bean.ToolBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.adapter.ShopToolAdapter;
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
 * @desc 垂直商城工具列表
 */

public class ToolActivity extends BaseActivity {

    /**
     * Shared between the adapter and the response callback; this class only ever adds to it and
     * never removes items.
     */
    private List<ToolBean> toolList = new ArrayList<>();
    private TitleView titlebar;
    private InsideLoading loading;
    private GridView mygridview;
    private ShopToolAdapter shoptoolAdapter;
    /**
     * Read once from the intent extra and sent with every query, retries included.
     */
    private String home_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        home_id = getIntent().getStringExtra("home_id");
        initView();
        initListener();
        // Must come after initView, because the request first uses loading and mygridview, which
        // are null until initView runs.
        initShopTool();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Runs the whole request again; any results are added to whatever toolList already
                // holds.
                initShopTool();
            }
        });
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        mygridview = (GridView) findViewById(R.id.mygridview);
        // The adapter is given toolList, and the response handler adds to that same list object
        // and then calls notifyDataSetChanged.
        shoptoolAdapter = new ShopToolAdapter(this,toolList);
        mygridview.setAdapter(shoptoolAdapter);
    }


    //获取商城工具列表
    public void initShopTool() {
        // Covers the grid with the loading tip until a callback replaces it with either the grid
        // or a failure tip.
        loading.showLoadingTips(mygridview, "玩命加载中...");
        String url = "https://api.community.example/WlsqResourceApi/api/v1/verticalShop/queryShopList";
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a missing extra into the text null rather than throwing.
        map.put("home_id", "" + home_id);
        map.put("isAll", "1");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Only result code 1 counts as success; any other code, a null or empty list,
                    // or an exception while parsing all show the same no-data tip.
                    if (jsonMessage.getResultCode() == 1) {
                        List<ToolBean> list = JSON.parseArray(jsonMessage.getData(), ToolBean.class);
                        if (list != null && list.size() > 0) {
                            toolList.addAll(list);
                            shoptoolAdapter.notifyDataSetChanged();
                            loading.hideLoadingTips(mygridview);
                        } else {
                            loading.showFailedTips(mygridview, "暂无数据");
                        }
                    } else {
                        loading.showFailedTips(mygridview, "暂无数据");
                    }
                }catch(Exception e) {
                    loading.showFailedTips(mygridview, "暂无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error shows the tip only when nothing has been loaded, so a grid that
                // is already filled stays on screen.
                if (toolList.size() == 0) {
                    loading.showFailedTips(mygridview, "暂无数据");
                }
            }
        }, map, "1");
        // This only enqueues the request; both listeners run later, when the response or error is
        // delivered.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }
}
