/*
 * An ImageButton subclass with no behavior of its own; its three constructors pass their arguments
 * to the matching ImageButton constructors, so it can be built in code or inflated from XML.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImButton extends ImageButton {


    public ImButton(Context context) {
        super(context);
    }

    public ImButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
