/*
 * Draws three expanding, fading circles centred behind its children while its animator exists.
 * startRippleAnimation loops a value from 0 to 1 every two seconds and redraws on each update.
 * stopRippleAnimation cancels the animator, drops it and redraws, after which onDraw paints no
 * circles.
 */
package com.velrovel.smarthome.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 水波纹布局：来电时从中心向外扩散的圆圈动画。
 */
public class RippleLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing this flag lets the circles be drawn.
        setWillNotDraw(false);
        paint.setColor(0xFF4FC3F7);
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    public void startRippleAnimation() {
        // Start calls made while the animation runs are ignored, so only one animator exists at a
        // time.
        if (isRippleAnimationRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // The three circles are a third of a cycle apart. At a fraction of 0.5 they reach 0.5,
            // 0.833 and 0.167 of the radius, each with alpha 255*(1-f), so the largest circle is
            // the faintest.
            float f = (fraction + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
    }
}
