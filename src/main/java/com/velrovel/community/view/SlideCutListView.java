/*
 * A ListView that lets one row be dragged sideways. ACTION_DOWN records the start point and the
 * row under the finger. ACTION_MOVE switches into sliding once the motion is clearly horizontal,
 * then moves that row with the finger. On release the row snaps back, and the listener is called
 * only when the drag exceeded a third of the list width. The listener gets the direction and
 * adapter position; removing the data is left to it.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 左右滑动删除的 ListView: 行被拖过列表宽度的 1/3 后松手, 回调 removeItem(方向, 位置).
 */
public class SlideCutListView extends ListView {
    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    private final int touchSlop;
    private RemoveListener removeListener;
    /**
     * Adapter position of the row under the last ACTION_DOWN, or INVALID_POSITION when the touch
     * missed every row.
     */
    private int slidePosition = INVALID_POSITION;
    private View itemView;
    private float downX, downY;
    private boolean sliding;

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                slidePosition = pointToPosition((int) downX, (int) downY);
                // Positions are adapter-wide, but getChildAt indexes only the visible children,
                // hence subtracting the first visible position.
                itemView = slidePosition == INVALID_POSITION ? null
                        : getChildAt(slidePosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Sliding starts only past the system touch slop and only when horizontal travel
                // beats vertical, so ordinary vertical scrolls still reach the list.
                if (itemView != null && !sliding && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                }
                if (sliding) {
                    itemView.setTranslationX(dx);
                    // While sliding, moves are consumed and not passed to super, so the list does
                    // not scroll under the dragged row.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    float moved = ev.getX() - downX;
                    // The row is put back before the listener runs, whether or not it removes
                    // anything.
                    itemView.setTranslationX(0);
                    sliding = false;
                    // Example: on a 900 px wide list the finger must end more than 300 px from its
                    // start; ACTION_CANCEL never triggers removal.
                    if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(moved) > getWidth() / 3f
                            && removeListener != null) {
                        removeListener.removeItem(moved > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT, slidePosition);
                    }
                    // Returning without super also keeps the release from counting as a row click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
