/*
 * Settings screen for one watch gateway, identified by the gateway_uid extra. onResume reloads the
 * GatewayBean from the local database using that uid and the stored openid each time the screen is
 * shown, so changes made in other screens appear on return. onClick relies on that bean for every
 * row: two rows send text commands to the watch through XLinkHelper, and the others open sharing,
 * password and rename screens with the bean's ids.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceVisitPwdActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_UpdateDeviceNameActivity;
import com.welroLix.util.XLinkHelper;

/**
 *  手表设置页面
 */
public class WatchSettingActivity extends Smarthome_BaseActivity implements View.OnClickListener{
	private TitleView titlebar;
	private TextView tv_device_name,tv_device_id;
	private LinearLayout ll_device_uppwd, ll_device_name, ll_work_mode, ll_device_share, ll_shutdown;
	private String gateway_uid;
	private String openid;
	/**
	 * Database access object created once in onCreate and reused on every resume.
	 */
	private DatabaseHelper dbHelper;
	private GatewayBean gatewayBean ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_setting); 
		Intent intent = getIntent();
		gateway_uid = intent.getStringExtra("gateway_uid");
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
		dbHelper = new DatabaseHelper(this);
		initView();
	}
	
	@Override
	protected void onResume() {
		try {
			// If the lookup throws, the previous bean is kept. If no bean results, the name and id
			// views keep their text.
			gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if (gatewayBean != null) {
			tv_device_name.setText(gatewayBean.getGateway_name());
			tv_device_id.setText(gatewayBean.getGateway_uid());
		}
		super.onResume();
	}

	private void initView() {
		titlebar = (TitleView) findViewById(R.id.titlebar); 
		titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() { 
			@Override
			public void onGoBack() {
				finish();
			}
		});
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_id = (TextView) findViewById(R.id.tv_device_id);
		ll_work_mode = (LinearLayout) findViewById(R.id.ll_work_mode);
		ll_work_mode.setOnClickListener(this);

		ll_device_share = (LinearLayout) findViewById(R.id.ll_device_share);
		ll_device_share.setOnClickListener(this);

		ll_shutdown = (LinearLayout) findViewById(R.id.ll_shutdown);
		ll_shutdown.setOnClickListener(this);

		ll_device_uppwd = (LinearLayout) findViewById(R.id.ll_device_uppwd);
		ll_device_uppwd.setOnClickListener(this);

		ll_device_name = (LinearLayout) findViewById(R.id.ll_device_name);
		ll_device_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Command frames follow 3G*ID*LEN*DATA, where LEN is the DATA length as four digits:
		// "FACTORY" has seven characters, giving 0007, and "POWEROFF" has eight, giving 0008.
		if (id == R.id.ll_work_mode) {
			//发送手表恢复出厂设置 的指令 3G*ID*LEN(4)*DATA
			XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), "[3G*" + gatewayBean.getGateway_uid() + "*0007*FACTORY]"); 
		} else if (id == R.id.ll_device_share) {
			// Sharing needs both the numeric gateway_id and the uid, so both are taken from the
			// loaded bean.
			startActivity(new Intent(WatchSettingActivity.this, Smarthome_AddMyFamilyActivity.class).putExtra("gateway_id", gatewayBean.getGateway_id())
					.putExtra("gateway_uid", gatewayBean.getGateway_uid()));
		} else if (id == R.id.ll_shutdown) { 
			//发送手表关机  的指令 3G*ID*LEN(4)*DATA
			XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), "[3G*" + gatewayBean.getGateway_uid() + "*0008*POWEROFF]"); 
		} else if (id == R.id.ll_device_uppwd) { //修改设备访问密码
		    // The password screen receives the whole bean as an extra instead of separate ids.
		    Intent intent = new Intent(WatchSettingActivity.this,Smarthome_SettingDeviceVisitPwdActivity.class);
		    intent.putExtra("GatewayBean", gatewayBean); 
		    startActivity(intent);
		} else if (id == R.id.ll_device_name) {
			// Passes the current name along with both ids. The new name shows here when onResume
			// reloads the bean.
			startActivity(new Intent(WatchSettingActivity.this, Smarthome_UpdateDeviceNameActivity.class).putExtra("gateway_name", gatewayBean.getGateway_name())
					.putExtra("gateway_uid", gateway_uid).putExtra("gateway_id", gatewayBean.getGateway_id()));
		}
	}
}
