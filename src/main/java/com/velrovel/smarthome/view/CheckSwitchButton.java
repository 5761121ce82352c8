/*
 * Draws a CheckBox as a switch. The checked state picks the track color and which end the thumb
 * sits at, and clicks toggle it through CheckBox itself.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击切换选中状态，画成圆角滑轨加圆形滑块。
 */
public class CheckSwitchButton extends CheckBox {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the default box and background so that only onDraw paints the control.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 50 by 28 dp, for example 150 by 84 px at density 3, unless the
        // parent's spec forces another size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.LTGRAY);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        // The thumb center sits h/2 from the chosen end, and its radius is 2 px short of half the
        // height.
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
