// Stand-in for ListViewAnimations' SwingBottomInAnimationAdapter under its old package com.haarman (local list
// helper); the served com.nhaarman 2.6.0 class does the work.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
