/*
 * Hosts three swipeable cashback tabs (the unsettled, settled and gold fragments) in a ViewPager,
 * with a header row of labels and a cursor image below them. Tapping a header item or swiping
 * selects a page. onPageSelected then slides the cursor by one third of the screen width per tab,
 * and setTextColor highlights the chosen pair of labels. The activity subscribes to CashbackBean
 * events on EventBus, such as those AlreadySettledFragment posts after each successful load, and
 * writes the three totals into the header. InitImage must run before any page change because the
 * cursor offset is derived from screenW.
 */
package com.velrovel.smarthome.main.shopping.cashback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.CashbackBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.shopping.cashback.adapter.MyFragmentAdapter;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashbackActivity extends Smarthome_BaseFragmentActivity {
    private TitleView titleBar;//标题栏
    private TextView tv_unsettled,tv_unsettled_money,tv_already_settled,tv_already_settled_money,tv_my_gold,tv_my_gold_money;
    private LinearLayout view1, view2, view3;
    private ViewPager mViewPager;
    /**
     * Index of the tab the cursor currently sits on; the next cursor animation starts from here.
     */
    private int currIndex;// 当前页卡编号
    /**
     * Raw list of the three page fragments, in tab order.
     */
    private ArrayList fragments;// Tab页面列表
    /**
     * Screen width in pixels, set by InitImage.
     */
    private int screenW;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback);
        // Registered for the lifetime of the activity, so setView can receive totals until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        InitTextView();
        InitImage();
        initViewPager();
	}

    private void InitTextView() {
        titleBar= (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                // The help button opens SmartHelpActivity, passing the page address in the "url"
                // extra.
                String url="http://www.shop.example/help/my12.html";
                Intent it=new Intent(CashbackActivity.this,SmartHelpActivity.class);
                it.putExtra("url",url);
                startActivity(it);
            }
        });
        tv_unsettled =(TextView) findViewById(R.id.tv_unsettled);
        tv_unsettled_money= (TextView) findViewById(R.id.tv_unsettled_money);
        tv_already_settled= (TextView) findViewById(R.id.tv_already_settled);
        tv_already_settled_money =(TextView) findViewById(R.id.tv_already_settled_money);
        tv_my_gold =(TextView) findViewById(R.id.tv_my_gold);
        tv_my_gold_money =(TextView) findViewById(R.id.tv_my_gold_money);
        view1 =(LinearLayout) findViewById(R.id.ll_fragment1);
        view2 =(LinearLayout) findViewById(R.id.ll_fragment2);
        view3 =(LinearLayout) findViewById(R.id.ll_fragment3);
        // Each header item's index matches its fragment's position in the pager.
        view1.setOnClickListener(new txtListener(0));
        view2.setOnClickListener(new txtListener(1));
        view3.setOnClickListener(new txtListener(2));
    }

    /**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	public void InitImage() {
        image = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;// 获取分辨率宽度
	}

    /**
     * 初始化ViewPager
     */
    private void initViewPager(){
        mViewPager=(ViewPager)findViewById(R.id.myViewPager);
        fragments=new ArrayList<>();
        // The order of the adds defines page indexes 0 to 2. These must match the txtListener
        // indexes, the cursor positions and the branches of setTextColor.
        Fragment fragment1=new UnsettledFragment();
        Fragment fragment2=new AlreadySettledFragment();
        Fragment fragment3=new MyGoldFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(new myOnPageChangeListener());
        mViewPager.setCurrentItem(0);
        // Colors for the first tab are applied directly here rather than left to the page
        // listener.
        setTextColor(0);
    }

    public class txtListener implements View.OnClickListener{
        private int index = 0;
        public txtListener(int position){
            index = position;
        }
        @Override
        public void onClick(View view) {
            // Changing the page fires onPageSelected, which moves the cursor and recolors the
            // labels.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     */
    public class  myOnPageChangeListener implements ViewPager.OnPageChangeListener{
        private int one;
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Example: on a 1080-pixel screen, one is 360, so going from tab 0 to tab 2 animates
            // the cursor's x offset from 0 to 720.
            one = screenW/3;
            // The start offset uses the old currIndex, so currIndex is updated only after the
            // animation has been built.
            Animation animation = new TranslateAnimation(currIndex * one, one*arg0 , 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            image.startAnimation(animation);
            setTextColor(arg0);
        }
    }

    /**
     * Position 0, 1 or 2 gets color_f23030 on its label and amount, while the other four TextViews
     * get color_949494. Any other position changes nothing.
     */
    private void setTextColor(int position){
        if(position==0){
            tv_unsettled.setTextColor(getResources().getColor(R.color.color_f23030));
            tv_unsettled_money.setTextColor(getResources().getColor(R.color.color_f23030));
            tv_already_settled.setTextColor(getResources().getColor(R.color.color_949494));
            tv_already_settled_money.setTextColor(getResources().getColor(R.color.color_949494));
            tv_my_gold.setTextColor(getResources().getColor(R.color.color_949494));
            tv_my_gold_money.setTextColor(getResources().getColor(R.color.color_949494));
        }else if(position==1){
            tv_already_settled.setTextColor(getResources().getColor(R.color.color_f23030));
            tv_already_settled_money.setTextColor(getResources().getColor(R.color.color_f23030));
            tv_unsettled.setTextColor(getResources().getColor(R.color.color_949494));
            tv_unsettled_money.setTextColor(getResources().getColor(R.color.color_949494));
            tv_my_gold.setTextColor(getResources().getColor(R.color.color_949494));
            tv_my_gold_money.setTextColor(getResources().getColor(R.color.color_949494));
        }else if(position==2){
            tv_my_gold.setTextColor(getResources().getColor(R.color.color_f23030));
            tv_my_gold_money.setTextColor(getResources().getColor(R.color.color_f23030));
            tv_unsettled.setTextColor(getResources().getColor(R.color.color_949494));
            tv_unsettled_money.setTextColor(getResources().getColor(R.color.color_949494));
            tv_already_settled.setTextColor(getResources().getColor(R.color.color_949494));
            tv_already_settled_money.setTextColor(getResources().getColor(R.color.color_949494));
        }
    }

    /**
     * Runs on the main thread because it sets TextView text. Each amount becomes text by
     * concatenation with an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setView(CashbackBean cashbackBean){
        tv_unsettled_money.setText(""+cashbackBean.getUnsettled_silver_totalAmount());
        tv_already_settled_money.setText(""+cashbackBean.getSettled_silver_totalAmount());
        tv_my_gold_money.setText(""+cashbackBean.getGold_totalAmount());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering totals to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
