/*
 * Fades and shifts each ViewPager page according to its scroll position. The position is first
 * offset by the pager's right padding, so a padded page counts as centered.
 */
package com.velrovel.smarthome.view.painter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {

        // The parent must be a ViewPager or the cast throws. For example, a right padding of 60 on
        // a 300-wide page gives 0.2, so position 0.2 is treated as the center.
        float paddingWidth = (float) ((ViewPager)view.getParent()).getPaddingRight() / (float)view.getWidth();

        float alphaValue = position - paddingWidth;
        float translationXValue = 1.0f;
        // 处理切换了两个及两个以上的页面时，直接隐藏的情况
        if (alphaValue <= -1 || alphaValue >= 1) {
            alphaValue = 0.0f;
            translationXValue = 0.0f;
        }
        // 当前居中的页面
        else if (alphaValue < 0.0001f && alphaValue > -0.0001f) {
            alphaValue = 1.0f;
            translationXValue = 1.0f;
        }
        // 出场做动画。
        else if (alphaValue <= 0.0f || alphaValue <= 1) {
            float pageMargin = (float) -((ViewPager)view.getParent()).getPageMargin() / (float)view.getWidth();
            // Example with width 300, zero margin and position 0.5: the shift is -100 and alpha
            // ends at 1 - 0.5 = 0.5. Position -0.25 gives a shift of 50 and an alpha of 0.75.
            translationXValue = -alphaValue * ((float)view.getWidth() / 1.5f);
            alphaValue = alphaValue / (1.0f - pageMargin);

            if (alphaValue <= 0.0f) {
                alphaValue = alphaValue + 1.0f;
            } else {
                alphaValue = 1.0f - alphaValue;
            }
        }

        view.setAlpha(alphaValue);
        view.setTranslationX(translationXValue);
    }
}
