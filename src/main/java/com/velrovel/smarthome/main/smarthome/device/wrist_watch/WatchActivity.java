/*
 * Hosts three fragments in a pager, with radio buttons used as tabs. A button tap sets the page,
 * and onPageSelected then checks the matching button. Swiping is turned off, so the buttons are
 * the only way to change pages. Index 0 to 2 means the same page in onClick, in the order the
 * fragments are added and in onPageSelected.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.base.adapter.MyFragmentAdapter;
import com.velrovel.smarthome.view.DepthPageTransformer;
import com.velrovel.smarthome.view.MyViewPage;

import java.util.ArrayList;
import java.util.List;

public class WatchActivity extends Smarthome_BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    MyViewPage mViewPager;
    private MyFragmentAdapter adapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private WatchHomeActivity fragment1;
    private AlarmActivity fragment2;
    private AdministrationActivity fragment3;
    RadioButton btn_home, btn_message, btn_administration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Maps each tab button to its page index; any other view id is ignored.
        int id = v.getId();
        if (id == R.id.btn_home) {//首页
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.btn_message) {//消息
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.btn_administration) {//我
            mViewPager.setCurrentItem(2);
        }
    }

    private void initView() {
        btn_home = (RadioButton) findViewById(R.id.btn_home);
        btn_message = (RadioButton) findViewById(R.id.btn_message);
        btn_administration = (RadioButton) findViewById(R.id.btn_administration);
        btn_home.setOnClickListener(this);
        btn_message.setOnClickListener(this);
        btn_administration.setOnClickListener(this);
        fragment1 = new WatchHomeActivity();
        fragment2 = new AlarmActivity();
        fragment3 = new AdministrationActivity();
        // The order of these adds fixes the page index of each fragment.
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mFragmentList.add(fragment3);
        mViewPager = (MyViewPage) findViewById(R.id.pager);
        // Depth transition plays when a page changes through setCurrentItem.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the pager from being swiped, so pages change only
                // through the buttons.
                return true;
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the checked button in step with the page; indices outside 0 to 2 change nothing.
        switch (i) {
            case 0:
                btn_home.setChecked(true);
                break;
            case 1:
                btn_message.setChecked(true);
                break;
            case 2:
                btn_administration.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
