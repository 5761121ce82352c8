/*
 * Shows a Wi-Fi setting screen whose radio group toggles a Wi-Fi options panel and a flag. It then
 * switches the phone's Wi-Fi on if needed and fills a spinner with the SSIDs from the system's
 * scan results. onCreate sets the flag to true before initView, so the screen starts with the open
 * option checked and the panel visible. The right title menu handler reads that flag, and the back
 * handler closes the screen.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

import java.util.List;

public class Smarthome_SettingDeviceWIFIActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener {
	private TitleView titleBar;
	private LinearLayout ll_wifi_isopen;

	private RadioGroup rg_open_wifi; // radio组
	private RadioButton rb_close_wifi; // 关闭wifi
	private RadioButton rb_open_wifi; // 打开wifi
	private Spinner sp_wifi_name; // wifi 列表
	private WifiManager wifiManager;
	private List<ScanResult> list;
	/**
	 * Mirrors the radio choice: true while the open option is checked and false otherwise. The
	 * group listener keeps it updated.
	 */
	private boolean isOpenWifi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_setting_device_wifi);
		isOpenWifi = true;
		initView();
	}

	private void initTopView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(this);
		titleBar.setOnRightMenuListener(this);
	}

	private void initView() {
		initTopView();
		ll_wifi_isopen = (LinearLayout) findViewById(R.id.ll_wifi_isopen);
		rg_open_wifi = (RadioGroup) findViewById(R.id.rg_open_wifi);
		rb_close_wifi = (RadioButton) findViewById(R.id.rb_close_wifi);
		rb_open_wifi = (RadioButton) findViewById(R.id.rb_open_wifi);
		sp_wifi_name = (Spinner) findViewById(R.id.sp_wifi_name);

		// The listener is attached before the initial setChecked below, so that programmatic check
		// also runs it.
		rg_open_wifi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkId) {
				int radioButtonId = rg.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb.getId() == rb_open_wifi.getId()) {
					ll_wifi_isopen.setVisibility(View.VISIBLE);
					isOpenWifi=true;
				} else {
					ll_wifi_isopen.setVisibility(View.GONE);
					isOpenWifi=false;
				}
			}
		});
		// onCreate sets isOpenWifi to true just before calling initView, so only the first branch
		// runs here.
		if (isOpenWifi) {	
			ll_wifi_isopen.setVisibility(View.VISIBLE);
			rb_open_wifi.setChecked(true);
		}else {
			ll_wifi_isopen.setVisibility(View.GONE);
			rb_open_wifi.setChecked(false);
		}
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		openWifi();
		// Reads the scan results right after asking for Wi-Fi to be enabled. A null list shows a
		// toast and leaves the spinner without an adapter.
		list = wifiManager.getScanResults();
		if (list == null) {
			Toast.makeText(this, "wifi未打开！", Toast.LENGTH_LONG).show();
		} else {
			MyAdapter adapter = new MyAdapter(this, list);
			sp_wifi_name.setAdapter(adapter);
		}
	}

	private void openWifi() { // 打开wifi
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Adapts the scan list to the spinner with one row per ScanResult, showing its SSID. getItem
	 * and getItemId both return the position itself.
	 */
	public class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<ScanResult> list;

		public MyAdapter(Context context, List<ScanResult> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A new row is inflated on every call, and convertView is not used.
			View view = inflater.inflate(R.layout.smarthome_item_wifi_list,null);
			ScanResult result = list.get(position);
			TextView tv_item_wifi_name = (TextView) view.findViewById(R.id.tv_item_wifi_name);
			tv_item_wifi_name.setText(result.SSID);
			return view;
		}

	}

	@Override
	public void onRightMenuClick() {
		if (isOpenWifi) {
				
		}
	}

	@Override
	public void onGoBack() {
		finish();
	}

}
