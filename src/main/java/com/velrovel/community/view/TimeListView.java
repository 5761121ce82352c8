/*
 * A ListView that marks a centred selection band. onLayout sizes the band from a laid-out row, and
 * dispatchDraw draws its top and bottom edges over the rows. Callers read the same rectangle
 * through getMiddleRectF. The band is centred in the view regardless of which row actually sits
 * there.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 时间选择列表: 中间一行是选中区, 上下各画一条线. 中间区的高度取数据行(第 1 个位置)的高度,
 * 列表还没有数据行时 getMiddleRectF() 为 null.
 */
public class TimeListView extends ListView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF middleRectF;

    public TimeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        // A stroke width of 2 px is used for both band edges.
        linePaint.setStrokeWidth(2);
    }

    public RectF getMiddleRectF() {
        return middleRectF;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Takes the first laid-out child whose adapter position is at least 1 and whose height
            // is positive; position 0 is skipped.
            if (getFirstVisiblePosition() + i >= 1 && child.getHeight() > 0) {
                float itemH = child.getHeight();
                // Example: with a 500 px tall list and 100 px rows, the band runs from 200 to 300.
                float top = (getHeight() - itemH) / 2f;
                // The band is recomputed on every layout; when no child qualifies, the previous
                // rectangle is kept.
                middleRectF = new RectF(0, top, getWidth(), top + itemH);
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children so they sit on top of the rows.
        super.dispatchDraw(canvas);
        if (middleRectF != null) {
            canvas.drawLine(middleRectF.left, middleRectF.top, middleRectF.right, middleRectF.top, linePaint);
            canvas.drawLine(middleRectF.left, middleRectF.bottom, middleRectF.right, middleRectF.bottom, linePaint);
        }
    }
}
