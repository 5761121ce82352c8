/*
 * A day picker for the video history list. It shows a calendar with today preselected. When the
 * user picks a day, it writes that day into Smarthome_HistoryListActivity.time and closes, and the
 * list screen reloads for that day in its onResume. Month changes do nothing.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Smarthome_HistoryActivity extends Smarthome_BaseActivity implements com.prolificinteractive.materialcalendarview.OnDateSelectedListener, OnMonthChangedListener, TitleView.OnGoBackListener {

    private MaterialCalendarView widget;
    private TitleView titleBar;

    private String gateway_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_history);
        initView();

    }

    private void initView() {
        gateway_uid = getIntent().getStringExtra("gateway_uid");

        widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        Calendar instance = Calendar.getInstance();
        // Today is preselected, so getSelectedDatesString has a date even before the user taps.
        widget.setSelectedDate(instance.getTime());
        titleBar.setOnGoBackListener(this);
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The chosen day is handed back through the static field instead of a result intent, and
        // it must be set before finish so the list screen sees it when it resumes.
        Smarthome_HistoryListActivity.time = getSelectedDatesString();
        finish();
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null) {
            // With no selection, this placeholder text is what would be returned instead of a
            // date.
            return "No Selection";
        }

        Date dater = date.getDate();
        // The format gives eight digits with no separators (four-digit year, two-digit month,
        // two-digit day), which the list screen extends with a time of day.
        SimpleDateFormat sDay = new SimpleDateFormat("yyyyMMdd");
        return sDay.format(dater);
    }


    @Override
    public void onGoBack() {
        finish();
    }
}
