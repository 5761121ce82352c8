/*
 * Hosts three swipeable tabs, each backed by one fragment, under a title bar whose text follows
 * the selected tab. The pager adapter creates the fragments lazily and keeps them in fields, so
 * the page listener can call onStart on whichever one becomes visible. A child fragment can report
 * an address through callbackFun1, which is stored and shown as the title while the first tab is
 * selected. Going back from the title bar either just closes the screen or, unless the "from"
 * extra is "home_re_location", posts a message that resets stored home settings and opens
 * MainActivity.
 */
package com.velrovel.community.main.convenience_service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.view.PagerSlidingTabStrip;
import com.velrovel.lib.view.title.TitleView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SurroundingActivity extends FragmentActivity implements SearchVillageFragment.FragmentCallBack {

	private TitleView titleBar;
	private PagerSlidingTabStrip tabs;
	private SearchVillageFragment mfragment1;
	private NearVillageFragment mfragment2;
	private AttentionFragment mfragment3;
	private DisplayMetrics dm;
	/**
	 * Index of the tab last created or selected; written both by the adapter and by the page
	 * listener.
	 */
	private int currentTabIndex=0;
	private String from="";

	/**
	 * Address last passed in through callbackFun1; while empty, the first tab shows the default
	 * title.
	 */
	private String tempadress="";
	private MyHandler handler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surrounding);
		if(getIntent().getExtras()!=null){

			from=getIntent().getExtras().getString("from");
		}

		initView();
		
	}
	
	

	private void initView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(new TitleView.OnGoBackListener(){

			@Override
			public void onGoBack() {
				if(from.equals("home_re_location")){
					
					finish();
					
				}else{
				initDataToLocal();
				}
			}
		});

		//--------------------------------------------溢出菜单按钮显示
		this.setOverflowShowingAlways();
		// Must be read before setTabsValue, which converts its dp and sp sizes to pixels with
		// these metrics.
		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.surrounding_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.surrounding_tabs);
		// The adapter is set before tabs.setViewPager so the strip can read the page count and
		// titles from it.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		this.setTabsValue();
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				if(arg0==0){
					
					currentTabIndex=0;
					// Tab 0 prefers the address reported by the search fragment; the other tabs
					// always fall back to the fixed title.
					if(tempadress.equals("")){
						setTopTitle();
					}else{
						titleBar.setTitle(tempadress);
					}
					
			      if(mfragment1!=null){
					// onStart is called directly so the fragment reruns its start logic each time
					// its page is selected; a null field means the pager has not created it yet.
					mfragment1.onStart();
			      }
				}else if(arg0==1){
					
					currentTabIndex=1;
					setTopTitle();
					
					if(mfragment2!=null){
						mfragment2.onStart();
					}
				}else if(arg0==2){
					
					currentTabIndex=2;
					setTopTitle();
					
					if(mfragment3!=null){
						mfragment3.onStart();
					}
				}
				
				
			}
			
		});

	}
	
private void setTabsValue() {
		
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(this.getResources().getColor(
				R.color.smart_home_bg));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(this.getResources().getColor(
				R.color.smart_home_bg));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
		}
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "搜索小区", "附近小区", "我的关注" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			
			 
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
        public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
			case 0:
				// The fragment is created once and kept in the activity field, so later calls and
				// the page listener share the same instance.
				if (mfragment1 == null) {
					
					mfragment1 = new SearchVillageFragment();
					
				}
				 currentTabIndex=0;
				fragment = mfragment1;
				break;

			case 1:
				if (mfragment2 == null) {
					
			        mfragment2 = new NearVillageFragment();
					
				}
				 currentTabIndex=1;
				fragment = mfragment2;
				break;

			case 2:
			     if (mfragment3 == null) {
				    
			    	 mfragment3 = new AttentionFragment();
					
				}
			    currentTabIndex=2;
				fragment = mfragment3;
				break;
			}

			return fragment;
		}

	}
	
	
	/**
	 * 设置显示溢出按钮
	 */
	private void setOverflowShowingAlways() {
		
		try {
			ViewConfiguration mconfig = ViewConfiguration.get(this);
			// Sets the hidden sHasPermanentMenuKey flag to false through reflection, so the
			// overflow button is shown even on devices with a hardware menu key; any failure is
			// only printed and the menu keeps its default behaviour.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(mconfig, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean  state;
		  //点击返回直接关闭页面,告诉手机不用继续传递Back事件
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		      finish();
		      state=true;
		   } else{
		        state=super.onKeyDown(keyCode, event);      
		      }
		  return state;
	}
	
	
	
	private void initDataToLocal(){
		handler.sendEmptyMessage(1);
	}


	/**
	* 自定义一个Handler处理类，避免由非静态的Handler引起的内存泄露
	*
	*/
	static class MyHandler extends Handler {
		private WeakReference<SurroundingActivity> mActivityReference;

		MyHandler(SurroundingActivity activity) {
			mActivityReference = new WeakReference<SurroundingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the activity has been collected, in which case the message is dropped.
			final SurroundingActivity activity = mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
                case 1:
                	// Writes home id 1, an empty home name and company id 1, then opens
                	// MainActivity and closes this screen; commit writes synchronously before the
                	// new screen starts.
                	SharedPreferences.Editor sharedata = BaseApplication.getSharedPreferences().edit();
                	sharedata.putInt("addr_home_id", 1);
                    sharedata.putString("addr_home_name","");
                    sharedata.putInt("company_id", 1);
					sharedata.commit();
                    activity.startActivity(new Intent(activity,MainActivity.class));
					activity.finish();
					break;
				}
			}
		}
	}




	@Override
	public void callbackFun1(Bundle bundle) {
		// Expects the address under the key "adress"; the title changes at once even if another
		// tab is showing.
		tempadress=bundle.getString("adress");
		titleBar.setTitle(tempadress);
	}

	private void setTopTitle() {
		titleBar.setTitle("选择小区");
	}




}
