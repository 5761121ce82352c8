/*
 * Is a ViewPager whose touch interception catches IllegalArgumentException from the superclass and
 * reports the event as not intercepted, so the touch stays with the child view instead of crashing
 * the app.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合PhotoView缩放的ViewPager：多指缩放时的越界异常被忽略。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
