/*
 * Mutable style holder for one swipe-menu entry: title text, size, color, background drawable and
 * width, each set independently through its setter.
 */
package com.velrovel.smarthome.view.leftslip;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：标题、字号、颜色、背景和宽度（像素）。
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    /**
     * A width never set reads as 0, like titleSize and titleColor, while an unset title or
     * background reads as null.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
