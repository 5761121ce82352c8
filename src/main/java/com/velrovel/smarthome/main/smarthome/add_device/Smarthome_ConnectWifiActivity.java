/*
 * Collects a Wi-Fi name and password for the device being added and passes them to the second
 * wireless setup step. A connectivity broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. It fills the name field with the SSID that WifiUtil reports, or warns
 * when no Wi-Fi is connected. onResume toasts when coarse location permission is missing, the
 * checkbox toggles password visibility, and the underlined tips text opens system settings. submit
 * only checks that the name is non-empty before starting Smarthome_ConnectWifiStep2Activity with
 * the device id, the credentials and connect mode "wireless".
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.WifiUtil;

/**
 * 连接wifi
 *
 */
public class Smarthome_ConnectWifiActivity extends Smarthome_BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Smarthome_ConnectWifiActivity";
    private TitleView titlebar;
    /**
     * Both are reset to 1.0 every time the activity starts.
     */
    protected double lat = 1.0;
    protected double lng = 1.0;
    private EditText tv_wifiname;
    private EditText tv_wifi_pwd;
    private TextView tv_next;
    private TextView tv_tip1;
    private TextView tvTips;
    private String device_id;
    private int product_type;
    private CheckBox cb_hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_connectwifi);
        // If the extra is missing, device_id is null and the key below becomes "nullproduct_type".
        device_id = getIntent().getStringExtra("device_id");
        // The product type is stored under a per-device key made of the device id followed by
        // "product_type". For example, device "A1" uses key "A1product_type"; 0 is used when
        // nothing is stored.
        product_type = this.getProductType(device_id + "product_type", 0);
        LogUtils.e(TAG, "device_id=" + device_id);
        initView();
        initListener();

        //注册查询网络连接状态广播接收器
        IntentFilter mFilter = new IntentFilter();
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, which onReceive
        // compares against. Because that broadcast is sticky, registering usually delivers the
        // current state at once and pre-fills the Wi-Fi name.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断权限是否授予
        int permissionState = 0;
        // Runs on every resume, so returning from the settings screen re-checks the permission. A
        // denial only shows a toast and does not block submit.
        permissionState = PermissionChecker.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION",
                0,
                0,
                this.getPackageName());
        if (permissionState != PermissionChecker.PERMISSION_GRANTED) {
            Toast.makeText(this, "权限错误，请开通本app的定位权限，然后重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lat = 1.0;
        lng = 1.0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        tvTips = (TextView) findViewById(R.id.tips);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);


        tv_wifiname = (EditText) findViewById(R.id.tv_wifiname);
        tv_wifi_pwd = (EditText) findViewById(R.id.tv_wifi_pwd);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnCheckedChangeListener(this);
        tvTips.setOnClickListener(this);

        //绘制下划线
        tvTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Together with the underline, this makes the tips text look like a link; tapping it opens
        // settings through onClick.
        tvTips.setTextColor(Color.WHITE);

    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only tv_next and tips register this listener, so these two ids are the only cases.
        if (id == R.id.tv_next) {
            submit();
        } else if (id == R.id.tips) {
            // Opens the general system settings screen, where the user can join a Wi-Fi network or
            // grant the location permission.
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);
        }
    }

    private void submit() {
        // validate
        String wifi_name = tv_wifiname.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces are dropped. An empty
        // password is allowed and passed on as "".
        String wifi_pwd = tv_wifi_pwd.getText().toString().trim();
        // The check runs after trimming, so a name of only spaces such as "   " is rejected with a
        // toast.
        if (TextUtils.isEmpty(wifi_name)) {
            Toast.makeText(this, "请输入WI-FI名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // 跳转指向App配网步骤2
        Intent intent = new Intent(this, Smarthome_ConnectWifiStep2Activity.class);
        intent.putExtra("device_id", device_id);
        intent.putExtra("wifi_name", wifi_name);
        intent.putExtra("wifi_pwd", wifi_pwd);
        // Tells the next step that this is the wireless path.
        intent.putExtra("connect_mode", "wireless");
        startActivity(intent);
    }

    /**
     * 检查应用的某个权限是否被授予
     * 针对android 6.0 及之上版本
     *
     * @param permission
     * @return
     */
    public boolean selfPermissionGranted(String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        // Stays 0 if the package lookup fails. On Android M and above, that sends the check to the
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e(">>>>>>>>>", "-1");
        // Below Android M, result keeps its initial true and no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e(">>>>>>>>>", "0");
            // Example: a device on API 26 running an app that targets 22 takes the else branch.
            // There PermissionChecker also takes the app-op state into account.
            if (targetSdkVersion >= Build.VERSION_CODES.M) { // targetSdkVersion >= 23 ,使用ContextCompat
                Log.e(">>>>>>>>>", "1");
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = ContextCompat.checkSelfPermission(this, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                Log.e(">>>>>>>>>", "2");
                result = PermissionChecker.checkSelfPermission(this, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes explicitly, then super still handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only cb_hide registers this listener.
        if (buttonView.getId() == R.id.cb_hide) {
            if (isChecked) {
                //如果选中，显示密码
                tv_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                //否则隐藏密码
                tv_wifi_pwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            // Moves the caret to the end of the password after the transformation changes, so
            // typing continues after the last character.
            Editable etext = tv_wifi_pwd.getText();
            Selection.setSelection(etext, etext.length());

        }
    }


    /**
     * 实时监控wifi网络连接状态，将连接的wifi显示出来，如果未连接则显示请输入wifi名称；
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action; the check guards against any other
            // delivery.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //判断wifi是否连接
                boolean isWifiConnected = WifiUtil.isConnected(context);
                if (isWifiConnected) {
                    //wifi已连接，获取连接wifi的ssid显示到控件上
                    String ssid = WifiUtil.getConnectWifiSsid(context);
                    // Overwrites whatever the user typed each time connectivity changes while
                    // Wi-Fi is connected.
                    tv_wifiname.setText(ssid);
                } else {
                    //wifi未连接，提示输入WI-FI名称
                    tv_wifiname.setHint("请输入WI-FI名称");
                    SmartCommon.toastShort(context,"当前没有连接wifi，请连接wifi后操作");
                }
            }
        }
    };


}
