/*
 * Extends ListView and sorts each gesture in onTouchEvent. A mostly horizontal drag slides the
 * touched row to reveal its menu. A long vertical pull with the top or bottom in view asks the
 * listener to refresh or load more. A release with no drag closes an open menu. setAdapter wraps
 * the caller's adapter in MenuAdapter, which places every row inside a SwipeRow and rebuilds that
 * row's menu through mMenuCreator on each bind. mRefreshing and mLoading are raised when a request
 * starts and block further requests until stopRefresh or stopLoadMore clears them.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.velrovel.smarthome.view.leftslip.SwipeMenu;
import com.velrovel.smarthome.view.leftslip.SwipeMenuCreator;
import com.velrovel.smarthome.view.leftslip.SwipeMenuItem;

/**
 * 可下拉刷新、上拉加载更多、行可左滑出菜单的列表。
 * 列表头是刷新提示（所以条目点击的 position 比数据下标大 1），列表尾是“加载更多”。
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    /**
     * The vertical pull, 60dp in pixels, that a release must exceed to start a refresh or a load.
     */
    private final int mPullDistance;
    private IXListViewListener mListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    /**
     * While these flags are set, startRefresh and startLoadMore do nothing, so only one request of
     * each kind runs until its stop method is called.
     */
    private boolean mRefreshing;
    private boolean mLoading;
    private String mRefreshTime = "";
    private float mDownX;
    private float mDownY;
    /**
     * The list position under touch-down, counting the header; it is INVALID_POSITION when the
     * touch hits no row.
     */
    private int mTouchPosition = INVALID_POSITION;
    /**
     * Decided once per gesture by the first move past the touch slop, and kept until the next
     * touch-down.
     */
    private int mDragMode; // 0 none, 1 horizontal swipe, 2 vertical pull
    /**
     * The row left open at the last release; it is closed when a different row is swiped or when a
     * release ends with no drag.
     */
    private SwipeRow mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = makeTip(context);
        mFooter = makeTip(context);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Header and footer are added before any adapter and are not selectable, so they sit at
        // position 0 and at getCount()-1, around the data rows.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        updateHeader();
        updateFooter();
    }

    private TextView makeTip(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        updateHeader();
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time == null ? "" : time;
        updateHeader();
    }

    public void stopRefresh() {
        mRefreshing = false;
        updateHeader();
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView sees only the wrapper; the caller's adapter still produces the row content and
        // sends the data-change notices.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * With pull-to-refresh off, the header is empty and has no padding. Otherwise it gets vertical
     * padding only while refreshing, and the last refresh time is added only when idle and not
     * empty.
     */
    private void updateHeader() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        if (!mPullRefreshEnable) {
            mHeader.setText("");
            mHeader.setPadding(0, 0, 0, 0);
            return;
        }
        String text = mRefreshing ? "正在刷新..." : "下拉刷新";
        if (!mRefreshing && mRefreshTime.length() > 0) {
            text += "  上次更新：" + mRefreshTime;
        }
        mHeader.setText(text);
        mHeader.setPadding(0, mRefreshing ? pad : 0, 0, mRefreshing ? pad : 0);
    }

    private void updateFooter() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Turning load-more off hides the footer entirely; while it is shown, tapping it starts a
        // load just as pulling up does.
        mFooter.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
        mFooter.setText(mLoading ? "正在加载..." : "查看更多");
        mFooter.setPadding(0, pad, 0, pad);
    }

    private void startRefresh() {
        // Runs only when enabled, not already refreshing and a listener is set. The flag is raised
        // and the header redrawn before onRefresh, so the header already shows the refreshing
        // state while the listener runs.
        if (mPullRefreshEnable && !mRefreshing && mListener != null) {
            mRefreshing = true;
            updateHeader();
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            updateFooter();
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the down point during interception too, so the start of the gesture is known
        // even when onTouchEvent does not receive the down event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragMode = 0;
        // pointToPosition counts the header, which matches the getChildAt offset that rowAt
        // computes.
        mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The first move past the slop fixes the mode: mostly horizontal becomes a row
                // swipe, otherwise vertical once dy passes the slop. With a slop of 16, dx of -30
                // and dy of 10 select a swipe.
                if (mDragMode == 0) {
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragMode = 1;
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mDragMode = 2;
                    }
                }
                if (mDragMode == 1) {
                    SwipeRow row = rowAt(mTouchPosition);
                    if (row != null) {
                        // A left drag gives a negative dx, so -dx is the scroll offset, and
                        // swipeBy clamps it between 0 and the menu width. Returning true keeps
                        // ListView from also scrolling.
                        row.swipeBy(-dx);
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mDragMode == 1) {
                    SwipeRow row = rowAt(mTouchPosition);
                    if (row != null) {
                        // Only one menu stays open: a different open row is closed first.
                        if (mOpenRow != null && mOpenRow != row) {
                            mOpenRow.close();
                        }
                        // The menu opens fully when the release is left of the down point and the
                        // row has items; any other release snaps it shut, so a row never rests
                        // half open.
                        if (dx < 0 && row.hasMenu()) {
                            row.open();
                            mOpenRow = row;
                        } else {
                            row.close();
                        }
                        return true;
                    }
                } else if (mDragMode == 2) {
                    // Refresh needs a downward pull longer than mPullDistance while the first
                    // position is visible. Load-more needs an upward pull of the same length while
                    // the last position, the footer, is visible.
                    if (dy > mPullDistance && getFirstVisiblePosition() == 0) {
                        startRefresh();
                    } else if (-dy > mPullDistance && getLastVisiblePosition() >= getCount() - 1) {
                        startLoadMore();
                    }
                } else if (mOpenRow != null) {
                    // A release with no drag mode, such as a tap, closes any open menu.
                    mOpenRow.close();
                    mOpenRow = null;
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private SwipeRow rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        // Converts a list position into a child index. Header and footer are not SwipeRows, so
        // touching them gives null and no swipe.
        View v = getChildAt(position - getFirstVisiblePosition());
        return v instanceof SwipeRow ? (SwipeRow) v : null;
    }

    /** 一行：内容占满宽度，菜单在右侧屏幕外，左滑时滚入。 */
    private class SwipeRow extends ViewGroup {
        final LinearLayout menuView;
        SwipeMenu menu;
        View content;
        /**
         * The position the wrapped adapter received in the last bind, which is the position
         * reported to the menu click listener.
         */
        int position;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        /**
         * Keeps the content view when the wrapped adapter returns the same instance, and otherwise
         * swaps it in at index 0 so the menu stays the last child. The menu is built again on
         * every bind and the row is scrolled shut, so a recycled row never shows the open menu of
         * an earlier row.
         */
        void bind(View newContent, int pos) {
            position = pos;
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                addView(content, 0);
            }
            menuView.removeAllViews();
            menu = new SwipeMenu(getContext());
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextSize(item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                tv.setBackground(item.getBackground());
                final int index = i;
                // The row closes before the listener is called with this bind's position, its menu
                // and the item index.
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            scrollTo(0, 0);
        }

        boolean hasMenu() {
            return menu != null && !menu.getMenuItems().isEmpty();
        }

        int menuWidth() {
            // Only valid after a measure pass; before that it is 0, and open or swipe then leave
            // the row unmoved.
            return menuView.getMeasuredWidth();
        }

        void swipeBy(float distance) {
            // With a 200 px menu, a distance of 250 scrolls to 200, and a negative distance
            // scrolls to 0.
            scrollTo((int) Math.max(0, Math.min(menuWidth(), distance)), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row is as wide as the parent and as tall as its content; the menu gets that same
            // height and its own natural width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = content.getMeasuredHeight();
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            if (content != null) {
                content.layout(0, 0, w, content.getMeasuredHeight());
            }
            // The menu is placed just past the right edge, so scrolling right by its width brings
            // it into view while the content slides off to the left.
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), b - t);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /** 把每行包进 SwipeRow 的适配器；数据变化仍由原适配器通知。 */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            // Passes the row's current content as convertView so the wrapped adapter can reuse it,
            // and passes the row itself as parent.
            row.bind(mAdapter.getView(position, row.content, row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
         * list directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so a recycled SwipeRow only goes back to a
            // row of the same type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
