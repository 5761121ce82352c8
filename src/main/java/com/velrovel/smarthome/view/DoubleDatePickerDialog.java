/*
 * Shows a single DatePicker in an AlertDialog with confirm and cancel buttons, both routed to this
 * class's onClick.
 */
package com.velrovel.smarthome.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * 日期选择对话框：点“确定”时把选中的年月日交给监听者。
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
    }

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        mCallBack = callBack;
        mDatePicker = new DatePicker(context);
        // No change listener is passed, so the chosen date is read only when confirm is pressed.
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Clearing focus commits a day or year the user typed into the picker but has not yet
            // confirmed.
            mDatePicker.clearFocus();
            // The month is zero-based as DatePicker reports it, so March arrives as 2.
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }
}
