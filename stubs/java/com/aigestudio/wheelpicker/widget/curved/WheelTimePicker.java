// Stand-in for WheelPicker's curved WheelTimePicker (local picker widget, not served by any
// registry): two wheels, hour and minute, built from NumberPickers. Each turn reports the time as
// "HH:mm" (digits padded to the digit type) through onWheelSelected, with index = hour * 60 + minute.
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.util.Locale;

public class WheelTimePicker extends AbstractWheelPicker {

    private final NumberPicker hour;
    private final NumberPicker minute;
    private final TextView label;
    private int digitType = 2;

    public WheelTimePicker(Context context) {
        this(context, null);
    }

    public WheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hour = wheel(context, 23);
        label = new TextView(context);
        label.setText(":");
        minute = wheel(context, 59);
        addView(hour);
        addView(label);
        addView(minute);
    }

    private NumberPicker wheel(Context context, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return pad(value);
            }
        });
        p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onWheelSelected(hour.getValue() * 60 + minute.getValue(),
                            pad(hour.getValue()) + ":" + pad(minute.getValue()));
                }
            }
        });
        p.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(scrollState == SCROLL_STATE_IDLE ? AbstractWheelPicker.SCROLL_STATE_IDLE
                            : AbstractWheelPicker.SCROLL_STATE_SCROLLING);
                }
            }
        });
        return p;
    }

    private String pad(int value) {
        return String.format(Locale.US, "%0" + Math.max(1, digitType) + "d", value);
    }

    /**
     * Only the colon label takes this colour in this stub; in the library's picker the wheel items
     * take it too.
     */
    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        // NumberPicker.setTextColor exists only from API 29, so on older devices the wheels keep
        // their default colour, unlike the library's picker.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            hour.setTextColor(color);
            minute.setTextColor(color);
        }
    }

    public void setLabelColor(int color) {
        label.setTextColor(color);
    }

    public void setTextSize(int size) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Below API 29 only the colon is resized, because NumberPicker.setTextSize needs API 29.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            hour.setTextSize(size);
            minute.setTextSize(size);
        }
    }

    public void setDigitType(int digitType) {
        this.digitType = digitType;
        hour.invalidate();
        minute.invalidate();
    }

    public void setItemSpace(int space) {
        hour.setPadding(0, space / 2, space / 2, space / 2);
        minute.setPadding(space / 2, space / 2, 0, space / 2);
    }
}
