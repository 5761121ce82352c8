/*
 * A single-column picker view. It owns a vertical LinearLayout that is never attached as a child:
 * it measures, lays out and draws that layout itself. rebuild refills the layout with an odd
 * number of rows centred on currentItem, using adapter empty items beyond either end. Every
 * selection change goes through setCurrentItem, which clamps the index, notifies listeners and
 * then rebuilds. Touch drags step the selection one row per row height, and a short tap on another
 * row jumps to it.
 */
package com.velrovel.community.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrovel.community.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向显示 visibleItems 行，中间一行为当前项；上下拖动换项，换项时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * An even count still shows an odd number of rows: 4 behaves like 5, since only half of it
     * (rounded down) is used on each side.
     */
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * This layout holds only the rows made by rebuild; it gets no input and is drawn by onDraw.
     */
    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * Finger travel not yet turned into whole row steps, so slow drags still add up.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        // Resetting to 0 bypasses setCurrentItem, so listeners are not told about this change.
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // Values below 1 are raised to 1.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 选中第 index 项，变了就通知监听者 */
    public void setCurrentItem(int index) {
        // Without an adapter or items, the call is ignored and currentItem stays as it was.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        // Clamps to the item range, e.g. with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add or remove listeners during its callback
            // without breaking the loop.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, currentItem);
            }
            // Listeners are called before the rows are rebuilt.
            rebuild();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int itemHeight() {
        // Each row is 36 dp, e.g. 72 px at density 2; measuring, drawing and touch all use this
        // same height.
        return (int) (36 * getResources().getDisplayMetrics().density);
    }

    private void rebuild() {
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            int half = visibleItems / 2;
            // Example: currentItem 0 with 5 visible items runs i from -2 to 2, so the top two rows
            // are empty items.
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                View v = i >= 0 && i < viewAdapter.getItemsCount()
                        ? viewAdapter.getItem(i, null, itemsLayout)
                        : viewAdapter.getEmptyItem(null, itemsLayout);
                // A null view adds no row, and the rows below it then move up one slot.
                if (v != null) {
                    v.setAlpha(i == currentItem ? 1f : 0.4f);
                    itemsLayout.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight()));
                }
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 visible rows at density 2 give 72 × 5 = 360 px.
        int h = itemHeight() * (visibleItems / 2 * 2 + 1);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize lets an EXACTLY or smaller AT_MOST height from the parent win over the
        // wanted height.
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The row layout is placed at the top of this view at its measured height.
        itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        itemsLayout.draw(canvas);
        int h = itemHeight();
        // The two lines frame one row height centred in the view.
        float top = (getHeight() - h) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Asks the parents not to intercept the rest of the gesture, so a scrolling parent
                // cannot take over a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Example: with 72 px rows, 150 px of downward travel gives 2 steps, leaves 6 px,
                // and moves the selection two items earlier.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The quarter-row limit is checked against the remainder left after whole steps,
                // not the total travel.
                if (Math.abs(dragged) < itemHeight() / 4f) {
                    // Example: with 72 px rows and 5 visible, a tap at y = 300 is row 4, minus 2
                    // gives +2; a tap in the middle row gives 0 and changes nothing.
                    int row = (int) (event.getY() / itemHeight()) - visibleItems / 2;
                    if (row != 0) setCurrentItem(currentItem + row);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
