/*
 * Tea category page whose label is the conditioning tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》调理
 */
public class ConditioningFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "调理茶饮";
    }
}
