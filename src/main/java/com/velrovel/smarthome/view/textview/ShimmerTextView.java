/*
 * Text view whose paint carries a moving LinearGradient: setGradientX, driven by Shimmer's
 * animator, builds the gradient on first use and shifts it, while clearShimmer and setTextColor
 * remove it.
 */
package com.velrovel.smarthome.view.textview;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪光文字：一道亮光从左到右扫过文字，位置由 Shimmer 驱动。
 */
public class ShimmerTextView extends TextView {

    private float gradientX;
    private final Matrix matrix = new Matrix();

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        Shader shader = getPaint().getShader();
        // Built lazily once the view has a width, then reused on later frames.
        if (shader == null && getWidth() > 0) {
            int base = getCurrentTextColor();
            // The band spans minus the width to 0, white in the middle and clamped text color
            // outside; e.g. with width 200 and x 300 the band covers 100 to 300 with white at 200.
            shader = new LinearGradient(-getWidth(), 0, 0, 0,
                    new int[]{base, 0xFFFFFFFF, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            getPaint().setShader(shader);
        }
        if (shader != null) {
            matrix.setTranslate(gradientX, 0);
            shader.setLocalMatrix(matrix);
        }
        invalidate();
    }

    /** 停止闪光，恢复普通文字 */
    public void clearShimmer() {
        getPaint().setShader(null);
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Drops the shader so the next setGradientX rebuilds it in the new color.
        getPaint().setShader(null);
    }
}
