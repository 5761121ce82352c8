/*
 * Drives a control screen for one light attached to a gateway. It reads the gateway and sub-device
 * beans from the launching intent and asks the light for its current attributes. It then turns
 * each user action (on/off, brightness, colour, white and warm level) into a hand-built JSON "set"
 * message, addressed to the gateway uid and posted through XLinkHelper. Replies arrive as EventBus
 * events: LampBus on/off reports go through MyHandler, which redraws the screen, shows or hides
 * the sliders and writes the state to the local database. LampColorLightBus seeds the sliders
 * once, and LampMode updates the mode string that decides which controls are offered.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.LampColorLightBus;
import com.velrovel.smarthome.eventbus.LampMode;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.BitmapUtils;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.CustomProgressDialog;
import com.velrovel.smarthome.view.SeekBarColorPicker;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartLight_Activity extends Smarthome_BaseActivity {
    private static final String TAG = "SmartLight_Activity";

    /**
     * Shown while an on/off command is pending and dismissed by MyHandler when the state report
     * arrives; it is created in initAnimation, so it is null until initData has run.
     */
    CustomProgressDialog progressdialog;
    private TextView tv_light;
    private SeekBar brightnessPicker, sb_white, sb_warm;
    private RelativeLayout relativeLayout, include_light, rl_white, rl_warm;
    private SeekBarColorPicker seekBarColorPicker;
    private RelativeLayout rl_bg;
    private ImageView light;
    /**
     * 1 while the screen shows the light as on, 0 while off; handed back to the caller as the
     * "isOpen" result extra on exit.
     */
    private int isOpen;
    private ImageButton iv_back;
    private SmartLight_Activity context;
    /**
     * Gateway uid: every message is posted to it, and incoming events are matched against it.
     */
    private String device_id;
    private String sub_device_id;
    /**
     * Light mode as text. Only "1" and "2" allow switching and show sliders; any other value,
     * including "null" when no extra was passed, hides them all.
     */
    private String status;
    private String gateway_id;
    private DatabaseHelper dbh;
    private String openid;
    int device_type;
    int sub_device_type;
    /**
     * Last known on/off description from the bean. initBgAndLight treats only "灯关" as off, while
     * initSeekBar shows sliders only for exactly "灯开".
     */
    private String comandDesc;
    private MyHandler handler;
    /**
     * True until the first LampColorLightBus event has seeded the sliders; later reports are
     * ignored.
     */
    private boolean isFirst = true;
    SubDeviceBean subDeviceBean;
    GatewayBean gb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartlight);
        context = this;
        handler = new MyHandler(this);
        dbh = new DatabaseHelper(this);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        // The launching intent must carry extras. Either bean may be absent; the ids it would
        // supply then stay null and appear as "null" inside outgoing messages.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        subDeviceBean = (SubDeviceBean) getIntent().getExtras().getSerializable("subDeviceBean");
        if (subDeviceBean != null) {
            sub_device_id = subDeviceBean.getDeviceUid();
            sub_device_type = subDeviceBean.getType_code();
            comandDesc = subDeviceBean.getComandDesc();
        }
        // Appending an empty string turns a missing extra into the text "null", so later equals
        // calls never run on a null reference.
        status = getIntent().getStringExtra("status") + "";
        LogUtils.e(TAG,"======status======"+status);
        if (gb != null) {
            device_id = gb.getGateway_uid();
            // The gateway type code must be a decimal integer string, otherwise parseInt throws
            // and onCreate fails.
            device_type = Integer.parseInt(gb.getType_code());
            gateway_id = gb.getGateway_id();
        }
        // Registering before initData sends the attribute request lets the subscribers receive its
        // replies.
        EventBus.getDefault().register(this);
        // Order matters: views must exist before initData draws the on/off look through upBg, and
        // initData creates the progress dialog that the click listener set up in initEvent later
        // shows.
        initView();
        initData();
        initListener();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending on/off messages so handleMessage does not redraw or write to the database
        // after the activity is gone.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the description in the in-memory bean, serializes the whole bean to bytes and updates
     * the subdevice_bean row keyed by openid, gateway id and device id. Any exception is caught
     * and ignored, so the screen still changes even if the write fails.
     */
    private void updateLightBean(String desc) {
        try {
            subDeviceBean.setComandDesc(desc);
            ContentValues cv = new ContentValues();
            cv.put("openid", openid);
            cv.put("gateway_id", gateway_id);
            cv.put("device_id", subDeviceBean.getDevice_id());
            cv.put("subdevicebean", SerializableBean.toByteArray(subDeviceBean));
            // The device id is appended to an empty string to turn it into text for the selection
            // arguments.
            dbh.updateSubDeviceBean("subdevice_bean", cv, "openid = ? and gateway_id = ? and device_id = ?", new String[]{openid, gateway_id, subDeviceBean.getDevice_id() + ""});
        } catch (Exception e) {
        }
    }

    private void initListener() {
        // Returns the same "isOpen" result as the hardware back key in onKeyDown.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isOpen", isOpen);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Sends the attribute request first, then builds the dialog, and only draws the on/off look
     * when a description is known; otherwise the layout defaults stay.
     */
    private void initData() {
        getLightAttr();
        initAnimation();
        if (comandDesc != null) {
            initBgAndLight();
        }
    }

    private void initBgAndLight() {
        if (comandDesc.equals("灯关")) {
            isOpen = 0;
            upBg(false);
        } else {
            isOpen = 1;
            upBg(true);
        }
    }

    private void initView() {
        tv_light = (TextView) findViewById(R.id.tv_light);
        include_light = (RelativeLayout) findViewById(R.id.include_light);
        light = (ImageView) findViewById(R.id.light);
        relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        brightnessPicker = (SeekBar) findViewById(R.id.Brightness_Picker);
        brightnessPicker.setMax(100);
        seekBarColorPicker = (SeekBarColorPicker) findViewById(R.id.SeekbarColorPicker);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        sb_white = (SeekBar) findViewById(R.id.sb_white);
        rl_white = (RelativeLayout) findViewById(R.id.rl_white);
        sb_warm = (SeekBar) findViewById(R.id.sb_warm);
        rl_warm = (RelativeLayout) findViewById(R.id.rl_warm);
        initSeekBar();
    }

    /**
     * Without a known description the layout's own visibility is left untouched.
     */
    private void initSeekBar() {
        if (comandDesc != null) {
            if (comandDesc.equals("灯开")) {
                setSeekBarsVisible();
            } else {
                setSeekBarsGone();
            }
        }
    }

    private void setSeekBarsVisible() {
        if (status != null) {
            // In mode "1" the white row is INVISIBLE, keeping its space, while the warm row is
            // GONE.
            if (status.equals("1")) {//普通模式
                findViewById(R.id.brightness_picker).setVisibility(View.VISIBLE);
                findViewById(R.id.color_picker).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_white).setVisibility(View.INVISIBLE);
                findViewById(R.id.rl_warm).setVisibility(View.GONE);
            } else if (status.equals("2")) {//	白光模式
                findViewById(R.id.rl_white).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_warm).setVisibility(View.VISIBLE);
                findViewById(R.id.brightness_picker).setVisibility(View.VISIBLE);
                findViewById(R.id.color_picker).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.brightness_picker).setVisibility(View.GONE);
                findViewById(R.id.color_picker).setVisibility(View.GONE);
                findViewById(R.id.rl_white).setVisibility(View.GONE);
                findViewById(R.id.rl_warm).setVisibility(View.GONE);
            }
        }
    }

    private void setSeekBarsGone() {
        findViewById(R.id.rl_white).setVisibility(View.GONE);
        findViewById(R.id.rl_warm).setVisibility(View.GONE);
        findViewById(R.id.brightness_picker).setVisibility(View.GONE);
        findViewById(R.id.color_picker).setVisibility(View.GONE);
    }

    private void initEvent() {
        include_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is never null here, because onCreate and upDevMode both build it by
                // string concatenation.
                if (status.equals("1") || status.equals("2")) {
                    // The selected flag is set by upBg to mirror the on/off state, so a tap always
                    // asks for the opposite state. The dialog stays up until a LampBus report
                    // reaches MyHandler.
                    if (include_light.isSelected()) {
                        sendLightCommand(0);
                        progressdialog.show();
                    } else {
                        progressdialog.show();
                        sendLightCommand(1);
                    }
                } else {
                    SmartCommon.toastShort(context, "当前为非标准模式和灯光模式，请切换到相应模式操作！");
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

            // Only the position at release is sent, not every intermediate step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                sendWhiteCommand(progress);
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
                int progress = seekBar.getProgress();
                sendWarmCommand(progress);
            }
        });

        brightnessPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every drag step previews brightness on the lamp image locally; the device is
                // only told on release.
                changeLight(light, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                sendAlphCommand(progress);
            }
        });

        seekBarColorPicker.setOnSeebarColorChangedListener(new SeekBarColorPicker.OnColorChangedListener() {
            @Override
            public void onProgressColorChanged(int color) {
                LogUtils.e(TAG, "onProgressColorChanged==" + color);
                // Previews the chosen colour on the background while dragging, without contacting
                // the device.
                relativeLayout.setBackgroundColor(color);
            }

            @Override
            public void onStartColorChanged(int color) {
              LogUtils.e(TAG, "onStartColorChanged==" + color);
            }

            @Override
            public void onStopColorChanged(int color, int progress) {
                // Splits the packed ARGB int into channels, for example 0xFF3366CC gives red 51,
                // green 102, blue 204. With progress 40 this builds the array text
                // "[51,102,204,40]".
                int red = (color & 0xff0000) >> 16;
                int green = (color & 0x00ff00) >> 8;
                int blue = (color & 0x0000ff);
                String rgb_color = "[" + red +
                        "," + green +
                        "," + blue +
                        "," + progress + "]";
                LogUtils.e(TAG, "onStopColorChanged color == " + color + " red" + red + " green" + green + " blue" + blue + " progress" + progress);
                sendColorCommand(rgb_color);
            }
        });
        // Paints the picker track with a hue gradient.
        setGradients(seekBarColorPicker, Color.RED);
    }

    /**
     * Sets lightbuld.warm_slpha and posts immediately, unlike brightness and colour, which are
     * delayed.
     */
    private void sendWarmCommand(int value) {
        String send = "{\n" +
                "\"msg_id\":123321,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "   \"services\":{\n" +
                "      \"lightbuld\": {\n" +
                "      \"warm_slpha\":" + value + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }

    /**
     * Same message shape as sendWarmCommand, but carrying white_slpha and its own fixed msg_id.
     */
    private void sendWhiteCommand(int value) {
        String send = "{\n" +
                "\"msg_id\":1233211,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "   \"services\":{\n" +
                "      \"lightbuld\": {\n" +
                "      \"white_slpha\":" + value + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }

    private void initAnimation() {
        progressdialog = CustomProgressDialog.createDialog(this);
        progressdialog.setMessage("拼命加载中");
        progressdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 收到硬件发送过来的模式信息
     *
     * @param lampMode
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDevMode(LampMode lampMode) {
        // Accepts the mode only when the event's uid and type equal this gateway's device_id and
        // device_type. The new mode only affects later taps and later slider visibility changes;
        // nothing is redrawn now.
        if (lampMode.getSonDevice_uid().equals(device_id) && lampMode.getSonDevice_type().equals(device_type + "")) {
            status = lampMode.getMode() + "";
            LogUtils.e(TAG, "硬件上报的模式==" + status);
        }
    }

    /**
     * 收到硬件发送过来的彩灯信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LampColorLightBus(LampColorLightBus event) {
        LogUtils.e(TAG, "====LampColorLightBus");
        int slpha = event.getSlpha();
        int warm_slpha = event.getWarm_slpha();
        int white_slpha = event.getWhite_slpha();
        String color_rgb = event.getColor_rgb();
        // color_rgb must be a bracketed list of at least four comma-separated integers. For
        // example "[255,0,0,20]" loses its brackets, splits into four parts and yields 20 from
        // index 3.
        int color = Integer.parseInt(color_rgb.substring(1, color_rgb.length() - 1).split(",")[3]);
        LogUtils.e(TAG, "彩灯亮度进度===------------ " + slpha + ",彩灯颜色进度===------------ " + color);
        if (isFirst) {
            LogUtils.e(TAG, "数据回调首次进入页面，显示刻度值");
            sb_white.setProgress(white_slpha);
            sb_warm.setProgress(warm_slpha);
            // The reported value is scaled by 6 before use as picker progress, so 20 becomes 120,
            // and the same scaled value picks the background colour.
            seekBarColorPicker.setProgress(color * 6);
            brightnessPicker.setProgress(slpha);
            relativeLayout.setBackgroundColor(SeekBarColorPicker.changeColor(color * 6));
            isFirst = false;
        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity in
     * memory; a cleared reference makes the message a no-op.
     */
    static class MyHandler extends Handler {
        WeakReference<SmartLight_Activity> mActivityReference;

        MyHandler(SmartLight_Activity activity) {
            mActivityReference = new WeakReference<SmartLight_Activity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SmartLight_Activity activity = mActivityReference.get();
            if (activity != null) {
                // what 0 means off and what 1 means on; each branch redraws, hides or shows the
                // sliders and persists the matching description.
                if (msg.what == 0) {
                    activity.isOpen = 0;
                    activity.upBg(false);
                    activity.progressdialog.dismiss();
                    activity.setSeekBarsGone();
                    activity.updateLightBean("灯关");
                } else if (msg.what == 1) {
                    activity.isOpen = 1;
                    activity.upBg(true);
                    activity.progressdialog.dismiss();
                    activity.setSeekBarsVisible();
                    activity.updateLightBean("灯开");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lampBus(LampBus event) {
        String sonDevice_type = event.getSonDevice_type();
        String gateway_uid = event.getGateway_uid();
        // Events missing either field are ignored.
        if (gateway_uid != null && sonDevice_type != null) {
            // Matches on gateway uid and sub-device type, not on the sub-device uid.
            if (gateway_uid.equals(device_id) && sonDevice_type.equals(sub_device_type + "")) {
                LogUtils.e(TAG, "event==" + event);
                if (event.getIsOpen() == 0) {//关
                    // Routed through the handler, so the redraw runs in a later main-loop pass
                    // rather than inside the event call.
                    handler.sendEmptyMessage(0);
                }
                if (event.getIsOpen() == 1) {//开
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    private void getLightAttr() {
        // A "get" request with an empty light_attribute service, targeting this sub-device through
        // its gateway.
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
     * 调节透明度
     *
     * @param value
     */
    private void sendAlphCommand(final int value) {
        final String send = "{\n" +
                "\"msg_id\":12457,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "   \"services\":{\n" +
                "      \"lightbuld\": {\n" +
                "      \"slpha\":" + value + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}\n";
        Log.e(TAG, send);
        // A new Handler on the calling thread's looper, which is the main thread from a seek bar
        // callback. Each release schedules its own post 500 ms later, none are cancelled, so quick
        // successive releases are all sent in order.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XLinkHelper.getIntance().postXLinkMessage(device_id, send);
            }
        }, 500);

    }

    /**
     * 调节颜色
     *
     * @param color_rgb
     */
    private void sendColorCommand(final String color_rgb) {
        // color_rgb is inserted raw, so it appears in the JSON as an array, not a quoted string.
        final String send = "{\n" +
                "\"msg_id\":123434,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "   \"services\":{\n" +
                "      \"lightbuld\":{\n" +
                "      \"color_rgb\":" + color_rgb + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        Log.e(TAG, send);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XLinkHelper.getIntance().postXLinkMessage(device_id, send);
            }
        }, 500);

    }



    /**
     * 开关模式 0:关  1:开
     *
     * @param command
     */
    private void sendLightCommand(int command) {
        // Switches the power_switch service; command is 0 for off or 1 for on, inserted as a bare
        // number.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"power_switch\": {\n" +
                "      \"on_off\":" + command + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }

    /**
     * 背景图
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void upBg(boolean isOpen) {
        // Besides the images and hint text, this sets include_light's selected flag, which is the
        // on/off state the click listener reads.
        if (isOpen) {//灯开
            displayDrawable(rl_bg, R.drawable.icon_monitor_bg);
            light.setBackground(getResources().getDrawable(R.drawable.icon_outer_glow));
            tv_light.setText("触摸关闭");
            include_light.setSelected(true);
        } else {//灯关
            displayDrawable(rl_bg, R.drawable.icon_socket_bg);
            light.setBackground(getResources().getDrawable(R.drawable.icon_light_close));
            tv_light.setText("触摸开启");
            include_light.setSelected(false);
        }
    }

    /**
     * 加载图片
     *
     * @param v
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void displayDrawable(View v, int drawableId) {
        // If decoding runs out of memory, the error is caught and the view keeps its previous
        // background.
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.decodeBitmapFromResource(this, getResources(), drawableId);
            Drawable drawable = new BitmapDrawable(bitmap);
            v.setBackground(drawable);
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * 滚动条上的颜色渐变
     *
     * @param sb
     * @param color
     */
    public void setGradients(SeekBar sb, int color) {
        // Seven stops that start and end with red, so the hue band wraps around; the corner radius
        // is 15 pixels.
        int[] colarr = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colarr);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradientDrawable.setCornerRadius(15);
        sb.setProgressDrawable(mGradientDrawable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same "isOpen" result as the back button, then still passes the
        // event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isOpen", isOpen);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 亮度
     * @param imageView
     * @param brightness
     */
    private void changeLight(ImageView imageView, int brightness) {
        //颜色过滤矩阵
        ColorMatrix cMatrix = new ColorMatrix();
        // Adds brightness to the red, green and blue offsets and leaves alpha alone. Progress 40
        // turns a pixel (100,150,200) into (140,190,240), and results above 255 are clamped.
        // Progress 0 leaves the image unchanged, and the seek bar max set in initView is 100.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness,
            0, 1, 0, 0, brightness,
            0, 0, 1, 0, brightness,
            0, 0, 0, 1, 0
        });
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }
}
