/*
 * Hosts four tab fragments in a ViewPager, with four clickable header areas (ll_1 to ll_4) and
 * four indicator views (iv_1 to iv_4), of which only the one for the current page is visible.
 * Clicking a header moves the pager to its page, and swiping fires onPageSelected; both paths end
 * in showSelectView, which keeps the indicator in step with the page. onCreate creates fgList
 * before initData runs because initData fills that list and hands it to the adapter.
 */
package com.velrovel.smarthome.main.smarthome.device.pot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TabPagerAdapter;
import com.velrovel.smarthome.main.smarthome.device.pot.fragment.Tab1Fragment;
import com.velrovel.smarthome.main.smarthome.device.pot.fragment.Tab2Fragment;
import com.velrovel.smarthome.main.smarthome.device.pot.fragment.Tab3Fragment;
import com.velrovel.smarthome.main.smarthome.device.pot.fragment.Tab4Fragment;

import java.util.ArrayList;
import java.util.List;

public class MoreTeaActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Position in this list is the pager position, so entries 0 to 3 pair with ll_1/iv_1 through
     * ll_4/iv_4.
     */
    private List<Fragment> fgList;
    private ViewPager vp_content;
    private RelativeLayout ll_1;
    private RelativeLayout ll_2;
    private RelativeLayout ll_3;
    private RelativeLayout ll_4;

    private TitleView titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moretea);
        Log.e(TAG, "onCreate");

        fgList = new ArrayList<>();

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        vp_content = findViewById(R.id.vp_content);
        ll_1 = findViewById(R.id.ll_1);
        ll_1.setOnClickListener(this);
        ll_2 = findViewById(R.id.ll_2);
        ll_2.setOnClickListener(this);
        ll_3 = findViewById(R.id.ll_3);
        ll_3.setOnClickListener(this);
        ll_4 = findViewById(R.id.ll_4);
        ll_4.setOnClickListener(this);
        // The page-change listener is only attached later in initData, so the indicator for the
        // starting page 0 is set here directly.
        showSelectView(R.id.iv_1);
    }

    private void initData() {
        initFragment();
        TabPagerAdapter adapter=new TabPagerAdapter(getSupportFragmentManager(),fgList);
        vp_content.setAdapter(adapter);
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position is used as the index into this array, so it must list as many
                // ids as fgList has fragments; a fifth page would index past its end.
                int[] ids = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
                showSelectView(ids[position]);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch sets both page and indicator; when setCurrentItem changes the page,
        // onPageSelected also runs and sets the same indicator id again.
        int id = v.getId();
        if(id==R.id.ll_1){
            vp_content.setCurrentItem(0);//直接定位到第几页
            showSelectView(R.id.iv_1);
        }else if(id==R.id.ll_2){
            showSelectView(R.id.iv_2);
            vp_content.setCurrentItem(1);
        }else if(id==R.id.ll_3){
            showSelectView(R.id.iv_3);
            vp_content.setCurrentItem(2);
        }else if(id==R.id.ll_4){
            showSelectView(R.id.iv_4);
            vp_content.setCurrentItem(3);
        }

    }

    private void showSelectView(int id) {
        // Hides all four indicators first and then shows the one asked for, so exactly one is
        // visible after each call, provided id is one of iv_1 to iv_4.
        findViewById(R.id.iv_1).setVisibility(View.GONE);
        findViewById(R.id.iv_2).setVisibility(View.GONE);
        findViewById(R.id.iv_3).setVisibility(View.GONE);
        findViewById(R.id.iv_4).setVisibility(View.GONE);

        findViewById(id).setVisibility(View.VISIBLE);
    }

    private void initFragment() {
        Fragment fragment1=new Tab1Fragment();
        Fragment fragment2=new Tab2Fragment();
        Fragment fragment3=new Tab3Fragment();
        Fragment fragment4=new Tab4Fragment();

        fgList.add(fragment1);
        fgList.add(fragment2);
        fgList.add(fragment3);
        fgList.add(fragment4);
    }
}
