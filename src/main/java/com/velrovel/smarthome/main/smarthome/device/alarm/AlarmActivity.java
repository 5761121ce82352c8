/*
 * Shows one gateway, passed in the "gateway" extra, as a three-page pager: a home page (a plain or
 * video variant chosen by product id), an alarm list and a device list, with the radio group
 * choosing the page. Between onCreate and onDestroy it listens on EventBus for orientation, device
 * IP, version and gateway updates, and the settings button passes the latest IP and version to the
 * settings screen. The back button, the back key in portrait and a deletion result each stop the
 * home video and network voice before the activity finishes.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.shizhefei.fragment.LazyFragment;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.OrientationBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.view.MyViewPager;
import com.welroLix.util.XLinkHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmActivity extends Smarthome_BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView btnBack,btnMore;
    private RelativeLayout rl_top;
    private RadioGroup radioGroup;
    private GatewayBean gb;
    /**
     * Alarm count read from the gateway at creation; any nonzero value opens the alarm page first.
     */
    private int bj_number;
    /**
     * Stays null until an IPBus event arrives, and is passed to the settings screen as it stands
     * then.
     */
    private IPBus ip;
    private RadioButton alarm_alarm,alarm_device;
    private VersionBus versionBus;
    private MyViewPager viewPager;
    /**
     * First pager page; initView picks its type, and MyAdapter puts this same instance back at
     * index 0.
     */
    private LazyFragment fragment1;
    /**
     * Index order is the page order (0 home, 1 alarms, 2 devices), which onCheckedChanged relies
     * on.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private Toast toast;
    /**
     * Last value from an OrientationBus event; it is only written here.
     */
    private int orientation;
    private int master =0;// 1 表示管理员
    /**
     * Request code for the settings screen, matched again in onActivityResult.
     */
    private static final int DELRESULTCODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.smarthome_activity_alarm);
        AppManager.getAppManager().addActivity(this);
        // The extras must carry "gateway"; master and bj_number are read only here, so a gateway
        // posted later to upGatewayBeanByPwd does not change them.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        master = gb.getMaster();
        bj_number = gb.getBj_num();
        // Registering here and unregistering in onDestroy limits event delivery to the activity's
        // lifetime; every subscriber below runs on the main thread.
        EventBus.getDefault().register(this);
        initView();
    }
	
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setVisibility(OrientationBus orientation){
        /* 如果是全屏就将top隐藏 */
        this.orientation = orientation.getOrientation();
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE.
        if(orientation.getOrientation() == 2){	
            rl_top.setVisibility(View.GONE);
        }else{
            rl_top.setVisibility(View.VISIBLE);
        }
    }
    
    private void initView() {
    		// Product id "121" gets HomePageFragment; any other id gets HomePageVideoFragment.
    		if(gb.getProduct_id().equals("121")){
    			fragment1 = new HomePageFragment();
    		}else{
    			fragment1 = new HomePageVideoFragment();
    		}
        fragmentList.clear();
	  	AlarmFragment fragment2 = new AlarmFragment();
	  	DeviceFragment fragment3 = new DeviceFragment();
	  	fragmentList.add(fragment1);
	  	fragmentList.add(fragment2);
	  	fragmentList.add(fragment3);
    		
        rl_top = (RelativeLayout)findViewById(R.id.rl_top);
        viewPager=(MyViewPager) findViewById(R.id.moretab_viewPager);
        btnBack = (ImageView)findViewById(R.id.btn_back);
        btnMore = (ImageView)findViewById(R.id.btn_right);
        // Type code "39" hides the settings button; AlarmFragment hides its service button for the
        // same code.
        if(gb.getType_code().equals("39")){
            btnMore.setVisibility(View.GONE);
        }
        alarm_alarm = (RadioButton)findViewById(R.id.alarm_alarm);
        radioGroup=(RadioGroup) findViewById(R.id.alarm_radio);
        radioGroup.setOnCheckedChangeListener(this);
        alarm_device = (RadioButton)findViewById(R.id.alarm_device);
        btnBack.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        // The adapter constructor rebuilds fragmentList, so the pager uses fragment1 plus the
        // alarm and device fragments created there, not the two created above.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Example: bj_number 3 selects page 1 and checks the alarm radio, whose listener selects
        // page 1 again; 0 keeps page 0 and the default radio.
        if(bj_number == 0){
        		viewPager.setCurrentItem(0);
        }else{
        		viewPager.setCurrentItem(1);
        		alarm_alarm.setChecked(true);
        }
        // With three pages, a limit of 2 keeps every page attached from any position, so switching
        // tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Serves the shared fragmentList by index; its size fixes the page count at three.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentList.clear();
		  	AlarmFragment fragment2 = new AlarmFragment();
		  	DeviceFragment fragment3 = new DeviceFragment();
		  	fragmentList.add(fragment1);
		  	fragmentList.add(fragment2);
		  	fragmentList.add(fragment3);
        	
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE treats every current page as gone when the data set changes, so the
            // pager asks for its items again.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // alarm_defence maps to page 0, alarm_alarm to page 1, and any other id, such as the
        // device radio, to page 2.
        if (checkedId == R.id.alarm_defence) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.alarm_alarm) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
        	// The home video and network voice are stopped before finishing; onActivityResult and
        	// onKeyDown repeat the same pair of calls.
        	HomePageVideoFragment.onKeyDown();
        	XLinkHelper.getIntance().stopVoice();	//停止播放网络语音
        	finish();
        }else{
        	// Only master == 1 may open settings; any other value shows a toast instead.
        	if(master!=1){
        		toast = SmartCommon.showToast(this, false, "您不是管理员");
        		toast.show();
        	}else{
        		startActivityForResult(new Intent(AlarmActivity.this,Smarthome_SettingDeviceActivity.class).
                        putExtra("IPBus", ip).putExtra("VersionBus", versionBus).putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);
        	}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceIP(IPBus ip) {
        this.ip = ip;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceVersion(VersionBus versionBus) {
        this.versionBus = versionBus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with "isdel" true closes this screen; result code 2 instead moves to the
        // device page and checks its radio so that tab and page agree.
        if(resultCode == Activity.RESULT_OK) {
            // 处理删除返回数据
            switch (requestCode) {
                case DELRESULTCODE:
                    boolean isdel = data.getExtras().getBoolean("isdel");
                    if (isdel) {
                    	HomePageVideoFragment.onKeyDown();
	                	XLinkHelper.getIntance().stopVoice();	//停止播放网络语音
                        finish();
                    }
                    break;

                default:
                    break;
          }
        }else if(resultCode == 2){
        		if(requestCode == DELRESULTCODE){
            		viewPager.setCurrentItem(2);
            		alarm_device.setChecked(true);
        		}
        }
        // Called for every result, so the support library can still route results from requests
        // the pager's fragments started.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // In landscape the back key only rotates to portrait and returns false without calling
            // super, so the activity stays open; in portrait the media is stopped and super
            // handles the key.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }else{
                HomePageVideoFragment.onKeyDown();
	          		XLinkHelper.getIntance().stopVoice();	//停止播放网络语音

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更改情景密码调用
     * @param gb
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb){
    		// Null events are ignored; only gb is replaced, and the new gateway uid is used the
    		// next time settings opens.
    		if(gb!=null)
    			this.gb = gb;
    }

}
