/*
 * Shows the details of one parking payment record. The record comes either as a serialized bean in
 * the launching intent or, if that bean is absent, from a signed POST lookup by the order number
 * in the intent. Once a record is in hand, setValue fills the labels. It treats order type 1 as a
 * temporary-parking payment and every other type as a monthly-card top-up. A link opens the
 * parking exception screen for the record shown.
 */
package com.velrovel.community.main.park;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.bean.CarEntryRecordBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;

import java.util.HashMap;
import java.util.Map;

public class CarEntryRecordDetailActivity extends BaseActivity{
    private TitleView titlebar;
    private InsideLoading loading;
    private LinearLayout linear_inclede;

    private TextView parkMoney;
    private RelativeLayout realMoney;
    private TextView parkDealType;
    private TextView parkDealTime;
    private TextView parkDealDan;
    private TextView parkDealMore;
    private TextView parkDealCarNumber;
    private TextView parkAdress;
    private TextView parkIntimeLabel;
    private TextView parkIntime;
    private RelativeLayout realparkOutimeLabel;
    private TextView parkOutime;
    private TextView tv_exception;
    /**
     * The record being displayed. It stays null until either the intent supplies it or a
     * successful network response replaces it, and the click handler and initView both branch on
     * it.
     */
    private CarEntryRecordBean.ResultListBean bean;
    /**
     * Read from the intent only when no bean was passed, and used as the sole lookup key for
     * getDataFromNet.
     */
    private String order_no;

    private static final String TAG = "CarEntryRecordDetailActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carentryrecord_detail);
        // init must run before initView, because initView decides from bean whether a network
        // fetch is needed.
        init();
        initView();
    }

    private void init(){
        bean = (CarEntryRecordBean.ResultListBean)getIntent().getExtras().getSerializable("recordDetailBean");
    }

    /**
     * Each call shows the loading overlay and sends a fresh request with a new timestamp and
     * signature, so the retry handler can call it again safely after a failure.
     */
    private void getDataFromNet(){
        loading.showLoadingTips(linear_inclede, "玩命加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("order_no",order_no);
        String paramJSON = JSONUtils.jsonConvertObject(map);
        // The parameter JSON is signed together with the timestamp
        String time = TimeUtils.getTime();
        String oriSign = SHA2WithRSA.INSTANCE.sign(time,paramJSON);
        // The server receives the signature, the timestamp, a fixed version string and the raw
        // parameter JSON as separate form fields.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sign",oriSign);
        paramMap.put("timestamp",time);
        paramMap.put("v","1.0");
        paramMap.put("param",paramJSON);
        Request<JSONMessage> orderRecordRequest = new AuthorPostRequest(CarEntryRecordDetailActivity.this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/getOrderInfoByOrderNo", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                loading.hideLoadingTips(linear_inclede);
                // Only code 200 is taken as success; any other code leaves bean unchanged and
                // shows the server's message instead.
                if (jsonMessage.getCode() == 200){
                    // The data string is parsed straight into the same bean type the intent would
                    // have supplied, so setValue handles both sources alike.
                    bean = JSON.parseObject(jsonMessage.getData(),CarEntryRecordBean.ResultListBean.class);
                    setValue();
                } else {
                    Toast.makeText(CarEntryRecordDetailActivity.this, jsonMessage.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a transport failure the overlay is hidden and a fixed message is shown; bean
                // stays as it was, so nothing is rendered.
                loading.hideLoadingTips(linear_inclede);
                Toast.makeText(CarEntryRecordDetailActivity.this, "网络有点慢，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }, paramMap, "1");
        // Volley runs the request asynchronously and delivers the listeners on the main thread, so
        // the views can be updated directly in them.
        SingleRequestQueue.getInstance(CarEntryRecordDetailActivity.this).addQueue(orderRecordRequest);

    }

    private void initView(){
        titlebar = findViewById(R.id.titlebar);
        loading = findViewById(R.id.loading);
        linear_inclede = findViewById(R.id.linear_inclede);
        parkMoney = findViewById(R.id.park_money);
        realMoney = findViewById(R.id.real_money);
        parkDealType = findViewById(R.id.park_deal_type);
        parkDealTime = findViewById(R.id.park_deal_time);
        parkDealDan = findViewById(R.id.park_deal_danhao);
        parkDealMore = findViewById(R.id.park_deal_more);
        parkDealCarNumber = findViewById(R.id.park_deal_car_number);
        parkAdress = findViewById(R.id.park_adress);
        parkIntimeLabel = findViewById(R.id.park_intime_label);
        parkIntime = findViewById(R.id.park_intime);
        realparkOutimeLabel = findViewById(R.id.real_park_outime_label);
        parkOutime = findViewById(R.id.park_outime);
        tv_exception = findViewById(R.id.tv_exception);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        tv_exception.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a record is available, for example while the fetch is
                // pending or after it has failed.
                if (bean == null) {
                    return;
                }
                // The exception screen receives the bean's order id under the key record_id,
                // alongside the parking id, order number and order type.
                startActivity(new Intent(CarEntryRecordDetailActivity.this,ParkingExceptionActivity.class)
                .putExtra("parking_id",bean.getParking_id()).putExtra("record_id",bean.getOrder_id()).putExtra("order_no",bean.getOrder_no()).putExtra("order_type",bean.getOrder_type()));
            }
        });
        titlebar.setTitle("支付记录");
        // Without a passed bean, the record is fetched by order number, and the loading view's
        // retry button repeats that same fetch.
        if (bean == null){
            order_no = getIntent().getStringExtra("order_no");
            getDataFromNet();
            loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
                @Override
                public void Retry() {
                    getDataFromNet();
                }
            });
        }
        // After the asynchronous fetch starts, bean is still null here, so in that case rendering
        // happens only in the response listener.
        if(bean != null)
        setValue();
    }

    private void setValue(){
        loading.hideLoadingTips(linear_inclede);
        parkMoney.setText(bean.getPay_amount()+"");
        // Type 1 shows the usage time as a parking duration and hides the exit-time row. Any other
        // type shows the valid date and appends a month unit to the usage time, so a use_time of 3
        // is shown as 3 followed by that unit.
        if(bean.getOrder_type() == 1){
           parkDealType.setText("临停缴费");
            parkIntimeLabel.setText("停车时长");
            realparkOutimeLabel.setVisibility(View.GONE);
            parkIntime.setText(bean.getUse_time());

        }else{
        parkDealType.setText("月卡充值");
        parkIntimeLabel.setText("缴费时长");
        realparkOutimeLabel.setVisibility(View.VISIBLE);
        parkOutime.setText(bean.getValid_date());
        parkIntime.setText(bean.getUse_time()+"个月");
        }
        // These fields are set the same way for both order types.
        parkDealMore.setText(bean.getPc_process_result());
        parkDealTime.setText(TimeUtils.getTime(bean.getPay_time()));
        parkDealDan.setText(bean.getOrder_no());
        parkDealCarNumber.setText(bean.getCard());
        parkAdress.setText(bean.getParkingName());
    }

}
