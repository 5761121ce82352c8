package com.velrovel.smarthome.main.person.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velrovel.smarthome.main.shopping.cashback.adapter.MyFragmentAdapter;

import java.util.List;

/** 钱包页（充值 / 账单）的页面适配器，与返现页的 MyFragmentAdapter 相同。 */
public class WalletPagerAdapter extends MyFragmentAdapter {

    public WalletPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
