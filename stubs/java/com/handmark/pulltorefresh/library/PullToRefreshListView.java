// Stand-in for PullToRefresh's PullToRefreshListView (local list widget, served only as an apklib): a
// pull-to-refresh ListView (see PullToRefreshBase) whose first row is the pull header.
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
        // the list's first row is the pull header, as in the library: item positions count one ahead
        ListView list = new ListView(context);
        list.addHeaderView(new android.view.View(context), null, false);
        return list;
    }
}
