/*
 * Reuses TabPagerAdapter for the water-dispenser pager; the fragment manager and fragment list
 * pass through unchanged, so pages follow list order.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TabPagerAdapter;

import java.util.List;

/**
 * 饮水机页面（饮水机、日、月）的适配器。
 */
public class WaterRecordPagerAdapter extends TabPagerAdapter {

    public WaterRecordPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
