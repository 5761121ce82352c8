/*
 * Shows the connection-success screen for a newly added device. On creation it writes a version
 * record of "0" for the device into the database, reads device_type from the intent and shows an
 * image for it. Every way of leaving (title bar back, hardware back key, back-home button) sets
 * the isRefresh preference to true and sends a get_attribute request to the device before closing.
 * Back-home also finishes a fixed list of add-device and device screens through AppManager.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.KaiFaBoardVersion;
import com.velrovel.smarthome.common.SmartSharedPreferences;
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
import com.velrovel.smarthome.utils.SerializableBean;
import com.welroLix.util.XLinkHelper;
import com.zbar.lib.CaptureActivity;

//连接成功界面
public class Smarthome_ConnectSucessActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "Smarthome_ConnectSucessActivity";
    private Button btn_back_home;
    private String device_id;
    /**
     * Comes from the intent extra with a default of 0. It picks the image and is sent as a bare
     * JSON number in sendCommand.
     */
    private int device_type;
    private ImageView iv_device;
    private TitleView titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_connectsucess);
        device_id = getIntent().getStringExtra("device_id");
        //插入Version值
        DatabaseHelper dbh = new DatabaseHelper(Smarthome_ConnectSucessActivity.this);
        ContentValues cv1 = new ContentValues();
        SharedPreferences sp = SmartSharedPreferences.getSharedPreferencesAuthor(this);
        // openid and device_id together select the row updated below.
        String openid = sp.getString("openid", "");
        try {
            KaiFaBoardVersion kaiFaBoardVersion = new KaiFaBoardVersion();
            kaiFaBoardVersion.setGateway_uid(device_id);
            // The stored version is set to "0" for this device. The bean is serialized to bytes
            // and stored in the boardbeanversion column.
            kaiFaBoardVersion.setVersion("0");
            cv1.put("openid", openid);
            cv1.put("gateway_uid", "" + device_id);
            cv1.put("boardbeanversion", SerializableBean.toByteArray(kaiFaBoardVersion));
            // Updates only rows matching both openid and gateway_uid. The returned flag is just
            // logged, so a miss or failure does not stop the screen.
            boolean isUpdateVersion = dbh.updateKaiFaBoardVersion("boardbean_version", cv1, "openid = ? and gateway_uid = ?", new String[]{openid, device_id});
            LogUtils.e(TAG, "isUpdateVersion===" + isUpdateVersion);
        } catch (Exception e) {
        }
        // Read after the database write, which uses only device_id and not the type.
        device_type = getIntent().getIntExtra("device_type", 0);
        LogUtils.e(TAG, "device_id=" + device_id);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Only 39 and 12 get distinct images. 1, 42 and any other value, including a missing
        // extra, show the same fallback.
        if (device_type == 39) {//开发板
            iv_device.setImageResource(R.drawable.icon_kaifaban04);
        } else if (device_type == 12) {
            iv_device.setImageResource(R.drawable.conn_sucess);
        }else if (device_type == 1) {
            iv_device.setImageResource(R.drawable.icon_moren04);
        } else if (device_type == 42) {
            iv_device.setImageResource(R.drawable.icon_moren04);
        } else {
            iv_device.setImageResource(R.drawable.icon_moren04);
        }

    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // The back arrow does the same as the back key: request attributes, flag a
                // refresh, then close.
                sendCommand();
                SmartSharedPreferences.getSharedPreferences(Smarthome_ConnectSucessActivity.this).edit().putBoolean("isRefresh", true).apply();
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        btn_back_home = (Button) findViewById(R.id.btn_back_home);
        btn_back_home.setOnClickListener(this);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        iv_device = (ImageView) findViewById(R.id.iv_device);
        iv_device.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_home://返回首页
                LogUtils.e(TAG, "---------跳转到首页----------");
                // The refresh flag is written before the try block so it is set even if sending
                // the request or closing screens throws.
                SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("isRefresh", true).apply();
                try {
                    sendCommand();
                    skipToHome();
                } catch (Exception e) {
                    LogUtils.e(TAG, "---------跳转到首页---" + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Finishes the same set of screens as the error page's skipToHome, using the static AppManager
     * calls, so keep the two lists in step when adding a screen to the flow. finish comes last, so
     * this page stays open if an earlier call throws.
     */
    private void skipToHome() {
        //跳到主页
        AppManager.finishActivity(Smarthome_ConnectWifiStep2Activity.class);
        AppManager.finishActivity(Smarthome_ConnectWifiActivity.class);
        AppManager.finishActivity(Smarthome_ResetDeviceByHandActivity.class);
        AppManager.finishActivity(Smarthome_SettingDeviceActivity.class);
        AppManager.finishActivity(Smarthome_VideoHomeActivity.class);
        AppManager.finishActivity(Smarthome_VideoCardActivity.class);
        AppManager.finishActivity(Smarthome_SweepActivity.class);//扫地机
        AppManager.finishActivity(Smarthome_CameraLightActivity.class);
        AppManager.finishActivity(AlarmActivity.class);
        AppManager.finishActivity(SecondePhaseSettingActivity.class);
        AppManager.finishActivity(PetFeedingActivity.class);
        AppManager.finishActivity(PetActivity.class);
        AppManager.finishActivity(DevelopBoardSettingActivity.class);
        AppManager.finishActivity(DevlopBoardActivity.class);
        AppManager.finishActivity(HistoryDrinkingRecordActivity.class);
        AppManager.finishActivity(Smarthome_ConnectByWiredActivity.class);
        AppManager.finishActivity(Smarthome_PrareDeviceActivity.class);
        AppManager.finishActivity(Smarthome_DevConnectNetStep2Activity.class);
        AppManager.finishActivity(Smarthome_DevConnectNetActivity.class);
        AppManager.finishActivity(Smarthome_EditDeviceInfoActivity.class);
        AppManager.finishActivity(CaptureActivity.class);
        AppManager.finishActivity(Smarthome_AddDeviceSetpOne.class);
        AppManager.finishActivity(Smarthome_AddDeviceSetpTwo.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("isRefresh", true).apply();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sends the request and finishes here, and the event is still passed to
            // the superclass afterwards.
            sendCommand();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a "get" message asking for get_attribute, naming the device both at the top level and
     * inside the devices array. With device_id "A1" and device_type 39, it carries
     * "device_id":"A1" and "device_type":39 in both places. device_id is used both inside the
     * message and as the target passed to postXLinkMessage.
     */
    private void sendCommand() {
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + device_id + "\"," +
                "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "        \"get_attribute\":\"\"\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }
}
