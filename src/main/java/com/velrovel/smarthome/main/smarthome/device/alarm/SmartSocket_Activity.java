/*
 * Shows and switches the outlet of one sub-device behind a gateway. The sub-device bean, the
 * gateway bean and a status string come from the launching Intent. A tap on the switch shows the
 * progress dialog and posts a JSON set command through XLinkHelper, but only when status is "1" or
 * "4". The view changes only when a matching LampBus event arrives: MyHandler then sets
 * isSocketOpen, redraws the switch and stores the new text in the database. LampMode events
 * replace status and re-check the timing row. Back returns isSocketOpen to the caller.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.LampMode;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.CustomProgressDialog;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartSocket_Activity extends Smarthome_BaseActivity implements View.OnClickListener {

    private static final String TAG = "SmartSocket_Activity";
    private ImageView iv_switch;
    private ImageButton iv_back;
    private MyHandler handler;
    private TextView tv_tip;
    private LinearLayout ll_bg, ll_timing;
    /**
     * 0为关，1为开
     */
    private int isSocketOpen;
    /**
     * Always this activity, kept so the preferences lookup and other calls can take a context.
     */
    private SmartSocket_Activity context;
    private CustomProgressDialog progressdialog;
    private SubDeviceBean subDeviceBean;
    private GatewayBean gb;
    /**
     * device_id is the gateway uid; it addresses every XLink message and is matched against
     * incoming events. sub_device_id names the outlet inside the command body.
     */
    private String sub_device_id, device_id, gateway_id;
    private int sub_device_type, device_type;
    private String status;
    private String comandDesc, openid;
    private DatabaseHelper dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartsocket);
        context = this;
        handler = new MyHandler(this);
        //初始化数据库
        dbh = new DatabaseHelper(this);
        // An empty openid is still used as a key when the stored sub-device row is updated.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        // getExtras() is dereferenced directly, so the caller must launch this screen with extras
        // set.
        subDeviceBean = (SubDeviceBean) getIntent().getExtras().getSerializable("subDeviceBean");
        if (subDeviceBean != null) {
            sub_device_id = subDeviceBean.getDeviceUid();
            sub_device_type = subDeviceBean.getType_code();
            comandDesc = subDeviceBean.getComandDesc();
        }
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            device_id = gb.getGateway_uid();
            // Integer.parseInt throws if the gateway's type code is not numeric, which ends
            // onCreate.
            device_type = Integer.parseInt(gb.getType_code());
            gateway_id = gb.getGateway_id();
        }
        // Concatenating with "" turns a missing extra into the text "null", so status is never
        // null and the equals checks below cannot throw.
        status = "" + getIntent().getStringExtra("status");
        LogUtils.e(TAG, "======status======" + status);
        // Paired with the unregister in onDestroy. The subscriber methods read device_id and
        // sub_device_type, which are set above.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending what-0 and what-1 messages are dropped so a late update does not reach a
        // destroyed screen.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        initAnimation();
        // With no stored command text, the switch keeps its unselected look and isSocketOpen stays
        // 0.
        if (comandDesc != null) {
            initBgAndLight();
        }


    }

    /**
     * 初始化背景和灯光
     */
    private void initBgAndLight() {
        // Only the exact text "插座关" counts as off; any other text, including an empty string, is
        // treated as on.
        if (comandDesc.equals("插座关")) {
            isSocketOpen = 0;
            upBg(false);
        } else {
            isSocketOpen = 1;
            upBg(true);
        }
    }

    private void initAnimation() {
        // Created once here, shown by onClick and dismissed by MyHandler when the device reports
        // back.
        progressdialog = CustomProgressDialog.createDialog(this);
        progressdialog.setMessage("拼命加载中");
        progressdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished screen alive. what
     * 0 applies the off state and what 1 the on state; other values are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<SmartSocket_Activity> mActivityReference;

        MyHandler(SmartSocket_Activity activity) {
            mActivityReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SmartSocket_Activity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.isSocketOpen = 0;
                    activity.progressdialog.dismiss();
                    activity.upBg(false);
                    activity.updateSocketBean("插座关");
                } else if (msg.what == 1) {
                    activity.isSocketOpen = 1;
                    activity.progressdialog.dismiss();
                    activity.upBg(true);
                    activity.updateSocketBean("插座开");
                }
            }
        }
    }

    /**
     * Writes the new text into the bean, serializes the whole bean and updates the row keyed by
     * openid, gateway_id and device_id. Any exception, such as Integer.valueOf failing on a
     * non-numeric device id, is caught and the update is dropped.
     */
    private void updateSocketBean(String comandDesc) {
        try {
            subDeviceBean.setComandDesc(comandDesc);
            ContentValues cv = new ContentValues();
            cv.put("openid", openid);
            cv.put("gateway_id", gateway_id);
            cv.put("device_id", Integer.valueOf(subDeviceBean.getDevice_id()));
            cv.put("subdevicebean", SerializableBean.toByteArray(subDeviceBean));
            dbh.updateSubDeviceBean("subdevice_bean", cv, "openid = ? and gateway_id = ? and device_id = ?", new String[]{openid, gateway_id, subDeviceBean.getDevice_id() + ""});
        } catch (Exception e) {
        }
    }


    /**
     * The selected state drives the drawables of both the switch and the background. The tip text
     * names the action the next touch will perform.
     */
    private void upBg(boolean isOpen) {
        if (isOpen) {
            iv_switch.setSelected(true);
            ll_bg.setSelected(true);
            tv_tip.setText("触摸关闭");
        } else {
            iv_switch.setSelected(false);
            ll_bg.setSelected(false);
            tv_tip.setText("触摸开启");
        }
    }


    private void initView() {
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_timing = (LinearLayout) findViewById(R.id.ll_timing);
        ll_timing.setOnClickListener(this);
        // Runs after ll_timing is found, because switchMode changes its visibility.
        switchMode();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_switch) {
            // The switch's selected state stands for the current on state, so a selected switch
            // sends 0 (off) and an unselected one sends 1 (on).
            if (iv_switch.isSelected()) {
                // Commands are allowed only for status "1" or "4"; any other status, including
                // "null", only shows a toast.
                if (status.equals("1") || status.equals("4")) {
                    progressdialog.show();
                    sendCommand(0);
                } else {
                    SmartCommon.toastShort(this, "当前为非标准模式和继电器模式，请切换到相应模式操作！");
                }


            } else {
                if (status.equals("1") || status.equals("4")) {
                    progressdialog.show();
                    sendCommand(1);
                } else {
                    SmartCommon.toastShort(this, "当前为非标准模式和继电器模式，请切换到相应模式操作！");
                }
            }
        } else if (id == R.id.iv_back) {
            // Same result as the hardware back key in onKeyDown: the last confirmed isSocketOpen
            // goes back with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("isSocketOpen", isSocketOpen);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.ll_timing) {
            // Passes the same two beans to the timing screen. status is not passed along.
            Intent intent = new Intent(this, SmartTiming_Activity.class);
            intent.putExtra("subDeviceBean", subDeviceBean);
            intent.putExtra("gateway", gb);
            startActivity(intent);
        }

    }

    /**
     * 判断模式是否为定时器模式
     */
    private void switchMode() {
        if (status.equals("4"))
            ll_timing.setVisibility(View.VISIBLE);
        else
            ll_timing.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isSocketOpen", isSocketOpen);
            setResult(RESULT_OK, intent);
            finish();
            // The back key finishes the screen with the current state as the result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDevMode(LampMode lampMode) {
        // Matched on the gateway uid and gateway type, not on the sub-device. The int mode becomes
        // the new status text, so mode 4 shows the timing row.
        if (lampMode.getSonDevice_uid().equals(device_id) && lampMode.getSonDevice_type().equals(device_type + "")) {
            status = lampMode.getMode() + "";
            LogUtils.e(TAG, "硬件上报的模式==" + status);
            switchMode();
        }
    }

    //收集信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void monitorBus(LampBus event) {
        // The "" prefix makes null values compare as "null" instead of throwing. The sub-device
        // uid is not compared, so any sub-device of the same type on this gateway drives this
        // screen.
        String gateway_uid = "" + event.getGateway_uid(), sonDevice_type = "" + event.getSonDevice_type();
        if (gateway_uid.equals(device_id) && sonDevice_type.equals(sub_device_type + "")) {
            LogUtils.e(TAG, "event==" + event);
            // An isOpen value other than 0 or 1 leaves the screen unchanged and the progress
            // dialog still showing.
            if (event.getIsOpen() == 0) {
                handler.sendEmptyMessage(0);
            }
            if (event.getIsOpen() == 1) {
                handler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Builds the JSON by string concatenation, with the ids inserted unescaped and msg_id fixed at
     * 12345. For example, sendCommand(1) yields "port_on_off":1. The result comes back later as a
     * LampBus event, not from this call.
     */
    private void sendCommand(int isOpen) {
        //创建发送给硬件的指令
        String send = "{\n" +
                "\"msg_id\":12345,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"outlet\":{\n" +
                "       \"port_on_off\":" + isOpen + "\n" +
                "      }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        //发送指令
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }
}
