/*
 * Exposes leftslip.SwipeMenuItem under the swipelistview package and passes the context
 * constructor straight through.
 */
package com.velrovel.smarthome.view.swipelistview;

import android.content.Context;

/** 与 leftslip.SwipeMenuItem 相同，共用一份实现。 */
public class SwipeMenuItem extends com.velrovel.smarthome.view.leftslip.SwipeMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
