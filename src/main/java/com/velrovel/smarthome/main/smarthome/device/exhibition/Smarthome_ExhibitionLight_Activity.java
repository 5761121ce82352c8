/*
 * Shows and controls one two-channel (white and warm) light that sits behind a gateway. On
 * creation it reads the gateway and light beans from the intent extras, subscribes to EventBus and
 * posts a "get" query through XLinkHelper. White and warm level events then set the seek bars and
 * the on/off look. Tapping the lamp area posts a "set" command and shows a progress dialog; a
 * reply event or a 5-second timer closes the dialog. Releasing either seek bar posts both current
 * levels.
 */
package com.velrovel.smarthome.main.smarthome.device.exhibition;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.WarmSlphaBus;
import com.velrovel.smarthome.eventbus.WhiteSlphaBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.BitmapUtils;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.CustomProgressDialog;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 灯控制
 *
 */
public class Smarthome_ExhibitionLight_Activity extends Smarthome_BaseActivity {
    private static final String TAG = "SmartLight_Activity";
    private TextView tv_light;
    private RelativeLayout includeLight;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_white;
    private RelativeLayout rl_warm;
    private ImageButton iv_back;
    private ImageView light;

    private GatewayBean gb;
    private String device_id;          //网关ID
    private int device_type;        //网关类型
    private String openid;
    private DeviceBean subDeviceBean;  //灯的对象
    private String gateway_id;
    private String sub_device_id;        //子设备ID
    private String sub_device_type;       //子设备类型


    private Smarthome_ExhibitionLight_Activity context;
    private MyHandler handler;
    private DatabaseHelper dbh;
    private SeekBar sb_white;
    private SeekBar sb_warm;
    /**
     * Last known white and warm levels; the event handlers treat both being zero as the light
     * being off.
     */
    private int white_light;
    private int warm_light;
    /**
     * Built in initAnimation during onCreate, so every click listener and event handler assumes it
     * is already non-null.
     */
    CustomProgressDialog progressdialog;

    /**
     * Limits the wait after a lamp tap to 5000 ms; ticks are ignored and onFinish only closes the
     * dialog if it is still showing, so a reply that came earlier leaves nothing to do.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            cancel();
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_light);
        context = this;
        handler = new MyHandler(this);
        dbh = new DatabaseHelper(this);
        // Falls back to an empty string when no openid is stored; this value keys the database
        // update in updateLightBean.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        // Requires the launching intent to carry extras; a missing "gateway" or "deviceBean" entry
        // only leaves the related ids null because of the checks below.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        subDeviceBean = (DeviceBean) getIntent().getExtras().getSerializable("deviceBean");
        if (subDeviceBean != null) {
            sub_device_id = subDeviceBean.getDeviceUid();
            sub_device_type = subDeviceBean.getType_code();
        }
        if (gb != null) {
            device_id = gb.getGateway_uid();
            // The gateway type code must be numeric text, or parseInt throws and onCreate fails.
            device_type = Integer.parseInt(gb.getType_code());
            gateway_id = gb.getGateway_id();
        }
        // 注册事件订阅者
        EventBus.getDefault().register(this);
        // Views must exist before initEvent attaches listeners. The subscription above is made
        // before initData posts the query, so the level events can reach this screen.
        initView();
        initData();
        initListener();
        initEvent();
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed screen alive.
     * what 0 shows the light as off and what 1 as on; each also closes the dialog and stores a
     * text description. Other values are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<Smarthome_ExhibitionLight_Activity> mActivityReference;

        MyHandler(Smarthome_ExhibitionLight_Activity activity) {
            mActivityReference = new WeakReference<Smarthome_ExhibitionLight_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            final Smarthome_ExhibitionLight_Activity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.upBg(false);
                    activity.progressdialog.dismiss();
                    activity.updateLightBean("灯关");
                } else if (msg.what == 1) {
                    activity.upBg(true);
                    activity.progressdialog.dismiss();
                    activity.updateLightBean("灯开");
                }


            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages and drops the handler, then stops the timer so onFinish cannot
        // touch the dialog of a destroyed screen.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler = null;
        }
        timer.cancel();
        // 注销事件订阅者
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新灯数据库
     *
     * @param desc
     */
    private void updateLightBean(String desc) {
        // Sets the description on the light bean, serializes the whole bean to bytes and rewrites
        // the subdevice_bean row matched by openid, gateway id and device id. Any exception is
        // caught and ignored.
        try {
            subDeviceBean.setComandDesc(desc);
            ContentValues cv = new ContentValues();
            cv.put("openid", openid);
            cv.put("gateway_id", gateway_id);
            cv.put("device_id", subDeviceBean.getDevice_id());
            cv.put("subdevicebean", SerializableBean.toByteArray(subDeviceBean));
            // Appending "" turns the device id into the String the selection arguments need,
            // whatever type the getter returns.
            dbh.updateSubDeviceBean("subdevice_bean", cv, "openid = ? and gateway_id = ? and device_id = ?", new String[]{openid, gateway_id, subDeviceBean.getDevice_id() + ""});
        } catch (Exception e) {
        }
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        getLightAttr();
        initAnimation();
    }

