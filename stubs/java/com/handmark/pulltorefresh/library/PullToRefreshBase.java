// Stand-in for PullToRefresh's PullToRefreshBase (local list widget, served only as an apklib). A
// vertical layout of a header, the real scrolling view (getRefreshableView) and a footer. Dragging
// down while the view is at its top (or up while at its bottom) far enough and letting go starts a
// refresh: the header/footer says so and the listener is called; onRefreshComplete ends it.
// setRefreshing only shows the refreshing state: the app loads the data itself after calling it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private CharSequence lastUpdatedLabel;
    private boolean built;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float downY;

    /**
     * Only the last-updated label is kept, shown under the state text; the library's proxy also
     * sets the pull, release and refreshing labels and icons of its loading layouts.
     */
    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release point is a fixed 60 dp pull here, not the header's height as in the library.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = newLoadingView(context);
        footer = newLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        built = true;
    }

    /** Children given in a layout go into the scrolling view (the content of a ScrollView). */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof android.view.ViewGroup && !(refreshableView instanceof android.widget.AdapterView)) {
            ((android.view.ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private static TextView newLoadingView(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * No refresh listener is called here, unlike the PullToRefresh library, whose setRefreshing
     * ends by calling it.
     */
    public void setRefreshing() {
        showRefreshing(true);
    }

    /**
     * The header and footer vanish at once here; the library scrolls them out of view with an
     * animation.
     */
    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void showRefreshing(boolean start) {
        refreshing = true;
        TextView v = start ? header : footer;
        (start ? footer : header).setVisibility(GONE);
        v.setPadding(0, 20, 0, 20);
        v.setText(label(start ? "正在刷新..." : "正在加载..."));
        v.setVisibility(VISIBLE);
    }

    private CharSequence label(String state) {
        return lastUpdatedLabel == null || lastUpdatedLabel.length() == 0 ? state : state + "\n" + lastUpdatedLabel;
    }

    private boolean atStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean atEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && mode.allowsStart() && atStart()) {
                    dragging = true;
                    fromStart = true;
                } else if (dy < -touchSlop && mode.allowsEnd() && atEnd()) {
                    dragging = true;
                    fromStart = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !refreshing && mode != Mode.DISABLED
                    && mode != Mode.MANUAL_REFRESH_ONLY;
        }
        int pulled = (int) (Math.abs(ev.getY() - downY) / FRICTION);
        TextView v = fromStart ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                v.setVisibility(VISIBLE);
                // The header or footer grows by padding as the finger moves; the library instead
                // scrolls the whole layout and animates its loading icon.
                v.setPadding(0, pulled / 2, 0, pulled / 2);
                v.setText(label(pulled >= threshold ? "松开刷新" : (fromStart ? "下拉刷新" : "上拉加载更多")));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= threshold) {
                    showRefreshing(fromStart);
                    callRefreshListener(fromStart);
                } else {
                    v.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }

    private void callRefreshListener(boolean start) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
