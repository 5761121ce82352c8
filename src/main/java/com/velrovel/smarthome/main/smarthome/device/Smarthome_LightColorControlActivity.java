/*
 * Controls a colour light: an on/off toggle, a brightness slider and a colour-temperature slider
 * for the device named in the device_uid extra. Only the brightness slider sends a command,
 * through SmartCMD.light_Brightness; the toggle and the temperature slider only show toasts.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCMD;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.view.ColorPickerView;
import com.velrovel.smarthome.vo.GatewayVO;

public class Smarthome_LightColorControlActivity extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener{

	private String openid;
	private int gateway_id;
	private GatewayVO gatewayVo;
	private String device_uid = "";
	private String gateway_uid = "";
	private ToggleButton tb_light_on_off;
	private boolean returnState = true;
	private TitleView titleBar;
	private ColorPickerView colorview;
	private ImageButton liang_jia,liang_jian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_color_light_control);
		
		this.device_uid = this.getIntent().getStringExtra("device_uid");
		// getExtras() is null when the intent has no extras, so callers must send at least one;
		// gateway_id defaults to 0.
		this.gateway_id = this.getIntent().getExtras().getInt("gateway_id", 0);
		
		this.openid = SmartSharedPreferences.getSharedPreferencesAuthor(this)
				.getString("openid","");
				
		initView();
	}
	

	public void initView(){
		initTopView();
		tb_light_on_off = (ToggleButton) findViewById(R.id.tb_light_on_off);
		tb_light_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SmartCommon.ToastShort(Smarthome_LightColorControlActivity.this, "灯已打开，暂时少接口");
				}else{
					SmartCommon.ToastShort(Smarthome_LightColorControlActivity.this, "灯已关闭，暂时少接口");
				}
			}
		});
		SeekBar sb_led_light_control = (SeekBar) findViewById(R.id.sb_led_light_control);
		sb_led_light_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Last progress seen by this listener, kept for the toast on release; it stays 0 if
			// the bar was touched but never moved.
			int light;
			@Override public void onStopTrackingTouch(SeekBar seekBar) { SmartCommon.ToastShort(Smarthome_LightColorControlActivity.this, "亮度调节为"+ light+"%");}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {	}
			// Sends the command on every progress change, so a drag from 20 to 40 can send several
			// commands, the last one with the string "40". fromUser is ignored, so changes made in
			// code also send commands.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				light = progress;
				SmartCMD.light_Brightness(device_uid, progress+"");
			}
		});
		SeekBar sb_led_sewen_control = (SeekBar) findViewById(R.id.sb_led_sewen_control);
		sb_led_sewen_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Colour-temperature value, only remembered here and shown when the user lets go.
			int sewen;
			@Override public void onStopTrackingTouch(SeekBar seekBar) { SmartCommon.ToastShort(Smarthome_LightColorControlActivity.this, "色温调节为"+sewen+"%");
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {	}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	sewen = progress;	}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
		
	}
	/**
	 * Sets the back listener and a fixed title.
	 */
	private void initTopView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(this);
		titleBar.setTitle("灯光控制");
	}
	
	@Override
	public void onGoBack() {
		finish();
	}
}
