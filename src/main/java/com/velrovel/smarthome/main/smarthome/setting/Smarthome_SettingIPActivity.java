/*
 * Lets the user view and change a gateway's network settings, either DHCP or a fixed IP, netmask,
 * gateway address and DNS. On creation it reads the gateway uid from the intent, loads the gateway
 * record and a cached IPBus from the database, and posts a JSON get request through XLinkHelper.
 * The reply arrives as an IPBus EventBus event. That event is cached, saved to the database and
 * passed to MyHandler, which fills the form. Saving validates the manual fields, asks for
 * confirmation in a dialog, then posts a JSON set request built from the form and the cached MAC.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_SettingIPActivity extends Smarthome_BaseActivity implements
		View.OnClickListener {

	private CheckBox cb_trends;
	private TextView tv_setting_ip, tv_remark;
	private TitleView titleView;
	private LinearLayout ll_device_ip;
	private Button btn_setip;
	private DatabaseHelper dbHelper;
	private String openid;
	private String gateway_uid;
	private GatewayBean gatewayBean;
	private EditText et_ip, et_wateway, et_luyou, et_dns;
	private IPBus ipBus;
	private MyDialog myDialog;
	/**
	 * Form values captured by onClick and read by validate once the dialog is confirmed.
	 */
	String ip;
	String netmask;
	String router_ip;
	String dns;
	String mac;
	/**
	 * 1 requests DHCP and 0 a manual address; it is sent as if_dhcp.
	 */
	int isDhcp;

	/**
	 * setCMD sets this so the next matching reply shows a success toast once. MyHandler clears it.
	 */
	private boolean isToast = false;

	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smarthome_setting_ip);
		myHandler = new MyHandler(this);
		// Registers so this screen receives the IPBus reply to the get request sent below;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		initView();
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(
				Smarthome_SettingIPActivity.this).getString("openid", "");
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		gateway_uid = getIntent().getExtras().getString("gateway_uid", "");
		// If loading fails, only a toast is shown and gatewayBean or ipBus may stay null.
		// getSetting's own catch absorbs the exception that follows from a null gatewayBean.
		try {
			dbHelper = new DatabaseHelper(this);
			gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid,
					openid);
			ipBus = dbHelper.selectIP("ip", gateway_uid);
		} catch (Exception e) {
			SmartCommon.ToastShort(this, "IP加载异常");
			e.printStackTrace();
		}
		getSetting();
	}

	private void initView() {
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_setting_ip = (TextView) findViewById(R.id.tv_setting_ip);
		ll_device_ip = (LinearLayout) findViewById(R.id.ll_device_ip);
		titleView = (TitleView) findViewById(R.id.titlebar);
		titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {

			@Override
			public void onGoBack() {
				Smarthome_SettingIPActivity.this.finish();
			}
		});
		cb_trends = (CheckBox) findViewById(R.id.cb_trends);
		// The checkbox has two listeners. The click handler in onClick switches the label and the
		// field panel, but only for taps. The change listener below updates the remark text for
		// taps and also for setChecked calls from MyHandler.
		cb_trends.setOnClickListener(this);
		cb_trends
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							tv_remark.setText(getResources().getString(
									R.string.remark2));
						else
							tv_remark.setText(getResources().getString(
									R.string.remark1));
					}
				});

		btn_setip = (Button) findViewById(R.id.btn_setip);
		btn_setip.setOnClickListener(this);
		et_dns = (EditText) findViewById(R.id.et_dns);
		et_luyou = (EditText) findViewById(R.id.et_luyou);
		et_wateway = (EditText) findViewById(R.id.et_wateway);
		et_ip = (EditText) findViewById(R.id.et_ip);

	}

	public void getSetting() {
		try {
			// msg_type get with an empty get_attribute service asks the gateway for its
			// attributes. The gateway's own uid and type code appear at the top level and in the
			// single devices entry.
			String cmd = "{\n" + "\"msg_id\":123456,\n"
					+ "\"msg_type\":\"get\",\n" + "\"device_id\":\""
					+ gatewayBean.getGateway_uid() + "\",\n"
					+ "\"device_type\":" + gatewayBean.getType_code()
					+ ",\n" + "\"devices\":[\n" + " {\"device_id\":\""
					+ gatewayBean.getGateway_uid() + "\"" + ","
					+ "\"device_type\":" + gatewayBean.getType_code() + "," + "\n"
					+ "  \"services\":{\n"
					+ "        \"get_attribute\":\"\"\n" + "   }\n" + " }\n"
					+ "]\n" + "}\n";
			XLinkHelper.getIntance().postXLinkMessage(
					gatewayBean.getGateway_uid(), cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void myDialog() {
		myDialog = new MyDialog(Smarthome_SettingIPActivity.this);
		myDialog.setTitle(cb_trends.isChecked() ? "设置自动获取IP后会重启"
				: "手动设置设备IP");
		myDialog.setCancelButton("取消", null);
		myDialog.setOkButton("确定", new MyDialog.OkClickListener() {

			@Override
			public void onClick(View view) {

				if (cb_trends.isChecked()) {
					isDhcp = 1;
				} else {
					isDhcp = 0;
				}
				myDialog.dismiss();
				validate();
				// After a DHCP request, this screen, the device settings screen and the alarm
				// screen are closed, matching the restart warning in the dialog title.
				if (cb_trends.isChecked()) {
					finish();
					AppManager
							.finishActivity(Smarthome_SettingDeviceActivity.class);
					AppManager.finishActivity(AlarmActivity.class);
				}
			}
		});
		myDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_setip) {
			ip = et_ip.getText().toString().trim();
			netmask = et_wateway.getText().toString().trim();
			router_ip = et_luyou.getText().toString().trim();
			dns = et_dns.getText().toString().trim();
			// Without a cached IPBus there is no MAC to send, so saving does nothing until a reply
			// or a database record exists.
			if (ipBus == null) {
				return;
			}
			mac = ipBus.getMac();
			// DHCP skips all field checks, and the hidden fields are still sent as typed. In
			// manual mode each field is checked in order, and the first empty or invalid one shows
			// a toast and stops the save.
			if (cb_trends.isChecked()) {
				isDhcp = 1;
			} else {
				isDhcp = 0;
				if (ip.equals("")) {
					SmartCommon.ToastShort(this, "请输入IP");
					return;
				} else if (!SmartCommon.ipCheck(ip)) {
					SmartCommon.ToastShort(this, "IP地址不合法");
					return;
				}
				if (netmask.equals("")) {
					SmartCommon.ToastShort(this, "请输入子网掩码");
					return;
				} else if (!SmartCommon.netmaskCheck(netmask)) {
					SmartCommon.ToastShort(this, "子网掩码不合法");
					return;
				}
				if (router_ip.equals("")) {
					SmartCommon.ToastShort(this, "请输入网关地址");
					return;
				} else if (!SmartCommon.ipCheck(router_ip)) {
					SmartCommon.ToastShort(this, "网关地址不合法");
					return;
				}
				if (dns.equals("")) {
					SmartCommon.ToastShort(this, "请输入DNS");
					return;
				} else if (!SmartCommon.ipCheck(dns)) {
					SmartCommon.ToastShort(this, "DNS不合法");
					return;
				}

			}
			myDialog();

		} else if (id == R.id.cb_trends) {
			if (cb_trends.isChecked()) {
				tv_setting_ip.setText("设备自动获取IP");
				ll_device_ip.setVisibility(View.GONE);

			} else {
				tv_setting_ip.setText("手动设置设备IP");
				ll_device_ip.setVisibility(View.VISIBLE);

			}
		}
	}

	private void validate() {
		setCMD(isDhcp, ip, netmask, router_ip, dns, mac);
	}

	/*
	 * 向网关发送设备IP设置命令（isDhcp, ip, netmask, router_ip, dns, mac）
	 */
	public void setCMD(int isDhcp, String ip, String netmask,
			String router_ip, String dns, String mac) {
		isToast = true;
		try {

			String cmd = "{\n"
					+ "\"msg_id\":12345687,\n"
					+ "\"msg_type\":\"set\",\n"
					+ "\"device_id\":\""
					+ gatewayBean.getGateway_uid()
					+ "\",\n"
					+ "\"device_type\":"
					+ gatewayBean.getType_code()
					+ ",\n"
					+ "\"devices\":[\n"
					+ "{\"device_id\":\""
					+ gatewayBean.getGateway_uid()
					+ "\","
					+ "\"device_type\":"
					+ gatewayBean.getType_code()
					+ ",\n"
					+ "  \"services\":{\n"
					+ "          \"device_info\": {\n"
					+ "            \"if_dhcp\":"
					+ isDhcp
					+ ",\n"
					+ "            \"ip\":\""
					+ ip
					+ "\",\n"
					+ "            \"netmask\":\""
					+ netmask
					+ "\",\n"
					+ "            \"router_ip\":\""
					+ router_ip
					+ "\",\n"
					+ "            \"dns\":\""
					+ dns
					+ "\","
					+ "\n"
					+ "            \"mac\":\""
					+ ipBus.getMac()
					+ "\""
					+ "\n"
					+ "          }\n"
					+ "  }\n"
					+ "}\n"
					+ "]\n" + "}\n";
			LogUtils.e("SettingIP",cmd);
			XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(),cmd);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getDeviceIP(IPBus ip) {
		try {
			// Events with a null or empty uid, or for another gateway, are ignored.
			if (ip.getGateway_uid() != null && !ip.getGateway_uid().equals("")) {
				if (ip.getGateway_uid().equals(gateway_uid)) {
					ipBus = ip;
					ContentValues cv = new ContentValues();
					cv.put("gateway_uid", gateway_uid);
					// Stores the serialized event under the gateway uid, the record that onCreate
					// reads back through selectIP.
					cv.put("ip", SerializableBean.toByteArray(ip));
					dbHelper.replace("ip", null, cv);
					// The form is filled through MyHandler with message 0, not directly here.
					myHandler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive. Once the
	 * activity has been collected, messages are dropped.
	 */
	static class MyHandler extends Handler {
		private WeakReference<Smarthome_SettingIPActivity> instance;

		public MyHandler(Smarthome_SettingIPActivity activity) {
			instance = new WeakReference<Smarthome_SettingIPActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Smarthome_SettingIPActivity activity = instance.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (activity.ipBus != null) {
					// An if_dhcp of 1 checks the box and any other value clears it. setChecked
					// does not fire the click handler, so the label and panel are set explicitly
					// below.
					activity.cb_trends.setChecked(activity.ipBus.getIf_dhcp() == 1 ? true
							: false);
					activity.et_ip.setText(activity.ipBus.getIp());
					activity.et_wateway.setText(activity.ipBus.getNetmask());
					activity.et_luyou.setText(activity.ipBus.getRouter_ip());
					activity.et_dns.setText(activity.ipBus.getDns());
					if (activity.ipBus.getIf_dhcp() == 1) {
						activity.tv_setting_ip.setText("设备自动获取IP");
						activity.ll_device_ip.setVisibility(View.GONE);
					} else {
						activity.tv_setting_ip.setText("手动设置设备IP");
						activity.ll_device_ip.setVisibility(View.VISIBLE);
					}
					if (activity.isToast) {
						activity.isToast = false;
						SmartCommon.ToastShort(activity, "操作成功");
					}
					if (activity.cb_trends.isChecked())
						activity.tv_remark.setText(activity.getResources()
								.getString(R.string.remark2));
					else
						activity.tv_remark.setText(activity.getResources()
								.getString(R.string.remark1));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown so no further IPBus events reach this screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
