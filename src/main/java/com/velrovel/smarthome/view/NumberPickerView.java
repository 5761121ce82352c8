/*
 * Draws a vertical picker that shows up to three strings from mDisplayedValues, with the current
 * index centred, enlarged and highlighted between two divider lines. Callers load the strings
 * through refreshByNewDisplayedValues and can preset an index with setValue. Dragging then moves
 * the index by one step per row height and redraws as it goes. The scroll listener is told when a
 * touch starts and ends, and the value listener is called on release, only when the index differs
 * from the one at touch-down.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮式数字选择器：竖向拖动切换显示的值，选中项居中放大显示。
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChange(NumberPickerView view, int scrollState);
    }

    private static final int SHOW_COUNT = 3;

    private String[] mDisplayedValues = new String[0];
    private int mValue;
    /**
     * The touch-down Y and index. Every move computes its step count from these rather than from
     * the previous move, so rounding errors never add up over the gesture.
     */
    private float mDownY;
    private int mDownValue;
    private OnValueChangeListener mOnValueChangeListener;
    private OnScrollListener mOnScrollListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 16sp in pixels; row height and the wanted width are both derived from
        // it.
        mTextSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void refreshByNewDisplayedValues(String[] display) {
        mDisplayedValues = display == null ? new String[0] : display;
        // Keeps mValue valid for the new array: an index that no longer fits is reset to 0, while
        // an index that still fits is kept.
        if (mValue >= mDisplayedValues.length) {
            mValue = 0;
        }
        requestLayout();
        invalidate();
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    public void setValue(int value) {
        // Out-of-range values are ignored without notice, so the strings must be loaded before
        // setValue can take effect.
        if (value >= 0 && value < mDisplayedValues.length) {
            mValue = value;
            invalidate();
        }
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    private float itemHeight() {
        // For example, 16sp at a scaledDensity of 2 gives 32 px text and 80 px rows.
        return mTextSize * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four text sizes of width and SHOW_COUNT rows of height, plus padding;
        // resolveSize lets the parent's measure spec override these.
        int w = (int) (mTextSize * 4) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * SHOW_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ih = itemHeight();
        // Row offsets run from -1 to 1. Neighbours beyond either end of the array are skipped, so
        // nothing is drawn above the first value or below the last.
        for (int i = -SHOW_COUNT / 2; i <= SHOW_COUNT / 2; i++) {
            int index = mValue + i;
            if (index < 0 || index >= mDisplayedValues.length) {
                continue;
            }
            boolean selected = i == 0;
            mPaint.setTextSize(selected ? mTextSize * 1.2f : mTextSize);
            mPaint.setColor(selected ? Color.parseColor("#FF7F00") : Color.GRAY);
            // Each row is centred at cy plus i row heights. Subtracting half of ascent plus
            // descent shifts the baseline so that the glyphs sit vertically centred on that point.
            canvas.drawText(mDisplayedValues[index], cx, cy + i * ih - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, mPaint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisplayedValues.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownValue = mValue;
                // Keeps parents such as scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging upward gives a positive step count. With 80 px rows, moving up 130 px
                // rounds 1.625 to 2; the result is then clamped to the array bounds.
                int steps = Math.round((mDownY - event.getY()) / itemHeight());
                int v = Math.max(0, Math.min(mDisplayedValues.length - 1, mDownValue + steps));
                if (v != mValue) {
                    mValue = v;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like release. The listener gets the index from touch-down and
                // the final index, and a drag that ends on its starting index reports nothing.
                if (mValue != mDownValue && mOnValueChangeListener != null) {
                    mOnValueChangeListener.onValueChange(this, mDownValue, mValue);
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_IDLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
