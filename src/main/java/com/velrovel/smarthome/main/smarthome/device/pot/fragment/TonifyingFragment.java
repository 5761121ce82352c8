/*
 * Tea category page whose label is the tonic tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》滋补
 */
public class TonifyingFragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "滋补茶饮";
    }
}
