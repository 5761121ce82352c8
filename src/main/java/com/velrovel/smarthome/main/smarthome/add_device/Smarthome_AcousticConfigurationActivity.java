/*
 * Lets the user send the phone's current Wi-Fi name and password to a new device, either through
 * the native ElianNative smart-connection broadcast or by encoding them into an audio tone that
 * repeats. A connectivity receiver registered in onCreate keeps the SSID field filled from the
 * connected network, and onDestroy unregisters it. The send_type field records which method was
 * last started and is reset whenever the password text changes, so the Next button opens the LAN
 * device list only after a send made with the current password. The voice player is prepared in
 * onCreate, started by createAudio, restarted from onPlayEnd and stopped in onPause.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mediatek.elian.ElianNative;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartConstants;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.WifiUtil;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class Smarthome_AcousticConfigurationActivity extends
        Smarthome_BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TitleView.OnGoBackListener, VoicePlayerListener {

    /**
     * Built once by play() during onCreate; onPlayEnd replays it and onPause stops it.
     */
    private VoicePlayer player;
    private TitleView titleBar;
    private CheckBox cb_ishide_pwd;
    private TextView et_one_wifiname;
    private EditText et_one_wifipwd;
    private RadioButton btn_wifi_search;
    private RadioButton btn_acoustic_wave_search;

    /**
     * 0 means nothing sent since the last password edit, 1 the Wi-Fi broadcast, 2 the acoustic
     * tone; btn_next refuses to continue while it is 0.
     */
    private int send_type = 0;
    private ElianNative elian;
    /**
     * Set from ElianNative.LoadLib so onDestroy calls StopSmartConnection only when the library
     * reported a successful load.
     */
    private boolean elianLoaded = false;
    private static final String TAG = "AcousticConfigurationActivity";


    static { System.loadLibrary("voiceRecog"); }


    /**
     * Runs on each connectivity change; with Wi-Fi connected it writes the current SSID into the
     * name field, otherwise it shows a long toast asking the user to connect and leaves the old
     * name in place.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtil.d(TAG,"网络状态已经改变");
                if (WifiUtil.isConnected(context)){
                    String ssid = WifiUtil.getConnectWifiSsid(context);
                    et_one_wifiname.setText(ssid);
                }else{
                    Toast.makeText(context, "当前没有连接wifi，请连接wifi后操作",Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_acoustic_configuration);
        this.initView();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the pair must stay in these two
        // lifecycle methods.
        registerReceiver(mReceiver, mFilter);

        // Only configures the player; nothing is heard until createAudio supplies encoded data.
        play();

        // On a failed load a dialog is shown whose only button closes the screen; the ElianNative
        // object is still created either way.
        boolean result = ElianNative.LoadLib();
        elianLoaded = result;
        if (!result){
            showDialog(this, "Error", "WIFI搜索初始化失败，请用声波搜索");

        }
        elian = new ElianNative();
    }

    protected void onDestroy(){
        if (elianLoaded) {
            elian.StopSmartConnection();
        }
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initView() {
        this.initTopView();

        findViewById(R.id.btn_next).setOnClickListener(this);
        cb_ishide_pwd = (CheckBox) findViewById(R.id.cb_ishide_pwd);
        cb_ishide_pwd.setOnCheckedChangeListener(this);
        et_one_wifiname = (TextView) findViewById(R.id.et_one_wifiname);
        et_one_wifipwd = (EditText) findViewById(R.id.et_one_wifipwd);

        et_one_wifipwd.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any password edit invalidates an earlier send, so the user must start a method
                // again before Next works.
                send_type = 0;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_wifi_search = (RadioButton) findViewById(R.id.btn_wifi_search);
        btn_wifi_search.setOnClickListener(this);

        btn_acoustic_wave_search = (RadioButton) findViewById(R.id.btn_acoustic_wave_search);
        btn_acoustic_wave_search.setOnClickListener(this);

    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
    }

    @Override
    public void onClick(View v) {

        // WIFI Search
        if (v.getId() == R.id.btn_wifi_search) {
            // Every branch first rejects an empty password with a short toast, before reading any
            // other field.
            if (et_one_wifipwd.getText().toString().equals("")) {
                SmartCommon.ToastShort(this, "请输入当前连接的wifi密码");
                return;
            } else {

                String ssid = ((TextView) findViewById(R.id.et_one_wifiname))
                        .getText().toString();
                String password = ((EditText) findViewById(R.id.et_one_wifipwd))
                        .getText().toString();
                String custom = "";

                // 判断wifi信息
                if (ssid == null || ssid.equals("")) {
                    // An empty SSID means the receiver found no connected network, so the screen
                    // closes instead of broadcasting.
                    SmartCommon.ToastShort(this,
                            "请先打开手机WIFI连接上网，重新打开添加新设备");
                    finish();
                    return;
                } else if (password == null || password.equals("")) {
                    SmartCommon.ToastShort(this,"请输入当前连接的wifi密码");
                    return;
                }
                send_type = 1;
                SmartCommon.ToastShort(this, "正在广播wifi密码...");

                // Initialisation runs on every press, immediately before starting with the SSID
                // and password read above and an empty custom string.
                elian.InitSmartConnection(null, 1, 1);
                elian.StartSmartConnection(ssid, password, custom);


            }

        }else if (v.getId() == R.id.btn_acoustic_wave_search){
            if (et_one_wifipwd.getText().toString().equals("")) {
                SmartCommon.ToastShort(this, "请输入当前连接的wifi密码");
                return;
            }
            // Set before the tone starts, so Next becomes available as soon as acoustic sending
            // begins.
            send_type = 2;
            createAudio();
        } else if (v.getId() == R.id.btn_next) {
            if (et_one_wifipwd.getText().toString().equals("")) {
                SmartCommon.ToastShort(this, "请输入当前连接的wifi密码");
                return;
            }

            // 0 here means neither method has run since the last password change.
            if (send_type == 0) {
                SmartCommon.ToastShort(this, "请选择配置设备网络的方式");
                return;
            }

            else
            {
                startActivity(new Intent(this,
                        Smarthome_LanDeviceListActivity.class));
            }

        }
    }

    private void play() {
        player = new VoicePlayer();
        player.setListener(this);
        // Nineteen evenly spaced frequencies: i = 0 gives 10000, i = 1 gives 10200, and i = 18
        // gives 18 * 200 + 10000 = 13600.
        int[] freqs = new int[19];
        int baseFreq = 10000;
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = i * 200 + baseFreq;
        }
        player.setFreqs(freqs);
        // The generated audio goes to player_out.wav under SmartConstants.FILEPATH, and the
        // Global.wav asset is mixed in with the given parameters.
        player.setWavPlayer(SmartConstants.FILEPATH+"player_out.wav");
        player.mixAssetWav(this.getAssets(), "Global.wav", 0.5f, 1000);
    }


    /**
     * Held as a field so onPlayEnd can replay the same payload; it stays null until createAudio
     * first runs.
     */
    String encodeData;
    private void createAudio() {
        String data = ((EditText) findViewById(R.id.et_one_wifipwd)).getText()
                .toString();
        String wifiname = ((TextView) findViewById(R.id.et_one_wifiname))
                .getText().toString();

        // SSID and password are combined into one encoded string that the player converts to
        // sound.
        encodeData = DataEncoder.encodeSSIDWiFi(wifiname, data);
        LogUtil.d(TAG, "wifi data encoded");
        player.play(encodeData);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            et_one_wifipwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            et_one_wifipwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }

    }

    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * Returns the app's versionName, or the literal string "null" when the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }


    private void showDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The single button finishes the activity, so choosing it after a failed library load
        // leaves this screen.
        builder.setPositiveButton("exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
        builder.show();
    }

    /**
     **继承自VoicePlayerListener的方法
     */
    @Override
    public void onPlayStart(VoicePlayer voicePlayer){
    };

    @Override
    public void onPlayEnd(VoicePlayer voicePlayer){
        // Replaying on each end makes the tone repeat continuously until onPause stops the player.
        player.play(encodeData);
    }

    protected void onPause() {
        // Stopping here ends the playback loop whenever the screen leaves the foreground.
        player.stop();
        super.onPause();
    }

}
