/*
 * Adds nothing of its own: both constructors pass straight through to the community module's
 * MyRoundImageView.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

/** 与社区模块的 MyRoundImageView 相同，共用一份实现。 */
public class MyRoundImageView extends com.velrovel.community.view.MyRoundImageView {

    public MyRoundImageView(Context context) {
        super(context);
    }

    public MyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
