/*
 * Plays a recording stored on a device's SD card through the XLinkHelper singleton, filling in
 * hooks overridden from BaseSDCardVideoActivity. The device uid, file name and title come from the
 * launching intent, and XLinkBus opens two read-only file sessions on that file whose handles are
 * kept in mediaResult and videoResult. close tears those same handles down, and the tv_shot toggle
 * closes or reopens only the VIDEO one. Which views are wired depends on
 * SmartCommon.isScreenChange, with l_type recording the landscape case for the back handling.
 * EventBus events re-run the session setup, rename the title, finish the screen or forward
 * playback requests.
 */
package com.velrovel.smarthome.main.smarthome.intercom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.eventbus.XCloudMsgCallBackEvent;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_AlbumActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseSDCardVideoActivity;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.ToastUtil;
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_VideoFromSDCardActivity extends BaseSDCardVideoActivity implements View.OnClickListener {

    private static String TAG = "Smarthome_VideoHomeActivity";

    private Button video_capture;

    private CheckBox video_intercom;

    private ImageButton ib_left, ib_video_setting;

    private RecordButton recording_video;

    /**
     * Request code for the device settings screen opened from ib_video_setting; onActivityResult
     * matches it to detect that the device was deleted.
     */
    private static final int DELRESULTCODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the layout before super.onCreate means any view lookups made while the base
        // class's onCreate runs already find this layout's views.
        setContentView(R.layout.activity_video_sdcard);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void defaultBitmap() {
        // Shows the last frame saved under gateway_uid + "_SDcARD", the key saveDefaultBitmap
        // writes, so SD-card playback keeps a thumbnail apart from other screens of the same
        // device. The time-based signature and disabled disk cache make Glide reload the file on
        // each call, and iv_bg stands in while loading or when the file cannot be read.
        Glide.with(this)
                .load(PhotoUtils.getLastImage(gateway_uid + "_SDcARD"))
                .signature(new StringSignature("" + System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(iv_bg)
                .error(iv_bg)
                .dontAnimate()
                .into(iv_alarm_video_bg);
    }

    @Override
    protected void saveDefaultBitmap(){
        PhotoUtils.saveLastImage(this,VideoBit,gateway_uid + "_SDcARD");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both callbacks after super.onDestroy stops the XLinkHelper singleton from
        // holding this finished activity as its media listener.
        XLinkHelper.getIntance().setMediaCallBack(null);
        XLinkHelper.getIntance().setCdkMediaCallBack(null);
    }

    @Override
    protected void onInitView() {
        online = "1";
        // These extras feed XLinkBus and the title; fileName picks the recording both file
        // sessions open.
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        fileName = getIntent().getStringExtra("filename");
        gateway_name = getIntent().getStringExtra("name");
        // Portrait layout: only here are the title bar, settings, share, album and voice views
        // looked up, so they stay null in landscape.
        if (!SmartCommon.isScreenChange(this)) {

            // l_type true marks landscape; btn_back and the back key then return to portrait
            // instead of leaving.
            l_type = false;

            tv_video_name = (TextView) findViewById(R.id.tv_video_name);
            tv_video_name.setText(gateway_name);

            ib_left = (ImageButton) findViewById(R.id.ib_left);
            ib_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // close runs before finish so both file sessions are shut before the screen
                    // goes away.
                    close();
                    finish();
                }
            });

            ib_video_setting = (ImageButton) findViewById(R.id.ib_video_setting);
            iv_help = (ImageView) findViewById(R.id.iv_help);
            ib_video_setting.setOnClickListener(this);
            ivShowMore = (ImageView) findViewById(R.id.smarth_open_more);
            ivShowMore.setVisibility(View.GONE);
            ivShowMore.setOnClickListener(this);
            tv_shot = (TextView) findViewById(R.id.tv_shot);
            tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);
            tv_shot.setOnClickListener(this);
            tv_highvideo.setOnClickListener(this);
            tv_photos = (TextView) findViewById(R.id.tv_photos);
            tv_photos.setOnClickListener(this);
            tv_share = (TextView) findViewById(R.id.tv_share);
            tv_share.setOnClickListener(this);

        } else {

            l_type = true;

            btn_hm = (Button) findViewById(R.id.btn_HM);
            btn_hm.setVisibility(View.GONE);
            btn_back = (Button) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);
            btn_hm.setOnClickListener(this);

        }

        video_capture = (Button) findViewById(R.id.video_capture);
        // The capture and talk buttons are hidden on this screen, though their listeners and
        // onClick branch are still set up.
        video_capture.setVisibility(View.GONE);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);

        btn_screen = (Button) findViewById(R.id.btn_screen);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        ll_bofang = (LinearLayout) findViewById(R.id.ll_bofang);
        ll_bofang.setOnClickListener(this);
        tv_errorTips = (TextView) findViewById(R.id.error_tips);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        ivLoading = (ImageView) findViewById(R.id.home_loading);


        // The loading image's background must be an AnimationDrawable or this cast throws;
        // starting it now keeps the spinner running while the first session opens.
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();

        ll_tool_center = (LinearLayout) findViewById(R.id.ll_tool_center);
        ll_tool_center.setVisibility(View.GONE);

        isShow = false;

        rt_tool_control = (RelativeLayout) findViewById(R.id.rt_tool_control);
        recording_video = (RecordButton) findViewById(R.id.recording_video);
        recording_video.setVisibility(View.GONE);
        findViewById(R.id.video_capture).setOnClickListener(this);

        mSurfaceView = (SurfaceView) findViewById(R.id.avm_video);
        mSurfaceHolder = mSurfaceView.getHolder();

        video_intercom = (CheckBox) findViewById(R.id.video_intercom);

        // The flag passed to setButtonBg follows the same orientation check as above, with the
        // same pair of icons in both cases.
        if (!SmartCommon.isScreenChange(this)) {
            recording_video.setButtonBg(false, R.drawable.heng_icon_talk, R.drawable.heng_icon_talk2);
        } else {
            recording_video.setButtonBg(true, R.drawable.heng_icon_talk, R.drawable.heng_icon_talk2);
        }
        recording_video.setOnrecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStartRecord() {
                // isClick gates every talk action; when it is false only online_toast is shown.
                if (isClick()) {
                    if (!isVisible) {
                        if (!XLinkHelper.getIntance().isRecord()) {
                            // Recording starts only when XLinkHelper is not already recording, and
                            // it is handed the current videoResult handle.
                            XLinkHelper.getIntance().startRecord(gateway_uid,videoResult);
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
                        // reopen the video session for listening once talking ends
                        if (!XLinkHelper.getIntance().getVoiceState()) {
                            videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                        }
                    }
                }
            }

        });

        btn_screen.setOnClickListener(this);
        video_capture.setOnClickListener(this);
    }

    @Override
    protected void XLinkBus() {
        // The loading state is shown before the hello and session calls so the user sees progress
        // until playback begins.
        changeState(loading);
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        XLinkHelper.getIntance().helloXLink(gateway_uid);
        // A repeated call (a hello event) first closes the two sessions the last call opened.
        XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult, Constant._XCLOUDRES_FILE_VODVIDEO);
        XLinkHelper.getIntance().closedMediaSessionByFile(videoResult, Constant._XCLOUDRES_FILE_VIDEO);
        // Both sessions read the same file: the VODVIDEO handle goes to mediaResult and the VIDEO
        // handle to videoResult, which the voice toggle and talk button later replace.
        mediaResult = XLinkHelper.getIntance().openMediaSessionByFile(gateway_uid, fileName, Constant._XCLOUDRES_FILE_VODVIDEO, Constant._XLOUDRES_OPT_READ);
        videoResult = XLinkHelper.getIntance().openMediaSessionByFile(gateway_uid, fileName, Constant._XCLOUDRES_FILE_VIDEO, Constant._XLOUDRES_OPT_READ);
        LogUtils.e("》》》》》》》》》》》》打开file会话", mediaResult + "Constant._XCLOUDRES_FILE_VODVIDEO");
        // helloXLinkBus calls this again, which closes and reopens both sessions and reinitialises
        // the player.
        XLinkHelper.getIntance().initMediaPlayer(nWidth,nHeight);
    }

    @Override
    protected void close(){
        // Work is stopped first, then both handles from the latest XLinkBus call are closed;
        // mediaResult and videoResult keep their old values afterwards.
        XLinkHelper.getIntance().destoryWork();
        XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult, Constant._XCLOUDRES_FILE_VODVIDEO);
        XLinkHelper.getIntance().closedMediaSessionByFile(videoResult, Constant._XCLOUDRES_FILE_VIDEO);
        LogUtils.e("》》》》》》》》》》》》关闭file会话", mediaResult + "Constant.HIDEOVIDEO");
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onDefrrenet() {
        // Registering here is what lets the @Subscribe methods below receive events; the broadcast
        // then announces the open screen.
        EventBus.getDefault().register(this);
        registerReceiver();
    }

    @Override
    protected void onConfigurationView() {
        // After a configuration change the same layout resource is inflated again as in onCreate.
        setContentView(R.layout.activity_video_sdcard);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {

        // Any device-deletion event finishes this screen; the event's contents are not checked.
        finish();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus bus) {
        dealBfBack(bus);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Only renames matching this gateway apply; tv_video_name is null in landscape because it
        // is looked up only in the portrait branch, hence the check.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
            if (tv_video_name != null) {
                tv_video_name.setText(gateway_name);
            }
        }
    }


    // announces that a video screen has been opened
    private void registerReceiver(){
        // Receivers of this action can read "open_video" to learn which kind of video screen
        // opened.
        Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        online.putExtra("open_video", "VideoHomeActivity");
        sendBroadcast(online);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus bus) {
        // Each hello event reruns the whole session setup, so both sessions are closed, reopened
        // and the player reinitialised.
        XLinkBus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the settings request is examined; when "isdel" is true the
        // sessions are closed and the screen ends, and super is called in every case.
        if (resultCode == RESULT_OK && requestCode == DELRESULTCODE) {
            boolean isdel = data.getExtras().getBoolean("isdel");
            if (isdel) {
                close();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; actions that need the device go through isClick and
        // fall back to online_toast.
        int id = v.getId();
        if (id == R.id.video_capture) {
            if (isClick()) {
                if (!isVisible) {
                    String filename = "IMG_WLSQ_" + System.currentTimeMillis() + ".jpg";
                    PhotoUtils.saveImage(this, path, VideoBit);
                    ToastUtil.ToastView(this, "");
                }
            } else {
                online_toast.show();
            }
        } else if (id == R.id.ll_bofang) {
            if (isClick()) {
                // Retry overlay: it hides itself, shows loading, resets VideoInited and isVisible,
                // then asks play4G to start again.
                v.setVisibility(View.GONE);
                changeState(loading);
                VideoInited = false;
                isVisible = false;
                play4G();
            } else {
                online_toast.show();
            }
        } else if (id == R.id.smarth_open_more) {
            showTool();
        } else if (id == R.id.ib_video_setting) {
            // Any master value other than 1 only shows the toast, blocking both the settings
            // screen and family sharing.
            if (master != 1) {
                toast.show();
            } else {
                // The settings screen gets the uid from gb rather than from the intent extra.
                startActivityForResult(new Intent(this, Smarthome_SettingDeviceActivity.class).putExtra("gateway_uid", gb.getGateway_uid()), DELRESULTCODE);
            }
        } else if (id == R.id.btn_back) {
            // Same rule as the back key: landscape rotates back to portrait, portrait closes the
            // sessions and leaves.
            if (l_type) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                close();
                finish();
            }
        } else if (id == R.id.tv_photos) {
            startActivity(new Intent(this, Smarthome_AlbumActivity.class));
        } else if (id == R.id.btn_screen) {
            setLand();
        } else if (id == R.id.tv_share) {
            if (master != 1) {
                toast.show();
            } else {
                startActivity(new Intent(this, Smarthome_AddMyFamilyActivity.class).putExtra("gateway_id", gateway_id).putExtra("gateway_uid", gateway_uid));
            }
        } else if (id == R.id.tv_shot) {
            if (isClick()) {
                // dealVoice toggles the voice state; true closes the file VIDEO session, and false
                // reopens it and stores the new handle in videoResult.
                boolean status = XLinkHelper.getIntance().dealVoice();
                if (status) {
                    XLinkHelper.getIntance().closedMediaSessionByFile(videoResult, Constant._XCLOUDRES_FILE_VIDEO);
                    Drawable drawable1 = getResources().getDrawable(R.drawable.cam_icon_volx_btn);
                    // setCompoundDrawablesRelativeWithIntrinsicBounds exists only from API 17, so
                    // on older devices the icon is not swapped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    }
                } else {
                    // Reopening replaces videoResult so later close and talk calls use the new
                    // handle.
                    videoResult = XLinkHelper.getIntance().openMediaSessionByFile(gateway_uid, fileName, Constant._XCLOUDRES_FILE_VIDEO, Constant._XLOUDRES_OPT_READ);
                    Drawable drawable1 = getResources().getDrawable(R.drawable.video_cam_voice_btn);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    }
                }
            } else {
                online_toast.show();
            }
        } else if (id == R.id.tv_highvideo) {
            // The popup is placed with offsets converted from dp, so it lands at the same spot
            // relative to its anchor on any screen density; btn_HM uses its own offsets in
            // landscape.
            popupWindow.showAsDropDown(tv_highvideo, DisplayUtil.dip2px(this, -15), DisplayUtil.dip2px(this, -175));
        } else if (id == R.id.btn_HM) {
            popupWindow.showAsDropDown(btn_hm, DisplayUtil.dip2px(this, -35), DisplayUtil.dip2px(this, -150));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super.onKeyDown skips the default back handling, so
            // the activity stays open and only rotates to portrait.
            if (l_type) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            } else {
                // In portrait the sessions are closed and the screen finishes before the key also
                // reaches super.onKeyDown.
                close();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void xcloudMsgCallBack(XCloudMsgCallBackEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideo netWorks) {
        // Network or playback requests are handed to the base class's netWork unchanged.
        netWork(netWorks);

    }
}
