/*
 * Draws a square view holding a stroked ring whose color sweeps through the hue circle. The view
 * only draws; it handles no touch input.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 色环：画一个按色相渐变的圆环，供彩灯界面选色。
 */
public class ColorPickerView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(size, heightMeasureSpec);
        // Uses the smaller resolved side for both dimensions, keeping the view square so the ring
        // stays round.
        int s = Math.min(w, h);
        setMeasuredDimension(s, s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        float stroke = c / 4;
        int[] colors = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        Shader shader = new SweepGradient(c, c, colors, null);
        mPaint.setShader(shader);
        mPaint.setStrokeWidth(stroke);
        // The stroke is centered on the radius, so c - stroke/2 puts its outer edge on the view
        // edge; for width 400, c is 200, stroke 50 and radius 175.
        canvas.drawCircle(c, c, c - stroke / 2, mPaint);
    }
}
