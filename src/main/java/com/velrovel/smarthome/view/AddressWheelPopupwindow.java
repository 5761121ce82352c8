/*
 * Reuses the community module's address wheel popup. Its listener type gives addressWlsq an empty
 * default body, so smart-home implementers need not handle it.
 */
package com.velrovel.smarthome.view;

import android.app.Activity;

/** 与社区模块的 AddressWheelPopupwindow 相同，共用一份实现。 */
public class AddressWheelPopupwindow extends com.velrovel.community.view.AddressWheelPopupwindow {

    public AddressWheelPopupwindow(Activity context) {
        super(context);
    }

    /** 智能家居的地址页只接收省市区名称和 id，没有 wlsq id。 */
    public interface AddressListener extends com.velrovel.community.view.AddressWheelPopupwindow.AddressListener {
        @Override
        default void addressWlsq(int pid, int cid, int aid) {
        }
    }
}
