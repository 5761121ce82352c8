/*
 * Runs an endlessly repeating ObjectAnimator on a ShimmerTextView's gradientX property; start is
 * ignored while one is running, and cancel stops it, which fires the end listener that clears the
 * shine.
 */
package com.velrovel.smarthome.view.textview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 驱动 ShimmerTextView 的闪光动画，循环播放直到 cancel。
 */
public class Shimmer {

    private ObjectAnimator animator;

    public Shimmer() {
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void start(final ShimmerTextView view) {
        if (isAnimating()) return;
        // At least 1, so the sweep has a nonzero range before layout; the width is read only once,
        // here.
        float width = Math.max(view.getWidth(), 1);
        // Sweeps from 0 to twice the width, e.g. 0 to 400 for a 200 px view, taking 1500 ms per
        // cycle.
        animator = ObjectAnimator.ofFloat(view, "gradientX", 0, width * 2);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With infinite repeats this runs only after cancel().
                view.clearShimmer();
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            // Cleared so isAnimating reports false and the next start builds a new animator.
            animator = null;
        }
    }
}
