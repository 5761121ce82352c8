/*
 * Same clip-image layout as the community module, declared again under the smart-home package,
 * with its code and XML constructors passed straight through.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

/** 与社区模块的 ClipImageLayout 相同，共用一份实现。 */
public class ClipImageLayout extends com.velrovel.community.view.ClipImageLayout {

    public ClipImageLayout(Context context) {
        super(context);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
