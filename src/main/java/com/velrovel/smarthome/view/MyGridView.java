/*
 * Adds nothing of its own: both constructors pass straight through to the community module's
 * MyGridView.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

/** 与社区模块的 MyGridView 相同，共用一份实现。 */
public class MyGridView extends com.velrovel.community.view.MyGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
