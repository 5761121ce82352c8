/*
 * Screen that holds three drinking record pages in a pager: a machine page, a day page and a month
 * page, chosen through a radio group. onCreate reads the gateway from the intent extras and keeps
 * its master flag. It then binds the widgets, and only after that builds the adapter, because
 * initData needs vp_content from initView. The settings button opens the gateway settings screen
 * only when master is 1. If that screen comes back with isdel set to true, this activity closes as
 * well.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.smarthome.add_device.DevelopBoardSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.adapter.WaterRecordPagerAdapter;
import com.velrovel.smarthome.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HistoryDrinkingRecordActivity extends Smarthome_BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	private RadioGroup rg_sort;// RadioGroup组合
	private RadioButton rb_day, rb_week, rb_month;// 天周月单选按钮
	private MyViewPager vp_content;// PagerFragment中内容的变化部分

	private ImageButton ib_back, ibtn_setting;
	
	private List<Fragment> fragmentList = null;
	
	private GatewayBean gb;
	/**
	 * Request code that onActivityResult matches to recognise the reply from the settings screen.
	 */
	private static final int DEL_DRINKING = 10001;
	/**
	 * Stays 0 when no gateway was passed. Only the value 1 lets the settings button open the
	 * settings screen.
	 */
	int master;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_histotydrinkingrecord);
		fragmentList = new ArrayList<Fragment>();
		// getExtras() must be non-null here. If there is no "gateway" extra, gb is null, master
		// stays 0, and the settings button only shows the not-administrator toast.
		gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
		if(gb!=null){
			master = gb.getMaster();
		}
		initView();
		initData();
	}

	/**
	 * 初始化全部数据
	 */
	private void initData()
	{
		DayFragment dayFragment = new DayFragment();
		MonthFragment monthFragment = new MonthFragment();
		
		// This replaces the list made in onCreate. The order of adding sets the pager positions (0
		// machine, 1 day, 2 month), which onCheckedChanged depends on.
		fragmentList = new ArrayList<Fragment>();
		DrinkingMachineFragment drinkingMachineFragment = new DrinkingMachineFragment();
		fragmentList.add(drinkingMachineFragment);
		fragmentList.add(dayFragment);
		fragmentList.add(monthFragment);
		WaterRecordPagerAdapter adapter = new WaterRecordPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		vp_content.setAdapter(adapter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 初始化全部控件
	 */
	private void initView()
	{
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		rb_day = (RadioButton) findViewById(R.id.rb_day);
		rb_week = (RadioButton) findViewById(R.id.rb_week);
		rb_month = (RadioButton) findViewById(R.id.rb_month);
		rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		vp_content = (MyViewPager) findViewById(R.id.vp_content);
		ib_back.setOnClickListener(this);
		rg_sort.setOnCheckedChangeListener(this);
		ibtn_setting =(ImageButton)findViewById(R.id.ibtn_setting);
		ibtn_setting.setOnClickListener(this);
	}

	/**
	 * 控件的单机点击监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.ib_back:
			// 返回键
			finish();
			break;
		case R.id.ibtn_setting:
			if(master==1){
				Intent intent = new Intent(this,DevelopBoardSettingActivity.class);
				// gb is non-null on this path, because master can only be 1 after it was read from
				// gb.
				intent.putExtra("gateway_uid",gb.getGateway_uid());
				startActivityForResult(intent, DEL_DRINKING);
			}else{
				SmartCommon.ToastShort(this, "您不是管理员");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold: this request code, a RESULT_OK result and a non-null
		// intent, before the isdel flag is read.
		if(requestCode == DEL_DRINKING && resultCode == RESULT_OK &&data!=null)
		{
			boolean isdel = data.getExtras().getBoolean("isdel");
			if(isdel)
			{
				finish();
			}
		}
	}

	/**
	 * 顶部RadioGroup组合的监听器，切换fragment
	 * 
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Only the day, machine and month ids move the pager. Any other checked id leaves the
		// current page showing.
		if (checkedId == R.id.rb_day)
		{
			// 切换fragment
			vp_content.setCurrentItem(1);
		}
		else if (checkedId == R.id.rb_machine)
		{
			vp_content.setCurrentItem(0);
		}
		else if (checkedId == R.id.rb_month)
		{
			vp_content.setCurrentItem(2);
		}
	}

}
