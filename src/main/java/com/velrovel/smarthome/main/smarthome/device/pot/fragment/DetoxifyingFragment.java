/*
 * Tea category page whose label is the detox tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》排毒
 */
public class DetoxifyingFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "排毒茶饮";
    }
}
