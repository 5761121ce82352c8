/*
 * Tea category page whose label is the summer tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》夏
 */
public class SummerFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "夏季茶饮";
    }
}
