// Stand-in for PullToRefresh's ILoadingLayout (local list widget, served only as an apklib): the
// header/footer that tells the pull state.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
