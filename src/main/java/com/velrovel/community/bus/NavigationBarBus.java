/*
 * Carries one immutable flag that tells listeners whether to show or hide the bottom navigation
 * bar.
 */
package com.velrovel.community.bus;

/**
 * 商城页要求显示(true)或隐藏(false)底部导航栏.
 */
public class NavigationBarBus {
    private final boolean show;

    public NavigationBarBus(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
