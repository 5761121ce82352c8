/*
 * Is a ViewPager that never intercepts or consumes touch events. Finger swipes therefore cannot
 * change pages, and touches go on to children or parents; pages change only through calls made in
 * code, such as setCurrentItem.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手指滑动翻页的ViewPager，只由代码切换页面。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
