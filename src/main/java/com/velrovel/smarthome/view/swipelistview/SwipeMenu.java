/*
 * Exposes leftslip.SwipeMenu under the swipelistview package and passes the context constructor
 * straight through.
 */
package com.velrovel.smarthome.view.swipelistview;

import android.content.Context;

/** 与 leftslip.SwipeMenu 相同，共用一份实现。 */
public class SwipeMenu extends com.velrovel.smarthome.view.leftslip.SwipeMenu {

    public SwipeMenu(Context context) {
        super(context);
    }
}
