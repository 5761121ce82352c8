/*
 * Shows a live camera feed for one gateway on a SurfaceView. It picks a startup overlay from the
 * network type and the online flag, opens quality and Constant.VIDEO media sessions through the
 * XLinkHelper singleton, and draws each decoded frame into a bitmap scaled onto the surface.
 * Incoming packets pass through xcloudMediaCallBack, which filters them by the selected quality
 * and queues them; decoded frames come back through playMedia. Overlay changes are posted as
 * MyHandler messages and applied in changeState, which stores the last code in oldStatue. The
 * static mediaResult, videoResult and pauseStatus are shared by every instance of the class.
 */
package com.velrovel.smarthome.main.smarthome.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.DeviceStatuBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.view.BasePopupWindow;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.RePopupwindow;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as both XLinkHelper media callbacks in onInitWork, XLinkBus and onResume, and
 * as the quality popup's submit listener; subclasses must bind the views in onInitView before
 * onCreate continues.
 */
public abstract class BaseVideoActivity extends Smarthome_BaseActivity implements BasePopupWindow.onSubmitClickListener, XlinkMediaCallBack, XLinkHelper.MediaCallBack {
    protected Button btn_screen, btn_back, btn_hm;
    protected MyHandler mHandler;
    protected ImageView ivShowMore;
    protected ImageView ivLoading;
    protected ImageView iv_alarm_video_bg;
    protected AnimationDrawable frameAnim;
    protected SurfaceView mSurfaceView;
    protected int master;
    private WindowManager windowManager;
    /**
     * Frame size handed to initPlayer and initMediaPlayer; changeReso replaces both values with
     * the size the stream reports.
     */
    protected int nWidth = 1280, nHeight = 1080;
    protected RelativeLayout real_includevideo;// 动态设置控件的宽高
    protected LinearLayout ll_tool_center, ll_loading, ll_bofang, ll_statu, ll_network; // 底部控制条栏
    protected RelativeLayout rt_tool_control; // 界面顶部标题控制栏
    protected TextView tv_photos, tv_share, tv_video_name, tv_highvideo, tv_shot;
    protected BasePopupWindow popupWindow; // 清晰度选择弹框
    /**
     * l_type is true while in landscape and false in portrait; isTool is reset to true on every
     * rotation to portrait.
     */
    protected boolean isShow, isVisible = true, l_type = false, isTool = true;
    protected SurfaceHolder mSurfaceHolder;
    /**
     * False until a frame arrives; playMedia then runs initPlayer once. Rotation, network changes
     * and activity stop clear it, so the next frame rebuilds the bitmap and target rectangle for
     * the current surface size. onPause reads it to decide whether playback was under way.
     */
    protected boolean VideoInited = false;
    protected String gateway_name, gateway_uid, gateway_pwd, online,
            gateway_id;
    protected GatewayBean gb;
    protected Toast toast, connect_toast, online_toast;
    /**
     * Stays null when the public DCIM directory is null.
     */
    protected String path;
    /**
     * Set on every quality switch; while true, xcloudMediaCallBack drops packets whose hParam is
     * 2, and the first packet with any other hParam clears it.
     */
    protected boolean waitIFrame = true;
    /**
     * Handle returned by openMediaSession for the quality stream and passed back to
     * closedMediaSession; being static, the last opened handle is shared across instances.
     */
    protected static int mediaResult = 0;
    /**
     * Handle of the session opened with Constant.VIDEO, closed alongside the quality session in
     * close and XLinkBus.
     */
    protected static int videoResult = 0;
    private MyDialog areaDialog;
    private boolean isFailedPlay = false;
    /**
     * 0 is normal; 2 means the activity paused after a frame was shown, and xcloudMediaCallBack
     * then drops every packet; 1 means onResume found a network, and the next playMedia call sets
     * it back to 0.
     */
    protected static int pauseStatus = 0;

    public BaseVideoActivity() {
    }

    /**
     * Thirty-second countdown ticking once per second; onFinish goes to showDialog. startCountDown
     * and onResume restart it from the full 30 s.
     */
    protected MyCounts myCounts = new MyCounts(30 * 1000, 1000);

