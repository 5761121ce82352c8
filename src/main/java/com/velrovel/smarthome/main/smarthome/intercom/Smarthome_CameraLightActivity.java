/*
 * Shows a gateway camera's video stream and controls its built-in lamp, on top of
 * BaseVideoActivity's playback state. onInitView reads the gateway from the intent and wires
 * either portrait controls or landscape controls, recording which in l_type. onDefrrenet registers
 * for EventBus events, broadcasts a video-open notice and asks the gateway for its attributes.
 * Lamp state flows two ways: the checkbox sends a set message through XLinkHelper, and incoming
 * CameraLampBus events pass through MyHandler to update the checkbox. Other events rename the
 * screen, close it on deletion, or swap in an updated GatewayBean.
 */
package com.velrovel.smarthome.main.smarthome.intercom;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.CameraLampBus;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.eventbus.XCloudMsgCallBackEvent;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_AlbumActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseVideoActivity;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.ToastUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_CameraLightActivity extends BaseVideoActivity implements
        View.OnClickListener {
    private ImageButton ib_left;
    private ImageButton ib_video_setting;

    private static String TAG = "Smarthome_CameraLightActivity";
    private CheckBox btn_light;
    private Button video_capture;
    private CheckBox video_intercom;

    /**
     * Request code for the settings screen, matched in onActivityResult to detect that the device
     * was deleted there.
     */
    private static final int DELRESULTCODE = 101;
    private MyHandler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_smarthome_camera_light);
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onInitView() {
        // Requires a serializable "gateway" extra; the gateway's fields are copied into the base
        // class's cached fields here.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        online = gb.getOnline_status();
        gateway_id = gb.getGateway_id();
        gateway_uid = gb.getGateway_uid();
        gateway_name = gb.getGateway_name();
        gateway_pwd = gb.getGateway_pwd();
        master = gb.getMaster();
        // Portrait binds the title bar and menu items, while landscape binds only the HM and back
        // buttons. So views such as tv_video_name and tv_shot stay unset in landscape.
        if (!SmartCommon.isScreenChange(this)) {
            l_type = false;

            tv_video_name = (TextView) findViewById(R.id.tv_video_name);
            tv_video_name.setText(gateway_name);

            ib_left = (ImageButton) findViewById(R.id.ib_left);
            ib_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    finish();
                }
            });

            ib_video_setting = (ImageButton) findViewById(R.id.ib_video_setting);
            iv_help = (ImageView) findViewById(R.id.iv_help);
            ib_video_setting.setOnClickListener(this);
            ivShowMore = (ImageView) findViewById(R.id.smarth_open_more);
            ivShowMore.setOnClickListener(this);
            tv_shot = (TextView) findViewById(R.id.tv_shot);
            tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);
            tv_photos = (TextView) findViewById(R.id.tv_photos);
            tv_photos.setOnClickListener(this);
            tv_share = (TextView) findViewById(R.id.tv_share);
            tv_share.setOnClickListener(this);

        } else {
            l_type = true;
            btn_hm = (Button) findViewById(R.id.btn_HM);
            btn_back = (Button) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);
            btn_hm.setOnClickListener(this);
        }
        video_capture = (Button) findViewById(R.id.video_capture);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);
        btn_screen = (Button) findViewById(R.id.btn_screen);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);

        ll_bofang = (LinearLayout) findViewById(R.id.ll_bofang);
        ll_bofang.setOnClickListener(this);
        tv_errorTips = (TextView) findViewById(R.id.error_tips);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        ivLoading = (ImageView) findViewById(R.id.home_loading);
        // The loading animation is the ImageView's background drawable, started right away.
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();


        ll_tool_center = (LinearLayout) findViewById(R.id.ll_tool_center);

        // The centre toolbar starts hidden and isShow records that state.
        ll_tool_center.setVisibility(View.GONE);
        isShow = false;


        rt_tool_control = (RelativeLayout) findViewById(R.id.rt_tool_control);
        btn_light = (CheckBox) findViewById(R.id.btn_light);

        findViewById(R.id.video_capture).setOnClickListener(this);

        mSurfaceView = (SurfaceView) findViewById(R.id.avm_video);
        mSurfaceHolder = mSurfaceView.getHolder();
        video_intercom = (CheckBox) findViewById(R.id.video_intercom);

        // The checkbox has already flipped when onClick runs, so a checked box sends on_off 1 and
        // an unchecked one sends 0.
        btn_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_light.isChecked()) {
                    sendLightCommand(1);
                } else {
                    sendLightCommand(0);
                }
            }
        });

        // Tapping the video toggles the toolbar
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // In landscape, each tap alternates between hiding and showing the control bar
                // with a 1000 ms animation. Hiding also collapses the centre toolbar and clears
                // isShow.
                if (l_type) {
                    if (isTool) {
                        isTool = false;
                        setHideAnimation(rt_tool_control, 1000);
                        isShow = false;
                        ll_tool_center.setVisibility(View.GONE);
                    } else {
                        isTool = true;
                        setShowAnimation(rt_tool_control, 1000);
                    }
                } else {
                    showTool();
                }
                // Returning false does not consume the touch.
                return false;
            }

        });
        btn_screen.setOnClickListener(this);
        video_capture.setOnClickListener(this);
        if (!l_type) {
            tv_shot.setOnClickListener(this);
            tv_highvideo.setOnClickListener(this);
        }
    }

    @Override
    protected void onDefrrenet() {
        // Registering here is what lets the @Subscribe methods below receive events.
        EventBus.getDefault().register(this);
        registerReceiver();
        getSetting();
    }

    @Override
    protected void onConfigurationView() {
        setContentView(R.layout.activity_smarthome_camera_light);
    }

    private void getSetting() {
        // Builds a "get" message whose only device entry is the gateway itself, with an empty
        // get_attribute service, to request its current attributes.
        String cmd = "{\n" + "\"msg_id\":123456,\n" + "\"msg_type\":\"get\",\n" + "\"device_id\":\""
                + gb.getGateway_uid() + "\",\n" + "\"device_type\":" + gb.getType_code() + ",\n"
                + "\"devices\":[\n" + " {\"device_id\":\"" + gb.getGateway_uid() + "\"" + ",\"device_type\":"
                + gb.getType_code() + ",\n  \"services\":{\n" +"        \"get_attribute\":\"\"\n" + "  " +
                " }\n" + " }\n" + "]\n" + "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gb.getGateway_uid(), cmd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Only rename events for this gateway's uid apply.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
            // tv_video_name is only bound in portrait, so in landscape just the cached name
            // changes.
            if (tv_video_name != null) {
                tv_video_name.setText(gateway_name);
            }
        }
    }

    private void registerReceiver() {
        // Broadcast naming this screen under the "open_video" extra.
        Intent i = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        i.putExtra("open_video", "VideoHomeActivity");
        sendBroadcast(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus bus) {
        XLinkBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus bus) {
        dealBfBack(bus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void xcloudMsgCallBack(XCloudMsgCallBackEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lampBus(CameraLampBus event) {
        // Any value other than 1 is treated as lamp off.
        if (event.getIsOpen() == 1) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        if (gb != null) {
            // Only gb is replaced; fields cached in onInitView, such as gateway_uid and
            // gateway_name, keep their earlier values.
            this.gb = gb;
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep a closed screen alive; messages
     * arriving after it is gone are dropped. Message 0 means lamp off and 1 means lamp on.
     */
    static class MyHandler extends Handler {
        WeakReference<Smarthome_CameraLightActivity> mActivityReference;

        MyHandler(Smarthome_CameraLightActivity activity) {
            mActivityReference = new WeakReference<Smarthome_CameraLightActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final Smarthome_CameraLightActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    // When type is 2 the checkbox is left untouched. Otherwise the label names the
                    // next action, so an off lamp shows the turn-on text.
                    if (activity.type != 2) {
                        activity.btn_light.setText("开灯");
                        activity.btn_light.setChecked(false);
                    }

                } else if (msg.what == 1) {
                    if (activity.type != 2) {
                        activity.btn_light.setText("关灯");
                        activity.btn_light.setChecked(true);
                    }
                }
            }
        }
    }

    private void sendLightCommand(int state) {
        // A "set" message for the gateway's power_switch service. For example, state 1 puts
        // "on_off":1 in it, with the gateway uid as device_id and the type code as device_type.
        String send =
                "{\n" + "\"msg_id\":12457,\n" + "\"msg_type\":\"set\",\n" + "\"device_id\":\"" + gateway_uid
                        + "\",\n" + "\"device_type\":" + gb.getType_code() + ",\n" + " \"devices\":[\n" + " {" 
                        +
                        "\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + gb.getType_code() +
                        ",\n" + "   \"services\":{\n" + "      \"power_switch\": {\n" + "      \"on_off\":" + state + "\n" + "      }\n" + "   }\n" + " }\n" + "]\n" +
                        "}\n" + "";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the settings screen whose "isdel" extra is true closes the stream
        // and this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == DELRESULTCODE) {
                boolean isdel = data.getExtras().getBoolean("isdel");
                if (isdel) {
                    close();
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        Drawable drawable1;
        switch (v.getId()) {
            case R.id.video_capture:// 抓拍
                // Capture, play, and the audio toggle all need isClick() to pass; otherwise the
                // online toast is shown.
                if (!isClick()) {
                    online_toast.show();
                    return;
                }
                // The current frame VideoBit is saved to path only while isVisible is false.
                if (!isVisible) {
                    String s = System.currentTimeMillis() + "";
                    String fileName = "IMG_WLSQ_" + s + ".jpg";
                    PhotoUtils.saveImage(this, path, VideoBit);
                    ToastUtil.ToastView(this, "");
                }
                break;
            case R.id.ll_bofang:
                if (!isClick()) {
                    online_toast.show();
                    return;
                }
                // Hides the play button, shows the loading state and clears the base class's video
                // flags before play4G restarts the stream.
                v.setVisibility(View.GONE);
                changeState(loading);
                VideoInited = false;
                isVisible = false;
                play4G();
                break;
            case R.id.smarth_open_more:
                showTool();
                break;
            case R.id.ib_video_setting:// 设置
                // Settings and sharing need master equal to 1; other users get the toast instead.
                if (master != 1) {
                    toast.show();
                } else {
                    startActivityForResult(new Intent(Smarthome_CameraLightActivity.this,
                                    Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", gb.getGateway_uid()),
                            DELRESULTCODE);
                }
                break;
            case R.id.btn_back:
                // In landscape, back only returns to portrait; in portrait it closes the stream
                // and the screen.
                if (l_type) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    close();
                    finish();
                }
                break;
            case R.id.tv_photos:
                startActivity(new Intent(this, Smarthome_AlbumActivity.class));
                break;

            case R.id.btn_screen:
                setLand();
                break;
            case R.id.tv_share:
                if (master != 1) {
                    toast.show();
                } else {
                    startActivity(new Intent(Smarthome_CameraLightActivity.this,
                            Smarthome_AddMyFamilyActivity.class)
                            .putExtra("gateway_id", gateway_id).putExtra("gateway_uid", gateway_uid));
                }
                break;
            case R.id.tv_shot:
                if (!isClick()) {
                    online_toast.show();
                    return;
                }
                // dealVoice reports whether audio is currently on, and its result picks which way
                // to toggle: close the session held in videoResult, or open a read session and
                // keep its handle there. The icon is swapped to match.
                boolean status = XLinkHelper.getIntance().dealVoice();

                if (status) {
                    // 关音频
                    XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
                    drawable1 = getResources().getDrawable(R.drawable.cam_icon_volx_btn);
                    tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                } else {
                    // 开音频
                    videoResult = XLinkHelper.getIntance()
                            .openMediaSession(gateway_uid, Constant.VIDEO,
                                    Constant._XLOUDRES_OPT_READ);
                    drawable1 = getResources().getDrawable(R.drawable.video_cam_voice_btn);
                    tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                }
                break;
            case R.id.tv_highvideo:
                // Negative offsets move the popup left and up from its default spot below the
                // anchor.
                popupWindow.showAsDropDown(tv_highvideo, DisplayUtil.dip2px(this, -15.0F),
                        DisplayUtil.dip2px(this, -175.0F));
                break;
            case R.id.btn_HM:
                popupWindow.showAsDropDown(btn_hm, DisplayUtil.dip2px(this, -35.0F),
                        DisplayUtil.dip2px(this, -150.0F));
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape only requests portrait and returns before super, so the screen
            // stays open. In portrait the stream is closed before finishing.
            if (l_type) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            } else {
                close();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideo netWorks) {
        // Playback events are handed to the base class's netWork.
        netWork(netWorks);
    }
}
