/*
 * Runs the live-view screen for one gateway camera: it reads a GatewayBean from the launching
 * intent, wires the portrait or landscape controls, and sends every camera command through the
 * XLinkHelper singleton using gateway_uid. Pan commands are JSON "set" messages carrying a
 * ptz_control direction; a tap sends one, and a long press starts a background thread that repeats
 * it until the next click clears the shared isSend flag. Most actions first check isClick() and
 * then isVisible, showing online_toast when the first check fails. EventBus events, registered in
 * onDefrrenet, feed link, playback, back, gateway and device-name updates into base-class handlers
 * or local fields.
 */
package com.velrovel.smarthome.main.smarthome.intercom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BackBus;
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
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_VideoHomeActivity extends BaseVideoActivity implements View.OnClickListener {
    private static String TAG = Smarthome_VideoHomeActivity.class.getSimpleName();
    /**
     * Request code for the settings screen; onActivityResult only reacts to results that carry
     * this code.
     */
    private static final int DELRESULTCODE = 101;
    private RecordButton recording_video;
    private Button video_capture;
    private CheckBox video_intercom;


    int type;

    private boolean isHelloXLinkBus = true;

    /**
     * The layout is set before super.onCreate, so any view lookups made while the superclass is
     * being created already find these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.smarthome_activity_video_monitor);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitView() {
        // The "gateway" extra is required; the fields copied here are read once and are not
        // refreshed when upGatewayBeanByPwd later swaps gb.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        online = gb.getOnline_status();
        gateway_id = gb.getGateway_id();
        gateway_uid = gb.getGateway_uid();
        gateway_name = gb.getGateway_name();
        gateway_pwd = gb.getGateway_pwd();
        master = gb.getMaster();

        // The orientation picks which view set exists: portrait has the title bar, help and tool
        // buttons, and landscape has btn_back and btn_HM. l_type records the choice (true means
        // landscape) for the later handlers.
        if (!SmartCommon.isScreenChange(this)) {//竖屏
            l_type = false;
            real_includevideo = findViewById(R.id.real_includevideo);
            tv_video_name = findViewById(R.id.tv_video_name);
            tv_video_name.setText(gateway_name);
            findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    finish();
                }
            });
            findViewById(R.id.ib_video_setting).setOnClickListener(this);
            iv_help = findViewById(R.id.iv_help);
            ivShowMore = findViewById(R.id.smarth_open_more);
            ivShowMore.setOnClickListener(this);
            tv_shot = findViewById(R.id.tv_shot);
            tv_highvideo = findViewById(R.id.tv_highvideo);
            findViewById(R.id.tv_photos).setOnClickListener(this);
            findViewById(R.id.tv_share).setOnClickListener(this);

        } else {    //横屏
            l_type = true;
            findViewById(R.id.btn_back).setOnClickListener(this);
            btn_hm = findViewById(R.id.btn_HM);
            btn_hm.setOnClickListener(this);
        }

        video_capture = findViewById(R.id.video_capture);
        iv_alarm_video_bg = findViewById(R.id.iv_alarm_video_bg);
        findViewById(R.id.btn_cruise).setOnClickListener(this);
        btn_screen = findViewById(R.id.btn_screen);
        ll_statu = findViewById(R.id.ll_statu);
        ll_bofang = findViewById(R.id.ll_bofang);
        ll_bofang.setOnClickListener(this);
        tv_errorTips = findViewById(R.id.error_tips);
        ll_loading = findViewById(R.id.ll_loading);
        ll_network = findViewById(R.id.ll_network);
        ImageView ivLoading = findViewById(R.id.home_loading);
        // The loading image's background must be an AnimationDrawable, or this cast throws; the
        // animation starts at once so it runs while the stream connects.
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();


        initButton();

        ll_tool_center = findViewById(R.id.ll_tool_center);
        isShow = false;
        rt_tool_control = findViewById(R.id.rt_tool_control);
        findViewById(R.id.video_capture).setOnClickListener(this);
        recording_video = findViewById(R.id.recording_video);
        // The talk button uses different drawables per orientation; the boolean passed first is
        // true only in landscape.
        if (!SmartCommon.isScreenChange(this)) {//竖屏
            recording_video.setButtonBg(false, R.drawable.icon_but_speech_def, R.drawable.icon_but_speech_pre);
        } else {//横屏
            recording_video.setButtonBg(true, R.drawable.heng_icon_talk, R.drawable.heng_icon_talk2);
        }
        mSurfaceView = findViewById(R.id.avm_video);
        mSurfaceHolder = mSurfaceView.getHolder();
        video_intercom = findViewById(R.id.video_intercom);

        // Holding the talk button starts a recording on gateway_uid unless one is already running.
        // Releasing it stops the recording and, when getVoiceState() is false, reopens the video
        // read session and stores the new handle in videoResult for later close calls.
        recording_video.setOnrecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStartRecord() {
                if (isClick()) {
                    if (!isVisible) {
                        if (!XLinkHelper.getIntance().isRecord()) {
                            XLinkHelper.getIntance().startRecord(gateway_uid, videoResult);
                        }
                    }
                } else {
                    online_toast.show();
                }
            }

            @Override
            public void onFinishedRecord() {
                if (isClick()) {
                    if (!isVisible) {
                        XLinkHelper.getIntance().stopRecord();
                        if (!XLinkHelper.getIntance().getVoiceState()) {
                            videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                        }
                    }
                } else {
                    online_toast.show();
                }
            }
        });

        // In landscape each touch toggles the tool bar with a 1000 ms animation, and hiding it
        // also collapses ll_tool_center; in portrait the touch goes to showTool(). Returning false
        // leaves the event unconsumed.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                return false;

            }
        });

        // Checking or unchecking only changes the text colour, and only when both gates pass; no
        // session call is made here.
        video_intercom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isClick()) {
                    if (!isVisible) {
                        if (isChecked) {//勾上了
                            video_intercom.setTextColor(getResources().getColor(R.color.video_text_click_color));
                        } else {
                            video_intercom.setTextColor(getResources().getColor(R.color.video_text_nor_color));
                        }
                    }
                } else {
                    online_toast.show();
                }
            }
        });
        btn_screen.setOnClickListener(this);
        video_capture.setOnClickListener(this);
        // tv_shot and tv_highvideo are found only in the portrait branch, so their listeners are
        // attached only when l_type is false.
        if (!l_type) {
            tv_shot.setOnClickListener(this);
            tv_highvideo.setOnClickListener(this);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onDefrrenet() {
        EventBus.getDefault().register(this);
        registerReceiver();
    }

    @Override
    protected void onConfigurationView() {
        setContentView(R.layout.smarthome_activity_video_monitor);
    }

    /**
     * Despite its name, this registers nothing: it sends a broadcast with action
     * com.velrovel.smarthome.VIDEOOPEN and the extra open_video set to "VideoHomeActivity".
     */
    private void registerReceiver() {
        Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        online.putExtra("open_video", "VideoHomeActivity");
        sendBroadcast(online);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus bus) {
        XLinkBus();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen opened from ib_video_setting reports an "isdel" flag; when it is
        // true the session is closed and this screen finishes.
        if (resultCode == RESULT_OK && requestCode == DELRESULTCODE) {//获取返回的结果
            Bundle bundle = data.getExtras();
            boolean isdel = bundle.getBoolean("isdel");
            if (isdel) {
                close();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher handles the capture, cruise, play, more, settings, back, quality,
        // album, rotate, share and sound buttons by view id.
        int vi = v.getId();
        if (vi == R.id.video_capture) {
            if (!isClick()) {
                online_toast.show();
                return;
            }
            if (!isVisible) {
                // Saves the current frame (VideoBit) to path through PhotoUtils, but only while
                // isVisible is false.
                String s = "IMG_WLSQ_" + System.currentTimeMillis() + ".jpg";
                PhotoUtils.saveImage(this, path, VideoBit);
                ToastUtil.ToastView(this, "");

            }


        } else if (vi == R.id.btn_cruise) {
            if (!isClick()) {
                online_toast.show();
                return;
            }
            if (!isVisible) {
                // Cruise is sent once as a ptz_direction of "cruise" in the same JSON message the
                // arrow buttons use, not through the repeating thread.
                direction = "cruise";
                String send = "{\"msg_id\":123456,\"msg_type\":" + "\"set\"" + ",\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + "," + "\"devices\":" + "[{\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + ",\"services\":" + "{\"ptz_control\": " + "{\"ptz_direction\":" + "\"" + direction + "\"" + "}}}]}";
                XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
            }
        } else if (vi == R.id.ll_bofang) {
            if (!isClick()) {
                online_toast.show();
                return;
            }
            // Restarting playback hides the play overlay, shows the loading state, and resets
            // VideoInited and isVisible to false before play4G(). This clears the isVisible gate
            // that most other actions check.
            v.setVisibility(View.GONE);
            changeState(loading);
            VideoInited = false;
            isVisible = false;
            play4G();


        } else if (vi == R.id.smarth_open_more) {
            showTool();

        } else if (vi == R.id.ib_video_setting) {
            // Only a user whose master value is 1 may open settings; anyone else sees toast. The
            // result returns with DELRESULTCODE.
            if (master != 1) {
                toast.show();
                return;
            }
            startActivityForResult(new Intent(this, Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);

        } else if (vi == R.id.btn_back) {
            // In landscape, back only rotates the screen to portrait; in portrait it closes the
            // session and leaves.
            if (l_type) {//横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {//竖屏
                close();
                finish();
            }

        } else if (vi == R.id.btn_HM) {
            // The quality popup is placed relative to btn_HM with offsets of -35 dp and -150 dp
            // converted by DisplayUtil.dip2px; the portrait version below uses -15 dp and -175 dp
            // from tv_highvideo.
            popupWindow.showAsDropDown(btn_hm, DisplayUtil.dip2px(this, -35), DisplayUtil.dip2px(this, -150));
        } else if (vi == R.id.tv_photos) {
            startActivity(new Intent(this, Smarthome_AlbumActivity.class));
            // 切换横屏和竖屏
        } else if (vi == R.id.btn_screen) {
            setLand();
            // 分享界面
        } else if (vi == R.id.tv_share) {
            // Sharing is refused only when master is 0, which is a looser test than the master !=
            // 1 check used for settings.
            if (master == 0) {//不是管理员
                toast.show();
                return;
            }
            startActivity(new Intent(this, Smarthome_AddMyFamilyActivity.class)
                    .putExtra("gateway_id", gateway_id)
                    .putExtra("gateway_uid", gateway_uid));
        } else if (vi == R.id.tv_shot) {
            if (!isClick()) {
                online_toast.show();
                return;
            }
            // dealVoice() toggles the sound state and returns which way it went. The matching
            // branch closes or reopens the video media session and swaps the icon to match, so
            // videoResult always holds the handle of the last opened session.
            boolean status = XLinkHelper.getIntance().dealVoice();
            if (status) {//关闭成功
                XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);

                Drawable drawable = getResources().getDrawable(R.drawable.cam_icon_volx_btn);
                tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            } else {//打开成功
                videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                Drawable drawable = getResources().getDrawable(R.drawable.video_cam_voice_btn);
                tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            }

            // 高清
        } else if (vi == R.id.tv_highvideo) {
            popupWindow.showAsDropDown(tv_highvideo, DisplayUtil.dip2px(this, -15), DisplayUtil.dip2px(this, -175));
        }


    }

    /**
     * direction holds the last PTZ direction chosen; thread is the repeat sender, non-null while
     * one is alive; isSend is the loop flag that the click handlers clear to stop it.
     */
    private String direction;
    private Thread thread;
    private boolean isSend = false;

    /**
     * The message is built from direction at call time and captured by the thread. The loop sleeps
     * 300 ms before each post, so a held arrow sends about three commands per second until isSend
     * turns false. While thread is non-null, a further call starts no second thread.
     */
    private void control() {
        // With gateway_uid "G" and direction "up" this yields
        // {"msg_id":123456,"msg_type":"set","device_id":"G","device_type":12,"devices":[{"device_id":"G","device_type":12,"services":{"ptz_control":
        // {"ptz_direction":"up"}}}]}.
        final String send = "{\"msg_id\":123456,\"msg_type\":" + "\"set\"" + ",\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + "," + "\"devices\":" + "[{\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + ",\"services\":" + "{\"ptz_control\": " + "{\"ptz_direction\":" + "\"" + direction + "\"" + "}}}]}";
        if (thread == null) {
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (isSend) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Each of the four arrow views gets the same three listeners and differs only in its direction
     * string. The touch listeners return false so Android's own long-click and click detection
     * still run.
     */
    private void initButton() {
        ImageView top = findViewById(R.id.btn_center_top);
        top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Returning false from onLongClick lets Android still perform the click when the finger
        // lifts. That click is what clears isSend and thread, so a hold sends repeatedly and the
        // release stops it.
        top.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        direction = "up";
                        isSend = true;
                        control();
                    }
                } else {
                    online_toast.show();
                }
                return false;
            }
        });

        // A short tap, or the release after a hold, first stops any repeat thread and then sends
        // one "up" command at once. Unlike the long-press handler, this shows no toast when
        // isClick() fails.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        if (thread != null) {
                            thread = null;
                            isSend = false;
                        }
                        direction = "up";
                        final String send = "{\"msg_id\":123456,\"msg_type\":" + "\"set\"" + ",\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + "," + "\"devices\":" + "[{\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + ",\"services\":" + "{\"ptz_control\": " + "{\"ptz_direction\":" + "\"" + direction + "\"" + "}}}]}";
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
                    }
                }

            }
        });

        ImageView left = findViewById(R.id.btn_left_center);
        left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Same hold-to-repeat start as the up arrow, with direction "left".
        left.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        direction = "left";
                        isSend = true;
                        control();
                    }
                } else {
                    online_toast.show();
                }
                return false;
            }
        });
        // Stops any repeat thread started by the hold, then sends a single "left" command.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        if (thread != null) {
                            thread = null;
                            isSend = false;
                        }
                        direction = "left";
                        final String send = "{\"msg_id\":123456,\"msg_type\":" + "\"set\"" + ",\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + "," + "\"devices\":" + "[{\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + ",\"services\":" + "{\"ptz_control\": " + "{\"ptz_direction\":" + "\"" + direction + "\"" + "}}}]}";
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
                    }
                }
            }
        });

        ImageView right = findViewById(R.id.btn_right_center);
        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Same hold-to-repeat start as the other arrows, with direction "right".
        right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        direction = "right";
                        isSend = true;
                        control();
                    }
                } else {
                    online_toast.show();
                }
                return false;
            }
        });
        // Stops any repeat thread started by the hold, then sends a single "right" command.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        if (thread != null) {
                            thread = null;
                            isSend = false;
                        }
                        direction = "right";
                        final String send = "{\"msg_id\":123456,\"msg_type\":" + "\"set\"" + ",\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + "," + "\"devices\":" + "[{\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + ",\"services\":" + "{\"ptz_control\": " + "{\"ptz_direction\":" + "\"" + direction + "\"" + "}}}]}";
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
                    }
                }
            }
        });

        ImageView down = findViewById(R.id.btn_down_center);
        down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Same hold-to-repeat start as the other arrows, with direction "down".
        down.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        direction = "down";
                        isSend = true;
                        control();
                    }
                } else {
                    online_toast.show();
                }
                return false;
            }
        });

        // Stops any repeat thread started by the hold, then sends a single "down" command.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick()) {
                    if (!isVisible) {
                        if (thread != null) {
                            thread = null;
                            isSend = false;
                        }
                        direction = "down";
                        final String send = "{\"msg_id\":123456,\"msg_type\":" + "\"set\"" + ",\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + "," + "\"devices\":" + "[{\"device_id\":" + "\"" + gateway_uid + "\"" + ",\"device_type\":12" + ",\"services\":" + "{\"ptz_control\": " + "{\"ptz_direction\":" + "\"" + direction + "\"" + "}}}]}";
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back rotates the screen to portrait and returns before super.onKeyDown, so
        // the activity stays open. In portrait the session is closed and the activity finishes
        // before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (l_type) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }
            close();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void xcloudMsgCallBack(XCloudMsgCallBackEvent xCloudMsgCallBackEvent) {
    }


    /**
     * Passes network and playback events on to the base class's netWork handler on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideo netWorks) {
        netWork(netWorks);
    }

    /**
     * Passes back events on to dealBfBack on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus bus) {
        dealBfBack(bus);
    }

    /**
     * Replaces only gb when a non-null bean arrives; gateway_uid, gateway_pwd and the other fields
     * copied in onInitView keep their old values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        if (gb != null) {
            this.gb = gb;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus deviceNameBus) {
        // Only renames when the event's uid matches this screen's gateway. This class assigns
        // tv_video_name only in portrait, hence the null check before setting the title.
        if (deviceNameBus.getGateway_uid().equals(gateway_uid)) {
            gateway_name = deviceNameBus.getDevice_name();
            if (tv_video_name != null) {
                tv_video_name.setText(gateway_name);
            }
        }


    }

}
