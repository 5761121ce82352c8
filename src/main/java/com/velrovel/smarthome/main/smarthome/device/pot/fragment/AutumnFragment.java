/*
 * Tea category page whose label is the autumn tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》秋
 */
public class AutumnFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "秋季茶饮";
    }
}
