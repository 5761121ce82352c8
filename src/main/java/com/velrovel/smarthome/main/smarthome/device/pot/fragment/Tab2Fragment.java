/*
 * Shows five wellness-category pages in a ViewPager under a row of five clickable tabs, with one
 * indicator image (iv_1 to iv_5) marking the current page. The root view is inflated and set up
 * once and cached, so later onCreateView calls return the same view, and onDestroyView detaches it
 * from its parent for reuse. Tab clicks set the page and the indicator, swipes update the
 * indicator through the page-change listener, and onResume and lazyLoad both return to the first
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
 * 一键泡茶 --》养生、美容、排毒、滋补、调理
 */

public class Tab2Fragment extends LazyFragment implements View.OnClickListener {

    /**
     * Cached root view; once non-null, it keeps setup from running twice.
     */
    private View view;
    /**
     * Tab containers in page order: ll_1 opens page 0 and ll_5 opens page 4.
     */
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5;
    private ViewPager vp_2;
    private ArrayList<Fragment> fgList;
    private static final String TAG = "Tab2Fragment";
    /**
     * True only after initView and initData have run, so lazyLoad never touches vp_2 before it is
     * found.
     */
    private boolean isPrepared;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab2, container, false);
            fgList = new ArrayList<>();
            initView();
            initData();

            // lazyLoad is also called here, because the visibility callback may already have fired
            // before the views existed.
            isPrepared = true;
            lazyLoad();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "-->onResume");
        // Each resume resets to the first category page.
        vp_2.setCurrentItem(0);
        showSelectView(R.id.iv_1);
    }


    @Override
    public void onDestroyView() {
        Log.e(TAG, "-->onDestroyView");
        super.onDestroyView();
        // Detaches the cached view so that returning it again from onCreateView does not fail on
        // an existing parent.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initData() {

        initFragment();

        // Uses the activity's fragment manager and the five category fragments, so page index
        // equals list index.
        TabPagerAdapter adapter = new TabPagerAdapter(this.getActivity().getSupportFragmentManager(), fgList);
        vp_2.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        vp_2.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The five ids match fgList's five pages; position 4 maps to iv_5, and the array
                // length must follow the fragment count.
                int[] ids = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
                showSelectView(ids[position]);
            }
        });
    }

    /**
     * The add order sets page indices 0 to 4, which onClick and the indicator array rely on.
     */
    private void initFragment() {
        RegimenFragment tab1Fragment = new RegimenFragment();
        BeautyFragment tab2Fragment = new BeautyFragment();
        DetoxifyingFragment tab3Fragment = new DetoxifyingFragment();
        TonifyingFragment tab4Fragment = new TonifyingFragment();
        ConditioningFragment tab5Fragment = new ConditioningFragment();

        fgList.add(tab1Fragment);
        fgList.add(tab2Fragment);
        fgList.add(tab3Fragment);
        fgList.add(tab4Fragment);
        fgList.add(tab5Fragment);

    }

    private void initView() {
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_1.setOnClickListener(this);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_2.setOnClickListener(this);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_3.setOnClickListener(this);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        ll_4.setOnClickListener(this);
        ll_5 = (LinearLayout) view.findViewById(R.id.ll_5);
        ll_5.setOnClickListener(this);
        vp_2 = (ViewPager) view.findViewById(R.id.vp_2);

    }

    @Override
    protected void lazyLoad() {
        // Does nothing until the views are prepared and the inherited isVisible flag is set.
        if (!isPrepared || !isVisible) {
            return;
        }
        Log.e(TAG, "lazyLoad");
        vp_2.setCurrentItem(0);
        showSelectView(R.id.iv_1);

    }

    @Override
    public void onClick(View v) {

        // Some branches set the indicator before moving the pager and some after, with the same
        // end state either way, because onPageSelected selects the same indicator.
        int i = v.getId();
        if (i == R.id.ll_1) {
            vp_2.setCurrentItem(0);
            showSelectView(R.id.iv_1);
        } else if (i == R.id.ll_2) {
            showSelectView(R.id.iv_2);
            vp_2.setCurrentItem(1);
        } else if (i == R.id.ll_3) {
            showSelectView(R.id.iv_3);
            vp_2.setCurrentItem(2);
        } else if (i == R.id.ll_4) {
            showSelectView(R.id.iv_4);
            vp_2.setCurrentItem(3);
        } else if (i == R.id.ll_5) {
            vp_2.setCurrentItem(4);
            showSelectView(R.id.iv_5);
        }

    }

    /**
     * Hides all five indicators and then shows the one with the given id, leaving exactly one
     * visible; diff must be an id present in this view.
     */
    private void showSelectView(int diff) {
        view.findViewById(R.id.iv_1).setVisibility(View.GONE);
        view.findViewById(R.id.iv_2).setVisibility(View.GONE);
        view.findViewById(R.id.iv_3).setVisibility(View.GONE);
        view.findViewById(R.id.iv_4).setVisibility(View.GONE);
        view.findViewById(R.id.iv_5).setVisibility(View.GONE);

        view.findViewById(diff).setVisibility(View.VISIBLE);
    }
}
