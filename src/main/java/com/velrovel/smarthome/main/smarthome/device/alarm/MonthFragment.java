/*
 * Month page of the drinking record. It shows the selected year-month and lets jia and jian step
 * one month forward or back. For each month it posts a request with type 2 and the gateway id,
 * then draws each day's water flow as a month chart. onCreateView inflates the layout and reads
 * the gateway before calling the base onCreateView, which runs initView and then initData, so view
 * must already be set. date holds the month on show. regulateMonth moves date and stores curMonth,
 * and onClick takes year and month from curMonth. Every response path draws a chart, with a scale
 * of 0 when there is no usable data.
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
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.MonthDrinkingReport;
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

public class MonthFragment extends DrinkingRecordFragmnet {
    private View view = null;
    private RelativeLayout jian, jia;
    /**
     * Label format: four-digit year, a dash, then a two-digit month, so month 3 shows as "-03"
     * after the year.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM");
    private TextView tvChartData;
    private Date date = null;
    private String gatewayId = "";
    private GatewayBean gb = null;
    private FrameLayout fl;
    /**
     * Null until regulateMonth first runs, which happens on a jia or jian press.
     */
    Calendar curMonth;
    private static final String TAG = "MonthFragment";
    int year, month;
    /**
     * One slot per possible day: the value for day d is stored at index d - 1.
     */
    private int[] drinkingArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daychart, container, false);
        date = new Date();
        // getExtras() must be non-null. Without a gateway, gatewayId stays "" and is still sent.
        gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            gatewayId = gb.getGateway_id();
        }

        // The base method's return value is ignored; this fragment's own layout is returned.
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
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, which the request and
        // getDaysByYearMonth expect.
        month = c.get(Calendar.MONTH) + 1;
        LogUtils.e(TAG, "year =" + year + " ,month=" + month);
        getMonthWaterReport();

    }

    private void initTime() {
        String curMonth = format.format(date);
        tvChartData.setText(curMonth);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.jia:
                // Calendar.add carries into the year: one step forward from month 12 gives month 1
                // of the next year.
                regulateMonth(date, 1);
                break;
            case R.id.jian:
                regulateMonth(date, -1);
                break;
            default:
                break;
        }
        // year and month now follow the month just stored in curMonth.
        year = Integer.parseInt(String.valueOf(curMonth.get(Calendar.YEAR)));
        month = Integer.parseInt(String.valueOf(curMonth.get(Calendar.MONTH) + 1));
        // With no network, the label and date have already moved but the chart keeps the previous
        // month's data.
        if (NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            getMonthWaterReport();
        } else {
            SmartCommon.toastShort(getActivity(), getResources().getString(R.string.smarthome_network2));
        }
    }

    /**
     * 获取月饮水量报告
     */
    private void getMonthWaterReport() {
        // Dismissed in both the success and the error listener.
        mLoadingDialog.show();
        // Computed before sending so that both callbacks size the chart for the month that was
        // requested.
        final int daysByYearMonth = getDaysByYearMonth(year, month);
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/select_water_flow";
        Map<String, String> map = new HashMap<>();
        map.put("gatewayId", gatewayId);
        map.put("type", "2");   //type: 1 日数据 2 月数据
        map.put("year", year + "");
        map.put("month", month + "");
        LogUtils.e(TAG, "gatewayId==" + gatewayId + ",type==1,year==" + year + ",month==" + month);
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    mLoadingDialog.dismiss();
                    // A new array for each reply, so days missing from the reply draw 0 rather
                    // than older values.
                    drinkingArray = new int[31];
                    if (response.getResultCode() == 1) {
                        LogUtils.e(TAG, "data==" + response.getData());
                        List<MonthDrinkingReport> dayDrinkingReports = JSON.parseArray(response.getData().toString(), MonthDrinkingReport.class);
                        if (dayDrinkingReports != null && dayDrinkingReports.size() > 0) {
                            List<Integer> list = new ArrayList<Integer>();
                            for (int i = 0; i < dayDrinkingReports.size(); i++) {
                                int waterFlow = dayDrinkingReports.get(i).getWaterFlow();
                                list.add(waterFlow);
                                String c_month = dayDrinkingReports.get(i).getC_day();

                                //去掉前导的"0"
                                if (c_month.startsWith("0")) {
                                    // One leading zero is removed, so "07" becomes "7" and is
                                    // stored at index 6. A day outside 1 to 31 throws, and the
                                    // catch block draws the empty chart.
                                    c_month = c_month.substring(1);
                                }
                                int day = Integer.parseInt(c_month);
                                drinkingArray[day - 1] = waterFlow;
                            }
                            // The chart scale gets 100 of headroom above the highest day: a
                            // highest flow of 850 gives 950.
                            Integer max = Collections.max(list);
                            int maxValue = max + 100;
                            showCurrentChart(fl, mWaterChartView.getMonthChartView(drinkingArray, daysByYearMonth, maxValue));
                        } else {
                            // An empty or null list still draws the month's axis, with scale 0,
                            // and shows a toast.
                            showCurrentChart(fl, mWaterChartView.getMonthChartView(drinkingArray, daysByYearMonth, 0));
                            SmartCommon.toastShort(getActivity(), "没有当月数据哦");
                        }
                        LogUtils.e(TAG, "data==" + response.getData());
                    } else {
                        SmartCommon.toastShort(getActivity(), "获取数据失败");
                        showCurrentChart(fl, mWaterChartView.getMonthChartView(drinkingArray, daysByYearMonth, 0));
                    }
                } catch (Exception e) {
                    // drinkingArray was reassigned at the top of the try block, so this draws
                    // whatever was filled in before the failure.
                    showCurrentChart(fl, mWaterChartView.getMonthChartView(drinkingArray, daysByYearMonth, 0));
                    LogUtils.d(TAG, "获取数据失败" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                // A failed request clears the data so the chart shows all zeros for the requested
                // month.
                drinkingArray = new int[31];
                showCurrentChart(fl, mWaterChartView.getMonthChartView(drinkingArray, daysByYearMonth, 0));
                LogUtils.e(TAG, "访问失败", error);
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }

    /**
     * Moves baseDate by x months, keeps the Calendar in curMonth for onClick, and updates date and
     * the label together.
     */
    private Date regulateMonth(Date baseDate, int x) {
        this.curMonth = Calendar.getInstance();
        this.curMonth.setTime(baseDate);
        this.curMonth.add(Calendar.MONTH, x);
        Date temp_date = this.curMonth.getTime();
        String str = format.format(temp_date);
        date = temp_date;
        tvChartData.setText(str);
        return temp_date;
    }

    /**
     * Set the date to day 1 of the month, then roll it back one day. roll wraps within the same
     * month, so it lands on the last day: February in a leap year gives 29, April gives 30.
     */
    protected static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

}
