/*
 * Builds one text tab per ViewPager page inside a horizontal scroller and keeps the tabs in step
 * with the pager. The strip installs its own page listener, which records the current page and
 * scroll offset, recenters the scroller, restyles the tabs and redraws, then forwards each event
 * to an optional delegate. onDraw uses that shared position and offset to slide the indicator
 * between tabs. setViewPager must come first: setters that rebuild or restyle tabs only act once a
 * pager is set, while the others just redraw.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个文字标签(取 getPageTitle), 点击切页; 当前页文字变色,
 * 下方画随滑动移动的指示条, 底部画一条分隔线, 标签之间画竖线.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tab TextViews; a child's index equals its page index, which onDraw and the
     * listener rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Receives pager events after the strip has handled them, because setViewPager replaces the
     * pager's own listener.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition = 0;
    /**
     * The fraction of the way from currentPosition toward the next page during a swipe.
     */
    private float currentPositionOffset = 0f;
    /**
     * True gives each tab equal weight across the width, and false sizes tabs to their text; this
     * is read only when the tabs are rebuilt.
     */
    private boolean shouldExpand = false;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int textSize;
    private int textColor = 0xFF666666;
    /**
     * Matches textColor by default, so the selected tab looks the same as the others until this is
     * changed.
     */
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the scroller's width when the tabs are narrower;
        // drawing is enabled because the indicator and lines are painted in onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(20);
        // Sizes are converted to pixels once: a 3dp indicator, a 1dp underline and divider, 20dp
        // side padding and 14sp text.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Without an adapter there are no pages to build tabs from, so the call fails at once.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // This replaces any listener already on the pager; register through
        // setOnPageChangeListener to keep receiving events.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch on each call, which is how setShouldExpand applies a
        // new layout.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click handler switches to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab rather than an error.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Syncs with the pager's page, which may not be 0, before styling.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Coloring follows the pager's current item, while currentPosition tracks the
            // left-hand page during a swipe.
            tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // The edit-mode check keeps the layout preview from drawing, and with no tabs there is no
        // tab to place the indicator under.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // While swiping, the indicator's edges blend linearly toward the next tab: with offset
        // 0.25, a tab at 0..200 and the next at 200..360, left = 50 and right = 0.25*360 +
        // 0.75*200 = 240.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        int pad = dp(12);
        // Draws a vertical line at the right edge of every tab except the last, inset 12dp from
        // the top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), pad, tab.getRight(), height - pad, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page to the left of the swipe, and positionOffset is how far it has
            // moved toward the next one, so the indicator and scroll follow the finger.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the point positionOffset of the way across the tab sits mid-view: a
                // tab at 400, 200 wide, in a 1000-wide strip at offset 0.5 gives 400 + 100 - 500 +
                // 100 = 100.
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Resetting the offset snaps the indicator to the selected tab, and updateTabStyles
            // recolors the tabs.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Takes effect only through a rebuild, so before a pager is set it waits for setViewPager.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // These setters only repaint, because onDraw reads the values on every draw.
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        // The size is in pixels; existing tabs are restyled only when a pager is set, and
        // otherwise at the next rebuild.
        if (pager != null) {
            updateTabStyles();
        }
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        if (pager != null) {
            updateTabStyles();
        }
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        if (pager != null) {
            updateTabStyles();
        }
    }
}