    protected class MyCounts extends
            CountDownTimerUtil {

        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            showDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick cancels the countdown once the activity is finishing or
            // XLinkHelper.isEmpty() returns false; an exception is only printed and the countdown
            // is left running.
            try {
                if (isFinishing()) {
                    cancel();
                } else if (!XLinkHelper.getIntance().isEmpty()) {
                    cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Becomes true with the first decoded frame; from then on changeState hides the snapshot
     * background in every state instead of showing it.
     */
    private boolean isOnce = false;

    /**
     * Loads the last saved snapshot for gateway_uid; the timestamp signature gives each call a new
     * cache key and DiskCacheStrategy.NONE skips the disk cache, so a newly saved image is not
     * served from Glide's cache. iv_bg must already be loaded, which is why onCreate runs
     * onInitWork first.
     */
    protected void defaultBitmap() {
        Glide.with(BaseVideoActivity.this)
                .load(PhotoUtils
                        .getLastImage(gateway_uid))
                .signature(
                        new StringSignature(String
                                .valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(iv_bg)
                .error(iv_bg)
                .dontAnimate()
                .into(iv_alarm_video_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views come first: setHighWidth and every later changeState dereference mSurfaceView, the
        // ll_* panels and iv_alarm_video_bg.
        onInitView();
        onInitWork();
        onDefrrenet();
        initListener();
        setHighWidth();
        // Static, so it is reset here; a 2 left by an earlier instance would make
        // xcloudMediaCallBack drop all packets.
        pauseStatus = 0;
        defaultBitmap();
    }

    protected ImageView iv_help;

    protected void initListener() {
        // No listener is attached when the subclass leaves iv_help null; otherwise a tap opens
        // SmartHelpActivity with a fixed help page passed in the "url" extra.
        if (iv_help != null) {
            iv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "http://www.smarthome-help.example/help/intelligence3.html";
                    Intent it = new Intent(BaseVideoActivity.this, SmartHelpActivity.class);
                    it.putExtra("url", url);
                    BaseVideoActivity.this.startActivity(it);
                }
            });
        }
    }

    protected Drawable iv_bg;

    /**
     * online is read here, before onDefrrenet runs, so only a value set in onInitView or earlier
     * counts. When getNetworkType returns true, only the bofang panel is shown and no session is
     * opened; otherwise "0" shows the status panel, null or empty shows it with a connecting
     * toast, and any other value connects at once through XLinkBus.
     */
    protected void onInitWork() {
        iv_bg = getResources().getDrawable(R.drawable.smart_alarm_video_bg);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (directory != null) {
            path = directory.getPath() + "/Camera/wlsq";
        }
        // XLinkBus opens MIDDLEVIDEO for every label except 高清, so the start quality is the middle
        // stream.
        videoStatus = "流畅";
        mHandler = new MyHandler(this);
        popupWindow = new RePopupwindow(BaseVideoActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOnSubmitClickListener(this);
        // Registered before XLinkBus can run, so frames and packets from the first session reach
        // this activity.
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        connect_toast = SmartCommon.showToast(BaseVideoActivity.this, false, "设备连接中...");
        online_toast = SmartCommon.showToast(BaseVideoActivity.this, false, "设备不在线");
        toast = SmartCommon.showToast(BaseVideoActivity.this, false, "您不是管理员");
        XLinkHelper.getIntance().initVoice();
        if (SmartCommon.getNetworkType(this)) {
            mHandler.sendEmptyMessage(bofang);
            if (online != null && online.equals("0")) {
                online_toast.show();
            }
            return;
        } else {
            if (online != null && !online.equals("")) {
                if (online.equals("0")) {
                    online_toast.show();
                    mHandler.sendEmptyMessage(statu);
                } else {
                    XLinkBus();
                }
            } else {
                Toast toast = SmartCommon.showToast(BaseVideoActivity.this, false, "设备连接中");
                toast.show();
                mHandler.sendEmptyMessage(statu);
            }
        }
    }

    /**
     * Message codes for MyHandler: delayHigh and delayLow open a session directly, and every other
     * code goes to changeState and ends up in oldStatue.
     */
    protected final int loading = 0;
    protected final int bofang = 1;
    protected final int statu = 2;
    protected final int network = 3;
    protected final int video = 4;
    protected final int outtime = 5;
    protected final int delayHigh = 6;
    protected final int delayLow = 7;

    /**
     * Holds the activity only through a WeakReference, so pending delayed messages do not keep it
     * alive; a message that arrives after the activity is gone is ignored.
     */
    public static class MyHandler extends Handler {

        WeakReference<BaseVideoActivity> mActivityReference;

        MyHandler(BaseVideoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseVideoActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == activity.delayHigh) {
                    // Opens the HD session one second after the tap and sets isChangeStatus, so
                    // further quality taps are ignored until playMedia sees the first frame and
                    // calls changeReso.
                    mediaResult = XLinkHelper.getIntance().openMediaSession(activity.gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
                    LogUtils.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.HIDEOVIDEO");
                    activity.isChangeStatus = true;
                } else if (msg.what == activity.delayLow) {
                    mediaResult = XLinkHelper.getIntance().openMediaSession(activity.gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
                    LogUtils.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.MIDDLEVIDEO");
                    activity.isChangeStatus = true;
                } else {
                    activity.changeState(msg.what);
                }
            }
        }
    }

    /**
     * Last orientation seen by onConfigurationChanged, using Configuration's values (2 landscape,
     * 1 portrait); before any rotation it is 0, and initPlayer then falls back to the 16:9 size.
     */
    protected int type = 0;

    /**
     * Shows exactly one of the four panels, or none for video. isPlay is true only after video, so
     * playMedia posts video just once after each non-video state. bofang and outtime share
     * ll_bofang and differ only in the tv_errorTips text.
     */
    protected void changeState(int msg) {
        if (msg == network) {
            isPlay = false;
            ll_network.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
        } else if (msg == statu) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.VISIBLE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
        } else if (msg == bofang) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.VISIBLE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
            tv_errorTips.setText(getResources().getString(R.string.smarthome_4g_tips));
        } else if (msg == loading) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
        } else if (msg == video) {
            isPlay = true;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            iv_alarm_video_bg.setVisibility(View.GONE);
        } else if (msg == outtime) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.VISIBLE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
            tv_errorTips.setText(getString(R.string.smarthome_timeout_tips));
        }
        // Stored so that onConfigurationChanged can post the same state again to the rebound
        // views.
        oldStatue = msg;
    }

