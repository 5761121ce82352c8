/*
 * Adds nothing to the community WheelView; both constructors pass straight through, so all
 * behavior is inherited.
 */
package com.velrovel.smarthome.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/** 与社区模块的 WheelView 相同，共用一份实现。 */
public class WheelView extends com.velrovel.community.view.wheel.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
