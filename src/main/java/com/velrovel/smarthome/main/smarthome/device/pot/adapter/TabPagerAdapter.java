/*
 * Serves pager pages straight from a list the caller supplies: position n returns the nth
 * fragment, and the count is the list size, or zero for a null list.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：页序即列表顺序。
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored as given, not copied.
     */
    private List<Fragment> fragmentList;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
