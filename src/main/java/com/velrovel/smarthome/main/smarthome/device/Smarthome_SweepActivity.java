/*
 * Shows a gateway camera's video with controls for a sweeping robot. It reads a GatewayBean from
 * the launching intent, asks the device for its attributes, and sends hand-built JSON "set"
 * messages through XLinkHelper for pan/tilt moves and the sweep switch. EventBus subscribers,
 * registered in onDefrrenet, keep shared state in step: SweepBus updates on_off and posts message
 * 4 to MyHandler, which swaps the cruise button's background, while DeviceNameBus and GatewayBean
 * events refresh the name and the bean. Video, audio and popup state come from BaseVideoActivity
 * fields, and the back button, the back key and a deletion result each call close() before
 * finish().
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.eventbus.SweepBus;
import com.velrovel.smarthome.eventbus.XCloudMsgCallBackEvent;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseVideoActivity;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_SweepActivity extends BaseVideoActivity implements View.OnClickListener {

    private static String TAG = "Smarthome_VideoHomeActivity";
    /**
     * Request code for the settings screen; onActivityResult acts only on results carrying it.
     */
    private static final int DELRESULTCODE = 101;
    private ImageView btn_cruise;
    private MyHandler handler;
    /**
     * Stays at its default 0 until a SweepBus event for this gateway arrives, so the first cruise
     * press on a fresh screen sends the on command.
     */
    private int on_off;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before calling super.onCreate. MyHandler is created here, and
        // ptzControl needs it non-null whenever a SweepBus event arrives.
        setContentView(R.layout.activity_smarthome_sweep);
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onInitView() {
        // Requires a Serializable GatewayBean under "gateway" in the intent extras; if the extras
        // are null or the cast fails, this throws. The fields below are read once, and later bean
        // events replace only gb.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        online = gb.getOnline_status();
        gateway_id = gb.getGateway_id();
        gateway_uid = gb.getGateway_uid();
        gateway_name = gb.getGateway_name();
        gateway_pwd = gb.getGateway_pwd();
        master = gb.getMaster();

        // Posts the attribute query as soon as gb is known, before any view lookups.
        getAttribute();
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        tv_video_name.setText(gateway_name);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                finish();
            }
        });
        findViewById(R.id.ib_video_setting).setOnClickListener(this);
        real_includevideo = (RelativeLayout) findViewById(R.id.real_includevideo);
        ivShowMore = (ImageView) findViewById(R.id.smarth_open_more);//视频下拉箭头
        ivShowMore.setOnClickListener(this);
        tv_shot = (TextView) findViewById(R.id.tv_shot);
        tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);//高清视频
        findViewById(R.id.tv_share).setOnClickListener(this);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        btn_cruise = (ImageView) findViewById(R.id.btn_cruise);
        btn_cruise.setOnClickListener(this);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        ll_bofang = (LinearLayout) findViewById(R.id.ll_bofang);
        ll_bofang.setOnClickListener(this);
        tv_errorTips = (TextView) findViewById(R.id.error_tips);//当前网络错误提示
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        ImageView ivLoading = (ImageView) findViewById(R.id.home_loading);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();
        initButton();

        ll_tool_center = (LinearLayout) findViewById(R.id.ll_tool_center);
        isShow = false;
        rt_tool_control = (RelativeLayout) findViewById(R.id.rt_tool_control);
        mSurfaceView = (SurfaceView) findViewById(R.id.avm_video);//加载视频
        mSurfaceHolder = mSurfaceView.getHolder();
        // Any touch on the video calls showTool; returning false leaves the event unconsumed.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showTool();
                return false;
            }
        });
        tv_shot.setOnClickListener(this);
        tv_highvideo.setOnClickListener(this);
    }

    @Override
    protected void onDefrrenet() {
        // Subscribes every @Subscribe method in this class to the default bus, then sends the
        // VIDEOOPEN broadcast.
        EventBus.getDefault().register(this);
        registerReceiver();
    }

    @Override
    protected void onConfigurationView() {
        setContentView(R.layout.activity_smarthome_sweep);
    }

    private void getAttribute() {
        // The message is built by string concatenation. msg_id is fixed at 123456, device_id is
        // quoted while device_type is the bare type code, and services.get_attribute is an empty
        // string. Values are inserted without JSON escaping.
        String cmd = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + gb.getGateway_uid() + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gb.getGateway_uid() + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "  \"services\":{\n" +
                "        \"get_attribute\":\"\"\n" +
                "   }\n" +
                " }\n" +
                "]\n}\n";
        XLinkHelper.getIntance().postXLinkMessage(gb.getGateway_uid(), cmd);
    }

    private void registerReceiver() {
        // Sends, rather than registers, a broadcast with action VIDEOOPEN and an open_video extra.
        Intent intent1 = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        intent1.putExtra("open_video", "VideoHomeActivity");
        sendBroadcast(intent1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus h) {
        // A HelloXLinkBus event only reruns the inherited XLinkBus().
        XLinkBus();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK from the settings screen, data must be non-null and carry the isdel
        // extra, or this throws. If isdel is true, the session is closed and the screen leaves;
        // otherwise it stays.
        if (resultCode == RESULT_OK && requestCode == DELRESULTCODE) {
            // 根据上面发送过去的请求吗来区分
            boolean isdel = data.getExtras().getBoolean("isdel");
            if (isdel) {
                close();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ptzControl(SweepBus sp) {
        // Events for other gateways are ignored. The new state reaches the button through
        // MyHandler message 4, not directly.
        if (sp.getGateway_uid().equals(gateway_uid)) {
            this.on_off = sp.getOn_off();
            handler.sendEmptyMessage(4);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus b) {
        dealBfBack(b);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cruise) {
            // 0 sends the roomba_switch on command. Any other value sends the roomba_switch off
            // command. on_off changes only through SweepBus events for this gateway.
            if (on_off==0) {
                if (isClick()) {
                    start(1);
                } else {
                    online_toast.show();
                }
            }else {
                start(0);
            }
        } else if (id == R.id.ll_bofang) {
            // Resetting isVisible to false here also re-enables the direction buttons, which send
            // nothing while it is true.
            if (isClick()) {
                v.setVisibility(View.GONE);
                changeState(loading);
                VideoInited = false;
                isVisible = false;
                play4G();
            } else {
                online_toast.show();
            }
        } else if (id == R.id.smarth_open_more) {// 点击视频界面
            showTool();
        } else if (id == R.id.ib_video_setting) {//设置
            // Settings open only for master == 1, while sharing below is refused only for master
            // == 0. For example, a user with master 2 may share but gets the toast here.
            if (master!=1) {
                toast.show();
            }else {
                // Started for a result so that a deletion made in settings comes back through
                // onActivityResult.
                startActivityForResult(new Intent(this, Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);
            }
        } else if (id == R.id.btn_back) {
            close();
            finish();
        } else if (id == R.id.btn_HM) {
            // Negative dip offsets shift the popup left and up from its default spot below the
            // anchor.
            popupWindow.showAsDropDown(btn_hm,
                    DisplayUtil.dip2px(this, -35), DisplayUtil.dip2px(this, -150));
        } else if (id == R.id.tv_share) {//分享
            if (master==0) {
                toast.show();
            }else {
                startActivity(new Intent(this, Smarthome_AddMyFamilyActivity.class).putExtra("gateway_id", gateway_id).putExtra("gateway_uid", gateway_uid));
            }
        } else if (id == R.id.tv_shot) {
            if (isClick()) {
                // dealVoice's result decides the toggle. If it is true, the session held in
                // videoResult is closed and the icon is swapped. If it is false, a read session is
                // opened, its handle is kept in videoResult for the later close, and the other
                // icon is shown.
                boolean status = XLinkHelper.getIntance().dealVoice();
                if (status) {//在放声音
                    XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
                    Drawable drawable = getResources().getDrawable(R.drawable.cam_icon_volx_btn);
                    tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                } else {
                    videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                    Drawable drawable = getResources().getDrawable(R.drawable.video_cam_voice_btn);
                    tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                }
            } else {
                online_toast.show();
            }
        } else if (id == R.id.tv_highvideo) {
            popupWindow.showAsDropDown(tv_highvideo,
                    DisplayUtil.dip2px(this, -15), DisplayUtil.dip2px(this, -175));
        }
    }

    /**
     * Sends a ptz_control set with the direction in quotes. Callers pass up, down, left or right,
     * and stop() sends "stop" in the same shape.
     */
    private void start(String cmd) {
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "     {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "      \"services\":\n" +
                "         {\n" +
                "           \"ptz_control\": {\n" +
                "         \"ptz_direction\":\"" +cmd + "\"\n" +
                "            }\n" +
                "         }\n" +
                "     }\n" +
                "]\n}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }

    /**
     * Sends roomba_switch with on_off as the string "1" (on) or "0" (off), not a number.
     */
    private void start(int onOff) {
        // Uses the same envelope as the ptz message, but with the roomba_switch service.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "     {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "      \"services\":\n" +
                "         {\n" +
                "           \"roomba_switch\": {\n" +
                "         \"on_off\":\"" + onOff + "\"\n" +
                "            }\n" +
                "         }\n" +
                "     }\n" +
                "]\n}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }

    /**
     * Click handlers call this right after start(direction), so a tap sends a move immediately
     * followed by a stop.
     */
    private void stop() {
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "     {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "      \"services\":\n" +
                "         {\n" +
                "           \"ptz_control\": {\n" +
                "         \"ptz_direction\":\"stop\"\n" +
                "            }\n" +
                "         }\n" +
                "     }\n" +
                "]\n}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }

    private void initButton() {
        ImageView btn_center_top = (ImageView) this.findViewById(R.id.btn_center_top);
        // Returning false leaves each touch to the long-click and click listeners below.
        btn_center_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

            }
        });
        // A long press sends the direction with no stop. Because this returns false, Android still
        // runs the click listener on release, which sends "up" again and then stop.
        btn_center_top.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    // While isVisible is true no command goes out; ll_bofang resets it to false
                    // when playback restarts.
                    if (isVisible) {
                        return false;
                    }
                    start("up");
                } else {
                    online_toast.show();
                }
                return false;

            }
        });
        btn_center_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the long press, a plain tap while isClick() is false shows no toast.
                if (isClick()) {
                    if (isVisible) {
                        return;
                    }
                    start("up");
                    stop();
                }
            }
        });
        // Left, right and down repeat the same three listeners as up; only the direction string
        // differs.
        ImageView btn_left_center = (ImageView) this.findViewById(R.id.btn_left_center);
        btn_left_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        btn_left_center.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (isVisible) {
                        return false;
                    }
                    start("left");
                } else {
                    online_toast.show();
                }
                return false;
            }
        });
        btn_left_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (isVisible) {
                        return;
                    }
                    start("left");
                    stop();
                }
            }
        });
        ImageView btn_right_center = (ImageView) this.findViewById(R.id.btn_right_center);
        btn_right_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

            }
        });
        btn_right_center.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (isVisible) {
                        return false;
                    }
                    start("right");
                } else {
                    online_toast.show();
                }
                return false;

            }
        });
        btn_right_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (isVisible) {
                        return;
                    }
                    start("right");
                    stop();
                }
            }
        });
        ImageView btn_down_center = (ImageView) this.findViewById(R.id.btn_down_center);

        btn_down_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

            }
        });
        btn_down_center.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (isVisible) {
                        return false;
                    }
                    start("down");
                } else {
                    online_toast.show();
                }
                return false;

            }
        });
        btn_down_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (isVisible) {
                        return;
                    }
                    start("down");
                    stop();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the session and finishes, then still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void xcloudMsgCallBack(XCloudMsgCallBackEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideo netWorks) {
        // Hands the event to the inherited netWork handler.
        netWork(netWorks);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        // A null bean is ignored. Only gb is replaced: gateway_uid, gateway_name and the other
        // fields keep their onInitView values, while later messages take their type code from the
        // new bean.
        if (gb != null) {
            this.gb = gb;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Renames only when the event is for this gateway.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
            tv_video_name.setText(gateway_name);
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive;
     * handleMessage does nothing once it has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<Smarthome_SweepActivity> mActivityReference;

        MyHandler(Smarthome_SweepActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final Smarthome_SweepActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what==4) {
                    // on_off 1 shows the stop icon; 0 or any other value shows the open icon.
                    if (activity.on_off==1) {
                        activity.btn_cruise.setBackground(activity.getResources().getDrawable(R.drawable.icon_sweep_stop));
                    }else {
                        activity.btn_cruise.setBackground(activity.getResources().getDrawable(R.drawable.icon_sweep_open));
                    }
                }
            }
        }
    }

}
