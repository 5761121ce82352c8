/*
 * Shows one unpaid bill. The bill passed in the intent supplies the bill number, and each onResume
 * posts openid, home_id and that number to the bill-cost endpoint. The first bill in the reply
 * replaces the intent's copy. showUI then fills the header fields and the total, and adds one
 * expandable row per cost item to ll_add_layout. The InsideLoading view covers the ScrollView
 * while loading and shows failure tips, and its retry button sends the same request again. The pay
 * button sends whichever bill object is current to PlayActivity.
 */
package com.velrovel.community.main.my_community.room;

import android.content.Intent;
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
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.shopping.PlayActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotPayBillActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NotPayBillActivity";
    private TitleView titlebar;
    private InsideLoading loading;
    private ScrollView scrollview;
    private TextView tv_total_amount;
    private TextView tv_billno_value;
    private TextView tv_billtime_value;

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;

    private LinearLayout ll_add_layout;

    private TextView ibtn_gotopay;
    /**
     * Starts as the intent's copy and is replaced by the first bill the server returns; onClick
     * forwards whichever one is current.
     */
    private NotPaidBean notPaidBean;
    private String openid;
    private int home_id;
    /**
     * Stays null when the intent carried no bean, and the request then concatenates it into the
     * text "null".
     */
    private String bill_no;
    private TextView tvRemark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notpay);
        notPaidBean = (NotPaidBean) getIntent().getSerializableExtra("notPaidBean");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // Defaults to 0 when the extra is missing.
        home_id = getIntent().getIntExtra("home_id",0);
        if (notPaidBean!=null){
            bill_no = notPaidBean.getBill_no();
        }
        initView();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the bill each time the screen comes back
        // to the front, for example on return from PlayActivity.
        getDataDetail();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                NotPayBillActivity.this.finish();
            }
        });
        //loading 重试监听网络监听
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDataDetail();
            }
        });
    }

    private void getDataDetail() {
        // Without a network the request is never queued, and the failure tip stays until the user
        // presses retry.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(scrollview,"当前无网络，请稍后再试！");
            return;
        }
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/bill/select_all_bill_cost";
        Map<String, String> map = new HashMap<>();
        map.put("openid",openid);
        map.put("home_id",home_id+"");
        map.put("bill_no",bill_no+"");

        loading.showLoadingTips(scrollview,"玩命加载中......");
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // Hides the loading view first; each branch below may cover it again with
                        // a failure tip.
                        loading.hideLoadingTips(scrollview);
                        try {
                            int resultCode = jsonMessage.getResultCode();
                            // Only result code 1 counts as success; any other code shows the
                            // server's msg, and the "" prefix makes a null msg print as "null".
                            if (resultCode==1){
                                String data  = jsonMessage.getData();
                                List<NotPaidBean> list = JSON.parseArray(data, NotPaidBean.class);
                                if (list!=null&&list.size()>0){
                                    // Only the first bill of the list is used, and it also
                                    // replaces the field so the pay button sends the fresh data.
                                    notPaidBean = list.get(0);
                                    showUI(notPaidBean);
                                }else {
                                    loading.showFailedTips(scrollview,"暂无数据");
                                }

                            }else {
                                loading.showFailedTips(scrollview,""+jsonMessage.getMsg());
                            }
                        }catch (Exception e){
                            loading.showFailedTips(scrollview,"暂无数据");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The exact class comparison means only a ConnectTimeoutError itself gets
                        // the timeout message; every other error, subclasses included, shows the
                        // no-data tip.
                        if (volleyError.getClass() == ConnectTimeoutError.class){
                            loading.showFailedTips(scrollview,"服务器连接超时！");
                        }else{
                            loading.showFailedTips(scrollview,"暂无数据");
                        }
                    }
                },
                map,
                "1");
        // Queued on the shared request queue; the listeners run later, so the loading view stays
        // until one of them fires.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void showUI(NotPaidBean notPaidBean) {
        double total_amount = notPaidBean.getTotal_amount();
        String bill_no = notPaidBean.getBill_no();
        String bill_time = notPaidBean.getBill_time();
        String building_room_name = notPaidBean.getBuilding_room_name();
        String payer = notPaidBean.getPayer();
        String home_name = notPaidBean.getHome_name();
        // Reads the field instead of the parameter; the only caller passes the field, so both are
        // the same object.
        String remark = this.notPaidBean.getRemark();
        int status = notPaidBean.getStatus();

        // Status 0 shows the pay button and status 3 hides it; any other status leaves it as the
        // layout or an earlier load set it.
        if (status==0){
            ibtn_gotopay.setVisibility(View.VISIBLE);
            ibtn_gotopay.setText("去缴费");
        }else if (status==3){
            ibtn_gotopay.setVisibility(View.GONE);
        }


        List<NotPaidBean.BillcostDetailBean> billcost_detail = notPaidBean.getBillcost_detail();
        // A null cost-detail list throws here, and the caller's catch then shows the no-data tip.
        int size = billcost_detail.size();
        LogUtil.e(TAG,"动态添加：billcost_detail.size()=="+billcost_detail.size());

        // Old rows are removed only when the new list has items, so an empty list leaves the
        // previous rows in place.
        if (size>0) {
            ll_add_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                final NotPaidBean.BillcostDetailBean billcostDetailBean = billcost_detail.get(i);
                // Each cost item inflates its own row; the local tv_1 and tv_2 below hide the
                // header fields of the same names inside this loop.
                LinearLayout view = (LinearLayout) View.inflate(this, R.layout.insert_layout, null);

                final TextView tv_1 =(TextView) view.findViewById(R.id.tv_add1);
                tv_1.setTextColor(getResources().getColor(R.color.tv_text_color));
                final TextView tv_2 =(TextView) view.findViewById(R.id.tv_add2);
                tv_2.setTextColor(getResources().getColor(R.color.black));

                final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                final TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                final TextView tv_last = (TextView) view.findViewById(R.id.tv_last);
                final TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                final TextView tv_price_area = (TextView) view.findViewById(R.id.tv_price_area);
                final TextView tv_more = (TextView) view.findViewById(R.id.tv_more);
                final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.real_detail);

                tv_1.setText(billcostDetailBean.getCost_name());
                tv_2.setText(billcostDetailBean.getCost()+"");
                tv_price.setText("单价 : "+billcostDetailBean.getUnit_price()+"元");
                tv_num.setText("数量 : "+billcostDetailBean.getNumber());
                tv_last.setText("上期读数 : "+billcostDetailBean.getPreviousCount());
                tv_now.setText("本次读数 : "+billcostDetailBean.getCurrentCount());
                // A start or end time that is null or the literal text "null" shows as "-"; for
                // example, a null start with end "E" gives "收费区间: -至E".
                tv_price_area.setText("收费区间: "+(billcostDetailBean.getStart_time()!=null&&!billcostDetailBean.getStart_time().equals("null")?billcostDetailBean.getStart_time():"-")+"至" +
                        ""+(billcostDetailBean.getEnd_time()!=null&&!billcostDetailBean.getEnd_time().equals("null")?billcostDetailBean.getEnd_time():"-"));

                // Toggles this row's detail block and swaps the arrow icon on tv_more; each row's
                // listener captures its own final views.
                tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (relativeLayout.getVisibility()==View.VISIBLE){
                            Drawable nav_up = getResources().getDrawable(R.drawable.unfold);
                            // setCompoundDrawables needs the drawable's bounds already set, so
                            // they are first set to its minimum size.
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            tv_more.setCompoundDrawables(null,null,nav_up,null);
                            relativeLayout.setVisibility(View.GONE);
                        }else {
                            Drawable nav_up = getResources().getDrawable(R.drawable.shrink);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            tv_more.setCompoundDrawables(null,null,nav_up,null);
                            relativeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                tv_1.setText(billcostDetailBean.getCost_name());
                tv_2.setText(billcostDetailBean.getCost()+"");
                ll_add_layout.addView(view);
            }
        }
        // The loop's locals are out of scope here, so these calls fill the header fields with the
        // home name, building room and payer.
        tv_1.setText(home_name);
        tv_2.setText(building_room_name+"");
        tv_3.setText(payer);
        tvRemark.setText(remark);
        tv_billno_value.setText(bill_no);
        tv_billtime_value.setText(bill_time);

        // The double is appended in Java's default form, so 12.5 gives "￥12.5".
        tv_total_amount.setText("￥"+total_amount+"");

    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        loading = findViewById(R.id.linear_loading);

        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_billno_value = findViewById(R.id.tv_billno_value);
        tv_billtime_value = findViewById(R.id.tv_billtime_value);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tvRemark = findViewById(R.id.tv_home_remark_text);
        ll_add_layout = findViewById(R.id.ll_add_layout);
        // The activity's own onClick handles this button.
        ibtn_gotopay = (TextView) findViewById(R.id.ibtn_gotopay);
        ibtn_gotopay.setOnClickListener(this);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_gotopay:
                //跳转到支付页面
                Intent it = new Intent(NotPayBillActivity.this, PlayActivity.class);
                // Passes the bill currently held, which is the server's copy once a load has
                // succeeded.
                it.putExtra("notPaidBean",notPaidBean);
                it.putExtra("type","bill");
                startActivity(it);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
