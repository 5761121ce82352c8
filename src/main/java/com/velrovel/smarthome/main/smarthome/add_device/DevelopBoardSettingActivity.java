/*
 * Shows and edits the settings of one gateway, identified by the "gateway_uid" intent extra.
 * onCreate reads the account openid from shared preferences and wires the views. Each onResume
 * reloads the gateway row from the local database into fields, which the click handler and the
 * dialogs then read. Row clicks open the rename, password, share or Wi‑Fi reset screens, or show
 * confirm dialogs that either send a time-sync JSON command to the device or post an unbind
 * request to the server. EventBus events received while the activity exists update the shown name
 * or close the screen.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceVisitPwdActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_UpdateDeviceNameActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开发板设置
 */
public class DevelopBoardSettingActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so that anonymous Volley and dialog callbacks can pass it as a Context.
     */
    private DevelopBoardSettingActivity context;
    private static final String TAG = "DevelopBoardSettingActivity";

    private TitleView titlebar;
    private LinearLayout ll_device_name,ll_device_uppwd,ll_update_wifi,ll_device_share,ll_device_del,ll_device_timesync;
    private TextView tv_device_name,tv_device_id;

    /**
     * These default to empty strings, so if no database row is found the screen shows an empty
     * name and the dialogs use empty values. gateway_uid is overwritten from the intent in
     * onCreate.
     */
    private String gateway_name = "",gateway_uid = "", gateway_pwd = "",gateway_id = "",type_code = "";
    private GatewayBean gb;
    /**
     * Compared with 1 in onClick, where only a value of 1 allows sharing. It stays 0 until a row
     * is loaded.
     */
    private int master;
    private String openid,phoneNumber;
    /**
     * Two helpers on the same context: dbHelper reads the gateway row in onResume, and dbh deletes
     * it after a successful unbind.
     */
    private DatabaseHelper dbHelper,dbh;
    private SharedPreferences.Editor editor = null;
    /**
     * Set true only on a successful unbind, then returned to the caller in the result intent.
     */
    private boolean isdel = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developboardsetting);
        dbh = new DatabaseHelper(this);
        context = this;
        // Registered here and unregistered in onDestroy, so both @Subscribe methods receive events
        // for the whole life of the activity, including while it is in the background.
        EventBus.getDefault().register(this);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        editor = SmartSharedPreferences.getSharedPreferencesUser(this).edit();

        // Must be set before onResume, which uses it as the lookup key for the gateway row.
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        dbHelper = new DatabaseHelper(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        try {
            // Reloaded on every resume, so changes made in the rename or password screens show
            // when the user comes back. A lookup exception leaves gb as it was.
            gb = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
        }catch (Exception e){}
        if (gb != null) {
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            gateway_name = gb.getGateway_name();
            gateway_pwd = gb.getGateway_pwd();
            type_code = gb.getType_code();
            // Caches the product id under the key uid plus "product_id", so uid "A1" gives the key
            // "A1product_id". Integer.parseInt requires the stored product_id to be a decimal
            // integer.
            putProductId(gateway_uid + "product_id", Integer.parseInt(gb.getProduct_id()));
            master = gb.getMaster();
        }
        // Runs even when gb is null, so the views then show whatever the fields last held.
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                DevelopBoardSettingActivity.this.finish();
            }
        });
    }

    private void initData() {
        tv_device_name.setText(gateway_name);
        tv_device_id.setText(gateway_uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Ignores renames of other gateways, since EventBus delivers each event to every
        // subscriber.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
            tv_device_name.setText(gateway_name);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_device_name){
            //设备名称
            Intent intent = new Intent(this, Smarthome_UpdateDeviceNameActivity.class);
            intent.putExtra("gateway_name", gateway_name);
            intent.putExtra("gateway_uid", gateway_uid);
            intent.putExtra("gateway_id", gateway_id);
            startActivity(intent);
        }else if (viewId == R.id.ll_device_uppwd){
            //设备密码
            Intent intent = new Intent(this, Smarthome_SettingDeviceVisitPwdActivity.class);
            // Passes the whole bean loaded in onResume, which is null if no row was found.
            intent.putExtra("GatewayBean", gb);
            startActivity(intent);
        }else if (viewId == R.id.ll_update_wifi){
            //重新配网
            showResetWifi("是否重新配置wifi");
        }else if (viewId == R.id.ll_device_share){
            //设备分享
            if (master!=1) {
                SmartCommon.ToastShort(this, "您不是管理员");
            }else{
                Intent intenta = new Intent(this,Smarthome_AddMyFamilyActivity.class);
                intenta.putExtra("gateway_id",gateway_id);
                intenta.putExtra("gateway_uid", gateway_uid);
                startActivity(intenta);
            }
        }else if (viewId == R.id.ll_device_del){
            //设备解绑
            delDeviceDialog();
        }else if (viewId == R.id.ll_device_timesync){
            //同步手机时间
            showTimeSyncDialog();
        }
    }

    private void showTimeSyncDialog() {
        final MyDialog nameDialog = new MyDialog(this);
        nameDialog.setTitle("是否同步手机时间？");
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
                sengTimeSycn();
            }
        });
        nameDialog.show();
    }

    //同步手机时间
    private void sengTimeSycn() {
        try{
            boolean isDaylightTime = SmartTimeUtil.getIsDaylightTime();
            String dst = "off";
            if (isDaylightTime) {
                dst = "on";
            }

            // Builds the set command by string concatenation. type_code is inserted without
            // quotes, so it must be numeric text for the JSON to be valid: "39" yields
            // "device_type": 39. The timestamp is in Unix seconds, taken from milliseconds by
            // integer division by 1000, so 12345678 ms becomes 12345. dst is "on" only when
            // SmartTimeUtil reports daylight time. The same uid and type appear both at the top
            // level and in the single devices entry.
            String str = "{\n" +
                    "\"msg_id\":545535,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\": \""+gateway_uid+"\",\n" +
                    "\"device_type\": "+type_code+",\n" +
                    "\"devices\": [\n" +
                    "        {\n" +
                    "            \"device_id\": \""+gateway_uid+"\",\n" +
                    "            \"device_type\": "+type_code+",\n" +
                    "            \"services\": {\n" +
                    "            \"device_time\":{  \n" +
                    "              \"timestamp\":\""+System.currentTimeMillis()/1000+"\",\n" +
                    "              \"timezone\":\""+SmartTimeUtil.getTimeZone()+"\",\n" +
                    "              \"dst\":\""+dst+"\"\n" +
                    "                 }\n" +
                    "             }\n" +
                    "         }\n" +
                    "       ]\n" +
                    "}";
            LogUtils.e(TAG,"cmd=="+str);
            // Sent through XLink, addressed by gateway_uid. Any exception while building or
            // sending is logged and reported to the user as a failure.
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid,str);
            // Success is reported as soon as postXLinkMessage returns without throwing; no device
            // reply is awaited here.
            SmartCommon.toastShort(DevelopBoardSettingActivity.this, "操作成功").show();
        }catch (Exception e){
            LogUtils.e(TAG,"time sync failed: "+e);
            SmartCommon.toastShort(DevelopBoardSettingActivity.this, "操作失败").show();
        }
    }

    public void delDeviceDialog(){
        final MyDialog nameDialog = new MyDialog(this);
        // The title uses gateway_name, which a DeviceNameBus event may have updated since the
        // screen opened.
        nameDialog.setTitle("您确定解绑【"+gateway_name+"】设备吗？");
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
                // Sends the password loaded from the database, not one typed by the user.
                delBindUser(gateway_pwd);
            }
        });
        nameDialog.show();
    }

    public void delBindUser(final String gateway_pwd){
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/unbund_smarthome";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("gateway_pwd", gateway_pwd);
        // Concatenating "" turns a null gateway_id into the text "null" rather than a null map
        // value.
        map.put("gateway_id", gateway_id + "");
        // Volley delivers these callbacks on the main thread, so they can touch views and finish
        // the activity directly.
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // A result code of 1 means success. Any other code shows the server's
                        // message and keeps the screen open.
                        if (jsonMessage.getResultCode() == 1) {
                            LogUtil.i("SmartDevicesManageFragment", "删除成功");
                            isdel = true;
                            // Removes the local gateway row for this account and uid. The returned
                            // count is only logged.
                            int delTableByUid = dbh.delTableByUid("gateway",openid,gateway_uid);
                            LogUtils.e(TAG,"删除设备本地缓存= "+delTableByUid);
                            Intent intent2 = new Intent();
                            intent2.putExtra("isdel",isdel);
                            setResult(RESULT_OK,intent2);
                            finish();
                            // Sets isRefresh to true in shared preferences. finish() only
                            // schedules the activity to close, so these lines still run after it.
                            SmartSharedPreferences.getSharedPreferences(context).edit().putBoolean("isRefresh", true).apply();
                            SmartCommon.ToastShort(context,"删除成功");
                        } else {
                            SmartCommon.ToastShort(context,jsonMessage.getMsg());
                        }
                        LogUtil.i(TAG, "DELSMARTHOMESUBUSER"
                                + jsonMessage.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Compares exact classes, so a subclass of ConnectTimeoutError falls into the
                // generic failure branch.
                if (volleyError.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(context, "服务器连接超时！");
                } else {
                    SmartCommon.ToastShort(context, "删除失败");
                    LogUtil.i(TAG, "DELSMARTHOMESUBUSER访问失败");
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(
                requestSubmit);
    }

    private void showResetWifi(String msg) {
        try {
            // Uses a plain Dialog with a custom layout, whose reset and input buttons are
            // relabelled here as cancel and confirm.
            final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
            View view = View.inflate(this, R.layout.dialog_error_tip, null);
            alertdialog.setContentView(view);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_message.setText(msg);
            Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
            btn_reset.setText("取消");
            btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
            Button btn_input = (Button) view.findViewById(R.id.btn_input);
            btn_input.setText("确定");
            btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
            btn_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                    // Only type codes 39 and 44 go on to the reset screen. For any other type, the
                    // confirm button just closes the dialog.
                    if (type_code.equals("39") || type_code.equals("44")){
                        upDateWifi();
                    }
                }
            });
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                }
            });
            alertdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upDateWifi() {
        Intent intent = new Intent(this, Smarthome_ResetDeviceByHandActivity.class);
        intent.putExtra("device_id", gateway_uid);
        // Stores the password and the product type keyed by uid before starting the reset screen:
        // uid "A1" with type "44" saves 44 under "A1product_type". parseInt cannot fail here
        // because the only caller allows just "39" or "44".
        putDevPwdToSp(gateway_uid, gateway_pwd);
        putProductType(gateway_uid + "product_type", Integer.parseInt(type_code));
        startActivity(intent);
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        ll_device_name = (LinearLayout) findViewById(R.id.ll_device_name);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_id = (TextView) findViewById(R.id.tv_device_id);
        ll_device_uppwd = (LinearLayout) findViewById(R.id.ll_device_uppwd);
        ll_update_wifi = (LinearLayout) findViewById(R.id.ll_update_wifi);
        ll_device_share = (LinearLayout) findViewById(R.id.ll_device_share);
        ll_device_del = (LinearLayout) findViewById(R.id.ll_device_del);
        ll_device_name.setOnClickListener(this);
        ll_device_uppwd.setOnClickListener(this);
        ll_update_wifi.setOnClickListener(this);
        ll_device_share.setOnClickListener(this);
        ll_device_del.setOnClickListener(this);
        findViewById(R.id.ll_ll_flip).setVisibility(View.GONE);//隐藏翻转按钮
        findViewById(R.id.ll_root_device_restart).setVisibility(View.GONE);//隐藏重启按钮
        //设置按钮同步手机时间
        ll_device_timesync = (LinearLayout) findViewById(R.id.ll_device_timesync);
        // The time-sync row is wired last, and its id is handled in onClick like the other rows.
        ll_device_timesync.setOnClickListener(this);
    }
}
