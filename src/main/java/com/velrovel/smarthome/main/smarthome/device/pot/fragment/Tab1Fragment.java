/*
 * Shows four season pages in a ViewPager under a row of four clickable tabs, with one indicator
 * image (iv_1 to iv_4) marking the current page. The root view is inflated once and cached in a
 * field, so later onCreateView calls return it and skip setup, and onDestroyView detaches it so it
 * can be attached again. Tab clicks move the pager and the indicator together, and swipes update
 * the indicator through the page-change listener. Both onResume and lazyLoad reset to the first
 * page.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TabPagerAdapter;

import java.util.ArrayList;

/**
 * 一键泡茶 --》春夏秋冬
 */

public class Tab1Fragment extends LazyFragment implements View.OnClickListener {

    /**
     * Cached root view; once non-null, it stops initView and initData from running again.
     */
    private View view;
    private ViewPager vp_1;
    private LinearLayout ll_spring;
    private LinearLayout ll_summer;
    private LinearLayout ll_autumn;
    private LinearLayout ll_winter;
    private ArrayList<Fragment> fgList;
    private static final String TAG = "Tab1Fragment";
    /**
     * Set only after the views and pager exist, so lazyLoad cannot reach vp_1 before initView has
     * run.
     */
    private boolean isPrepared;
    private boolean hasStarted;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab1, container, false);
            Log.e(TAG, "onCreateView");

            fgList = new ArrayList<>();
            initView();
            initData();

            // lazyLoad is also called here, so a fragment that is already visible on first
            // creation selects its first page at once.
            isPrepared = true;
            lazyLoad();
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Every resume returns to the spring page, whatever page was showing before.
        vp_1.setCurrentItem(0);
        showSelectView(R.id.iv_1);
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "-->onDestroyView");
        super.onDestroyView();
        // The cached view is removed from its container, because a view that still has a parent
        // cannot be added again when onCreateView returns it next time.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected void lazyLoad() {
        // Does nothing unless the views exist and the inherited isVisible flag is set.
        if (!isPrepared || !isVisible) {
            return;
        }
        Log.e(TAG, "lazyLoad");
        vp_1.setCurrentItem(0);
        showSelectView(R.id.iv_1);


    }

    private void initData() {
        initFragment();

        // Uses the activity's fragment manager and the four season fragments in order, so the page
        // index equals the list index.
        TabPagerAdapter adapter = new TabPagerAdapter(this.getActivity().getSupportFragmentManager(), fgList);
        vp_1.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        vp_1.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Indicator ids in page order; the array must match fgList's length of four, so
                // position 3 maps to iv_4.
                int[] ids = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
                showSelectView(ids[position]);
            }
        });
    }

    /**
     * The add order fixes the page indices used by onClick and the indicator array: spring 0,
     * summer 1, autumn 2, winter 3.
     */
    private void initFragment() {
        SpringFragment tab1Fragment = new SpringFragment();
        SummerFragment tab2Fragment = new SummerFragment();
        AutumnFragment tab3Fragment = new AutumnFragment();
        WinterFragment tab4Fragment = new WinterFragment();

        fgList.add(tab1Fragment);
        fgList.add(tab2Fragment);
        fgList.add(tab3Fragment);
        fgList.add(tab4Fragment);

    }

    private void initView() {
        ll_spring = (LinearLayout) view.findViewById(R.id.ll_spring);
        ll_spring.setOnClickListener(this);
        ll_summer = (LinearLayout) view.findViewById(R.id.ll_summer);
        ll_summer.setOnClickListener(this);
        ll_autumn = (LinearLayout) view.findViewById(R.id.ll_autumn);
        ll_autumn.setOnClickListener(this);
        ll_winter = (LinearLayout) view.findViewById(R.id.ll_winter);
        ll_winter.setOnClickListener(this);
        vp_1 = (ViewPager) view.findViewById(R.id.vp_1);

    }


    @Override
    public void onClick(View v) {
        // Each tab sets its page and its indicator directly; if the page changes, setCurrentItem
        // also triggers onPageSelected, which sets the same indicator again.
        int i = v.getId();
        if (i == R.id.ll_spring) {
            vp_1.setCurrentItem(0);
            showSelectView(R.id.iv_1);
        } else if (i == R.id.ll_summer) {
            vp_1.setCurrentItem(1);
            showSelectView(R.id.iv_2);
        } else if (i == R.id.ll_autumn) {
            vp_1.setCurrentItem(2);
            showSelectView(R.id.iv_3);
        } else if (i == R.id.ll_winter) {
            vp_1.setCurrentItem(3);
            showSelectView(R.id.iv_4);
        }
    }

    /**
     * Hides all four indicators and then shows the one with the given id, so exactly one stays
     * visible; diff must be an id present in this view.
     */
    private void showSelectView(int diff) {
        view.findViewById(R.id.iv_1).setVisibility(View.GONE);
        view.findViewById(R.id.iv_2).setVisibility(View.GONE);
        view.findViewById(R.id.iv_3).setVisibility(View.GONE);
        view.findViewById(R.id.iv_4).setVisibility(View.GONE);

        view.findViewById(diff).setVisibility(View.VISIBLE);
    }
}