    private void initView() {
        tv_light = (TextView) findViewById(R.id.tv_light);
        includeLight = (RelativeLayout) findViewById(R.id.include_light);
        light = (ImageView) findViewById(R.id.light);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_white = (RelativeLayout) findViewById(R.id.rl_white);
        rl_warm = (RelativeLayout) findViewById(R.id.rl_warm);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        sb_white = (SeekBar) findViewById(R.id.sb_white);
        sb_warm = (SeekBar) findViewById(R.id.sb_warm);
    }

    private void initEvent() {
        includeLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown: no command is sent and neither the
                // dialog nor the timer starts.
                if (!NetworkUtils.isNetworkAvailable(Smarthome_ExhibitionLight_Activity.this, false)) {
                    SmartCommon.toastShort(Smarthome_ExhibitionLight_Activity.this, getResources().getString(R.string.smarthome_nonetwork));
                } else {
                    // upBg keeps the selected state in step with on/off, so a selected lamp gets
                    // 0/0 (off).
                    if (includeLight.isSelected()) {
                        sendCommand(0, 0);
                        progressdialog.show();
                    } else {
                        progressdialog.show();
                        // The stored levels are only replaced when both are zero, but the command
                        // always sends 50/50. For example, stored 30/80 stays 30/80 while the
                        // device is told 50/50.
                        if (warm_light == 0 && white_light == 0) {
                            warm_light = 50;
                            white_light = 50;
                        }
                        //点亮灯
                        sendCommand(50, 50);
                    }
                    // The timer starts in both branches, so the dialog closes after 5 s even if no
                    // level event arrives.
                    timer.start();
                }
            }
        });

        sb_white.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends only when the touch is released, since onProgressChanged does nothing. The
                // warm value is taken from the other bar's current position.
                white_light = seekBar.getProgress();
                sendCommand(white_light, sb_warm.getProgress());
            }
        });

        sb_warm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Mirror of the white bar: this bar gives the warm level and the white bar gives
                // the white level.
                warm_light = seekBar.getProgress();
                sendCommand(sb_white.getProgress(), warm_light);
            }
        });
    }


    /**
     * 发送指令
     * @param white	 白灯
     * @param warm	 暖灯
     */
    private void sendCommand(int white, int warm) {
        // Builds the JSON by string concatenation with a fixed msg_id. The ids are quoted, but
        // both type values are inserted unquoted as numbers, so sub_device_type must be numeric
        // text. Values are not escaped.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "      \"lightbuld\": {\n" +
                "          \"white_slpha\":" + white + ",\n" +
                "           \"warm_slpha\":" + warm + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        // Addressed to the gateway uid; the light is picked by the nested device entry.
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }

    /**
     *  初始化dialog
     */
    private void initAnimation() {
        progressdialog = CustomProgressDialog.createDialog(this);
        progressdialog.setMessage("拼命加载中");
        // Touching outside does not close the dialog; only an event, the timer or a handler
        // message does.
        progressdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the white level and decides on/off from both levels. For example, white 0 with warm
     * still 40 keeps the light shown as on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void whiteSlpha(WhiteSlphaBus whiteSlpha) {
        LogUtils.e(TAG, "====whiteSlpha");
        white_light = whiteSlpha.getWhite_slpha();
        if (warm_light == 0 && white_light == 0) {
            upBg(false);
        } else {
            upBg(true);
        }
        sb_white.setProgress(white_light);
        // Any single level event closes the dialog, even if the other channel's event has not
        // arrived yet.
        progressdialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void warmSlpha(WarmSlphaBus event) {
        LogUtils.e(TAG, "====warmSlpha");
        warm_light = event.getWarm_slpha();
        if (warm_light == 0 && white_light == 0) {
            upBg(false);
        } else {
            upBg(true);
        }
        sb_warm.setProgress(warm_light);
        progressdialog.dismiss();
    }

    /**
     * 查询灯的开关
     */
    private void getLightAttr() {
        // Asks the gateway for light_attribute with an empty value and msg_id 34; this method does
        // not read the reply.
        String send = "{\n" +
                "\"msg_id\":34,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"light_attribute\":\"\" \n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        Log.e(TAG, send);
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }

    /**
     * 更新UI
     * @param on 更新灯的开关
     */
    @TargetApi(16)
    private void upBg(boolean on) {
        // Besides the images and text, the selected flag set here is what the lamp click reads to
        // choose between off and on. The sliders are only visible while the light is on.
        if (on) {
            displayDrawable(rl_bg, R.drawable.icon_monitor_bg);
            light.setBackground(getResources().getDrawable(R.drawable.icon_outer_glow));
            tv_light.setText("触摸关闭");
            includeLight.setSelected(true);
            rl_white.setVisibility(View.VISIBLE);
            rl_warm.setVisibility(View.VISIBLE);
        } else {
            displayDrawable(rl_bg, R.drawable.icon_socket_bg);
            light.setBackground(getResources().getDrawable(R.drawable.icon_light_close));
            tv_light.setText("触摸开启");
            includeLight.setSelected(false);
            rl_white.setVisibility(View.GONE);
            rl_warm.setVisibility(View.GONE);
        }
    }

    /**
     * setBackground needs API 16. If decoding the bitmap runs out of memory, the error is caught
     * and the view keeps its previous background.
     */
    @TargetApi(16)
    private void displayDrawable(View v, int resId) {
        try {
            Bitmap bitmap = BitmapUtils.decodeBitmapFromResource(this, getResources(), resId);
            Drawable drawable = new BitmapDrawable(bitmap);
            v.setBackground(drawable);
        } catch (OutOfMemoryError e) {
        }
    }
}
