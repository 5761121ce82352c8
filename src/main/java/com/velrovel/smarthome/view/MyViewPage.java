/*
 * Is a plain ViewPager subclass with only the two standard constructors, so swiping and paging
 * behave exactly as in ViewPager.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 手表主页的ViewPager：可滑动，页面切换用 DepthPageTransformer。
 */
public class MyViewPage extends ViewPager {

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
