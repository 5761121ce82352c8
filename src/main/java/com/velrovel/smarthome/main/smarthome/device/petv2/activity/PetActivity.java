/*
 * Host screen for the pet device: a pager with two pages (feeding at index 0, pet at index 1) and
 * a bottom bar of three tabs, the third opening a separate video screen. The gateway record is
 * chosen by the "gateway_uid" extra and the user's openid, and is reloaded into the static
 * gatewayBean on each resume so other screens can read it. checkedIndex remembers the last pager
 * tab so its highlight is restored when the video screen returns. getResources forces the default
 * configuration on every call.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.smarthome.device.petv2.adapter.PetPagerAdapter;
import com.velrovel.smarthome.main.smarthome.device.petv2.fragment.FeedFoodFragment;
import com.velrovel.smarthome.main.smarthome.device.petv2.fragment.PetFragment;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PetActivity extends FragmentActivity implements View.OnClickListener {

	private MyViewPager vp_content;
	private LinearLayout ll_feed;
	private LinearLayout ll_pet;
	private LinearLayout ll_video;
	private List<Fragment> fragmentList = null;
	private static final String TAG = "PetActivity";
	private String gateway_uid;
	private DatabaseHelper dbh;
	private String openid;
	private int checkedIndex;
	/**
	 * Static and public, so other classes can read it; it holds the record loaded by the most
	 * recently resumed PetActivity and is null if none was found.
	 */
	public static GatewayBean gatewayBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet);
		AppManager.getAppManager().addActivity(this);
		dbh = new DatabaseHelper(this);
		gateway_uid = getIntent().getStringExtra("gateway_uid");
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
		// The list must exist before initData; its order (feed, then pet) matches the indexes used
		// in onClick.
		fragmentList = new ArrayList<Fragment>();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so changes made on other screens are picked up before the video
		// tab passes this record on.
		gatewayBean = dbh.selectGatewayBean("gateway", gateway_uid,openid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化Fragment的数据
	 */
	private void initData() {
		FeedFoodFragment feedFoodFragment = new FeedFoodFragment();
		PetFragment petFragment = new PetFragment();
		fragmentList.add(feedFoodFragment);
		fragmentList.add(petFragment);
		PetPagerAdapter adapter = new PetPagerAdapter(getSupportFragmentManager(), fragmentList);
		vp_content.setAdapter(adapter);
	}

	private void initView() {
		vp_content = (MyViewPager) findViewById(R.id.vp_content);
		ll_feed = ((LinearLayout) findViewById(R.id.ll_feed));
		ll_pet = ((LinearLayout) findViewById(R.id.ll_pet));
		ll_video = ((LinearLayout) findViewById(R.id.ll_video));
		//点击事件
		ll_feed.setOnClickListener(this);
		ll_pet.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		// The feed tab starts highlighted, matching the pager's default page 0.
		notifyCheckedIv(R.id.iv_feed);
		notifyCheckedTv(R.id.tv_feed);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_feed:
				checkedIndex = 0;
				vp_content.setCurrentItem(0);
				notifyCheckedIv(R.id.iv_feed);
				notifyCheckedTv(R.id.tv_feed);
				break;
			case R.id.ll_pet:
				checkedIndex = 1;
				vp_content.setCurrentItem(1);
				notifyCheckedIv(R.id.iv_pet);
				notifyCheckedTv(R.id.tv_pet);
				break;
			case R.id.ll_video:
				// The video tab is highlighted while its screen is open; checkedIndex is left
				// unchanged so onActivityResult can restore the pager tab.
				notifyCheckedIv(R.id.iv_video);
				notifyCheckedTv(R.id.tv_video);
				Intent intent = new Intent(PetActivity.this, VideoActivity.class).putExtra("gateway", gatewayBean);
				// Request code 10000 is matched in onActivityResult; the result code and returned
				// data are not used.
				startActivityForResult(intent,10000);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 10000:
				if(checkedIndex==0){
					notifyCheckedIv(R.id.iv_feed);
					notifyCheckedTv(R.id.tv_feed);
				}else if(checkedIndex==1){
					notifyCheckedIv(R.id.iv_pet);
					notifyCheckedTv(R.id.tv_pet);
				}
				break;
		}
	}

	/**
	 * 点击底部TabLayout的图标时切换按钮图标
	 *
	 * @param view 选中的按钮R.id
	 */
	private void notifyCheckedIv(int view) {
		// All three icons are cleared before one is selected, so exactly one tab shows as
		// selected.
		findViewById(R.id.iv_feed).setSelected(false);
		findViewById(R.id.iv_pet).setSelected(false);
		findViewById(R.id.iv_video).setSelected(false);
		findViewById(view).setSelected(true);
	}

	/**
	 * 点击底部TabLayout时切换按钮的文字颜色
	 *
	 * @param view 选中的按钮R.id
	 */
	private void notifyCheckedTv(int view) {
		findViewById(R.id.tv_feed).setSelected(false);
		findViewById(R.id.tv_pet).setSelected(false);
		findViewById(R.id.tv_video).setSelected(false);
		findViewById(view).setSelected(true);
	}

	@Override
	public Resources getResources() {
		Resources res = null;
		try {
			res = super.getResources();
			// A default configuration, applied on every call, resets settings such as the font
			// scale, so text size here ignores the user's system font setting.
			Configuration config = new Configuration();
			config.setToDefaults();
			res.updateConfiguration(config, res.getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
