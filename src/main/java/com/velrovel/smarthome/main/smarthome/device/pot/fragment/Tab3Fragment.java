/*
 * Tea category page whose label is the common tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》常用
 */
public class Tab3Fragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "常用茶饮";
    }
}
