/*
 * Shows a single on/off toggle for the light named by the device_uid and gateway_id extras. The
 * toggle only shows a toast for its new state; nothing is sent to the device.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.vo.GatewayVO;

public class Smarthome_LightControlSimpleActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener{

	String openid;
	int gateway_id;
	GatewayVO gatewayVo;
	String device_uid = "";
	String gateway_uid = "";
	private TitleView titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_light_simple);
		this.device_uid = this.getIntent().getStringExtra("device_uid");
		// getExtras() is null when the launching intent carries no extras, so callers must pass at
		// least one. A missing gateway_id becomes 0.
		this.gateway_id = this.getIntent().getExtras().getInt("gateway_id", 0);
		
		// Defaults to an empty string when no openid is stored.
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
				// Runs for any change of checked state, including changes made in code.
				if(isChecked){
					SmartCommon.ToastShort(Smarthome_LightControlSimpleActivity.this, "灯已打开，暂时少接口");
				}else{
					SmartCommon.ToastShort(Smarthome_LightControlSimpleActivity.this, "灯已关闭，暂时少接口");
				}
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
