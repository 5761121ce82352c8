/*
 * Runs the door-lock screen for a Bluetooth lock. It mirrors the connection status reported by
 * BlueToothHelper and collects passwords through dialog activities. It sends lock commands as
 * in-package broadcasts whose integer "bluetooth" extra selects the command, and it handles the
 * lock's replies in blueCallBack by their hex type string. Each command and its reply are linked
 * by shared fields: managerpass is saved only when a later reply reports success, isOpening holds
 * the open-door icon, and managerType picks the screen opened after the manager password is
 * accepted. A one-off heartbeat (code 30) is queued through MyHandler after the first connection
 * once the tips overlays are gone.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.BLEService;
import com.ralletix.blebracelet.service.UserDoorFailBean;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddDeviceSetpTwo;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_PassDiaActivity;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_ResetPassDiaActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.utils.StringToHex;
import com.velrovel.smarthome.view.textview.Shimmer;
import com.velrovel.smarthome.view.textview.ShimmerTextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 智能门:DoorLock
 */

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_DoorLockActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener, View.OnClickListener , BlueToothHelper.BlueToothStatusListener{
    private Button btnSwitch;
    private Button btnLog;
    private Button btnManager;

    private TitleView titleView;

    /**
     * Set in init and cleared in onDestroy only if it still points to this instance, so destroying
     * an older instance does not clear a newer one.
     */
    public static Smarthome_DoorLockActivity doorLockActivity;

    private ImageView ivTipsIcon;
    private ShimmerTextView tvTipsText;

    private int grayColor;
    private int blueColor;

    private Shimmer shimmer;
    // Tips
    private RelativeLayout realLockTips;
    private RelativeLayout realManagerTips;
    private Button mbtnLockTips;
    private Button mbtnManagerTips;
    private ImageButton IbtnHelp;
    private String gateway_uid;
    private String product_id;
    private SoundPool soundPool;
    private MyHandler myHandler;
    public static String TAG = "Smarthome_DoorLockActivity";


    /**
     * Filled from the open-door dialog result and sent with command 16.
     */
    private String Openpass;
    /**
     * While true, blueCallBack ignores the 31, 16 and 22 replies, so their failed-record deletions
     * are skipped.
     */
    private boolean isPause = false;


    /**
     * Holds the manager password last entered or the new one from resetPass; it is written to
     * preferences under gateway_uid + "_gateway_pwd" only when a 3A or 3B reply reports 00.
     */
    private String managerpass;
    /**
     * True from openDoor until handler message 0 a second later; during that time setStatues skips
     * status 8, so the open icon is not overwritten.
     */
    private boolean isOpening = false;

    /**
     * checkStatus clears it when it queues message 1, so code 30 is queued at most once per
     * activity instance.
     */
    private boolean isfirst = true;//第一次进入使用心跳


    private UserDoorDao dao;
    /**
     * Read in the 3B reply: true opens the manager screen, false opens the settings screen.
     */
    private boolean managerType = false; //使用按钮进入管理员界面和离开界面

    /**
     * Shared by the open-door and manager dialogs; the boolean "type" extra in the result tells
     * them apart.
     */
    public int REQUEST_CODE = 0;
    public int REQUEST_CODE2 = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_doorlock);
        // init must run first, because iniEvent and setTips use the views it looks up.
        init();
        iniEvent();
        setTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Applies the helper's current status before registering as listener, so the display
        // starts from the latest known state.
        setStatues(BlueToothHelper.connectStatus);
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the lock offline and stops the BLE service; the sound pool created in init is
        // released here.
        BlueToothHelper.setOffLineStatus();
        stopService(new Intent(this, BLEService.class));
        soundPool.release();
        if (doorLockActivity == this) {
            doorLockActivity = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTips() {
        // The lock tip shows until "isLockfirst" is stored, which happens only when the manager
        // tip's button is pressed.
        if (!SmartSharedPreferences.getSharedPreferences(this).getBoolean("isLockfirst", false)) {
            realLockTips.setVisibility(View.VISIBLE);
        }
        // Returning true consumes every touch, so taps on the overlays never reach the views
        // beneath them.
        realLockTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        realManagerTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void toggleAnimationStart() {
        // The Shimmer is created on first use and reused for later starts.
        if (shimmer == null) {
            shimmer = new Shimmer();
        }
        shimmer.start(tvTipsText);
    }

    public void toggleAnimationStop() {
        // Cancels only a running animation, so setStatues can call this on every non-connecting
        // status.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
    }

    private void init() {
        doorLockActivity = this;
        // Finishes the add-device step screen if it is still open, removing it from the back
        // stack.
        if (Smarthome_AddDeviceSetpTwo.addDeviceSetpTwo != null) {
            Smarthome_AddDeviceSetpTwo.addDeviceSetpTwo.finish();
        }
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        // Stored as the device address; clearLocalData reads it back from there.
        DefaultValueManage.setDeviceAddress(this,gateway_uid);
        product_id = getIntent().getStringExtra("product_id");
        // Starts a connection only when the service does not already report one.
        if (!BLEService.isConnected) {
            BlueToothHelper.getSingleHelper(getApplicationContext()).connectBlueTooth();
        }
        dao = new UserDoorDao(this);
        myHandler = new MyHandler(this);


        grayColor = getResources().getColor(R.color.app_text_color);
        blueColor = getResources().getColor(R.color.blue_tooth_text_color);
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        titleView.setOnRightMenuListener(this);

        IbtnHelp = (ImageButton) findViewById(R.id.door_pass_dialog_help);

        realLockTips = (RelativeLayout) findViewById(R.id.tipsUI_lock);
        realManagerTips = (RelativeLayout) findViewById(R.id.tipsUI_manager);
        mbtnLockTips = (Button) findViewById(R.id.tipsUI_lock_button);
        mbtnManagerTips = (Button) findViewById(R.id.tipsUI_manager_button);

        soundPool = new SoundPool(10, 1, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        // openDoor plays sample ID 1, which matches this being the first and only sound loaded
        // into the pool.
        soundPool.load(this, R.raw.opendoor, 1);
        ivTipsIcon = (ImageView) findViewById(R.id.doorlock_icon);
        tvTipsText = (ShimmerTextView) findViewById(R.id.doorlock_detail);

        btnSwitch = (Button) findViewById(R.id.doorlock_switch_btn);
        btnLog = (Button) findViewById(R.id.doorlock_log_btn);
        btnManager = (Button) findViewById(R.id.doorlock_manager_btn);
    }

    private void iniEvent() {
        btnSwitch.setOnClickListener(this);
        btnLog.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        IbtnHelp.setOnClickListener(this);
        mbtnLockTips.setOnClickListener(this);
        mbtnManagerTips.setOnClickListener(this);
    }

    /**
     * Statuses 10 and 13 show the not-connected state; 9 shows connecting with the shimmer; 8
     * enables the switch and manager buttons. Any other value, or 8 while isOpening is true,
     * leaves the screen unchanged. The log button stays enabled in every branch.
     */
    private synchronized void setStatues(int status) {
        if (status == 10 || status == 13) {
            ivTipsIcon.setBackgroundResource(R.drawable.icon_bluetooth_not_connected);
            tvTipsText.setText("蓝牙未连接");
            tvTipsText.setTextColor(grayColor);
            toggleAnimationStop();

            btnSwitch.setEnabled(false);
            btnManager.setEnabled(false);

            btnLog.setBackgroundResource(R.drawable.btn_door_log);
            btnManager.setBackgroundResource(R.drawable.btn_set_administrators_not_pre);
            btnSwitch.setBackgroundResource(R.drawable.icon_lock_not_connected);
        } else if (status == 9) {
            ivTipsIcon.setBackgroundResource(R.drawable.icon_bluetooth_not_connected);
            tvTipsText.setText("蓝牙正在连接中...");
            tvTipsText.setTextColor(grayColor);
            toggleAnimationStart();

            btnSwitch.setEnabled(false);
            btnManager.setEnabled(false);

            btnLog.setBackgroundResource(R.drawable.btn_door_log);
            btnManager.setBackgroundResource(R.drawable.btn_set_administrators_not_pre);
            btnSwitch.setBackgroundResource(R.drawable.icon_lock_not_connected);
        } else if (status == 8 && (!isOpening)) {
            ivTipsIcon.setBackgroundResource(R.drawable.icon_bluetooth_already_connected);
            tvTipsText.setText("蓝牙已连接");
            tvTipsText.setTextColor(blueColor);
            toggleAnimationStop();

            btnSwitch.setEnabled(true);
            btnManager.setEnabled(true);

            btnLog.setBackgroundResource(R.drawable.btn_door_log);
            btnManager.setBackgroundResource(R.drawable.btn_door_manager);
            btnSwitch.setBackgroundResource(R.drawable.icon_close_the_door);

        }
    }

    /**
     * Triggered by a 32 reply reporting 00: plays the sound at full volume without looping, shows
     * the open icon, and queues message 0 to restore the closed icon after 1000 ms.
     */
    public void openDoor() {
        isOpening = true;
        soundPool.play(1, 1, 1, 0, 0, 1);
        btnSwitch.setBackgroundResource(R.drawable.icon_open_the_door);
        myHandler.sendEmptyMessageDelayed(0, 1000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A "type" of true comes from the switch button and sends command 16; false comes from the
        // manager button or the right menu and sends command 17. Results that are not RESULT_OK
        // are dropped.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    boolean type = extras.getBoolean("type");
                    if (type) {
                        Openpass = extras.getString("pass");
                        OpenDoorBoard();
                    } else {
                        managerpass = extras.getString("pass");
                        inputManagerPass();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE2) {
            if (resultCode == RESULT_OK) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String oldPass = extras.getString("oldPass");
                    String newPass = extras.getString("newPass");
                    resetPass(oldPass, newPass);
                }
            }
        }
    }

    private void resetPass(String oldPass, String newPass) {
        // resetPass stores the new password as managerpass before sending code 15.
        managerpass = newPass;
        // setPackage limits delivery to receivers inside this app; the same pattern is used for
        // every lock command here.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 15);
        it.putExtra("oldpass", oldPass);
        it.putExtra("newpass", newPass);
        sendBroadcast(it);
    }

    private void sendFailedList() {
        // Takes this gateway's failed records from the DAO and passes them to the helper.
        List<UserDoorFailBean> list = dao.selectDoorFailed(gateway_uid);
        BlueToothHelper.getSingleHelper(getApplicationContext()).sendFailedList(list);
    }

    /**
     * 蓝牙状态发生变化时自动调用
     */
    private void checkStatus(int status) {
        // All four conditions must hold; if a tip overlay is still visible, the manager-tip button
        // calls this again once the overlays are closed.
        if (isfirst && status == 8 && !realLockTips.isShown() && !realManagerTips.isShown()) {//第一次连接成功时把心跳存入intent里以延时传送,Tips界面为消失，第一次没有显示
            isfirst = false;
            Message msg = new Message();
            msg.what = 1;
            // Message 1 is handled by MyHandler, which broadcasts command 30.
            myHandler.sendMessageDelayed(msg, 1000);
        }
    }


    /**
     * Sends command 17 with the password; the lock answers with a 3B reply.
     */
    private void inputManagerPass() {
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 17);
        it.putExtra("pass", managerpass);
        sendBroadcast(it);
    }

    /**
     * Sends command 16 with the open password; the lock answers with a 32 reply.
     */
    private void OpenDoorBoard() {
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 16);
        it.putExtra("openpass", Openpass);
        sendBroadcast(it);
    }

    /**
     * Two-step clear: an 8A reply with result 00 and step 5C sends this again with step C5, and a
     * 00 reply for C5 clears local records. The password is the manager password saved in
     * preferences.
     */
    public void clearAll(String step) {
        //清除门锁内部数据
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 27);
        it.putExtra("clearallpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("clearallstep", step);
        sendBroadcast(it);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doorlock_switch_btn) {
            // 开门dialog
            Intent Intent1 = new Intent(this, Smarthome_PassDiaActivity.class);
            Intent1.putExtra("type", true);
            startActivityForResult(Intent1, REQUEST_CODE);
        } else if (v.getId() == R.id.doorlock_log_btn) {
            // 门锁记录
            Bundle bundle = new Bundle();
            bundle.putString("gateway_uid", gateway_uid + "");
            startActivitys(Smarthome_DoorManagerLogActivity.class, bundle);
        } else if (v.getId() == R.id.tipsUI_lock_button) {
            realLockTips.setVisibility(View.GONE);
            realManagerTips.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tipsUI_manager_button) {
            // commit writes the flag before returning, so the tips stay hidden on later visits.
            SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("isLockfirst", true).commit();
            realManagerTips.setVisibility(View.GONE);
            // Closing the last tip calls the check with the current status, so the heartbeat that
            // was held back while the tips were visible gets queued here when connected.
            checkStatus(BlueToothHelper.connectStatus);
        } else if (v.getId() == R.id.door_pass_dialog_help) {
            startActivitys(Smarthome_DoorManagerHelpActivity.class);
        } else if (v.getId() == R.id.doorlock_manager_btn) {//管理员按钮
            // Set before the dialog so that a successful 3B reply opens the manager screen.
            managerType = true;
            Intent Intent1 = new Intent(this, Smarthome_PassDiaActivity.class);
            Intent1.putExtra("type", false);
            startActivityForResult(Intent1, REQUEST_CODE);
        }
    }

    @Override
    public void noTice(int status) {
        setStatues(status);
        checkStatus(status);
    }

    @Override
    public void blueCallBack(String type, List<String> list) {
        // The list holds the reply's bytes as hex strings; in the replies handled here, index 3
        // carries the result byte.
        if (type.equals("8C")) {
            SmartCommon.toastShort(this, "连续输错三次密码,已进入死锁状态");
        }
        else if (type.equals("80")) {
            String result = list.get(3);//复位字节(00 数据传输正常，aa表示数据接收方没有准备好 ff :表示数据传输错误)
            String isfirst = list.get(4);//是否第一次接入(00 第一次接入  01不是第一次接入,回复01一般是因为已经与此锁建立过通讯 通讯录未同步)
            // The reset dialog opens only when the transfer is reported good and the lock reports
            // a first access.
            if (result.equals("00") && isfirst.equals("00")) {
                Intent it = new Intent(this, Smarthome_ResetPassDiaActivity.class);
                startActivityForResult(it, REQUEST_CODE2);
            }
            // Bytes 5 to 7 are joined and converted from hex to a string, replacing the product_id
            // taken from the intent.
            product_id = list.get(5) + list.get(6) + list.get(7);//产品型号
            product_id = StringToHex.convertHexToString(product_id);
        } else if (type.equals("3A")) {
            String result = list.get(3);
            if (result.equals("00")) {
                // Saves managerpass, which resetPass set to the new password.
                PreferencesUtils.putString(this, gateway_uid + "_gateway_pwd", managerpass);
                SmartCommon.toastShort(this, "管理密码重置成功");
            } else if (result.equals("E1")) {
                SmartCommon.toastShort(this, "管理密码重置失败,旧密码不对");
                Intent it = new Intent(this, Smarthome_ResetPassDiaActivity.class);
                startActivityForResult(it, REQUEST_CODE2);
            } else {
                SmartCommon.toastShort(this, "管理密码重置失败，新密码需为纯数字");
                Intent it = new Intent(this, Smarthome_ResetPassDiaActivity.class);
                startActivityForResult(it, REQUEST_CODE2);
            }
        } else if (type.equals("3B")) {
            String result = list.get(3);

            if (result.equals("00")) {
                // On success, saves the password, sends all failed records for the gateway, then
                // opens the screen chosen by managerType.
                PreferencesUtils.putString(this, gateway_uid + "_gateway_pwd", managerpass);
                List<UserDoorFailBean> doorFaillist = dao.selectAllDoorFailed(gateway_uid);
                BlueToothHelper.getSingleHelper(getApplicationContext()).sendFailedList(doorFaillist);
                if(managerType){
                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", product_id);
                    startActivitys(Smarthome_DoorManagerActivity.class,bundle);
                }else {
                    Intent it = new Intent(this, Smarthome_DoorSettingActivity.class);
                    startActivity(it);
                }

            } else {
                SmartCommon.toastShort(this, "管理密码错误");
            }
        } else if (type.equals("32")) {
            String result = list.get(3);
            if (result.equals("00")) {
                openDoor();
            } else {
                SmartCommon.toastShort(this, "密码错误");
            }
        } else if (!isPause && type.equals("31")) {
            // Deletes the matching failed record in category 30. For example, bytes 3 and 4 of
            // "01" and "02" give the key "01 02", and bytes 6 and 7 are joined without a space
            // into the model.
            String niCe = list.get(5);
            String model = list.get(6) + list.get(7);
            String matching = list.get(3) + " " + list.get(4);
            if (niCe.equals("00")) {
                dao.DeleteFailed("30", gateway_uid, model, matching);
            }
        } else if (!isPause && type.equals("16")) {
            // Same as the 31 reply, but the failed record is deleted from category 10.
            String niCe = list.get(5);  //是否进入死锁（01 进入死锁 00没有进入）
            String model = list.get(6) + list.get(7);
            String matching = list.get(3) + " " + list.get(4);
            if (niCe.equals("00")) {
                dao.DeleteFailed("10", gateway_uid, model, matching);
            }
        } else if (!isPause && type.equals("22")) {


            // Same as the 31 reply, but the failed record is deleted from category 20.
            String niCe = list.get(5);
            String model = list.get(6) + list.get(7);
            String matching = list.get(3) + " " + list.get(4);
            if (niCe.equals("00")) {
                dao.DeleteFailed("20", gateway_uid, model, matching);
            }
        } else if (type.equals("8A")) {//清除门锁内部数据返回
            String result = list.get(3);
            String step = list.get(4);
            // Result 00 at step 5C moves on to step C5; result 00 at C5 finishes with the local
            // clear; any other result stops the sequence.
            if (result.equals("00") && step.equals("5C")) {
                clearAll("C5");
            } else if (result.equals("00") && step.equals("C5")) {
                //清除本地数据
                clearLocalData();

            }

        }
    }

    /**
     * 清除本地log和失败记录
     */
    private void clearLocalData() {
        //清除log数据
        String openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // A local variable that shadows the field; its value is the address init stored through
        // DefaultValueManage.
        String gateway_uid = DefaultValueManage.getDeviceAddress(this);
        dao.clearDoorLog(openid, gateway_uid);
        //清除失败记录
        dao.clearAllFailed(gateway_uid);

    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a destroyed
     * activity alive; messages arriving after it is collected are dropped. Message 0 ends the
     * open-door display and message 1 sends the heartbeat.
     */
    static class MyHandler extends Handler {
        private WeakReference<Smarthome_DoorLockActivity> instance;

        public MyHandler(Smarthome_DoorLockActivity activity) {
            instance = new WeakReference<Smarthome_DoorLockActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Smarthome_DoorLockActivity activity = instance.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.btnSwitch.setBackgroundResource(R.drawable.icon_close_the_door);
                        activity.isOpening = false;
                        break;
                    case 1:
                        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
                        it.setPackage(activity.getPackageName());
                        it.putExtra("bluetooth", 30);
                        activity.sendBroadcast(it);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onRightMenuClick() {
        //调转设置
        managerType = false;
        // btnManager is enabled only in setStatues' connected branch, so it serves as the
        // connection check here; managerType is cleared first so success opens the settings
        // screen.
        if (!btnManager.isEnabled()) {
            SmartCommon.toastShort(this, "蓝牙还没连接");
        } else {
            Intent Intent1 = new Intent(this, Smarthome_PassDiaActivity.class);
            Intent1.putExtra("type", false);
            startActivityForResult(Intent1, REQUEST_CODE);
        }
    }
}