    /**
     * Both branches let the subclass swap views through onConfigurationView and onInitView, then
     * clear VideoInited so the next frame sizes the bitmap target for the new surface. Landscape
     * goes full screen and shows the quality label on btn_hm; portrait leaves full screen, resizes
     * to 16:9, and shows the label on tv_highvideo, with tv_shot's icon chosen by getVoiceState.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        type = getResources().getConfiguration().orientation; // 获取屏幕方向
        if (type == 2) {
            {
                LogUtil.i("VideoHomeActivity", "横屏");
                onConfigurationView();
                VideoInited = false;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp); // 设置全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                l_type = true;
                onInitView();
                btn_hm.setText(videoStatus);
            }
        } else if (type == 1) {
            LogUtil.i("VideoHomeActivity", "竖屏");
            onConfigurationView();
            VideoInited = false;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            l_type = false;
            isTool = true;
            onInitView();
            setHighWidth();
            setShowAnimation(rt_tool_control, 1000); // 显示顶部标题栏
            tv_highvideo.setText(videoStatus);
            boolean status = XLinkHelper.getIntance().getVoiceState();
            if (status) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.cam_icon_volx_btn);
                // The relative-drawable setter needs API 17, so on older versions the icon is left
                // unchanged.
                if (Build.VERSION.SDK_INT >= 17) {
                    tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            drawable, null, null);
                }
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.video_cam_voice_btn);
                if (Build.VERSION.SDK_INT >= 17) {
                    tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            drawable, null, null);
                }
            }
        }
        // A playing state is posted as loading, because the rebound overlays must cover the
        // surface until the next frame. loading clears isPlay, so that frame's playMedia posts
        // video again.
        if (oldStatue == video) {
            mHandler.sendEmptyMessage(loading);
        } else {
            mHandler.sendEmptyMessage(oldStatue);
        }
        // Reloads the snapshot into the background view that onInitView has just rebound.
        Glide.with(BaseVideoActivity.this)
                .load(PhotoUtils.getLastImage(gateway_uid))
                .signature(
                        new StringSignature(String
                                .valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(iv_bg)
                .error(iv_bg)
                .dontAnimate()
                .into(iv_alarm_video_bg);
        VideoInited = false;
        super.onConfigurationChanged(newConfig);
    }

    protected abstract void onInitView();

    protected abstract void onDefrrenet();

    protected abstract void onConfigurationView();

    /**
     * 根据屏幕尺寸计算视频控件的宽高，type 为 true 时按 16:9 计算高度
     *
     * @return 返回控件的宽和高
     */
    public double[] calculLateWH(boolean type) {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        double screenWidth = display.getWidth();
        double screenHeight = display.getHeight();
        double width = 0;
        double height = 0;
        // Width is always the full screen width. With type true the height is 9/16 of it, e.g.
        // 1080 px wide gives 607.5, which callers cast to 607; with false the full screen height
        // is returned.
        if (type) {
            width = screenWidth;
            height = 9 * screenWidth / 16;
        } else {
            width = screenWidth;
            height = screenHeight;
        }
        return new double[]{width, height};
    }

