/*
 * Adds nothing of its own: both constructors pass straight through to the community module's
 * MyListView.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

/** 与社区模块的 MyListView 相同，共用一份实现。 */
public class MyListView extends com.velrovel.community.view.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
