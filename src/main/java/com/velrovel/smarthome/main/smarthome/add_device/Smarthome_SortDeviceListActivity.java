/*
 * Runs a ten-second search screen for adding devices. On creation it opens an XLink broadcast
 * channel and starts a countdown driven by handler messages of type 1, one per second. When the
 * count reaches zero, showDevices reveals the device list, tips and finish button, and broadcasts
 * a lan_discovery JSON message from the phone's Wi-Fi address. The send button broadcasts the same
 * message at any time. getLocalIpAddress turns the Wi-Fi integer address into dotted text with
 * int2ip. onDestroy removes queued countdown messages and closes the XLink channel.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mediatek.elian.ElianNative;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

public class Smarthome_SortDeviceListActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG="Smarthome_SortDeviceListActivity";
    private ImageView iv_deviceicon;
    private ImageView iv_dynamic_point;
    private TextView tv_tips;
    private LinearLayout ll_tip2;
    private TextView tv_tip2;
    private TextView tv_time;
    private ListView lv_devices;
    /**
     * Seconds left in the countdown. Each type-1 message subtracts one before showing it, so the
     * display goes 9, 8, down to 0, and the list appears at zero, ten seconds after onCreate.
     */
    private int totleTime = 10;
    private ElianNative elian;
    private RelativeLayout rl_canot_connect;

    static {
        // Loads the native voiceRecog library when the class is first initialised, before onCreate
        // runs; if the library cannot be found, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("voiceRecog");
    }

    /**
     * Shared helper from getIntance. It is opened in onCreate, used for each discovery broadcast
     * and closed in onDestroy.
     */
    private XLinkHelper intance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_sortdevicelist);
        initView();
         intance = XLinkHelper.getIntance();

        // Opened once per activity instance and paired with broadcastCloseXLink in onDestroy.
        intance.broadcastOpenXLink(3252, 3251);

        getIntent().getIntExtra("send_type", 0);
        getIntent().getStringExtra("ssid");
        getIntent().getStringExtra("password");

        // Starts the countdown with its first tick one second from now; handleMessage schedules
        // each later tick itself.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any tick still queued so that handleMessage, and with it showDevices, does not run
        // after the activity is destroyed.
        handler.removeMessages(1);
        if (elian != null) {
            elian.StopSmartConnection();
        }
        intance.broadcastCloseXLink();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_deviceicon = (ImageView) findViewById(R.id.iv_deviceicon);
        iv_dynamic_point = (ImageView) findViewById(R.id.iv_dynamic_point);



        tv_tips = (TextView) findViewById(R.id.tv_tips);
        // Search state: the selection tip and the device list stay hidden, and the second tip
        // panel with the countdown stays shown, until showDevices swaps them.
        tv_tips.setVisibility(View.GONE);
        ll_tip2 = (LinearLayout) findViewById(R.id.ll_tip2);
        ll_tip2.setVisibility(View.VISIBLE);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_time = (TextView) findViewById(R.id.tv_time);

        lv_devices = (ListView) findViewById(R.id.lv_devices);
        lv_devices.setVisibility(View.GONE);

        rl_canot_connect = (RelativeLayout) findViewById(R.id.rl_canot_connect);
        rl_canot_connect.setOnClickListener(this);


        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String m="";
                m="{\"msg_id\":\"545535\",\"msg_type\":\"lan_discovery\"}";
                // The Wi-Fi address is read on every click. If reading fails, this holds an error
                // message, and that text is what gets logged and passed to broadcastXLink.
                String localIpAddress = getLocalIpAddress(Smarthome_SortDeviceListActivity.this);
                LogUtils.e(TAG,"localIpAddress=="+localIpAddress);
                intance.broadcastXLink(localIpAddress,m );
            }
        });

        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
    }

    /**
     * Built when the activity object is constructed, so it already exists when onCreate posts the
     * first message.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    totleTime--;
                    tv_time.setText(totleTime + "");
                    // Reschedules while time remains. Once the decrement reaches zero no further
                    // message is posted, so showDevices runs once per countdown.
                    if (totleTime > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        showDevices();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 展示搜索到的设备列表
     */
    private void showDevices() {
        lv_devices.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.VISIBLE);
        btn_finish.setVisibility(View.VISIBLE);
        tv_tips.setText("请选择对应的设备添加");

        ll_tip2.setVisibility(View.GONE);
        rl_canot_connect.setVisibility(View.GONE);

        // Sends the same lan_discovery message as the send button, once the countdown has ended.
        String localIpAddress = getLocalIpAddress(Smarthome_SortDeviceListActivity.this);
        String m="";
        m="{\"msg_id\":\"545535\",\"msg_type\":\"lan_discovery\"}";
        intance.broadcastXLink(localIpAddress, m);
    }

    private Button btn_finish;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    private void showDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);

        builder.setMessage(msg);

        builder.setPositiveButton("exit", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Smarthome_SortDeviceListActivity.this.finish();
                    }

                }
        );
        builder.show();
    }

    /**
     * Uses the current Wi-Fi connection's integer address, so with no connection the result is
     * 0.0.0.0. Any exception is caught, and a message carrying its text is returned in place of an
     * address.
     */
    public String getLocalIpAddress(Context context) {
        String error = "";
        try {
            WifiManager wifiManager = (WifiManager)
                    context.getSystemService (Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo ();
            int ipAddress = wifiInfo.getIpAddress ();
             error = int2ip (ipAddress);
        } catch ( Exception ex ) {
            error = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage ();
        }
        return error;
    }
    /**
     * Bytes are taken from low to high, so the lowest byte becomes the first octet: 0x0101A8C0
     * gives 192.168.1.1. The shift sign-extends, but each & 0xFF keeps only eight bits.
     */
    public String int2ip(int ipInt){
        StringBuilder sb=new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
