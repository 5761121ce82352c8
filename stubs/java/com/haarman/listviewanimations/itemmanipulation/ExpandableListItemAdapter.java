// Stand-in for ListViewAnimations' ExpandableListItemAdapter under its old package com.haarman (local
// list helper); the served com.nhaarman 2.6.0 class does the work.
package com.haarman.listviewanimations.itemmanipulation;

import android.content.Context;

import java.util.List;

public abstract class ExpandableListItemAdapter<T> extends com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter<T> {

    public ExpandableListItemAdapter(Context context, int layoutResId, int titleParentResId, int contentParentResId, List<T> items) {
        super(context, layoutResId, titleParentResId, contentParentResId, items);
    }
}
