/*
 * Shows one drinking machine taken from the "gateway" extra: its name, today's water total fetched
 * over HTTP, and two toggle images for cooling and heating. onCreate copies the bean into plain
 * fields, then initView binds the widgets and initData queries the device through XLinkHelper and
 * requests today's total. Toggle clicks post hand-built JSON set commands. The images change only
 * when a DrinkingBus event for this gateway arrives, so their selected state follows what the
 * event reports. A DeviceNameBus event renames the title, and the settings screen can close this
 * one through onActivityResult.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.DrinkingBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.DevelopBoardSettingActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.CustomProgressDialog;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.welroLix.util.XLinkHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener; onClick dispatches on the clicked view's id.
 */
public class DrinkingMachineActivity extends Smarthome_BaseActivity implements View.OnClickListener{
    private static final String TAG = "DrinkingMachineActivity";
    private ImageButton ibtn_back,ibtn_setting;
    private TextView      tv_title;
    private RelativeLayout   rl_history;
    /**
     * Holds this activity so the anonymous Volley listeners can pass it as a Context.
     */
    private DrinkingMachineActivity context;
    private GatewayBean gb;
    private TextView tv_total;
    private ImageView iv_cold,iv_heat;
    private RelativeLayout rl_news;
    /**
     * Set in initData from the current date; month is stored 1-based.
     */
    private int year;
    private int month;
    private int day;
    private FlippingLoadingDialog mLoadingDialog=null;
    private   String gateway_uid = "";
    private  int device_type;
    private  String online_status;
    /**
     * 1 marks an administrator, and only then does the settings button open the settings screen.
     */
    private  int master;
    private String gateway_name;
    private  String gatewayId;
    private  CustomProgressDialog progressdialog;
    /**
     * Request code for the settings screen; onActivityResult checks it before reading the isdel
     * flag.
     */
    private static final int DEL_DRINKING=10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drinkingmachine);
        context = this;
        mLoadingDialog = new FlippingLoadingDialog(this, "加载中，请稍后...");
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers get events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // getExtras() must be present; if the "gateway" bean is null, every field keeps its
        // default, e.g. master stays 0 and device_type 0.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (gb != null){
            gateway_uid =gb.getGateway_uid();
            String type_code = gb.getType_code();
            // type_code must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException and onCreate fails.
            device_type = Integer.parseInt(type_code);
            online_status = gb.getOnline_status();
            master = gb.getMaster();
            gateway_name = gb.getGateway_name();
            gatewayId = gb.getGateway_id();
        }
        // initView must run before initData, because initData writes tv_title and the report
        // response writes tv_total.
        initView();
        initData();
        initListener();


    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void initListener() {

    }

    private void initData() {

        // Only an online_status of exactly "0" shows the offline toast; null or other values pass
        // silently, and the requests below are sent either way.
        if (online_status != null && !online_status.equals("") && online_status.equals("0")) {
            SmartCommon.toastShort(this, "设备不在线");
        }
        if (gateway_name != null) tv_title.setText(gateway_name);
        // Creates progressdialog before any toggle click can show it.
        initAnimation();
        getAttr();
        Calendar c= Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3.
        month = c.get(Calendar.MONTH)+1;
        day = c.get(Calendar.DAY_OF_MONTH);


        getDayDrinkReport();


    }

    /**
     * Posts type 1 and gatewayId to the daily water-flow endpoint. The loading dialog shown here
     * is dismissed by both the success listener and the error listener.
     */
    private void getDayDrinkReport() {
        mLoadingDialog.show();
            String   url= "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/select_water_flow_today";

            Map<String, String> map  = new HashMap<String, String>();
            map.put("type", "1");
            map.put("gatewayId",gatewayId);

            LogUtils.e(TAG, "gatewayId==" + gatewayId);

            Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {

                    try {
                        mLoadingDialog.dismiss();
                        int result = jsonMessage.getResultCode();
                        // Only result code 1 updates the total, e.g. data "350" is shown as
                        // "350ml"; other codes are just logged and the text is left unchanged.
                        if(result==1){
                            String data = jsonMessage.getData();

                            tv_total.setText(data+"ml");
                        }else{
                            LogUtils.e(TAG, "data==" +jsonMessage.getData());
                        }
                    }catch (Exception e){
                        // Any exception while reading the response is logged at debug level and
                        // otherwise dropped.
                        LogUtils.d(TAG, "获取数据失败"+e.getMessage());

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    LogUtils.e(TAG, "onErrorResponse");

                    SmartCommon.toastShort(context, "获取数据失败");
                }
            }, map, "1");
            // The shared queue is obtained with the application context rather than the activity.
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void initAnimation() {
        progressdialog = CustomProgressDialog.createDialog(this);
        progressdialog.setMessage("拼命加载中");
        // Touching outside does not close it; in this class only upCoolOrHeat dismisses it.
        progressdialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ibtn_setting = (ImageButton) findViewById(R.id.ibtn_setting);
        ibtn_setting.setOnClickListener(this);

        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        rl_history.setOnClickListener(this);
       tv_total = (TextView) findViewById(R.id.tv_total);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        rl_news.setOnClickListener(this);
        iv_cold =(ImageView) findViewById(R.id.iv_cold);
        iv_cold.setOnClickListener(this);
        iv_heat =(ImageView) findViewById(R.id.iv_heat);
        iv_heat.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Back closes the screen, history and news open screens with the bean, settings needs
        // administrator rights, and the two images send toggle commands.
        int id = v.getId();
        if (id == R.id.ibtn_back) {
                finish();
        } else if (id == R.id.rl_history) {
                Intent intent = new Intent(this,HistoryDrinkingRecordActivity.class);
                intent.putExtra("gateway",gb);
               startActivity(intent);

        } else if (id == R.id.ibtn_setting) {
                // Anyone whose master is not 1 gets a toast and nothing opens; this includes the
                // default 0 when no bean was passed.
                if (master!=1){
                    SmartCommon.ToastShort(context, "您不是管理员");
                    return;
                }
                Intent intent1 = new Intent(this,DevelopBoardSettingActivity.class);
                intent1.putExtra("gateway_uid", gb.getGateway_uid());
                // Started for a result so that onActivityResult can close this screen when the
                // settings screen reports a deletion.
                startActivityForResult(intent1,DEL_DRINKING);


        } else if (id == R.id.rl_news) {
                Intent intent2 = new Intent(this,SmartAlarmList_Activity.class);
                intent2.putExtra("gateway",gb);
                startActivity(intent2);
        } else if (id == R.id.iv_cold) {
                // Without a network only a toast appears; no command is sent and the progress
                // dialog is not shown.
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    SmartCommon.toastShort(this, this.getResources().getString(R.string.smarthome_network2));
                }else {
                    progressdialog.show();
                    // The command asks for the opposite of the current selection: a selected image
                    // sends 0 and an unselected one sends 1. The image is not toggled here;
                    // upCoolOrHeat sets it when a matching DrinkingBus event arrives.
                    if (iv_cold.isSelected()) {
                        sendCooling(0);
                    } else {
                        sendCooling(1);
                    }

                }

        } else if (id == R.id.iv_heat) {
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    SmartCommon.toastShort(this, this.getResources().getString(R.string.smarthome_network2));
                }else {
                    progressdialog.show();
                    // Same rule as cooling: a selected heat image sends 0, otherwise 1.
                    if (iv_heat.isSelected()) {
                        sendHeating(0);
                    } else {
                        sendHeating(1);
                    }
                }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the settings request with RESULT_OK; a null data Intent is ignored, and
        // isdel reads as false when the extra is absent.
        if (requestCode == DEL_DRINKING && resultCode == RESULT_OK) {
            if (data == null) return;
            boolean isdel = data.getExtras().getBoolean("isdel");
            if (isdel) {
                finish();
            }
        }
    }
    /**
     * Runs on the main thread. Only an event for this gateway's uid renames the title, and the
     * gateway_name field itself is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            String  gateway_name = dnb.getDevice_name();
            tv_title.setText(gateway_name);
        }
    }
    /**
     * Flags copied from the last matching DrinkingBus event; 1 means on.
     */
    private int coldChecked;
    private int heatChecked;


    /**
     * Requires both the gateway uid and the sub-device type text to match, e.g. device_type 5 must
     * arrive as "5". A match dismisses the progress dialog and selects each image only when its
     * flag equals 1; any other value clears it. Any exception, such as a null uid in the event, is
     * caught and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upCoolOrHeat(DrinkingBus bus) {
        try {
            if (bus.getGateway_uid().equals(gateway_uid) && bus.getSonDevice_type().equals(device_type +"")) {
                progressdialog.dismiss();
                coldChecked = bus.getIsCoolOn();
                heatChecked = bus.getIsHeatOn();

                if (heatChecked == 1) {
                    //热水开
                    iv_heat.setSelected(true);
                } else {
                    iv_heat.setSelected(false);
                }
                if (coldChecked == 1) {
                    iv_cold.setSelected(true);
                } else {
                    iv_cold.setSelected(false);
                }

            }
        }catch (Exception e){

        }
    }
    /**
     * 先get饮水机状态
     */
    private void getAttr() {
        // The JSON is built by concatenation: gateway_uid is inserted verbatim into both the outer
        // and inner device_id, and device_type is written as a bare number.
        String command = "{\n" +
                "\"msg_id\":1234560,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "        \"get_attribute\":\"\"\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "command==" + command);

        // Posts the attribute query to the device addressed by gateway_uid; no reply is read in
        // this method.
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, command);
    }
    //1234562       设置加热盘开关
    private void sendHeating(int open){
        // Same envelope as getAttr, but with msg_type set and a heating_switch service whose
        // on_off carries open, 0 or 1 as chosen in onClick.
        String command = "{\n" +
                "\"msg_id\":1234562,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "      \"heating_switch\": {\n" +
                "      \"on_off\":" + open + "\n" +
                "      }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "command==" + command);

        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, command);
    }
    //1234561开关制冷盘
    private void sendCooling(int open){
        // Mirrors sendHeating with a cooling_switch service; open is 0 or 1 as chosen in onClick.
        String command = "{\n" +
                "\"msg_id\":1234561,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"cooling_switch\": {\n" +
                "      \"on_off\":" + open + "\n" +
                "      } \n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "command==" + command);

       XLinkHelper.getIntance().postXLinkMessage(gateway_uid, command);

    }

}
