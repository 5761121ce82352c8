package com.velrovel.smarthome.view;

import android.app.Activity;

/** 与社区模块的 AddressWheelPopupwindow 相同，共用一份实现。 */
public class AddressWheelPopupwindow extends com.velrovel.community.view.AddressWheelPopupwindow {

    public AddressWheelPopupwindow(Activity context) {
        super(context);
    }
}
