/*
 * Adapts ListView to Pullable by reporting whether the list is scrolled fully to its top or fully
 * to its bottom.
 */
package com.velrovel.lib.view.pullandpush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView：列表在顶部时可下拉，滚到底部时可上拉；空列表两者都可以。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty list can be pulled in both directions.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // At the top means the first item is the first visible one and its top edge is not above
        // the top padding.
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // The last visible item is child index lastVisible − firstVisible; the list counts as at
        // the bottom when that item's bottom fits above the bottom padding.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1
                && (last == null || last.getBottom() <= getMeasuredHeight() - getPaddingBottom());
    }
}
