/*
 * Gives the smart-home MyDialog a community-package name, adding only a constructor.
 */
package com.velrovel.community.view;

import android.content.Context;

/**
 * 社区模块的通用对话框, 与智能家居的 MyDialog 相同.
 */
public class MyDialog extends com.velrovel.smarthome.view.MyDialog {
    public MyDialog(Context context) {
        super(context);
    }
}
