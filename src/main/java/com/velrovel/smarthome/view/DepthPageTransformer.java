/*
 * Sets the alpha, offset and scale of each ViewPager page from its position, where 0 is centered
 * and -1 or 1 is a full page away.
 */
package com.velrovel.smarthome.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：左边的页正常滑出，右边的页淡入并由小变大。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // Cancels the pager's slide, so the right-hand page stays in place while it fades.
            view.setTranslationX(pageWidth * -position);
            // The scale runs from 1 at position 0 to 0.75 at position 1; at 0.5 it is 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0);
        }
    }
}
