/*
 * Shows an on/off toggle and a brightness slider for one light, identified by the device_uid and
 * gateway_id extras. Both controls only show toasts; no command is sent from this screen.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.vo.GatewayVO;

public class Smarthome_LightBrightnessActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener{

	String openid;
	int gateway_id;
	GatewayVO gatewayVo;
	String device_uid = "";
	String gateway_uid = "";
	private TitleView titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_brightness_light);
		this.device_uid = this.getIntent().getStringExtra("device_uid");
		// getExtras() returns null for an intent without extras, so the caller must send at least
		// one extra. A missing gateway_id reads as 0.
		this.gateway_id = this.getIntent().getExtras().getInt("gateway_id", 0);
		
		// An empty string when no openid has been stored.
		this.openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
		
		initView();
		
	}
	
	private ToggleButton tb_light_on_off;
	
	public void initView(){
		initTopView();
		tb_light_on_off = (ToggleButton) findViewById(R.id.tb_light_on_off);
		tb_light_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The toast shows the new checked state, including changes made in code, not just
				// by a tap.
				if(isChecked){
					SmartCommon.ToastShort(Smarthome_LightBrightnessActivity.this, "灯已打开，暂时少接口");
				}else{
					SmartCommon.ToastShort(Smarthome_LightBrightnessActivity.this, "灯已关闭，暂时少接口");
				}
			}
		});
		SeekBar sb_led_light_control = (SeekBar) findViewById(R.id.sb_led_light_control);
		sb_led_light_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {	}
			// Runs on every progress change, whether or not the user made it, so a drag shows one
			// toast per step, for example at 30 and then 31.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				SmartCommon.ToastShort(Smarthome_LightBrightnessActivity.this, "高度调节为"+ progress+"%");
			}
		});
		
	}
	private void initTopView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(this);
	}
	@Override
	public void onGoBack() {
		finish();
	}
}
