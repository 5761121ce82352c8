/*
 * Ordered container of menu items and the context they were built with; items keep insertion order
 * and duplicates are allowed.
 */
package com.velrovel.smarthome.view.leftslip;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：按加入顺序排列的菜单项。
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the live list, so changes made through it alter this menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
