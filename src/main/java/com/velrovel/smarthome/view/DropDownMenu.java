/*
 * A vertical layout with a row of equal-width tabs above a frame that stacks the content view, a
 * grey mask and a popup area. setDropDownMenu builds the tabs, mask and popup area, and tab i
 * opens popup view i. current_tab_position records the open tab, with -1 meaning closed.
 * switchMenu and closeMenu keep the tab colors, the mask and the popup visibility in step with it.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉筛选菜单：顶部一排标签，点标签在内容上方展开对应的列表，再点或选完后收起。
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    /**
     * Created by setDropDownMenu; its child i is the popup for tab i.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * The index of the open tab, or -1 when no menu is showing.
     */
    private int current_tab_position = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Tab i and popup view i are paired by index, so the two lists must be the same size.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        // Clears earlier tabs and children, so the method can be called again with new lists.
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            final TextView tab = new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTexts.get(i));
            tab.setTextColor(Color.DKGRAY);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(tab);
                }
            });
            tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Detaches the content view from any old parent, because a view that already has a parent
        // cannot be added again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Child order sets the z-order: content at 0, mask at 1 and popups at 2 on top.
        containerView.addView(contentView, 0);
        maskView = new View(getContext());
        maskView.setBackgroundColor(0x88888888);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, 1);
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // The popup area wraps its height, leaving the full-size mask visible below it, where a
        // tap closes the menu.
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View v : popupViews) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            // Each popup starts hidden; switchMenu shows only the one for the tapped tab.
            v.setVisibility(GONE);
            popupMenuViews.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 把当前展开的标签文字改成 text */
    public void setTabText(String text) {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    public void closeMenu() {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(Color.DKGRAY);
            // The selected child stays VISIBLE inside the hidden container; the next switchMenu
            // call sets every other child to GONE.
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    private void switchMenu(View target) {
        // One pass over all tabs: the tapped tab toggles, and every other tab turns grey with its
        // popup hidden.
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            if (target == tab) {
                // Tapping the open tab again closes the menu, so tapping tab 1 twice opens it and
                // then closes it.
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    popupMenuViews.setVisibility(VISIBLE);
                    maskView.setVisibility(VISIBLE);
                    popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
                    tab.setTextColor(0xFFFF8800);
                    current_tab_position = i;
                }
            } else {
                tab.setTextColor(Color.DKGRAY);
                popupMenuViews.getChildAt(i).setVisibility(GONE);
            }
        }
    }
}
