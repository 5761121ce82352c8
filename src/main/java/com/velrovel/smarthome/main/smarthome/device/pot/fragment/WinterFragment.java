/*
 * Tea category page whose label is the winter tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》冬
 */
public class WinterFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "冬季茶饮";
    }
}
