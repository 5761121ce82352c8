/*
 * Shows a weekly chart page whose header holds a year and a week number, with buttons to step one
 * week back or forward. initData builds the header from the current date and draws a week chart
 * from seven fixed values through the inherited mWaterChartView. Each step goes through
 * regulateWeek, which moves the shared date field by one week and rewrites the header. onClick
 * then copies the resulting year and week into fields and calls getWeekWaterReport.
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

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;

public class WeekFragment extends DrinkingRecordFragmnet {

    private static final String TAG = "WeekFragment";
    private View view = null;
    private RelativeLayout jia;
    private RelativeLayout jian;
    private FrameLayout fl;
    private Date date = new Date();
    private Calendar curweek;
    private int year;
    private int week;
    private TextView tvChartData;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks up its widgets inside this view, so the view must be assigned before
        // initView runs.
        view = inflater.inflate(R.layout.fragment_daychart, container, false);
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
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        week = calendar.get(Calendar.WEEK_OF_YEAR);
        // For example, a day in week 14 shows its year followed by the week-14 label, and weekYear
        // corrects the year at the turn of the year.
        tvChartData.setText(weekYear(calendar)+" 第"+week+"周");
        LogUtils.e(TAG,"year ="+year+" ,week="+week);
        getWeekWaterReport();
        showCurrentChart(fl, mWaterChartView.getWeekChartView(new int[]{1000, 2900, 367, 4345, 5333, 1624, 1347}));
    }
    @Override
    public void onClick(View v) {
        int idId = v.getId();
        if (idId == R.id.jia) {
            // jia steps forward and jian steps back; regulateWeek replaces date, so repeated
            // clicks accumulate.
            regulateWeek(date, 1);
        } else if (idId == R.id.jian) {
            regulateWeek(date, -1);
        }
        // Reads the calendar that regulateWeek has just set.
        year = curweek.get(Calendar.YEAR);
        week = curweek.get(Calendar.WEEK_OF_YEAR);
        getWeekWaterReport();
    }

    private void getWeekWaterReport() {

    }

    // 按周数前后移动当前日期并刷新标题
    private Date regulateWeek(final Date base, int amount) {
        curweek = Calendar.getInstance();
        curweek.setTime(base);
        // Adding to WEEK_OF_YEAR rolls over into the neighbouring year, so stepping back from week
        // 1 lands in the last week of the previous year.
        curweek.add(Calendar.WEEK_OF_YEAR, amount);
        week = curweek.get(Calendar.WEEK_OF_YEAR);
        Date temp_date = curweek.getTime();
        String s = weekYear(curweek);
        // Storing the shifted date makes the next step start from here.
        date = temp_date;
        tvChartData.setText(s+" 第"+week+"周");
        return temp_date;
    }

    /**
     * The header's year: the year that the week (Calendar.WEEK_OF_YEAR, under the default
     * locale's rules) belongs to, so week 1 in late December shows the next year.
     */
    private static String weekYear(Calendar c) {
        int y = c.get(Calendar.YEAR);
        int w = c.get(Calendar.WEEK_OF_YEAR);
        int m = c.get(Calendar.MONTH);
        // A late-December day that falls in week 1 of year Y shows Y+1, and an early-January day
        // in week 52 or 53 shows the previous year.
        if (m == Calendar.DECEMBER && w == 1) {
            y++;
        } else if (m == Calendar.JANUARY && w >= 52) {
            y--;
        }
        return String.valueOf(y);
    }
}
