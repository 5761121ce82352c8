/*
 * Shows one bill's details together with its list of fee items. onCreate takes a NotPaidBean from
 * the intent only for its bill_no, plus the home_id extra and the stored openid; it then binds the
 * views, calls getDataDetail, and sets the back and retry listeners. getDataDetail posts openid,
 * home_id and bill_no. On result code 1, the first bean returned replaces notPaidBean and goes to
 * showUI, which fills the header fields and the status label and adds one expandable row per fee
 * item to ll_add_layout. Every failure path shows a tip on the InsideLoading view, whose retry
 * calls getDataDetail again.
 */
package com.velrovel.community.main.my_community.room;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单详情
 */

public class DetailedBillActivity extends Activity {

    private TextView tv_total_amount;
    private TextView tv_1, tv_2, tv_3;
    private TextView tv_billno_value;
    private TextView tv_billtime_value;
    private RelativeLayout rl11;
    private RelativeLayout rl12;
    private TextView tvRemark;

    /**
     * Starts as the bean passed in the intent, which supplies only bill_no; a successful response
     * replaces it with the first bean from the server.
     */
    private NotPaidBean notPaidBean;
    private String openid;
    private int home_id;
    /**
     * Stays null when no bean was passed, and is then posted as the text "null" because of the ""
     * + concatenation.
     */
    private String bill_no;
    private TextView ibtn_gotopay;
    private LinearLayout ll_add_layout;
    private TitleView titlebar;
    private ScrollView scrollview;
    private InsideLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_paidbill);
        notPaidBean = (NotPaidBean) getIntent().getSerializableExtra("notPaidBean");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        home_id = getIntent().getIntExtra("home_id", 0);
        if (notPaidBean != null) {
            bill_no = notPaidBean.getBill_no();
        }
        // initView has to run first, because getDataDetail uses loading and scrollview.
        initView();
        initData();
        initListener();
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
                getDataDetail();
            }
        });
    }

    private void initData() {
        getDataDetail();
    }

    /**
     * 获得账单详情
     */
    private void getDataDetail() {
        // Without network no request is queued; the failed tip offers retry.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(scrollview, "当前无网络，请稍后再试！");
        } else {
            String url = "https://api.property-service.example/ResourceApi/authorized_api/v1/bill/select_all_bill_cost";
            Map<String, String> map = new HashMap<>();
            map.put("openid", openid);
            map.put("home_id", "" + home_id);
            map.put("bill_no", "" + bill_no);
            loading.showLoadingTips(scrollview, "玩命加载中......");
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    // The loading tip is hidden first, and each non-success branch below puts a
                    // failed tip back.
                    loading.hideLoadingTips(scrollview);
                    // The catch turns any exception into the no-data tip. That covers a null data
                    // payload, where toString throws, bad JSON, and errors thrown inside showUI,
                    // such as a null fee list.
                    try {
                        if (jsonMessage.getResultCode() == 1) {
                            List<NotPaidBean> list = JSON.parseArray(jsonMessage.getData().toString(), NotPaidBean.class);
                            // Only the first bean is used; an empty or null list shows the no-data
                            // tip.
                            if (list != null && list.size() > 0) {
                                notPaidBean = list.get(0);
                                showUI(notPaidBean);
                            } else {
                                loading.showFailedTips(scrollview, "暂无数据");
                            }
                        } else {
                            // The server message is shown as given; a null message would show as
                            // "null".
                            loading.showFailedTips(scrollview, jsonMessage.getMsg() + "");
                        }
                    } catch (Exception e) {
                        loading.showFailedTips(scrollview, "暂无数据");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The check compares exact classes, so only a ConnectTimeoutError itself gets
                    // the timeout text; every other VolleyError shows the no-data tip.
                    if (volleyError.getClass().equals(ConnectTimeoutError.class)) {
                        loading.showFailedTips(scrollview, "服务器连接超时！");
                    } else {
                        loading.showFailedTips(scrollview, "暂无数据");
                    }
                }
            }, map, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    /**
     * The parameter shadows the field of the same name, and the local bill_no shadows the field,
     * so this method works only from the bean passed in.
     */
    private void showUI(NotPaidBean notPaidBean) {
        double total_amount = notPaidBean.getTotal_amount();
        String bill_no = notPaidBean.getBill_no();
        String bill_time = notPaidBean.getBill_time();
        String building_room_name = notPaidBean.getBuilding_room_name();
        int status = notPaidBean.getStatus();
        // Status 1, 2 and 4 each set a label on the pay button; any other status leaves the text
        // from the layout unchanged.
        if (status == 1) {
            ibtn_gotopay.setText("已支付");
        } else if (status == 2) {
            ibtn_gotopay.setText("已过期");
        } else if (status == 4) {
            ibtn_gotopay.setText("线下支付");
        }

        // If the bean has no fee list, size() throws here, and the caller's catch shows the
        // no-data tip.
        List<NotPaidBean.BillcostDetailBean> billcost_detail = notPaidBean.getBillcost_detail();
        int size = billcost_detail.size();
        if (size > 0) {
            //在这添加每个收费项目
            for (int i = 0; i < size; i++) {
                final NotPaidBean.BillcostDetailBean billcostDetailBean = billcost_detail.get(i);

                // A fresh row is inflated for each fee item. Its local tv_1 and tv_2 shadow the
                // activity's header fields only inside this loop.
                final LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.insert_layout, null);
                TextView tv_1 = (TextView) layout.findViewById(R.id.tv_add1);
                TextView tv_2 = (TextView) layout.findViewById(R.id.tv_add2);

                TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);
                TextView tv_num = (TextView) layout.findViewById(R.id.tv_num);
                TextView tv_last = (TextView) layout.findViewById(R.id.tv_last);
                TextView tv_now = (TextView) layout.findViewById(R.id.tv_now);
                TextView tv_price_area = (TextView) layout.findViewById(R.id.tv_price_area);
                final TextView tv_more = layout.findViewById(R.id.tv_more);
                final RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.real_detail);


                tv_1.setText(billcostDetailBean.getCost_name());
                tv_2.setText(billcostDetailBean.getCost() + "");
                tv_price.setText("单价 : " + billcostDetailBean.getUnit_price() + "元");
                tv_num.setText("数量 : " + billcostDetailBean.getNumber());
                tv_last.setText("上期读数 : " + billcostDetailBean.getPreviousCount());
                tv_now.setText("本次读数 : " + billcostDetailBean.getCurrentCount());
                String start_time = billcostDetailBean.getStart_time();
                String end_time = billcostDetailBean.getEnd_time();
                String zero = "-";
                // A start or end time that is null or the literal text "null" is shown as "-". For
                // example, a null start and an end of X give "收费区间: -至X".
                tv_price_area.setText("收费区间: " + (start_time == null || start_time.equals("null") ? zero : start_time) + "至" + (end_time == null || end_time.equals("null") ? zero : end_time));


                // Tapping toggles this row's detail section and swaps the arrow icon to match its
                // new state. Each row captures its own layout and view, so rows toggle
                // independently.
                tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (relativeLayout.getVisibility() == View.VISIBLE) {
                            Drawable nav_up = getResources().getDrawable(R.drawable.unfold);
                            // setCompoundDrawables draws using the drawable's own bounds, so the
                            // bounds must be set to the drawable's intrinsic minimum size or the
                            // icon has no size.
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            tv_more.setCompoundDrawables(null, null, nav_up, null);
                            relativeLayout.setVisibility(View.GONE);
                        } else {
                            Drawable nav_up = getResources().getDrawable(R.drawable.shrink);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            tv_more.setCompoundDrawables(null, null, nav_up, null);
                            relativeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Rows are appended in the order of the fee list.
                ll_add_layout.addView(layout);

            }
        }
        String payer = notPaidBean.getPayer();
        String home_name = notPaidBean.getHome_name();
        String remark = notPaidBean.getRemark();

        // Outside the loop these are the activity's header views, bound in initView.
        tv_1.setText(home_name);
        tv_2.setText(building_room_name + "");
        tv_3.setText(payer);
        tvRemark.setText(remark);

        tv_billno_value.setText(bill_no);
        tv_billtime_value.setText(bill_time);
        // The double is concatenated directly, so 120.5 shows as "￥120.5" and 100 shows as
        // "￥100.0".
        tv_total_amount.setText("￥" + total_amount + "");
    }


    /**
     * Binds every view that the request and showUI use; it must run before getDataDetail.
     */
    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        tv_billno_value = (TextView) findViewById(R.id.tv_billno_value);
        tv_billtime_value = (TextView) findViewById(R.id.tv_billtime_value);

        rl11 = (RelativeLayout) findViewById(R.id.rl11);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tvRemark = findViewById(R.id.tv_home_remark_text);

        rl12 = (RelativeLayout) findViewById(R.id.rl12);
        ll_add_layout = (LinearLayout) findViewById(R.id.ll_add_layout);
        ibtn_gotopay = (TextView) findViewById(R.id.ibtn_gotopay);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
    }

}
