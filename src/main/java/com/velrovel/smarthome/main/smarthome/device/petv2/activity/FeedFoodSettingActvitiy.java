/*
 * Settings screen for a feeder device tied to one gateway, chosen by the "gateway_uid" intent
 * extra. onCreate loads that gateway's record and cached version from the local database, then
 * asks the device for its attributes over xlink. Version reports come back as VersionBus events: a
 * report for this gateway is saved to the "version" table and passed through MyHandler, which
 * shows the version text and calls getVersion to ask the server whether newer firmware exists. The
 * server reply sets flag, n_ver and h_ver, and the update row reads them to choose its dialog;
 * confirming sends a device_update message. The WiFi row asks for confirmation, then opens the
 * reset screen with the stored password and product type.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceVersionBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_ResetDeviceByHandActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 喂食器设置界面
 */

public class FeedFoodSettingActvitiy extends Smarthome_BaseActivity implements View.OnClickListener{
    private static final String TAG = "FeedFoodSettingActvitiy";
    private TitleView titlebar;
    private LinearLayout ll_device_manage;//设备管理
    private LinearLayout ll_record_manage;//录音管理
    private LinearLayout ll_event_manage;//事件管理
    private LinearLayout ll_wifi;//WiFi
    private LinearLayout ll_device_update;//设备更新
    private TextView login_out;//退出登录
    private String gateway_uid;//网关uid
    private String gateway_id;//网关id
    private TextView update_pwd;//修改密码
    private DatabaseHelper dbHelper;
    private TextView tv_has_new_version;//是否有新版本提示语
    GatewayBean gatewayBean;
    /**
     * New and current firmware versions as returned by the server, shown in the update
     * confirmation dialog.
     */
    private String n_ver;
    private String h_ver;
    private TextView tv_version;//固件版本
    private int master;
    private String gateway_name;
    /**
     * Latest version report for this gateway; loaded from the database in onCreate and replaced by
     * each matching VersionBus event.
     */
    private VersionBus versionBus;
    String product_id;
    /**
     * Update state read by the device update row: 0 means no update (also the initial value and
     * the result of a network error), 1 means newer firmware exists, and -1 is set once an update
     * has been sent.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedfoodsetting);
        // The handler must exist before registering with EventBus on the next lines, because
        // getDeviceVersion posts to it as soon as a matching event arrives.
        myHandler = new MyHandler(this);
        initView();
        EventBus.getDefault().register(this);
        dbHelper = new DatabaseHelper(this);
        // The openid limits the gateway lookup to the signed-in user's records.
        String openid = spUser.getString("openid", "");
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
        // With no stored record, gateway_id and product_id stay null and gatewayBean is null, so
        // getSetting and the WiFi reset throw inside their try blocks and do nothing.
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
            master = gatewayBean.getMaster();
            gateway_name = gatewayBean.getGateway_name();
            product_id = gatewayBean.getProduct_id();
        }
        // The screen does not show this cached value; the version text is only set once a new
        // VersionBus event arrives and replaces it.
        versionBus = dbHelper.selectVersion("version", gateway_uid);
        getSetting();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching the screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听返回事件
     */
    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                FeedFoodSettingActvitiy.this.finish();
            }
        });
    }
    private void initView() {
        titlebar = (TitleView)findViewById(R.id.titlebar);
        //设备管理
        ll_device_manage = (LinearLayout)findViewById(R.id.ll_device_manage);
        //录音管理
        ll_record_manage = (LinearLayout) findViewById(R.id.ll_record_manage);
        //事件管理
        ll_event_manage = (LinearLayout) findViewById(R.id.ll_event_manage);
        //退出登录
        login_out = (TextView) findViewById(R.id.login_out);
        //修改密码
        update_pwd = (TextView) findViewById(R.id.update_pwd);
        //wifi
        ll_wifi = (LinearLayout)findViewById(R.id.ll_wifi);
        //设备更新
        ll_device_update = (LinearLayout) findViewById(R.id.ll_device_update);
        //设置监听
        ll_device_manage.setOnClickListener(this);
        ll_record_manage.setOnClickListener(this);
        ll_event_manage.setOnClickListener(this);
        login_out.setOnClickListener(this);
        update_pwd.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        ll_device_update.setOnClickListener(this);

        //固件更新
        tv_has_new_version = (TextView) findViewById(R.id.tv_has_new_version);
        //设置监听
        tv_has_new_version.setOnClickListener(this);
        //显示版本
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_record_manage://录音管理
                Intent intent_r = new Intent(FeedFoodSettingActvitiy.this, SoundRecordListActivity.class);
                intent_r.putExtra("from", "SoundRecordListActivity");
                intent_r.putExtra("gateway_uid", gateway_uid);
                startActivity(intent_r);
                break;
            case R.id.ll_event_manage://事件管理
                Intent intent_v = new Intent(FeedFoodSettingActvitiy.this, PetFeedRecordActivity.class);
                intent_v.putExtra("gateway_id", gateway_id);
                startActivity(intent_v);
                break;
            case R.id.ll_wifi://WIFI重新配置
                showResetWifi("是否重新配置wifi");
                break;
            case R.id.ll_device_update:
                // Two separate checks rather than an else: after an update is sent, flag is -1 and
                // the row shows no dialog until the next server check sets it again.
                if(flag==0){
                    getDialog("当前为最新版本不用更新！");
                }
                if(flag==1){
                    // For example, h_ver "1.0" and n_ver "1.2" give "当前版本：1.0", a line break, then
                    // "新版本：1.2,是否进行更新？".
                    getDialog1("当前版本："+h_ver+"\n新版本："+n_ver+",是否进行更新？");
                }
                break;
        }
    }


    /**
     * 初始化更新对话框
     *
     * @param name
     */
    private void getDialog(String name) {
        final MyDialog nameDialog = new MyDialog(FeedFoodSettingActvitiy.this);
        nameDialog.setTitle("固件更新");
        TextView et = new TextView(FeedFoodSettingActvitiy.this);
        // Wrap-content size with weight 1 and 20/10 pixel margins, so the message does not touch
        // the dialog's edges.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(20, 10, 20, 10);
        et.setLayoutParams(lp);
        et.setText(name);
        // An information dialog with only an OK button, which just closes it.
        nameDialog.hideCancel();
        nameDialog.setView(et);
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
    }
    /**
     * 初始化更新对话框
     *
     * @param name
     */
    private void getDialog1(String name) {
        final MyDialog nameDialog = new MyDialog(FeedFoodSettingActvitiy.this);
        nameDialog.setTitle("固件更新");
        TextView et = new TextView(FeedFoodSettingActvitiy.this);
        et.setText(name);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(20, 10, 20, 10);
        et.setLayoutParams(lp);
        nameDialog.setView(et);
        nameDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
                // The update message goes out first; the badge is then hidden and flag set to -1,
                // so repeated taps cannot send the command again.
                sendUpdateDeviceVersionDialog();
                tv_has_new_version.setVisibility(View.GONE);
                flag=-1;
            }
        });
        nameDialog.show();
    }


    /**
     * 显示wifi是否重新配置网络
     *
     * @param msg
     */
    private void showResetWifi(String msg) {
        try {
            // Any failure while building the dialog is printed and no dialog is shown.
            final Dialog alertdialog = new Dialog(FeedFoodSettingActvitiy.this, R.style.dialog_with_alpha);
            View view = View.inflate(this, R.layout.dialog_error_tip, null);
            alertdialog.setContentView(view);
            final TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_message.setText(msg);
            final Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
            // The layout's two buttons are relabelled: btn_reset becomes "cancel" and btn_input
            // becomes "confirm", which starts the reconfiguration.
            btn_reset.setText("取消");
            btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
            final Button btn_input = (Button) view.findViewById(R.id.btn_input);
            btn_input.setText("确定");
            btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
            btn_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                    upDateWifi();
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


    /**
     * 重新配置WIFI界面
     */
    private void upDateWifi() {
        // A gateway missing from the local database, or a type_code that is not an integer,
        // throws before startActivity, so the reconfiguration screen does not open.
        try {
            Intent intent = new Intent(this, Smarthome_ResetDeviceByHandActivity.class);
            intent.putExtra("device_id", gateway_uid);
            // The gateway password and its product type are stored under keys derived from
            // gateway_uid (uid + "product_type" for the type) before the reset screen opens, so
            // that screen can read them.
            putDevPwdToSp(gateway_uid, gatewayBean.getGateway_pwd());//重新配置wifi
            putProductType(gateway_uid + "product_type", Integer.parseInt(gatewayBean.getType_code()));//重新配置wifi
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //发送报文获取设备属性
    public void getSetting() {
        try {
            // The JSON is built by concatenation: the uid is quoted while type_code is inserted
            // raw as a number, and the outer and inner device entries both refer to the gateway
            // itself.
            String send = "{\n" +
                    "\"msg_id\":123456,\n" +
                    "\"msg_type\":\"get\",\n" +
                    "\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\n" +
                    "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":\"" + gatewayBean.getGateway_uid() + "\"," + "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "  \"services\":{\n" +
                    "        \"get_attribute\":\"\"\n" +
                    "   }\n" +
                    " }\n" +
                    "]\n" +
                    "}\n";
            LogUtils.e(TAG, "get_attribute==" + send);
            // No reply is read here; this screen only updates from VersionBus events.
            XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private MyHandler myHandler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceVersion(VersionBus versionBus) {
        try {
            // Events without a uid, or for another gateway, are ignored; the null check guards the
            // equals call.
            if (versionBus.getGateway_uid() != null) {
                if (versionBus.getGateway_uid().equals(gateway_uid)) {
                    this.versionBus = versionBus;
                    ContentValues cv = new ContentValues();
                    cv.put("gateway_uid",gateway_uid);
                    // The whole report is serialized to bytes and written with replace, keyed by
                    // gateway_uid, so the next onCreate gets it back through selectVersion.
                    cv.put("version", SerializableBean.toByteArray(versionBus));
                    dbHelper.replace("version", null, cv);
                    // The UI update runs through the handler with what = 1, its only handled
                    // message.
                    myHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity in memory.
         */
        private WeakReference<FeedFoodSettingActvitiy> instance;

        public MyHandler(FeedFoodSettingActvitiy activity) {
            instance = new WeakReference<FeedFoodSettingActvitiy>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedFoodSettingActvitiy activity = instance.get();
            switch (msg.what) {
                case 1:
                    if (activity.versionBus != null) {
                        String g = activity.versionBus.getG_version();
                        String h = activity.versionBus.getH_version();
                        // For example, g "1.0.3" with h null shows "1.0.3"; with h "2.1" it shows
                        // "1.0.3    2.1" with four spaces between them.
                        if (h == null) {
                            activity.tv_version.setText(g);
                        } else {
                            activity.tv_version.setText(g + "    " + h);
                        }
                        // Every matching version event triggers a new server check.
                        activity.getVersion(activity.tv_version);
                    }
                    break;
            }
        }
    }

    /**
     * 获取设备固件版本
     */
    private void getVersion(final TextView tv_ver) {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/upgrade/get_gateway_version_v2";
        Map<String, String> map = new ArrayMap<>();
        map.put("product_id", product_id);
        // Missing versions are sent as empty strings and edition is converted to text, so every
        // parameter is a string.
        map.put("cur_gversion", versionBus.getG_version() == null ? "" : versionBus.getG_version());
        map.put("cur_hversion", versionBus.getH_version() == null ? "" : versionBus.getH_version());
        map.put("edition", versionBus.getEdition() + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // A result code other than 1 leaves flag, the badge and the version strings as
                    // they were.
                    if (jsonMessage.getResultCode() == 1) {
                        DeviceVersionBean dvb = JSON.parseObject(jsonMessage.getData(), DeviceVersionBean.class);
                        // A server flag other than 0 or 1 changes neither the badge nor flag, but
                        // n_ver and h_ver are still updated.
                        if (dvb.getFlag()==0) {
                            //不需要升级
                            tv_has_new_version.setVisibility(View.GONE);
                            flag=0;
                        } else if (dvb.getFlag()==1) {
                            tv_has_new_version.setVisibility(View.VISIBLE);
                            flag=1;
                        }
                        n_ver=dvb.getNewVer();
                        h_ver=dvb.getCurVer();
                    }
                } catch (Exception e) {
                    // A parse failure hides the badge but leaves flag unchanged.
                    tv_has_new_version.setVisibility(View.GONE);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is treated as "no update": badge hidden and flag set to 0.
                tv_has_new_version.setVisibility(View.GONE);
                flag=0;
            }
        }, map, "1");
        // The shared request queue runs the request; Volley delivers both callbacks on the main
        // thread, so they can touch views directly.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     *发送xlink通知设备更新
     */
    private void sendUpdateDeviceVersionDialog() {
        try {
            // Same message layout as getSetting, but with msg_type "set" and the device_update
            // service; the ids come from the gateway_uid field.
            String send = "{\n" +
                    "\"msg_id\":123321,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + gateway_uid + "\",\n" +
                    "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    "  {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "\"services\":{\n" +
                    "        \"device_update\":\"\"\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
            LogUtils.e(TAG, "send = " + send);
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
        } catch (Exception e) {
        }
    }

}