    // 屏幕方向切换
    protected void setLand() {
        Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // An undefined orientation matches neither branch and leaves the request unchanged.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // 切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
    }

    /**
     * Gives the surface and the snapshot background the same full-width 16:9 LayoutParams object.
     * The surface must sit in a RelativeLayout, and real_includevideo, when present, in a
     * LinearLayout, or the casts fail.
     */
    protected void setHighWidth() {
        double[] value = calculLateWH(true);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        para.width = (int) value[0];
        para.height = (int) value[1];
        mSurfaceView.setLayoutParams(para);
        iv_alarm_video_bg.setLayoutParams(para);
        if (real_includevideo != null) {
            LinearLayout.LayoutParams para2 = (LinearLayout.LayoutParams) real_includevideo
                    .getLayoutParams();
            para2.width = (int) value[0];
            para2.height = (int) value[1];
            real_includevideo.setLayoutParams(para2);
        }
    }

    /**
     * Synchronized, so a changeReso call and a first-frame init in playMedia do not rebuild the
     * bitmap at the same time.
     */
    private synchronized void initPlayer(int mFrameWidth, int mFrameHeight) {
        // RGB_565 takes 2 bytes per pixel, e.g. 1280 × 1080 gives 2,764,800 bytes; playMedia's
        // buffer must hold at least that, since copyPixelsFromBuffer throws when it is shorter.
        VideoBit = Bitmap.createBitmap(mFrameWidth, mFrameHeight,
                Bitmap.Config.RGB_565);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A null source rectangle makes drawBitmap use the whole bitmap.
        RectOfRegion = null;
        int width = mSurfaceView.getWidth();
        int hight = mSurfaceView.getHeight();
        // Width 0 means the surface has not been laid out yet; the target then comes from the
        // screen, full size in landscape and 16:9 otherwise.
        if (width == 0) {
            if (type == 2) {
                double[] value = calculLateWH(false);
                RectOfScale = new RectF(1, 0, (int) value[0], (int) value[1]);
            } else {
                double[] value = calculLateWH(true);
                RectOfScale = new RectF(1, 0, (int) value[0], (int) value[1]);
            }
        } else {
            RectOfScale = new RectF(1, 0, width, hight);
        }
        LogUtils.e(">>>initPlayer", width + "," + hight);
    }

    /**
     * One of the three quality labels; it selects the session type in XLinkBus and close, and the
     * MediaType accepted in xcloudMediaCallBack.
     */
    protected String videoStatus = "流畅";

