package com.velrovel.community.utils;

import android.content.Context;

/**
 * 上传图片的对话框：与 UpLoadDialog 同样以 multipart 上传文件和参数。
 */
public class UpLoadPhoto extends UpLoadDialog {

    public UpLoadPhoto(Context context) {
        super(context);
    }
}
