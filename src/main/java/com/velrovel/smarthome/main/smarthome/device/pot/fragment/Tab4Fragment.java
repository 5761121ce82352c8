/*
 * Tea category page whose label is the favourites tea category name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

/**
 * 一键泡茶 --》收藏
 */
public class Tab4Fragment extends TeaSortFragment {

    @Override
    protected String getSortName() {
        return "收藏茶饮";
    }
}
