package com.velrovel.community.main;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页底部导航的 TabHost：每个 Tab 对应一个 Fragment，切换 Tab 时在 realtabcontent 容器中换上对应的
 * Fragment（support 库 FragmentTabHost 的行为）。
 */
public class BaseFragmentTabHost extends FragmentTabHost {

    public BaseFragmentTabHost(Context context) {
        super(context);
    }

    public BaseFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
