/*
 * Reuses the community module's DialogGetPhoto, passing the context and click listener to its
 * constructor.
 */
package com.velrovel.smarthome.view;

import android.content.Context;

/** 与社区模块的 DialogGetPhoto 相同，共用一份实现。 */
public class DialogGetPhoto extends com.velrovel.community.view.DialogGetPhoto {

    public DialogGetPhoto(Context context, OnClickListener listener) {
        super(context, listener);
    }
}