    /**
     * Taps are ignored while isChangeStatus is set or when the label is already selected. Example
     * from 流畅 with "high": the label becomes 高清, waitIFrame is set, the MIDDLEVIDEO session is
     * closed, the queue is cleared and loading is shown; 1000 ms later delayHigh opens HIDEOVIDEO.
     */
    @Override
    public void onClick(String data) {
        if (data.equals("high")) {
            if (isChangeStatus) {
                return;
            }
            if (videoStatus.equals("高清")) {
                return;
            }
            Drawable drawable = getResources().getDrawable(
                    R.drawable.icon_video_hd);
            if (Build.VERSION.SDK_INT >= 17) {
                tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, drawable, null, null);
            }
            tv_highvideo.setText("高清");
            if (btn_hm != null) {
                btn_hm.setText("高清");
            }
            videoStatus = "高清";
            waitIFrame = true;
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            LogUtils.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.MIDDLEVIDEO");
            XLinkHelper.getIntance().clearQueue();
            mHandler.sendEmptyMessageDelayed(delayHigh, 1000);
        } else if (data.equals("qualize")) {
            if (isChangeStatus) {
                return;
            }
            if (videoStatus.equals("均衡")) {
                return;
            }
            // Both labels other than 高清 use MIDDLEVIDEO, so going from 流畅 to 均衡 changes only the
            // label. From 高清, a delayHigh still pending is just removed because its session was
            // never opened; otherwise the HD session is closed.
            if (videoStatus.equals("高清")) {
                if (mHandler.hasMessages(delayHigh)) {
                    mHandler.removeMessages(delayHigh);
                } else {
                    XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
                    LogUtils.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.HIDEOVIDEO");
                }
                XLinkHelper.getIntance().clearQueue();
                mHandler.sendEmptyMessageDelayed(delayLow, 1000);
            }
            Drawable drawable = getResources().getDrawable(
                    R.drawable.icon_video_balance);
            if (Build.VERSION.SDK_INT >= 17) {
                tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, drawable, null, null);
            }
            tv_highvideo.setText("均衡");
            if (btn_hm != null) {
                btn_hm.setText("均衡");
            }
            videoStatus = "均衡";
            waitIFrame = true;
        } else {
            if (isChangeStatus) {
                return;
            }
            if (videoStatus.equals("流畅")) {
                return;
            }
            Drawable drawable = getResources().getDrawable(
                    R.drawable.icon_video_fluency);
            if (Build.VERSION.SDK_INT >= 17) {
                tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, drawable, null, null);
            }
            tv_highvideo.setText("流畅");
            if (btn_hm != null) {
                btn_hm.setText("流畅");
            }
            videoStatus = "流畅";
            waitIFrame = true;
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
            LogUtils.e("》》》》》》》》》》》》关闭会话", mediaResult + "Constant.HIDEOVIDEO");
            XLinkHelper.getIntance().clearQueue();
            mHandler.sendEmptyMessageDelayed(delayLow, 1000);
        }
        // Each accepted tap shows loading until the next frame makes playMedia post video.
        mHandler.sendEmptyMessage(loading);
    }

    @Override
    public void dismiss() {
    }

    // 是否可以点击窗口属性
    protected boolean isClick() {
        if (online != null && !online.equals("") && !online.equals("0")) {
            return true;
        }
        return false;
    }

    //获取当前是否4g
    protected void netWork(PlayVideo networks) {
        // No network shows the network panel. "4g" shows the bofang panel and "wifi" shows
        // loading; both mark the device offline and close every session. Any other string changes
        // nothing.
        if (networks.getNetWork() == null) {
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "没有网络");
            mHandler.sendEmptyMessage(network);
            VideoInited = false;
            isVisible = false;
        } else {
            if (networks.getNetWork().equals("4g")) {
                mHandler.sendEmptyMessage(bofang);
                VideoInited = false;
                isVisible = false;
                online = "0";
                close();
            } else if (networks.getNetWork().equals("wifi")) {
                mHandler.sendEmptyMessage(loading);
                VideoInited = false;
                isVisible = false;
                online = "0";
                close();
            }
        }
    }

    //关闭XLinkbus
    protected void close() {
        XLinkHelper.getIntance().destoryWork();
        LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "结束视频解码，停止播放声音，移除线程");
        if (videoStatus.equals("高清")) {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<关闭会话", mediaResult + "Constant.HIDEOVIDEO");
        } else {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<关闭会话", mediaResult + "Constant.MIDDLEVIDEO");
        }
        XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
        LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<关闭音频", videoResult + "");
    }

    //连接XLinkbus
    protected void XLinkBus() {
        mHandler.sendEmptyMessage(loading);
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        XLinkHelper.getIntance().helloXLink(gateway_uid);
        LogUtils.e("》》》》》》》》》》》》连接设备", "gateway_uid" + gateway_uid);
        // A repeated call (a hello event) first closes the sessions the last call opened.
        XLinkHelper.getIntance().closedMediaSession(mediaResult, videoStatus.equals("高清") ? Constant.HIDEOVIDEO : Constant.MIDDLEVIDEO);
        XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
        if (videoStatus.equals("高清")) {
            mediaResult = XLinkHelper.getIntance().openMediaSession(
                    gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtils.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.HIDEOVIDEO");
        } else {
            mediaResult = XLinkHelper.getIntance().openMediaSession(
                    gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtils.e("》》》》》》》》》》》》打开会话", mediaResult + "Constant.MIDDLEVIDEO");
        }
        if (!XLinkHelper.getIntance().getVoiceState()) {
            videoResult = XLinkHelper.getIntance().openMediaSession(
                    gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtils.e("》》》》》》》》》》》》打开音频", videoResult + "");
        }
        XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
    }

    //设备上下线状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceStatu(DeviceStatuBus bus) {
        if (gb.getGateway_uid().equals(bus.getProduct_uid())) {
            online = "1";
        }
    }

    /**
     * Connects only after P2PCallbackService reports a successful login and online is not "0"; in
     * every other case the connecting toast is shown. Clearing isFailedPlay lets dealBfBack react
     * to start and stop events again.
     */
    protected void play4G() {
        if (P2PCallbackService.isLoginSuccess) {
            if (online.equals("0")) {
                connect_toast.show();
            } else {
                isFailedPlay = false;
                XLinkBus();
            }
        } else {
            connect_toast.show();
        }
    }

    //播放连接回调
    protected void dealBfBack(BackBus bus) {
        // Example for onActivityStarted: video is posted before XLinkBus posts loading, so the
        // handler applies video and then loading, and the overlay stays on loading until the first
        // frame. Reconnecting is skipped when getNetworkType returns true.
        if (!isFailedPlay) {
            if (bus.getStatus().equals("onActivityStarted")) {
                if (!SmartCommon.getNetworkType(this)) {
                    mHandler.sendEmptyMessage(video);
                    XLinkBus();
                    VideoInited = false;
                }
            } else if (bus.getStatus().equals("onActivityStopped")) { // 数据清空
                mHandler.sendEmptyMessage(loading);
                close();
                VideoInited = false;
            }
        }
    }


    //设备不在线时提示
    protected void showTool() {
        // Only "0" shows the toast; null and any other value show nothing.
        if ("0".equals(online)) {
            online_toast.show();
        }
    }

    private boolean isPlay;
    /**
     * Set when a delayed quality session opens and cleared by the first frame that playMedia draws
     * afterwards.
     */
    protected boolean isChangeStatus = false;

    //    保存当前状态
    protected int oldStatue;

    // 消失动画
    protected AlphaAnimation mHideAnimation = null;
    // 显示动画
    protected AlphaAnimation mShowAnimation = null;

    /**
     * Null views and negative durations are ignored. One hide animation is shared, so starting it
     * on another view cancels the running one; setFillAfter keeps the view transparent after the
     * fade, while its visibility stays unchanged.
     */
    protected void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    /**
     * Mirror of setHideAnimation, fading from 0 to 1 with its own shared animation.
     */
    protected void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    protected Rect RectOfRegion;
    protected RectF RectOfScale;
    /**
     * Holds the last decoded frame; onPause shows it in the background, and onDestroy saves it as
     * the snapshot.
     */
    protected Bitmap VideoBit;

    @Override
    protected void onResume() {
        SmartCommon.powerManager(this);
        // Only a pause during playback needs this: callbacks are registered again and the player
        // is rebuilt. With no network, pauseStatus stays 2 and packets keep being dropped; on
        // Wi-Fi, loading is shown and the 30 s timeout is restarted.
        if (pauseStatus == 2) {
            XLinkHelper.getIntance().setMediaCallBack(this);
            XLinkHelper.getIntance().setCdkMediaCallBack(this);
            XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
            if (NetworkUtils.isNetworkAvailable(BaseVideoActivity.this, false)) {
                pauseStatus = 1;
                if (NetworkUtils.isWifiActive(BaseVideoActivity.this)) {
                    mHandler.sendEmptyMessage(loading);
                    myCounts.cancel();
                    myCounts.start();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only a pause after a frame was shown sets 2; otherwise the current value is kept.
        if (VideoInited) {
            pauseStatus = 2;
        }
        // Freezes the last frame in the background, or the default drawable when no frame was ever
        // decoded.
        if (VideoBit != null) {
            iv_alarm_video_bg.setImageBitmap(VideoBit);
        } else {
            iv_alarm_video_bg.setImageDrawable(iv_bg);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Saves the snapshot before leaving EventBus and stopping voice.
        saveDefaultBitmap();
        XLinkHelper.getIntance().stopVoice();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void saveDefaultBitmap() {
        // Passes null when no frame was decoded.
        PhotoUtils.saveLastImage(this, VideoBit,
                gateway_uid);
    }


    @Override
    public void playMedia(ByteBuffer mideaBuffer) {
        // The first frame after VideoInited is cleared builds the bitmap at nWidth × nHeight and
        // the target rectangle from the surface's current size.
        if (!VideoInited) {
            initPlayer(nWidth, nHeight);
            VideoInited = true;
            isVisible = false;
        }
        try {
            if (pauseStatus == 1) {
                pauseStatus = 0;
            }
            if (!isPlay)
                mHandler.sendEmptyMessage(video);
            if (!isOnce)
                isOnce = true;
            // The copy advances the buffer's position, so it is reset to 0 afterwards. A buffer
            // smaller than the bitmap throws, and the catch below only logs it.
            VideoBit.copyPixelsFromBuffer(mideaBuffer);
            mideaBuffer.position(0);

            Canvas canvas = mSurfaceHolder.lockCanvas(null);
            // lockCanvas returns null while the surface is not ready; that frame is skipped and
            // not drawn.
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
                mSurfaceHolder.unlockCanvasAndPost(canvas);

            }
            // After a quality switch, the first frame takes the size reported by the new stream;
            // changeReso rebuilds the bitmap, so the next frame is copied at that size.
            if (isChangeStatus) {
                isChangeStatus = false;
                changeReso(XLinkHelper.getIntance().getVideoWidth(), XLinkHelper.getIntance().GetVideoHeight());
            }
        } catch (Exception e) {
            LogUtils.e("mediaPlay->Exception", e.getMessage());
        }
    }

    /**
     * Posts loading, which clears isPlay, so the next frame posts video again. Example: 1280 ×
     * 1080 replaced by 640 × 360 gives a 460,800-byte RGB_565 bitmap.
     */
    @Override
    public void changeReso(int nWidth2, int nHeight2) {
        mHandler.sendEmptyMessage(loading);
        nWidth = nWidth2;
        nHeight = nHeight2;
        initPlayer(nWidth, nHeight);
    }


    @Override
    public void xcloudMediaCallBack(int nSID, int MediaType, int hParam,
                                    int lParam, byte[] pBuf, int nBuflen) {
        // While pauseStatus is 2, every packet is dropped.
        if (pauseStatus != 2) {
            // The voice session's packets go straight to playVideo, whatever the current quality.
            if (MediaType == Constant.VIDEO) {
                XLinkHelper.getIntance().playVideo(pBuf, nBuflen);
            } else {
                // The parse yields 20 for 高清 and 21 otherwise; only packets whose MediaType equals
                // that number are queued, and the rest are discarded.
                int isHigh = 0;
                try {
                    isHigh = Integer.parseInt(videoStatus.equals("高清") ? "20" : "21");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (isHigh == MediaType) {
                    // Example: after a switch, hParam values 2, 2, 1, 2 drop the first two and
                    // queue the last two, since the 1 clears waitIFrame.
                    if (waitIFrame) {
                        if (hParam == 2) {
                            return;
                        }
                    }
                    waitIFrame = false;
                    XLinkHelper.getIntance().addToMediaQueue(hParam, lParam, pBuf, nBuflen);
                }
            }
        }
    }

    /**
     * Restarts the 30 s timeout from its full length.
     */
    @Override
    public void startCountDown() {
        myCounts.cancel();
        myCounts.start();
    }

    @Override
    public void showDialog() {
        // Cleared again when play4G restarts playback; until then dealBfBack ignores start and
        // stop events.
        isFailedPlay = true;
        // Shows the bofang panel with the timeout text, then closes every session.
        mHandler.sendEmptyMessage(outtime);
        close();
    }

    /**
     * Must be bound in onInitView before changeState applies bofang or outtime.
     */
    protected TextView tv_errorTips;

}
