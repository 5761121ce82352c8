/*
 * Tea category page whose label is the beauty tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》美容
 */
public class BeautyFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "美容茶饮";
    }
}
