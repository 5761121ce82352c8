/*
 * Shows a brightness slider for the smart LED named by the device_uid and gateway_id extras. The
 * slider keeps its latest value and reports it in a toast when the user lets go; no command is
 * sent from here.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.widget.SeekBar;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.vo.GatewayVO;

public class Smarthome_LightSmartLedActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener{

	private String openid;
	private int gateway_id;
	private GatewayVO gatewayVo;
	private String device_uid = "";
	private String gateway_uid = "";
	private TitleView titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_smartled_control);
		
		this.device_uid = this.getIntent().getStringExtra("device_uid");
		// Fails with a null pointer if the intent has no extras; a missing gateway_id reads as 0.
		this.gateway_id = this.getIntent().getExtras().getInt("gateway_id", 0);
		
		this.openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
		
		initView();
		
	}
	
	public void initView(){
		initTopView();
		SeekBar sb_led_light_control = (SeekBar) findViewById(R.id.sb_led_light_control);
		sb_led_light_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Latest progress, kept so the toast on release shows the final value. It is 0 if the
			// bar is released without moving.
			int value;
			// Fires once per touch, for example only "60%" after a drag ending at 60.
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				SmartCommon.ToastShort(Smarthome_LightSmartLedActivity.this, "亮度已改为"+ value+"%");
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {	}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	value = progress;	}
		});
		
	}
	private void initTopView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(this);
		titleBar.setTitle("");
	}
	@Override
	public void onGoBack() {
		finish();
	}
}
