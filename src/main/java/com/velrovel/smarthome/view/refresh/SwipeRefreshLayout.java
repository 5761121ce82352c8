/*
 * Touch handling and mode state work together: dispatchTouchEvent records the down position and,
 * on release after an upward drag, calls canLoad before invoking the listener. canLoad combines
 * mMode, the listener, the refreshing flag and the scroll state of the last child. setMode also
 * toggles the inherited pull-down through setEnabled, so one mode value governs both directions.
 */
package com.velrovel.smarthome.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载的容器：下拉交给 support 库的 SwipeRefreshLayout，
 * 列表已滑到底时再向上拖动则回调 onLoad。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mLoadNoFull;
    private OnLoadListener mOnLoadListener;
    private float mDownY;
    private final int mTouchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setColor(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setMode(Mode mode) {
        mMode = mode;
        // PULL_FROM_END and DISABLED turn off the inherited pull-down; the pull-up check in
        // canLoad still reads mMode.
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    /** 列表不满一屏时是否也允许上拉加载。 */
    public void setLoadNoFull(boolean loadNoFull) {
        mLoadNoFull = loadNoFull;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Kept for comparison when the finger lifts.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Needs an upward drag longer than touch slop; e.g. down at y 800 and up at y 700
                // with slop 16 gives 100 > 16.
                if (mDownY - ev.getY() > mTouchSlop && canLoad()) {
                    mOnLoadListener.onLoad();
                }
                break;
        }
        // Every event still reaches the base class, so pull-down and child scrolling behave as
        // before.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        if (mOnLoadListener == null || isRefreshing() || !(mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)) {
            return false;
        }
        // Only the last child is inspected; anything other than an AbsListView falls back to the
        // mLoadNoFull setting.
        View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (!(child instanceof AbsListView)) {
            return mLoadNoFull;
        }
        AbsListView list = (AbsListView) child;
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        // An empty list counts as being at the end; e.g. 20 items with last visible position 19 is
        // also at the end.
        boolean atEnd = count == 0 || list.getLastVisiblePosition() == count - 1;
        // Full means the items overflow: the list is scrolled past the first item, or the last
        // visible child's bottom reaches the list height.
        boolean full = count > 0 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0) == null
                || list.getChildAt(list.getChildCount() - 1).getBottom() >= list.getHeight());
        // A short list, e.g. 3 items all visible, is at the end but not full, so it loads only
        // when mLoadNoFull is set.
        return atEnd && (full || mLoadNoFull);
    }
}
