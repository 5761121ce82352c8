/*
 * Shows a pet camera's live video for one gateway and lets the user listen, talk, take a snapshot,
 * open the album or open today's history list. onInitView reads the gateway from the intent and
 * wires one set of controls for portrait and a smaller set for landscape, tracked by l_type.
 * Listening and talking share the fields status, isCall and videoResult. Talking turns listening
 * off first, and onPause shuts both down. EventBus delivers network changes on the main thread;
 * netWork then resets VideoInited and isVisible and picks the loading, play or no-network view.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_HistoryListActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseVideoActivity;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 宠物摄像头实时画面
 */
public class VideoActivity extends BaseVideoActivity implements View.OnClickListener {
    private ImageView iv_call;
    private RecordButton recording_video;
    /**
     * True while a two-way call started from ll_speaking or the landscape talk button is running;
     * every path that calls stopRecord for a call clears it.
     */
    private boolean isCall = false;
    /**
     * Holds the last result of dealVoice. True pairs with the closed-listener icon and no
     * listening session; false means listening is on. It starts true.
     */
    boolean status = true;
    private LinearLayout ll_gallery, ll_monitoring, ll_record, ll_speaking, ll_video_record;
    private ImageView iv_listener;
    private TitleView titlebar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video);
        super.onCreate(savedInstanceState);
        // Registers on the default bus so helloXLinkBus and playVideo receive their events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInitView() {
        // The gateway arrives as the serializable extra "gateway". When it is null the gateway
        // fields are left as they are, and later calls get whatever values they already hold.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            online = gb.getOnline_status();
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            gateway_name = gb.getGateway_name();
            gateway_pwd = gb.getGateway_pwd();
            master = gb.getMaster();
        }
        mSurfaceView = (SurfaceView) this.findViewById(R.id.avm_video);
        mSurfaceHolder = mSurfaceView.getHolder();
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);
        tv_errorTips = (TextView) findViewById(R.id.error_tips);
        iv_listener = (ImageView) findViewById(R.id.iv_listener);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setOnClickListener(this);
        ImageView ivLoading = (ImageView) findViewById(R.id.home_loading);
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();
        ll_bofang = (LinearLayout) findViewById(R.id.ll_bofang);
        ll_bofang.setOnClickListener(this);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        ll_statu.setOnClickListener(this);
        btn_screen = (Button) this.findViewById(R.id.btn_screen);
        btn_screen.setOnClickListener(this);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        ll_network.setOnClickListener(this);
        btn_hm = (Button) this.findViewById(R.id.btn_HM);
        btn_hm.setOnClickListener(this);
        tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);
        /*进行横竖屏判断  false的时候是竖屏 true的时候是横屏 */
        if (!SmartCommon.isScreenChange(this)) {
            l_type = false;
            real_includevideo = (RelativeLayout) findViewById(R.id.real_includevideo);
            titlebar = (TitleView) findViewById(R.id.titlebar);
            titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
                @Override
                public void onGoBack() {
                    // In landscape, going back only rotates to portrait. In portrait it closes the
                    // video and then finishes the activity.
                    if (l_type) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        close();
                        finish();
                    }
                }
            });
            iv_call = (ImageView) findViewById(R.id.iv_call);
            this.findViewById(R.id.video_capture).setOnClickListener(this);
            this.ll_gallery = (LinearLayout) this.findViewById(R.id.ll_gallery);
            this.ll_gallery.setOnClickListener(this);
            this.ll_monitoring = (LinearLayout) this.findViewById(R.id.ll_monitoring);
            this.ll_monitoring.setOnClickListener(this);
            this.ll_video_record = (LinearLayout) this.findViewById(R.id.ll_video_record);
            this.ll_video_record.setOnClickListener(this);
            this.ll_speaking = (LinearLayout) this.findViewById(R.id.ll_speaking);
            this.ll_speaking.setOnClickListener(this);
            this.ll_record = (LinearLayout) this.findViewById(R.id.ll_record);
            this.ll_record.setOnClickListener(this);
            this.tv_shot = (TextView) this.findViewById(R.id.tv_shot);
            // status is true on a fresh start, so this runs only if listening is already on when
            // the views are built. The open-listener look is then shown again.
            if (!status) {
                ll_monitoring.setBackgroundResource(R.color.bantranspant);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_pet_listener_open);
                iv_listener.setImageDrawable(drawable);

            }
        } else {
            l_type = true;
            this.findViewById(R.id.video_capture).setOnClickListener(this);
            recording_video = (RecordButton) findViewById(R.id.recording_video);
            recording_video.setButtonBg(true, R.drawable.heng_icon_talk, R.drawable.heng_icon_talk2);
            // The landscape talk button works as push-to-talk. A press starts sending voice on
            // videoResult. A release stops it and, unless voice is on, opens a new read video
            // session whose handle replaces videoResult.
            recording_video.setOnrecordListener(new RecordButton.OnRecordListener() {
                @Override
                public void onStartRecord() {
                    // When isClick() fails, every control here shows online_toast instead of
                    // acting. The same guard is used throughout onClick.
                    if (isClick()) {
                        // Recording starts only when isVisible is false and no recording is
                        // already running, so repeated presses do not start a second one.
                        if (!isVisible&&!XLinkHelper.getIntance().isRecord()) {
                            XLinkHelper.getIntance().startRecord(gateway_uid, videoResult);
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
            this.findViewById(R.id.btn_back).setOnClickListener(this);
        }
    }

    @Override
    protected void onDefrrenet() {
    }

    @Override
    protected void onConfigurationView() {
        // Loads activity_video again so the views for the current orientation replace the old
        // ones.
        setContentView(R.layout.activity_video);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_screen:
                // A running call is ended and its icon reset before setLand, so the switch to
                // landscape never keeps talking.
                if (isCall && isClick()) {
                    isCall = false;
                    iv_call.setImageDrawable(getResources().getDrawable(R.drawable.icon_pet_call_open));
                    ll_speaking.setBackgroundResource(R.color.transpant);
                    XLinkHelper.getIntance().stopRecord();
                }
                setLand();
                break;
            case R.id.btn_back:
                if (l_type) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    close();
                    this.finish();
                }
                break;
            case R.id.ll_gallery:
                this.startActivity(new Intent(this, Smarthome_AlbumActivity_v2.class));
                break;
            // Toggles listening. A running call is ended first, then dealVoice flips the voice
            // state. A true result closes the read session and shows the closed icon. A false
            // result opens a new read session, stores its handle in videoResult and shows the open
            // icon.
            case R.id.ll_monitoring:
                if (!isClick()) {
                    online_toast.show();
                } else {
                    if (!isVisible) {
                        if (isCall && isClick()) {
                            isCall = false;
                            iv_call.setImageDrawable(getResources().getDrawable(R.drawable.icon_pet_call_open));
                            ll_speaking.setBackgroundResource(R.color.transpant);
                            XLinkHelper.getIntance().stopRecord();
                        }
                        status = XLinkHelper.getIntance().dealVoice();
                        if (status) {
                            XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
                            ll_monitoring.setBackgroundResource(R.color.transpant);
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_pet_listener_close);
                            iv_listener.setImageDrawable(drawable);

                        } else {
                            videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                            ll_monitoring.setBackgroundResource(R.color.bantranspant);
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_pet_listener_open);
                            iv_listener.setImageDrawable(drawable);

                        }
                    }
                }
                break;
            case R.id.btn_HM:
                if (!isVisible) {
                    // The quality popup is shifted 35 dp left and 150 dp up from btn_hm. It opens
                    // only while isVisible is false.
                    popupWindow.showAsDropDown(btn_hm, DisplayUtil.dip2px(this, -35), DisplayUtil.dip2px(this, -150));
                }
                break;
            case R.id.video_capture:
                if (!isClick()) {
                    online_toast.show();
                } else {
                    // VideoBit stays null until a frame is available, so a tap before the first
                    // frame saves nothing. Otherwise the frame is written to path.
                    if (!isVisible && VideoBit != null) {
                        PhotoUtils.saveImage(this, path, VideoBit);
                        SmartCommon.ToastView(this, "");
                    }
                }
                break;
            // ll_bofang is the play overlay that netWork shows after a switch to 4G. A tap hides
            // it, shows the loading view, clears VideoInited and isVisible, and starts play4G.
            case R.id.ll_bofang:
                if (!isClick()) {
                    online_toast.show();
                } else {
                    v.setVisibility(View.GONE);
                    changeState(loading);
                    VideoInited = false;
                    isVisible = false;
                    play4G();
                }
                break;
            case R.id.ll_speaking:
                // Listening and talking are not kept on together. Before the call state is
                // toggled, an active listening session is closed and dealVoice refreshes status.
                if (!status) {
                    XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
                    status = XLinkHelper.getIntance().dealVoice();
                    ll_monitoring.setBackgroundResource(R.color.transpant);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_pet_listener_close);
                    iv_listener.setImageDrawable(drawable);
                }
                // Pressing again ends the call. Ending it checks only isClick and isVisible, not
                // whether a recording is running.
                if (!isCall) {
                    if (isClick()) {
                        if (!isVisible&&!XLinkHelper.getIntance().isRecord()) {
                            iv_call.setImageDrawable(getResources().getDrawable(R.drawable.icon_pet_call_close));
                            isCall = true;
                            XLinkHelper.getIntance().startRecord(gateway_uid, videoResult);
                        }
                    } else {
                        online_toast.show();
                    }
                } else {
                    if (isClick()) {
                        if (!isVisible) {
                            isCall = false;
                            iv_call.setImageDrawable(getResources().getDrawable(R.drawable.icon_pet_call_open));
                            XLinkHelper.getIntance().stopRecord();
                        }
                    } else {
                        online_toast.show();
                    }
                }
                break;
            case R.id.ll_record:
                // Opens the history list with the gateway uid, today's date as eight digits (year,
                // month, day) from getSelectedDatesString, and the gateway name.
                this.startActivity(new Intent(this, Smarthome_HistoryListActivity.class).putExtra("gateway_uid", gateway_uid).putExtra("time", getSelectedDatesString()).putExtra("name", gateway_name));
                break;
        }
    }

    @Override
    protected void onPause() {
        // Stops listening and talking whenever the activity leaves the foreground, before the base
        // class pauses.
        closeListener();
        super.onPause();
    }

    /**
     * 关闭监听和通话
     */
    public void closeListener() {
        // Each branch checks its own flag and resets it. A second call in a row therefore finds
        // status true and isCall false and does nothing.
        if (!status) {
            XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
            status = XLinkHelper.getIntance().dealVoice();
            ll_monitoring.setBackgroundResource(R.color.transpant);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pet_listener_close);
            iv_listener.setImageDrawable(drawable);
        }
        // This branch uses iv_call and ll_speaking, which only the portrait branch of onInitView
        // assigns.
        if (isCall) {
            isCall = false;
            iv_call.setImageDrawable(getResources().getDrawable(R.drawable.icon_pet_call_open));
            ll_speaking.setBackgroundResource(R.color.transpant);
            XLinkHelper.getIntance().stopRecord();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus bus) {
        XLinkBus();
    }

    /***
     * 切换4G和wifi的回调
     ***/
    @Subscribe(threadMode = ThreadMode.MAIN)    //eventbus
    public void playVideo(PlayVideo netWorks) {
        netWork(netWorks);
    }

    @Override
    protected void netWork(PlayVideo netWorks) {
        // A null network shows the no-network view. "4g" closes the video and shows the play
        // overlay, so playback waits for a tap on ll_bofang. "wifi" closes the video and shows
        // loading. Any other string, or one with different letter case, changes nothing.
        if (netWorks.getNetWork() == null) {
            // 没有网的时候
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "没有网络");
            changeState(network);
            VideoInited = false;
            isVisible = false;
        } else if (netWorks.getNetWork().equals("4g")) {
            changeState(bofang);
            VideoInited = false;
            isVisible = false;
            close();
        } else if (netWorks.getNetWork().equals("wifi")) {
            close();
            changeState(loading);
            VideoInited = false;
            isVisible = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the method returns false without calling super. The default back handling
        // never runs, so the screen only rotates to portrait. In portrait it closes the video and
        // finishes, then still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * 获取当前日期（yyyyMMdd）
     */
    private String getSelectedDatesString() {
        Date date = new Date();
        // A new formatter is made on each call and uses the default locale, so the output is
        // today's date as yyyyMMdd, for example eight digits like 2 0 2 x 0 1 0 1 without
        // separators.
        SimpleDateFormat sDay = new SimpleDateFormat("yyyyMMdd");

        return sDay.format(date);

    }

}
