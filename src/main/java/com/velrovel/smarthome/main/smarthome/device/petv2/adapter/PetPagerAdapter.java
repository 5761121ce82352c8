/*
 * Reuses TabPagerAdapter for the pet-house pager; the fragment manager and fragment list pass
 * through unchanged, so tabs follow list order.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TabPagerAdapter;

import java.util.List;

/**
 * 宠物屋页面（喂食、宠物）的适配器。
 */
public class PetPagerAdapter extends TabPagerAdapter {

    public PetPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
