/*
 * Collects the Wi-Fi network name and password that a new device should join, then passes them to
 * Smarthome_SortDeviceListActivity. Only the connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, fills the name label, writing either a prefixed SSID or an empty
 * string. The search button strips that prefix off again to get the SSID. A check box toggles
 * whether the password is visible, and a link opens a confirm dialog that leads to the system
 * wireless settings.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.WifiUtil;
import com.velrovel.smarthome.view.MyDialog;

/**
 * 配置设备的wifi页面
 */
public class Smarthome_ConfigureDeviceWifiActivity extends Smarthome_BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Smarthome_ConfigureDeviceWifiActivity";
    /**
     * Holds this activity, which serves as the Context for toasts, finish and intents.
     */
    private Smarthome_ConfigureDeviceWifiActivity context;
    private TextView tv_useotherwifi;
    private TextView tv_tips;
    private TextView tv_wifiname;
    private TextView tv_wifi_pwd;
    private Button btn_search;
    private ImageView iv_deviceicon;
    private ImageView iv_dynamic_point;
    private CheckBox cb_hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_configuredevicewifi);
        context = this;
        initView();
        //注册广播
        IntentFilter mFilter = new IntentFilter();
        // Connectivity changes keep tv_wifiname current; this action is a sticky broadcast, so
        // registering also delivers the latest state at once.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate, so it no longer updates this instance's views.
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        iv_deviceicon = (ImageView) findViewById(R.id.iv_deviceicon);
        iv_dynamic_point = (ImageView) findViewById(R.id.iv_dynamic_point);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_wifiname = (TextView) findViewById(R.id.tv_wifiname);
        tv_wifi_pwd = (TextView) findViewById(R.id.tv_wifi_pwd);
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnCheckedChangeListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        tv_useotherwifi = (TextView) findViewById(R.id.tv_useotherwifi);
        // One listener serves both the search button and the other-Wi-Fi link, and onClick tells
        // them apart by view id.
        tv_useotherwifi.setOnClickListener(this);


        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                String password = tv_wifi_pwd.getText().toString().trim();
                // Recovers the SSID from the label text that mReceiver writes, e.g. "当前WI-FI：Home"
                // becomes "Home"; an empty label, as written when there is no Wi-Fi, gives an
                // empty string.
                String ssid = tv_wifiname.getText().toString().replaceFirst("^当前WI-FI：", "").trim();
                //判断当前连接的是否是wifi
                //1.没有wifi , 请连接wifi后重新开启
                if (ssid == null || ssid.equals("")) {
                    // With no SSID, the screen closes after the toast instead of letting the user
                    // type a network name.
                    SmartCommon.ToastShort(context, "请先打开手机WIFI连接上网，重新打开添加新设备");
                    context.finish();
                    break;
                }
                //2.密码不允许为空
                if (password == null || password.equals("")) {
                    // An empty or all-whitespace password blocks the search; trim removes only
                    // leading and trailing whitespace, so inner spaces are kept.
                    SmartCommon.ToastShort(context, "请输入当前连接的wifi密码");
                    break;
                }
                searchDevice(ssid, password);

                break;
            case R.id.tv_useotherwifi:
                editNameDialog();
                break;
        }

    }

    /**
     * 搜索设备，请求配网
     */
    private void searchDevice(String ssid, String password) {
        // The next screen receives send_type 1 together with the SSID and the password as extras.
        Intent intent = new Intent(context, Smarthome_SortDeviceListActivity.class);
        intent.putExtra("send_type", 1);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    private void editNameDialog() {
        //确认切换WI-FI的Dialog
        final MyDialog nameDialog = new MyDialog(this);
        // Confirming opens the wireless settings; either button closes the dialog.
        nameDialog.setTitle("确定切换当前WI-FI");
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View bt) {
                //取消
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View et) {
                //跳转到wifi页面
                toSetWifi();
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
    }

    private void toSetWifi() {
        // 旧版本系统通过组件名打开无线设置页面
        Intent intent;

        // API levels above 10 use the public settings action; older ones target the settings app's
        // component directly.
        if (Build.VERSION.SDK_INT > 10) {

            intent = new Intent(
                    Settings.ACTION_WIRELESS_SETTINGS);
        } else {

            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_hide:
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    //显示
                    tv_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏输入
                    tv_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }

    }

    /**
     * Registered with registerReceiver and no handler, so it runs on the main thread and can write
     * tv_wifiname directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // wifi网络状态是否改变
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtils.e(TAG, "网络状态已经改变");
                // When connected, the label gets the prefix that onClick strips. Otherwise the
                // label is cleared, which later makes the search button close the screen.
                if (WifiUtil.isConnected(context)) {
                    String ssid = WifiUtil.getConnectWifiSsid(context);
                    tv_wifiname.setText("当前WI-FI：" + ssid);
                } else {
                    tv_wifiname.setText("");
                    Toast.makeText(context, "当前没有连接wifi，请连接wifi后操作", Toast.LENGTH_LONG).show();
                }
            }
        }

    };
}
