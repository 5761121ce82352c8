/*
 * Callback that fills in a SwipeMenu handed to it by the caller.
 */
package com.velrovel.smarthome.view.swipelistview;

public abstract interface SwipeMenuCreator {
    public abstract void create(SwipeMenu menu);
}
