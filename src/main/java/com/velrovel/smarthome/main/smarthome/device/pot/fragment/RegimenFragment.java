/*
 * Tea category page whose label is the regimen tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》养生
 */
public class RegimenFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "养生茶饮";
    }
}
