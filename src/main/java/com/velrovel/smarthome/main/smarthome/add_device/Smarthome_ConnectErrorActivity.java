/*
 * Shows the connection-failed screen for one device. onCreate takes device_id from the intent,
 * looks up the product type in the inherited spUser preferences and the stored connect mode in the
 * database, then picks a device image. Reconnect sends the user to the wired screen or the manual
 * reset screen depending on that mode, and closes this page. Back-home asks AppManager to finish a
 * fixed list of add-device and device screens before finishing itself. The title bar back button
 * only closes this page.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceConectBean;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.PetFeedingActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_SweepActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.DevlopBoardActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.HistoryDrinkingRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.SecondePhaseSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_CameraLightActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoCardActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoHomeActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;
import com.zbar.lib.CaptureActivity;

/**
 * 连接错误页
 */
public class Smarthome_ConnectErrorActivity extends Smarthome_BaseActivity implements View.OnClickListener {


    private static final String TAG = "Smarthome_ConnectErrorActivity";
    private Button btn_reconnect;
    private Button btn_back_home;
    /**
     * Holds this activity itself, for use wherever a Context is needed, such as the
     * DatabaseHelper.
     */
    private Smarthome_ConnectErrorActivity context;
    private String device_id;
    /**
     * Defaults to 0 when no value is stored, which falls through to the fallback image in
     * initData.
     */
    private int product_type;
    private ImageView iv_device;
    private DatabaseHelper dbh;
    /**
     * Starts as the empty string so the equals call in onClick works when no connect record is
     * found. Any non-null value other than "wired" takes the manual reset route.
     */
    private String connect_mode = "";
    private TitleView titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_connecterror);
        context = this;
        // Created once per screen and used only in initData for the connect-mode lookup.
        dbh = new DatabaseHelper(context);
        device_id = getIntent().getStringExtra("device_id");
        // The preference key is device_id with "product_type" appended. For example, device_id
        // "A1" reads key "A1product_type", and a null device_id gives "nullproduct_type".
        product_type = spUser.getInt(device_id + "product_type", 0);
        LogUtils.e(TAG, "device_id=" + device_id + ",product_type=" + product_type);
        initView();
        initData();
        initListener();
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
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        btn_reconnect = (Button) findViewById(R.id.btn_reconnect);
        btn_back_home = (Button) findViewById(R.id.btn_back_home);
        btn_reconnect.setOnClickListener(this);
        btn_back_home.setOnClickListener(this);

        iv_device = (ImageView) findViewById(R.id.iv_device);
        iv_device.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
    }


    private void initData() {
        // Only 39 and 12 get their own images. 1, 42 and every other value, including the default
        // 0, show the same fallback image.
        if (product_type == 39) {//开发板
            iv_device.setImageResource(R.drawable.icon_kaifaban05);
        } else if (product_type == 12) {
            iv_device.setImageResource(R.drawable.icon_connect_error);
        }else if (product_type == 1) {
            iv_device.setImageResource(R.drawable.icon_moren05);
        }else if (product_type == 42) {
            iv_device.setImageResource(R.drawable.icon_moren05);
        } else {
            iv_device.setImageResource(R.drawable.icon_moren05);
        }
        // Reads the connect-mode record for this device. When none exists, connect_mode keeps its
        // empty default.
        DeviceConectBean deviceConectBean = dbh.selectConnectBean("device_connect_mode", device_id);
        if (deviceConectBean != null) {
            connect_mode = deviceConectBean.getConnect_mode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reconnect://重新连接
                // Wired devices go back to the wired screen, and everything else is sent to manual
                // reset. Each branch finishes this page so the retry does not return to the error
                // screen.
                if (connect_mode.equals("wired")) {
                    Intent intent = new Intent(this, Smarthome_ConnectByWiredActivity.class);
                    intent.putExtra("device_id", device_id);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, Smarthome_ResetDeviceByHandActivity.class);
                    intent.putExtra("device_id", device_id);
                    startActivity(intent);
                    finish();
                }


                break;
            case R.id.btn_back_home://返回首页
                // Failures while closing the other screens are caught and printed so the tap does
                // not crash the app. If the exception comes before the final finish, this page
                // stays open.
                try {
                    skipToHome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Finishes each listed screen through AppManager in order, then this one, so the back stack
     * drops the setup and device screens the flow may have opened.
     */
    private void skipToHome() {
        //跳到主页
        AppManager.getAppManager().finishActivity(Smarthome_ConnectWifiStep2Activity.class);
        AppManager.getAppManager().finishActivity(Smarthome_ConnectWifiActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_ResetDeviceByHandActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_SettingDeviceActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_VideoHomeActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_VideoCardActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_CameraLightActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_SweepActivity.class);//扫地机
        AppManager.getAppManager().finishActivity(AlarmActivity.class);
        AppManager.finishActivity(SecondePhaseSettingActivity.class);
        AppManager.finishActivity(PetFeedingActivity.class);
        AppManager.finishActivity(PetActivity.class);
        AppManager.getAppManager().finishActivity(DevelopBoardSettingActivity.class);
        AppManager.getAppManager().finishActivity(DevlopBoardActivity.class);
        AppManager.getAppManager().finishActivity(HistoryDrinkingRecordActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_ConnectByWiredActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_PrareDeviceActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_DevConnectNetStep2Activity.class);
        AppManager.getAppManager().finishActivity(Smarthome_DevConnectNetActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_EditDeviceInfoActivity.class);
        AppManager.getAppManager().finishActivity(CaptureActivity.class);
        AppManager.getAppManager().finishActivity(Smarthome_AddDeviceSetpOne.class);
        AppManager.getAppManager().finishActivity(Smarthome_AddDeviceSetpTwo.class);
        finish();
    }


}
