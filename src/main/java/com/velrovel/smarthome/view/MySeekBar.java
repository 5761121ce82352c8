/*
 * Is a SeekBar that ignores touch. onTouchEvent always returns false, so dragging never changes
 * progress and the event is left unconsumed; progress changes only through code.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 只显示数值的进度条：不响应拖动。
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
