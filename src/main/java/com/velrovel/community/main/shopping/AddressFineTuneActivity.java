/*
 * Lets the user search for a building address and returns the chosen one to the calling activity.
 * Typing in the search field is debounced: each change resets an 800 ms timer, and when it fires
 * the list is cleared and page 1 is requested with the current text. Pulling down also reloads
 * page 1. getbuildingList posts the query, and its callbacks fill bundingBeanList, the list the
 * adapter holds. pageNum, address_search and bundingBeanList are shared between the listeners, the
 * debounce runnable and those callbacks. Tapping a row sets RESULT_OK with the chosen BuildingBean
 * under "bundingBean" and finishes.
 */
package com.velrovel.community.main.shopping;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BuildingBean;
import com.velrovel.community.bean.CenterBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.main.shopping.adapter.BuildingListAdapter;
import com.velrovel.community.main.shopping.adapter.CenterAdapter;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressFineTuneActivity extends BaseFragmentActivity {
    private ImageButton ib_address_back;
    private LinearLayout ll_center;
    private EditText et_address_search;
    private TextView tv_address_center;
    private ImageView iv_clean;
    private PopupWindow pw;
    private String openid;
    private List<CenterBean> centerBeanList=new ArrayList<>();
    /**
     * Always holds the current text of the search field; requests send it, and responses are
     * compared against it.
     */
    private String address_search="";
    private PullToRefreshListView lv_address_building;
    private ListView lv_address;
    private InsideLoading loading;
    private BuildingListAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initView, so it is only ever cleared or
     * appended to, never replaced.
     */
    private List<BuildingBean> bundingBeanList = new ArrayList<>();
    /**
     * pageNum is 1-based; on a failed or empty later page it is decremented, so the next attempt
     * asks for the same page again.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    private double latitude;
    private double longitude;
    private boolean isExist = false; //地址列表是否有搜索的地址

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_fine_tune);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        initView();
        initListener();
        getbuildingList(0, address_search);



    }

    private void initData(){

    }


    private void getbuildingList(final int select_type, final String select_value) {
        // The full loading overlay appears only for a fresh first page; a pull-down refresh over
        // existing rows keeps the rows visible and relies on the list's refresh header.
        if (pageNum == 1 && bundingBeanList.size() == 0) {
            loading.showLoadingTips(lv_address_building, "正在加载...");

        }

        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            // A missing network is shown as a full-screen tip on page 1 and as a toast on later
            // pages.
            if (pageNum == 1) {
                loading.showFailedTips(lv_address_building, getResources().getString(R.string.nonetwork));

            } else {
                Common.toastshort(this, "当前没有网络！");
            }
        }
        String url = "https://api.shop-portal.example/ResourceApi/authorized_api/v1/community_shop/selectVillageToAddress";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        // select_type and select_value go to the server together with the page window; the text
        // may be empty, which is how the first load from onCreate is sent.
        map.put("select_value", select_value);
        map.put("select_type", select_type + "");
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageNum + "");
        if (select_type != 0) {
            map.put("longitude", longitude + "");
            map.put("latitude", latitude + "");
        }
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // A response for text that is no longer in the search field is dropped.
                        if (!select_value.equals(address_search)) {
                            return;
                        }
                        if (jsonMessage.getResultCode() == 1) {
                            List<BuildingBean> list = JSON.parseArray(jsonMessage.getData(), BuildingBean.class);
                            if (list != null && list.size() != 0) {
                                // Page 1 replaces the rows and later pages append. Example: after
                                // a pull-down the old rows stay on screen until page 1 arrives,
                                // and then they are cleared.
                                if(pageNum == 1){
                                    bundingBeanList.clear();
                                }
                                bundingBeanList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                loading.hideLoadingTips(lv_address_building);
                            } else {
                                /**如果返回的列表为空，则提示 “没有数据”*/
                                if (pageNum == 1) {
                                    loading.showFailedTips(lv_address_building, "没有数据！");
                                } else {
                                    // Example: if page 3 comes back empty, pageNum returns to 2,
                                    // so the list state matches what is actually shown.
                                    pageNum--;
                                    Common.toastshort(AddressFineTuneActivity.this, "没有数据");
                                }
                            }
                        } else {
                            if (pageNum == 1) {
                                loading.showFailedTips(lv_address_building, "获取数据失败！");
                            } else {
                                pageNum--;
                                Common.toastshort(AddressFineTuneActivity.this, "获取数据失败");
                            }
                        }
                        // The refresh indicator is closed on every path that gets past the
                        // stale-response check.
                        lv_address_building.onRefreshComplete();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error is handled the same way as an unsuccessful result
                // code: a tip on page 1, and on later pages a toast with the page number rolled
                // back.
                if (pageNum == 1){
                    loading.showFailedTips(lv_address_building, "获取数据失败！");
                } else{
                    pageNum--;
                    Common.toastshort(AddressFineTuneActivity.this, "获取数据失败");
                }
                lv_address_building.onRefreshComplete();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

    private void initListener() {
        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {/**清空edittext中的数据*/
                // Setting the text to empty fires afterTextChanged, which hides this icon and
                // schedules a reload with an empty search.
                if (!et_address_search.getText().toString().trim().equals("")) {
                    et_address_search.setText("");
                }
            }
        });
        ib_address_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        lv_address_building.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets to page 1 and searches with the current field text; no delay
                // applies here.
                pageNum = 1;
                getbuildingList(0, address_search);
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        et_address_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) { /**搜索关键词,根据关键词来请求地址列表*/
                // Removing the pending runnable means only the last edit in a burst sends a
                // request. Example: typing "a" and then "b" 300 ms later cancels the first timer,
                // and the search for "ab" fires 800 ms after the "b".
                if (delayRun != null){ //每次editText有变化的时候,则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }

                address_search = s.toString();
                // The clear icon is visible only while the field holds text.
                if (address_search.equals("")){
                    iv_clean.setVisibility(View.GONE);
                }else {
                    iv_clean.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(delayRun, 800);			//延迟800ms，如果不再输入字符，则执行该线程
            }
        });

        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one to skip the row the pull-to-refresh list places
                // above the data.
                BuildingBean bundingBean = bundingBeanList.get(position - 1);

                // BuildingBean is put directly into the intent as an extra, which requires it to
                // be a type Intent can carry.
                setResult(RESULT_OK, new Intent().putExtra("bundingBean", bundingBean));
                finish();
            }
        });
    }

    /**
     * The Handler is created with the activity, on the main thread, so delayRun runs on the main
     * thread and can touch the views.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {/**停止输入800ms后发送请求*/
            // The rows are cleared before the request so that results for the old text vanish at
            // once; with the list empty and pageNum at 1, getbuildingList also shows the loading
            // overlay.
            bundingBeanList.clear();
            mAdapter.notifyDataSetChanged();
            pageNum = 1;
            getbuildingList(0, address_search);

        }
    };

    private void initView() {/**布局的加载*/
        iv_clean = (ImageView) findViewById(R.id.iv_clean);
        loading = (InsideLoading) findViewById(R.id.linear_loading);

        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        ib_address_back = (ImageButton) findViewById(R.id.ib_address_back);
        tv_address_center = (TextView) findViewById(R.id.tv_address_center);
        et_address_search = (EditText) findViewById(R.id.et_address_search);
        lv_address_building = (PullToRefreshListView) findViewById(R.id.lv_address_building);
        // Only pull-from-start is enabled, so the list can be refreshed but not paged by pulling
        // up.
        lv_address_building.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_address = lv_address_building.getRefreshableView();
        mAdapter = new BuildingListAdapter(this, bundingBeanList);
        lv_address.setAdapter(mAdapter);
        lv_address = lv_address_building.getRefreshableView();
    }





    private void initPopupWindow(View v){/**加载popupWindow*/
        /**要给popupwindow填充的布局文件*/
        if (pw == null) {
            View pupView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.popupwindow_center, null);
            ListView lv = (ListView) pupView.findViewById(R.id.lv_feedback_pw);
            lv.setAdapter(new CenterAdapter(this, centerBeanList));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    CenterBean centerBean = centerBeanList.get(arg2);
                    tv_address_center.setText(centerBean.getCenter_name());
                    bundingBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    pageNum = 1;
                    getbuildingList(0, address_search);
                    pw.dismiss();
                }
            });

            pw = new PopupWindow(pupView, getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        pw.setAnimationStyle(R.style.popup_style);
		/*设置可以获得焦点*/
        pw.setFocusable(true);
		/*设置可以触摸弹出框以外的区域*/
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
		/*以下拉的方式显示，并且可以设置显示的位置*/
        pw.showAsDropDown(v, 0, 0);
		/*设置弹出窗体消失监听*/
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }



}
