/*
 * Draws a full grey ring, then an arc over it that starts at the top and runs clockwise for
 * progress/max of the circle, then the integer percentage in the centre. setProgress clamps its
 * value to 0..max and uses postInvalidate, so it can be called from a non-UI thread.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 progress/max 的弧，中间显示百分比。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        // The radius leaves one stroke width of margin inside the shorter side.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFFF8800);
        // A start angle of -90 is twelve o'clock; progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates the percentage. The text size is half the radius, and the
        // baseline is lowered by r/6 so the text looks centred.
        canvas.drawText(progress * 100 / max + "%", cx, cy + r / 6, paint);
    }
}
