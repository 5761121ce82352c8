// Stand-in for PullToRefresh's PullToRefreshListView (local list widget, served only as an apklib): a
// pull-to-refresh ListView (see PullToRefreshBase). Its ListView holds an empty, unclickable header
// row, so item positions start at 1, as the app's click handlers expect (position - 1).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        ListView listView = new ListView(context);
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }
}
