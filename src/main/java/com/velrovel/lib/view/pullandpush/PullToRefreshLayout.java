/*
 * Wraps a scrollable content child with a header above it and a footer below it, and lets the user
 * drag the content down or up to reveal them. The offsets live in pullDownY and pullUpY and are
 * applied in onLayout. dispatchTouchEvent turns finger moves into halved offsets, but only while
 * the content reports it is at its top or bottom. It also drives a state machine: INIT, then a
 * release state once the header or footer is fully out, then REFRESHING or LOADING on lift, which
 * calls the listener. backTask animates the offsets back and holds at header or footer height
 * while that work runs. The finish methods show the result, and one second later the layout
 * collapses and returns to INIT.
 */
package com.velrovel.lib.view.pullandpush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.hj.my_library.R;

/**
 * 下拉刷新、上拉加载布局。内容是布局里实现了 {@link Pullable} 的子 View（没有时自动放一个
 * {@link PullableListView}），上方是刷新头 refresh_head，下方是加载尾 load_more。
 * 下拉超过头部高度后松手开始刷新并回调 onRefresh，上拉超过尾部高度后松手回调 onLoadMore；
 * 调用方数据返回后调用 refreshFinish / loadmoreFinish（SUCCEED 或 FAIL），结果显示 1 秒后收起。
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
     * failure text and icon.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Pull states, one at a time, shared by header and footer; DONE covers the period while a
     * result is shown.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /**
     * 手指移动距离与布局移动距离之比，越大越难拉
     */
    private static final float RADIO = 2f;
    /**
     * How long, in ms, a result stays visible before the layout collapses.
     */
    private static final long RESULT_SHOW_TIME = 1000;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener mListener;
    private int state = INIT;
    /**
     * Downward offset, kept within [0, layout height]. pullUpY is its counterpart within [−layout
     * height, 0]. Touch moves change pullUpY only while pullDownY is 0, and never start a
     * pull-down while pullUpY is non-zero.
     */
    private float pullDownY;
    private float pullUpY;
    /**
     * Y of the previous event, so each move applies only the distance since the last one.
     */
    private float lastY;
    /**
     * Set when a finger is added or lifted: the next move only resyncs lastY, because getY() reads
     * pointer index 0, which may then belong to a different finger.
     */
    private boolean ignoreMove;
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    private View refreshView;
    private ImageView pullView;
    private ImageView refreshingView;
    private ImageView refreshStateImageView;
    private TextView refreshStateTextView;

    private View loadmoreView;
    private ImageView pullUpView;
    private ImageView loadingView;
    private ImageView loadStateImageView;
    private TextView loadStateTextView;

    /**
     * The content child; it must implement Pullable, since the move handler casts it.
     */
    private View pullableView;

    /**
     * 松手后把布局逐帧移回目标位置（刷新或加载中停在头/尾高度，否则回到 0）
     */
    private final Runnable backTask = new Runnable() {
        @Override
        public void run() {
            // Targets: header height while refreshing, negative footer height while loading,
            // otherwise 0.
            float downTarget = state == REFRESHING ? refreshView.getMeasuredHeight() : 0;
            float upTarget = state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
            // Each axis moves a quarter of the remaining distance per tick and snaps to the target
            // within 2 px; going from 200 toward 80, the offset runs 170, 147.5 and so on until it
            // lands on 80.
            pullDownY = step(pullDownY, pullDownY > 0 ? downTarget : 0);
            pullUpY = step(pullUpY, pullUpY < 0 ? upTarget : 0);
            requestLayout();
            boolean downDone = pullDownY == 0 || pullDownY == downTarget;
            boolean upDone = pullUpY == 0 || pullUpY == upTarget;
            // Re-posts itself every 10 ms until both axes sit at 0 or at their target.
            if (!downDone || !upDone) {
                postDelayed(this, 10);
            } else if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
                // Returns to INIT only once fully collapsed with no refresh or load running, which
                // clears a result left over from DONE.
                changeState(INIT);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static float step(float value, float target) {
        float diff = target - value;
        if (Math.abs(diff) <= 2) {
            return target;
        }
        return value + diff / 4;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first Pullable child becomes the content; any other children stay attached but are
        // never positioned by onLayout.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        if (pullableView == null) {
            // Without a Pullable child, an empty PullableListView fills the layout, so
            // getPullableView is non-null after inflation.
            pullableView = new PullableListView(getContext());
            addView(pullableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        refreshView = inflater.inflate(R.layout.refresh_head, this, false);
        loadmoreView = inflater.inflate(R.layout.load_more, this, false);
        // The header is inserted at index 0 and the footer appended; RelativeLayout measures both,
        // but only onLayout positions them.
        addView(refreshView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pullView = (ImageView) refreshView.findViewById(R.id.pull_icon);
        refreshingView = (ImageView) refreshView.findViewById(R.id.refreshing_icon);
        refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
        pullUpView = (ImageView) loadmoreView.findViewById(R.id.pullup_icon);
        loadingView = (ImageView) loadmoreView.findViewById(R.id.loading_icon);
        loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        // Must run after the lookups above, because INIT updates these header and footer views.
        changeState(INIT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Content is shifted by the sum of both offsets; the header ends where the content begins
        // and the footer starts where it ends. With a 120 px header and pullDownY 60, the header
        // spans −60 to 60 and the content starts at 60.
        int offset = (int) (pullDownY + pullUpY);
        int headHeight = refreshView.getMeasuredHeight();
        refreshView.layout(0, offset - headHeight, width, offset);
        int contentBottom = offset + pullableView.getMeasuredHeight();
        pullableView.layout(0, offset, width, contentBottom);
        loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /**
     * 内容 View（列表）
     */
    public View getPullableView() {
        return pullableView;
    }

    public void setPullDownEnable(boolean enable) {
        canPullDown = enable;
    }

    public void setPullUpEnable(boolean enable) {
        canPullUp = enable;
    }

    /**
     * 刷新结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Replaces the spinner with the result icon and text; finishAfterResultShown then decides
        // the state.
        refreshingView.clearAnimation();
        refreshingView.setVisibility(View.GONE);
        refreshStateImageView.setVisibility(View.VISIBLE);
        if (refreshResult == SUCCEED) {
            refreshStateTextView.setText(R.string.refresh_succeed);
            refreshStateImageView.setImageResource(R.drawable.refresh_succeed);
        } else {
            refreshStateTextView.setText(R.string.refresh_fail);
            refreshStateImageView.setImageResource(R.drawable.refresh_failed);
        }
        finishAfterResultShown();
    }

    /**
     * 加载更多结束
     *
     * @param loadResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int loadResult) {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadStateImageView.setVisibility(View.VISIBLE);
        if (loadResult == SUCCEED) {
            loadStateTextView.setText(R.string.load_succeed);
            loadStateImageView.setImageResource(R.drawable.load_succeed);
        } else {
            loadStateTextView.setText(R.string.load_fail);
            loadStateImageView.setImageResource(R.drawable.load_failed);
        }
        finishAfterResultShown();
    }

    private void finishAfterResultShown() {
        // If nothing is pulled out, the result could not be seen, so the header and footer are
        // reset to INIT at once.
        if (pullDownY == 0 && pullUpY == 0) {
            changeState(INIT);
            return;
        }
        // DONE stops a new touch from cancelling the collapse and stops a lift from starting it
        // early; the delayed hide runs after RESULT_SHOW_TIME.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, RESULT_SHOW_TIME);
    }

    private void hide() {
        // Removing pending runs first keeps a single backTask chain moving the offsets.
        removeCallbacks(backTask);
        post(backTask);
    }

    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                // INIT resets header and footer together, clearing any flipped arrow and stopping
                // any spinner.
                refreshStateImageView.setVisibility(View.GONE);
                refreshStateTextView.setText(R.string.pull_to_refresh);
                pullView.clearAnimation();
                pullView.setVisibility(View.VISIBLE);
                refreshingView.clearAnimation();
                refreshingView.setVisibility(View.GONE);
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.pullup_to_load);
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.VISIBLE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText(R.string.release_to_refresh);
                // The flip keeps its end rotation because of fillAfter, so the arrow stays turned
                // until INIT or REFRESHING clears it.
                pullView.startAnimation(flip());
                break;
            case REFRESHING:
                pullView.clearAnimation();
                pullView.setVisibility(View.INVISIBLE);
                refreshingView.setVisibility(View.VISIBLE);
                refreshingView.startAnimation(spin());
                refreshStateTextView.setText(R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText(R.string.release_to_load);
                pullUpView.startAnimation(flip());
                break;
            case LOADING:
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(spin());
                loadStateTextView.setText(R.string.loading);
                break;
            default:
                break;
        }
    }

    private static Animation flip() {
        RotateAnimation a = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(100);
        a.setFillAfter(true);
        return a;
    }

    /**
     * One linear turn per second, repeated until clearAnimation in INIT or in a finish method.
     */
    private static Animation spin() {
        RotateAnimation a = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(1000);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        return a;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the collapse so the user can grab the pulled content again,
                // except in DONE.
                lastY = ev.getY();
                ignoreMove = false;
                if (state != DONE) {
                    removeCallbacks(backTask);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 多指时忽略下一次移动，避免位置跳动
                ignoreMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreMove) {
                    ignoreMove = false;
                    lastY = ev.getY();
                    break;
                }
                // The finger delta is divided by RADIO, so a 100 px finger move shifts the layout
                // by 50 px.
                float dy = (ev.getY() - lastY) / RADIO;
                lastY = ev.getY();
                Pullable pullable = (Pullable) pullableView;
                // Pulls down when already pulled down, or when moving down with no pull-up in
                // progress, pull-down enabled, no load running and the content at its top; the
                // offset is capped at the layout height.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown && state != LOADING
                        && pullable.canPullDown())) {
                    pullDownY = Math.max(0, Math.min(pullDownY + dy, getMeasuredHeight()));
                } else if (pullUpY < 0 || (dy < 0 && canPullUp && state != REFRESHING && pullable.canPullUp())) {
                    // Same rules for pulling up, without a pullDownY check because pullDownY is 0
                    // whenever this branch is reached.
                    pullUpY = Math.min(0, Math.max(pullUpY + dy, -getMeasuredHeight()));
                } else {
                    // Neither direction applies, so the move reaches the children unchanged.
                    break;
                }
                requestLayout();
                // Release states are entered and left only from INIT or from each other; while
                // refreshing, loading or showing a result, the text stays as it is.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    if (pullDownY > 0) {
                        changePullState(pullDownY >= refreshView.getMeasuredHeight(), RELEASE_TO_REFRESH);
                    } else if (pullUpY < 0) {
                        changePullState(-pullUpY >= loadmoreView.getMeasuredHeight(), RELEASE_TO_LOAD);
                    }
                }
                // 正在拉动时不让列表滚动或响应点击
                if (pullDownY > 8 || pullUpY < -8) {
                    // Beyond 8 px of pull, children receive ACTION_CANCEL instead of the move, so
                    // they neither scroll nor register a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting in a release state starts the work and notifies the listener if one is
                // set; a pull that never reached the threshold starts nothing.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Collapses toward header or footer height while work runs, or toward 0 otherwise;
                // in DONE the delayed hide does this instead.
                if (state != DONE) {
                    hide();
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always reports the event as consumed, so the layout keeps receiving the whole gesture
        // whatever the children return.
        return true;
    }

    private void changePullState(boolean overDistance, int releaseState) {
        // With a 120 px header, pullDownY 130 switches INIT to RELEASE_TO_REFRESH, and dropping
        // back to 100 returns to INIT.
        if (overDistance && state == INIT) {
            changeState(releaseState);
        } else if (!overDistance && state == releaseState) {
            changeState(INIT);
        }
    }
}
