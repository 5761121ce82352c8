/*
 * Tea category page whose label is the spring tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》春
 */
public class SpringFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "春季茶饮";
    }
}
