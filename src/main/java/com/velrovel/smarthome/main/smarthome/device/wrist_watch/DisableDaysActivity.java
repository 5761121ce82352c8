/*
 * Lets the user pick a single date on a calendar and returns it to the caller. The date passed in
 * the intent's "date" extra is shown as selected, and today is set as the latest date that can be
 * chosen. The first selection puts the chosen day into a "date" extra with RESULT_OK and closes
 * the activity.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.content.Intent;
import android.os.Bundle;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

import java.util.Calendar;
import java.util.Date;

public class DisableDaysActivity extends Smarthome_BaseActivity{
    private TitleView titlebar;
    MaterialCalendarView widget;
    private Date date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_days);
        date = (Date)getIntent().getSerializableExtra("date");
        initView();

    }

    private void initView() {
        titlebar=(TitleView)findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        widget=(MaterialCalendarView)findViewById(R.id.calendarView);
        // Keeps days 1 to 10 of each month explicitly enabled.
        widget.addDecorator(new EnableOneToTenDecorator());
        widget.setSelectedDate(date);
        // Today is the latest selectable date
        Calendar calendar=Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // Changes to the calendar state only take effect once commit is called.
        widget.state().edit().setMaximumDate(calendar.getTime()).commit();
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // CalendarDay is turned back into a java.util.Date, so the result uses the same
                // type as the extra this screen reads.
                setResult(RESULT_OK,new Intent().putExtra("date",date.getDate()));
                finish();
            }
        });
    }
    private static class EnableOneToTenDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Uses the day of the month, so the 10th of any month is decorated and the 11th is
            // not.
            return day.getDay()<=10;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);
        }
    }
}
