/*
 * Measures the list at the full height of its items and stops it from scrolling itself, so an
 * outer scrolling page moves it.
 */
package com.velrovel.community.main.park;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表放在可滚动的页面里时按全部条目的高度测量（LinearLayoutManager 的自动测量），由外层页面滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false disables vertical scrolling inside the RecyclerView, so touch drags pass
        // to the outer container.
        return false;
    }
}
