// Stand-in for ListViewAnimations' AlphaInAnimationAdapter under its old package com.haarman (local list
// helper); the served com.nhaarman 2.6.0 class does the work.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class AlphaInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
