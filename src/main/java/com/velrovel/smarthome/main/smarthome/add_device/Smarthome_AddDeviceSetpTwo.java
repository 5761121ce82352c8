/*
 * Shows the second add-device screen, where the user picks one of five ways to add a device and is
 * sent to the matching activity. A connectivity receiver is registered in onCreate and
 * unregistered in onDestroy, and it keeps the isAddDevice flag current. onClick reads that flag to
 * allow or refuse the LAN option, while the scan and manual options are gated by the inherited
 * permission flag. The running instance is also published in a static field for as long as it
 * exists.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.zbar.lib.CaptureActivity;

/**
 * 添加设备第二部，选择添加设备方式
 *
 */
public class Smarthome_AddDeviceSetpTwo extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener, TitleView.OnRightMenuListener {
    private TitleView titleBar;
    private LinearLayout linear_scan;
    private LinearLayout linear_find;
    private LinearLayout linear_lan;
    private LinearLayout linear_hand;
    private LinearLayout linear_bysort;

    /**
     * Starts true, so the LAN option is allowed until a connectivity broadcast says otherwise;
     * only MyReceiver changes it.
     */
    private boolean isAddDevice = true; // wifi是否处于连接状态
    private MyReceiver myReceiver;
    private RelativeLayout realTitle;

    /**
     * Static reference to the current instance, set in onCreate and cleared in onDestroy, so other
     * code can reach this screen while it is alive.
     */
    public static Smarthome_AddDeviceSetpTwo addDeviceSetpTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_driver_setp2_no_driver);
        initView();
        addDeviceSetpTwo = this;
        myReceiver = new MyReceiver();
        IntentFilter interfilter = new IntentFilter();
        interfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        interfilter.setPriority(Integer.MAX_VALUE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver does not outlive the activity.
        registerReceiver(myReceiver, interfilter);
    }

    /**
     * Recomputes isAddDevice from the wifi and mobile states on each connectivity change. Traced:
     * wifi connected gives true; wifi present but not connected gives false whatever mobile says;
     * wifi info null with mobile connected gives false; wifi info null with mobile not connected
     * matches no branch and leaves the flag as it was.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // devices without a mobile or wifi radio report no network info
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A missing NetworkInfo becomes a null state, which the CONNECTED comparisons below
            // treat as not connected.
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            if (wifiState != null && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                isAddDevice = false;
            } else if ((wifiState != null)
                    && (NetworkInfo.State.CONNECTED == wifiState)) {
                isAddDevice = true;
            } else if ((mobileState != null)
                    && (NetworkInfo.State.CONNECTED == mobileState)) {
                isAddDevice = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        // Only clear the static reference if it still points here, so destroying an older instance
        // does not wipe a newer instance's reference.
        if (addDeviceSetpTwo == this) {
            addDeviceSetpTwo = null;
        }
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);
        titleBar.setTitle("选择添加方式");
        realTitle = (RelativeLayout) findViewById(R.id.linear_title);
        // An empty listener makes the title area clickable, so taps on it are consumed rather than
        // passed to views behind it.
        realTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        linear_scan = (LinearLayout) findViewById(R.id.linear_scan);
        linear_scan.setOnClickListener(this);
        linear_find = (LinearLayout) findViewById(R.id.linear_find);
        linear_find.setOnClickListener(this);
        linear_lan = (LinearLayout) findViewById(R.id.linear_lan);
        linear_lan.setOnClickListener(this);
        linear_hand = (LinearLayout) findViewById(R.id.linear_hand);
        linear_hand.setOnClickListener(this);
        linear_bysort = (LinearLayout) findViewById(R.id.linear_bysort);
        linear_bysort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_scan:
                // permission comes from the base activity; without it, scanning is refused with a
                // message asking the user to turn on location service.
                if (!permission) {
                    SmartCommon.toastShort(Smarthome_AddDeviceSetpTwo.this,
                            "使用该功能需要开启定位服务");
                } else {
                    Intent it = new Intent(Smarthome_AddDeviceSetpTwo.this, CaptureActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.linear_find:
                Intent it = new Intent(Smarthome_AddDeviceSetpTwo.this, Smarthome_AddBlueToothActivity.class);
                startActivity(it);
                break;
            case R.id.linear_lan:
                // Gated on the wifi flag kept by MyReceiver rather than on the permission flag.
                if (isAddDevice) {
                    Intent itone = new Intent(Smarthome_AddDeviceSetpTwo.this, Smarthome_AddDeviceSetpOne.class);
                    startActivity(itone);
                } else {
                    SmartCommon.ToastShort(Smarthome_AddDeviceSetpTwo.this, "请接入wifi后再试！");
                }
                break;
            case R.id.linear_hand:
                if (!permission) {
                    SmartCommon.toastShort(Smarthome_AddDeviceSetpTwo.this,
                            "使用该功能需要开启定位服务");
                } else {
                    Intent ittwo = new Intent(Smarthome_AddDeviceSetpTwo.this, Smarthome_EditDeviceInfoActivity.class);
                    startActivity(ittwo);
                }
                break;
            case R.id.linear_bysort:
                Intent itsss = new Intent(Smarthome_AddDeviceSetpTwo.this, Smarthome_AddDeviceBySortActivity.class);
                startActivity(itsss);
                // Unlike the other options, this one closes the current screen, so returning from
                // the sort screen skips this step.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key reports RESULT_OK to the caller before closing, whereas the title bar
            // back in onGoBack closes without setting a result.
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onRightMenuClick() {
        // Opens the help page in SmartHelpActivity, which receives the address under the "url"
        // extra.
        String url = "http://help.example/intelligence1.html";
        Intent it = new Intent(Smarthome_AddDeviceSetpTwo.this, SmartHelpActivity.class);
        it.putExtra("url", url);
        startActivity(it);
    }

}
