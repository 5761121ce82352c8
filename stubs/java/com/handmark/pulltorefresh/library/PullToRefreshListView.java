// Stand-in for PullToRefresh's PullToRefreshListView (local list widget, served only as an apklib): a
// pull-to-refresh ListView (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // like the library, the list carries the loading layouts as a (not selectable) header and footer row,
        // so the callers' item positions count the header (position - 1)
        ListView list = new ListView(context);
        list.addHeaderView(new android.widget.FrameLayout(context), null, false);
        list.addFooterView(new android.widget.FrameLayout(context), null, false);
        return list;
    }
}
