/*
 * Lets an image view be dragged with one finger inside a bounding view, while a tap, meaning
 * movement of only a few pixels, calls the listener instead. After a drag, its left, top, right
 * and bottom are written to the user's shared preferences under those key names. The listener and
 * bounding view come from one setter; without it, taps do nothing and the parent bounds the drag.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velrovel.smarthome.common.SmartSharedPreferences;

/**
 * 可拖动的悬浮按钮(在线客服): 在 rootView 范围内拖动, 松手后位置存入用户配置
 * (left/top/right/bottom), 页面重新布局时按它还原; 没有拖动的点击回调 doSomething().
 */
public class MoveCustomView extends ImageView {
    /**
     * The maximum raw-pixel distance per axis from the down point for a release to count as a tap.
     */
    private static final int CLICK_SLOP = 5;
    private OnMoveCustomViewListener listener;
    private View rootView;
    private int lastX, lastY, downX, downY;

    public interface OnMoveCustomViewListener {
        void doSomething();
    }

    public MoveCustomView(Context context) {
        super(context);
    }

    public MoveCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveCustomViewListenerAndRootview(OnMoveCustomViewListener listener, View rootView) {
        this.listener = listener;
        this.rootView = rootView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen coordinates are used because the view moves under the finger, which would shift
        // view-local coordinates.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = x;
                lastY = downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int left = getLeft() + x - lastX;
                int top = getTop() + y - lastY;
                int maxW = rootView != null ? rootView.getWidth() : ((View) getParent()).getWidth();
                int maxH = rootView != null ? rootView.getHeight() : ((View) getParent()).getHeight();
                // The position is clamped so the view stays inside the bounds: bounds 1080 wide
                // and a view 150 wide allow left from 0 to 930.
                left = Math.max(0, Math.min(left, maxW - getWidth()));
                top = Math.max(0, Math.min(top, maxH - getHeight()));
                layout(left, top, left + getWidth(), top + getHeight());
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Tap versus drag is judged by the total distance from the down point, not by the
                // last move.
                if (Math.abs(x - downX) <= CLICK_SLOP && Math.abs(y - downY) <= CLICK_SLOP) {
                    if (listener != null) {
                        listener.doSomething();
                    }
                } else {
                    SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(getContext()).edit();
                    editor.putInt("left", getLeft());
                    editor.putInt("top", getTop());
                    editor.putInt("right", getRight());
                    editor.putInt("bottom", getBottom());
                    editor.apply();
                }
                break;
        }
        return true;
    }
}
