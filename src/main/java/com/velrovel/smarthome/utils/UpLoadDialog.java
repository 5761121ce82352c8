/*
 * Reuses the community module's UpLoadDialog, only passing the context to its constructor.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;

/** 与社区模块的 UpLoadDialog 相同，共用一份实现。 */
public class UpLoadDialog extends com.velrovel.community.utils.UpLoadDialog {

    public UpLoadDialog(Context context) {
        super(context);
    }
}
