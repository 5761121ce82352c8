/*
 * Reuses the community module's UpLoadPhoto, only passing the context to its constructor.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;

/** 与社区模块的 UpLoadPhoto 相同，共用一份实现。 */
public class UpLoadPhoto extends com.velrovel.community.utils.UpLoadPhoto {

    public UpLoadPhoto(Context context) {
        super(context);
    }
}
