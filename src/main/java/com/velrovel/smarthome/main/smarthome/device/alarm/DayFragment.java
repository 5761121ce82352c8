/*
 * Shows one day's water-flow chart for the gateway passed in the host activity's intent, fetched
 * from the server for the selected date. The selected day lives in date and appears as yyyy-MM-dd
 * in tvChartData. The jia and jian buttons shift it by one day through regulateDay, which also
 * sets curDay, and onClick copies curDay into year, month and day before requesting. Every
 * response path rebuilds drinkingArray and hands it to showCurrentChart in fl, so an empty or
 * failed day still shows a chart, all zeros.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DayDrinkingReport;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日饮水量
 */

public class DayFragment extends DrinkingRecordFragmnet {
    private View view=null;
    /**
     * Used for both the initial label and each shifted date, so the label always has the same
     * yyyy-MM-dd form.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The currently selected day; it starts at construction time and regulateDay replaces it on
     * each button press, so repeated presses accumulate.
     */
    private Date date = new Date();
    private RelativeLayout jian, jia;            //日期增减按钮
    private TextView tvChartData;
    private FrameLayout fl;
    /**
     * Set only by regulateDay; onClick reads it right after that call to get the new date's
     * fields.
     */
    private Calendar curDay;
    private GatewayBean gb =null;
    private String gatewayId="";
    /**
     * Year, month (1-based) and day of the selected date, sent as request parameters by
     * getDayDrinkReport.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Twelve slots, one per two-hour block of the day, recreated on each response.
     */
    private int[]drinkingArray;
    private static final String TAG = "DayFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daychart, container, false);
        // gatewayId stays an empty string when the intent has no gateway extra, and that empty id
        // is still sent with each request.
        gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        if (gb != null){
            gatewayId = gb.getGateway_id();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected void initView() {
        jian = (RelativeLayout) view.findViewById(R.id.jian);
        tvChartData = (TextView) view.findViewById(R.id.tvChartData);
        jia = (RelativeLayout) view.findViewById(R.id.jia);
        fl = (FrameLayout) view.findViewById(R.id.fl);
        jian.setOnClickListener(this);
        jia.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        initTime();
        // Calendar.MONTH is zero-based, hence the +1; these fields match date because both come
        // from the current time.
        Calendar c = Calendar.getInstance();
         year = c.get(Calendar.YEAR);
         month = c.get(Calendar.MONTH) + 1;
         day = c.get(Calendar.DAY_OF_MONTH);
        getDayDrinkReport();
    }

    /**
     * 初始化时间
     */
    private void initTime(){
        String today = format.format(date);
        tvChartData.setText(today);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jia) {
            regulateDay(date, 1);
        } else if (id == R.id.jian) {
            regulateDay(date, -1);
        }
         year = curDay.get(Calendar.YEAR);
         month = curDay.get(Calendar.MONTH) + 1;
         day = curDay.get(Calendar.DAY_OF_MONTH);
        // Without a network the label already shows the new day, but the chart keeps the previous
        // day's data and only a toast appears.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            SmartCommon.toastShort(getActivity(), getResources().getString(R.string.smarthome_network2));
        } else{
            getDayDrinkReport();
        }
    }
    /**
     * 日喝水量
     */
    private void getDayDrinkReport() {
        // The dialog is dismissed in both the success and the error listener.
        mLoadingDialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/select_water_flow";
        Map<String, String> map = new HashMap<>();
        // Type 1 with year, month and day selects one day's records; every value is sent as a
        // string.
        map.put("type", "1");
        map.put("gatewayId", gatewayId);
        map.put("year", year + "");
        map.put("month", month + "");
        map.put("day", day + "");
        LogUtils.e(TAG,"gatewayId=="+gatewayId+",type==1,year=="+year+",month=="+month+",day=="+day);
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    mLoadingDialog.dismiss();
                    // A fresh zeroed array for each response, so slots with no record chart as
                    // zero and the previous day's values never linger.
                    drinkingArray =new int[12];
                    if (jsonMessage.getResultCode() == 1){
                        List<DayDrinkingReport> dayDrinkingReports = JSON.parseArray(jsonMessage.getData().toString(),DayDrinkingReport.class);
                        if(dayDrinkingReports==null || dayDrinkingReports.size()<=0){
                            showCurrentChart(fl,mWaterChartView.getDayChartView(drinkingArray, 0));
                            SmartCommon.toastShort(getActivity(), "没有当天数据哦");
                        }
                        else{
                            List<Integer> list = new ArrayList<Integer>();
                            for (int i = 0; i < dayDrinkingReports.size();i++){
                                 // At most the first twelve records are used. Each record's c_hour
                                 // is parsed and halved, and that result minus one is its slot;
                                 // for example hour 8 gives 4 and slot 3, and hour 22 gives 11 and
                                 // slot 10.
                                 if (i <= 11){
                                    int waterFlow = dayDrinkingReports.get(i).getWaterFlow();
                                    int t = Integer.parseInt(dayDrinkingReports.get(i).getC_hour())/2;
                                     drinkingArray[t-1] = waterFlow;
                                    list.add(waterFlow);
                                }
                            }
                            // The list is non-empty in this branch, so max is defined; the chart's
                            // second argument is that peak plus 100, so a 350 peak passes 450.
                            Integer maxValue = Collections.max(list);
                           int maxSuggestDrinkingWater = maxValue + 100;
                            showCurrentChart(fl,mWaterChartView.getDayChartView(drinkingArray, maxSuggestDrinkingWater));
                        }
                        LogUtils.e(TAG, "data==" + jsonMessage.getData());
                    } else {
                        SmartCommon.toastShort(getActivity(), "" + jsonMessage.getMsg());
                        showCurrentChart(fl,mWaterChartView.getDayChartView(drinkingArray, 0));
                        LogUtils.e(TAG, "获取数据失败");
                    }
                } catch (Exception e) {
                    showCurrentChart(fl,mWaterChartView.getDayChartView(drinkingArray, 0));
                    LogUtils.d(TAG, "获取数据失败"+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                drinkingArray =new int[12];
                showCurrentChart(fl,mWaterChartView.getDayChartView(drinkingArray, 0));
                SmartCommon.toastShort(getActivity(), "获取数据失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }
    /**
     * 日期增或减
     */
    private Date regulateDay(Date baseDate, int x) {
        // A new Calendar is set to baseDate before adding x days, so month and year boundaries
        // roll over; the last day of a month plus 1 gives the first day of the next. The result
        // replaces date and the label, and onClick ignores the returned Date.
        curDay = Calendar.getInstance();
        curDay.setTime(baseDate);
        curDay.add(Calendar.DATE, x);
        final Date temp_date = curDay.getTime();
        final String dateText = format.format(temp_date);
        date = temp_date;
        tvChartData.setText(dateText);
        return temp_date;
    }
}
