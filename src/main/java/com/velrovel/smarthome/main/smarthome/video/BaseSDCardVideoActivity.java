/*
 * An abstract activity that plays a video file from a gateway over an XLinkHelper media session
 * and draws each decoded frame onto a SurfaceView. File-video chunks arrive in xcloudMediaCallBack
 * and are queued with XLinkHelper. Frames then reach playMedia through the callbacks registered
 * here, and playMedia copies them into VideoBit and paints them. Every overlay change is posted as
 * a message to MyHandler, which calls changeState on the main thread. A 30 s MyCounts timer ends
 * in showDialog if nothing arrives, and subclasses supply the views through onInitView,
 * onConfigurationView and onDefrrenet. The static mediaResult and pauseStatus are shared by every
 * instance of this class and its subclasses.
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
 * Subclasses must assign every view field in onInitView, including mSurfaceView, mSurfaceHolder
 * and iv_alarm_video_bg, because onCreate, changeState and playMedia use them without null checks.
 */
public abstract class BaseSDCardVideoActivity extends Smarthome_BaseActivity implements BasePopupWindow.onSubmitClickListener, XlinkMediaCallBack, XLinkHelper.MediaCallBack {
    protected GatewayBean gb;
    /**
     * videoStatus holds one of the labels "高清", "均衡" or "流畅". onClick compares against it to
     * ignore a repeated choice, and xcloudMediaCallBack reads it to pick a bitrate value.
     */
    protected String gateway_uid, gateway_id, gateway_name, gateway_pwd, path, fileName, videoStatus = "高清";
    /**
     * Frame size used to allocate VideoBit in initPlayer and passed to initMediaPlayer. changeReso
     * replaces both values.
     */
    protected int nHeight = 1080, nWidth = 1280;
    /**
     * oldStatue is the last state code applied by changeState, replayed after rotation. type is
     * the last orientation read in onConfigurationChanged and stays 0 until the first change,
     * which initPlayer treats as portrait.
     */
    protected int master, oldStatue, type = 0;
    protected MyHandler mHandler;
    protected SurfaceView mSurfaceView;
    protected SurfaceHolder mSurfaceHolder;
    protected Bitmap VideoBit;
    protected BasePopupWindow popupWindow;
    private MyDialog areaDialog;
    /**
     * These are static, so a new instance inherits the values left by an earlier one. mediaResult
     * is the session handle that every close call uses. pauseStatus is 2 when paused after a frame
     * was drawn, 1 after a resume that is waiting for a frame, and 0 otherwise.
     */
    protected static int mediaResult = 0, videoResult = 0, pauseStatus = 0;
    /**
     * Destination rectangle on the surface. RectOfRegion stays null, so drawBitmap uses the whole
     * bitmap as its source.
     */
    protected RectF RectOfScale;
    protected Rect RectOfRegion;
    protected Drawable iv_bg;
    /**
     * When isChangeStatus is true, the next drawn frame calls changeReso with the size XLinkHelper
     * reports. l_type is true in landscape, and isShow tracks whether the tool panel is open.
     */
    protected boolean isShow, isChangeStatus = false, isVisible = true, l_type = false, isTool = true;
    protected Toast toast, online_toast, connect_toast;
    protected AlphaAnimation mHideAnimation = null, mShowAnimation = null;
    protected String online;
    /**
     * isPlay is true only while the video state is applied. While it is false, each frame in
     * playMedia posts another video message.
     */
    private boolean isPlay;
    /**
     * Set by the first drawn frame. From then on, changeState hides the background image in every
     * state.
     */
    private boolean isOnce = false;
    /**
     * Message codes for MyHandler and changeState. delayHigh and delayLow never reach changeState
     * because MyHandler filters them out.
     */
    protected final int loading = 0, bofang = 1, statu = 2, network = 3, video = 4, outtime = 5, delayHigh = 6, delayLow = 7;
    /**
     * A false VideoInited makes the next playMedia reallocate the bitmap and recompute the
     * rectangles. While waitIFrame is true, file chunks with hParam 2 are dropped.
     */
    protected boolean VideoInited = false, waitIFrame = true;
    /**
     * Set by the timeout in showDialog and cleared by play4G. While it is true, dealBfBack ignores
     * start and stop events.
     */
    private boolean isFailedPlay = false;
    /**
     * A 30 s countdown ticking every 1 s. It ends in showDialog unless a tick cancels it first.
     */
    protected MyCounts myCounts = new MyCounts(30000, 1000);//定时器
    protected AnimationDrawable frameAnim;

    protected TextView tv_shot, tv_photos, tv_video_name, tv_highvideo, tv_share, tv_errorTips;
    protected RelativeLayout rt_tool_control;
    protected Button btn_screen, btn_hm, btn_back;
    protected LinearLayout ll_loading, ll_bofang, ll_statu, ll_tool_center, ll_network;
    protected ImageView iv_alarm_video_bg, ivShowMore, iv_help, ivLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as the activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must exist before onInitWork, because the state messages it posts are handled by
        // changeState, which touches them.
        onInitView();//初始化view容器
        onInitWork();
        onDefrrenet();//内部差异点
        initListener();
        // Clears a pause state that an earlier instance may have left in the static field.
        pauseStatus = 0;
        // Runs last because it needs iv_bg, loaded in onInitWork, and the image view assigned in
        // onInitView.
        defaultBitmap();
    }

    protected abstract void onInitView();

    protected void defaultBitmap() {
        // Loads the last saved snapshot for this gateway. A time-based signature and no disk cache
        // force a fresh load each time, with iv_bg shown while loading and on error.
        Glide.with(this)
                .load(PhotoUtils.getLastImage(gateway_uid))
                .signature(new StringSignature(System.currentTimeMillis()+""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(iv_bg)
                .error(iv_bg)
                .dontAnimate()
                .into(iv_alarm_video_bg);
    }

    protected void initListener() {
        if (iv_help != null) {
            // Opens the help page in SmartHelpActivity, passing the address in the "url" extra.
            iv_help.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String url = "http://help.example/intelligence3.html";
                    Intent it = new Intent(BaseSDCardVideoActivity.this, SmartHelpActivity.class);
                    it.putExtra("url", url);
                    startActivity(it);
                }
            });
        }
    }

    /**
     * Loads resources, registers this activity as both XLinkHelper callbacks, prepares the toasts
     * and picks the first state. If getNetworkType returns true, it shows the bofang overlay.
     * Otherwise a null or empty online shows statu, "0" shows statu with a toast, and any other
     * value starts playback through XLinkBus.
     */
    protected void onInitWork() {
        iv_bg = getResources().getDrawable(R.drawable.smart_alarm_video_bg);
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file != null) {
            // Folder under DCIM. path stays null if the DCIM directory is null.
            path = file.getPath() + "/Camera/wlsq";
        }
        videoStatus = "高清";
        mHandler = new MyHandler(this);
        popupWindow = new RePopupwindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOnSubmitClickListener(this);
        // Both registrations are needed: file chunks come through the XlinkMediaCallBack side and
        // drawn frames through MediaCallBack.
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        connect_toast = SmartCommon.showToast(BaseSDCardVideoActivity.this, false, "设备连接中...");
        online_toast = SmartCommon.showToast(BaseSDCardVideoActivity.this, false, "设备不在线");
        toast = SmartCommon.showToast(BaseSDCardVideoActivity.this, false, "您不是管理员");
        XLinkHelper.getIntance().initVoice();
        if (SmartCommon.getNetworkType(BaseSDCardVideoActivity.this)) {
            mHandler.sendEmptyMessage(bofang);
            if (online != null && online.equals("0")) {
                online_toast.show();
            }
        } else {
            if (online == null || online.equals("")) {
                Toast toast = SmartCommon.showToast(BaseSDCardVideoActivity.this, false, "设备连接中");
                toast.show();
                mHandler.sendEmptyMessage(statu);
            } else if (online.equals("0")) {
                online_toast.show();
                mHandler.sendEmptyMessage(statu);
            } else {
                XLinkBus();
            }
        }
    }

    @Override
    protected void onResume() {
        SmartCommon.powerManager(this);
        // This only runs when the pause came after playback had started. It re-registers the
        // callbacks and re-initialises the player at the current size. With a network, pauseStatus
        // becomes 1 so packets are accepted again, and on Wi-Fi the loading overlay and a fresh 30
        // s timeout start.
        if (pauseStatus == 2) {
            XLinkHelper.getIntance().setMediaCallBack(this);
            XLinkHelper.getIntance().setCdkMediaCallBack(this);
            XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
            if (NetworkUtils.isNetworkAvailable(this,false)) {
                pauseStatus = 1;
                if (NetworkUtils.isWifiActive(this)) {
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
        // pauseStatus becomes 2 only if a frame was drawn since the last reset. Otherwise onResume
        // does nothing special.
        if (VideoInited) {
            pauseStatus = 2;
        }
        // Freezes the last frame into the background view so that something is shown while the
        // surface is gone.
        if (VideoBit != null) {
            iv_alarm_video_bg.setImageBitmap(VideoBit);
        } else {
            iv_alarm_video_bg.setImageDrawable(iv_bg);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Saves the current frame as the next default background before the activity is torn down.
        saveDefaultBitmap();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void saveDefaultBitmap(){
        PhotoUtils.saveLastImage(this, VideoBit,gateway_uid);//保存当前画面作为默认背景图像
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the resources rather than from newConfig.
        type = getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i("VideoHomeActivity", "横屏");
            // Each branch lets the subclass swap layouts, then calls onInitView again so the view
            // fields point at the new views. Clearing VideoInited makes the next frame recompute
            // RectOfScale for the new surface size.
            onConfigurationView();
            VideoInited = false;
            final WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Landscape adds the fullscreen and no-limits flags, and the portrait branch removes
            // them.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            l_type = true;
            onInitView();
            btn_hm.setText(videoStatus);
        } else {
            if (type == Configuration.ORIENTATION_PORTRAIT) {
                LogUtil.i("VideoHomeActivity", "竖屏");
                onConfigurationView();
                VideoInited = false;
                final WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                l_type = false;
                isTool = true;
                onInitView();
                setShowAnimation(rt_tool_control, 1000);
                tv_highvideo.setText(videoStatus);
                // The new tv_shot has lost its icon, so the voice icon is rebuilt from
                // XLinkHelper's voice state. That setter needs API 17.
                boolean status = XLinkHelper.getIntance().getVoiceState();
                if (status) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.cam_icon_volx_btn);
                    if (Build.VERSION.SDK_INT >= 17) {
                        tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    }
                } else {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.video_cam_voice_btn);
                    if (Build.VERSION.SDK_INT >= 17) {
                        tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    }
                }
            }
        }
        // Replays the last overlay on the new views. video maps to loading so the overlay stays
        // until the next frame posts video again.
        if (oldStatue == video) {
            mHandler.sendEmptyMessage(loading);
        } else {
            mHandler.sendEmptyMessage(oldStatue);
        }
        // Reloads the saved snapshot into the freshly inflated image view.
        Glide.with(this)
                .load(PhotoUtils.getLastImage(gateway_uid))
                .signature(new StringSignature(System.currentTimeMillis()+""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(iv_bg)
                .error(iv_bg)
                .dontAnimate()
                .into(iv_alarm_video_bg);

        VideoInited = false;
        super.onConfigurationChanged(newConfig);
    }


    protected abstract void onConfigurationView();

    //横竖屏数据差异
    protected abstract void onDefrrenet();

    /**
     * Returns the screen width with either half or full height. For example, a 1080x1920 portrait
     * screen with type true gives {1080, 960}.
     */
    public int[] calculLateWH(boolean type) {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        return type ? (new int[]{screenWidth, screenHeight / 2}) : (new int[]{screenWidth, screenHeight});
    }

    /**
     * Requests the orientation opposite to the current one. The relayout happens in
     * onConfigurationChanged.
     */
    protected void setLand() {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 根据图像大小缩放
     *
     * @param mFrameWidth
     * @param mFrameHeight
     */
    private synchronized void initPlayer(int mFrameWidth, int mFrameHeight) {
        // RGB_565 uses 2 bytes per pixel, so each frame buffer must hold width*height*2 bytes. At
        // 1280x1080 that is 2,764,800 bytes, and copyPixelsFromBuffer throws if the buffer is too
        // small.
        VideoBit = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.RGB_565);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RectOfRegion = null;
        int width = mSurfaceView.getWidth();
        int hight = mSurfaceView.getHeight();
        // A width of 0 means the surface has not been laid out yet, so the screen size stands in:
        // full height when type is landscape, half height otherwise.
        if (width == 0) {
            if (type == Configuration.ORIENTATION_LANDSCAPE) {
                int[] value = calculLateWH(false);
                RectOfScale = new RectF(1, 0, value[0], value[1]);
            } else {
                int[] value = calculLateWH(true);
                RectOfScale = new RectF(1, 0, value[0], value[1]);
            }
        } else {
            RectOfScale = new RectF(1, 0, width, hight);
        }
        LogUtils.e(">>>initPlayer", width + "," + hight);
    }

    @Override
    public void onClick(String data) {
        if (data.equals("high")) {
            if (isChangeStatus || videoStatus.equals("高清")) {
                return;
            }
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_video_hd);
            if (Build.VERSION.SDK_INT >= 17) {
                tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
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
            if (videoStatus.equals("均衡")) {
                return;
            }
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_video_balance);
            if (Build.VERSION.SDK_INT >= 17) {
                tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
            }
            tv_highvideo.setText("均衡");
            if (btn_hm != null) {
                btn_hm.setText("均衡");
            }
            videoStatus = "均衡";
            waitIFrame = true;
        } else {
            if (isChangeStatus || videoStatus.equals("流畅")) {
                return;
            }
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_video_fluency);
            if (Build.VERSION.SDK_INT >= 17) {
                tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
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
        mHandler.sendEmptyMessage(loading);
    }

    @Override
    public void dismiss() {

    }

    /**
     * Returns true only when online is set, non-empty and not "0".
     */
    protected boolean isClick() {
        return !(online == null || online.equals("") || online.equals("0"));
    }

    /**
     * Handles a network change event. A null network shows the network overlay. "4g" shows the
     * bofang overlay and "wifi" shows loading, and both close the session and set online to "0"
     * until deviceStatu sets it back to "1". Any other value changes nothing.
     */
    protected void netWork(PlayVideo netWorks) {
        if (netWorks.getNetWork() == null) {//无网络
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "没有网络");
            mHandler.sendEmptyMessage(network);
            VideoInited = false;
            isVisible = false;
        } else {
            if (netWorks.getNetWork().equals("4g")) {//4g网络
                mHandler.sendEmptyMessage(bofang);
                VideoInited = false;
                isVisible = false;
                online = "0";
                close();
            } else if (netWorks.getNetWork().equals("wifi")) {//wifi
                mHandler.sendEmptyMessage(loading);
                VideoInited = false;
                isVisible = false;
                online = "0";
                close();
            }
        }
    }

    protected void close() {
        // Stops the helper's work first, then closes the file session named by the stored
        // mediaResult.
        XLinkHelper.getIntance().destoryWork();
        LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<", "结束视频解码，停止播放声音，移除线程");
        XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult, Constant._XCLOUDRES_FILE_VODVIDEO);
    }

    protected void XLinkBus( ) {
        // Shows loading, re-registers the callbacks and greets the gateway before the session is
        // swapped.
        mHandler.sendEmptyMessage(loading);
        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        XLinkHelper.getIntance().helloXLink(gateway_uid);
        // A repeated call (a hello event) first closes the session the last call opened.
        XLinkHelper.getIntance().closedMediaSessionByFile(mediaResult, Constant._XCLOUDRES_FILE_VODVIDEO);
        // The new handle goes into the static mediaResult, so close, onClick and the next XLinkBus
        // all act on it.
        mediaResult = XLinkHelper.getIntance().openMediaSessionByFile(
                gateway_uid, fileName,
                Constant._XCLOUDRES_FILE_VODVIDEO,
                Constant._XLOUDRES_OPT_READ);
        XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceStatu(DeviceStatuBus bus) {
        // Marks the device online only when the event's uid matches this gateway. gb must already
        // be set.
        if (gb.getGateway_uid().equals(bus.getProduct_uid())) {
            online = "1";
        }
    }

    /**
     * Starts playback only when the P2P login has succeeded and online is not "0", and otherwise
     * shows the connecting toast. Clearing isFailedPlay lets dealBfBack respond again after a
     * timeout.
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

    protected void dealBfBack(BackBus bus) {
        // Once the timeout has fired (showDialog), start and stop events are ignored until play4G
        // restarts playback.
        if (!isFailedPlay) {
            // When getNetworkType is false, a start event restarts the session. A stop event shows
            // loading and closes the session.
            if (bus.getStatus().equals("onActivityStarted")) {
                if (!SmartCommon.getNetworkType(this)) {
                    mHandler.sendEmptyMessage(video);//播放状态
                    XLinkBus();
                    VideoInited = false;
                }
            } else if (bus.getStatus().equals("onActivityStopped")) {
                mHandler.sendEmptyMessage(loading);
                close();
                VideoInited = false;
            }
        }
    }

    /**
     * While online is "0" it only shows the toast. Otherwise it toggles the tool panel and swaps
     * the arrow icon.
     */
    protected void showTool() {
        if (online.equals("0")) {
            online_toast.show();
        } else {
            if (isShow) {
                isShow = false;
                ivShowMore.setBackgroundResource(R.drawable.cam_icon_shang);
                ll_tool_center.setVisibility(View.GONE);
            } else {
                isShow = true;
                ivShowMore.setBackgroundResource(R.drawable.cam_icon_xia);
                ll_tool_center.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setHideAnimation(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        // The previous animation is cancelled before a new one starts. setFillAfter keeps the
        // final alpha, but the view's visibility does not change.
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    protected void setShowAnimation(View view, int duration) {
        if (view == null || duration < 0) {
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


    @Override
    public void playMedia(ByteBuffer mideaBuffer) {
        if (!VideoInited) {
            initPlayer(nWidth, nHeight);
            VideoInited = true;
            isVisible = false;
        }
        try {
            // A frame after a resume ends the paused-resumed phase.
            if (pauseStatus == 1) {
                pauseStatus = 0;
            }
            if (!isPlay) {
                mHandler.sendEmptyMessage(video);
            }
            if (!isOnce) {
                isOnce = true;
            }
            VideoBit.copyPixelsFromBuffer(mideaBuffer);
            // Rewinds the buffer after the copy, since copyPixelsFromBuffer advances its position.
            mideaBuffer.position(0);
            Canvas canvas = mSurfaceHolder.lockCanvas(null);
            // lockCanvas returns null when the surface is not ready, and the frame is then
            // dropped.
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
            // A pending size change is applied only after the current frame has been drawn.
            if (isChangeStatus) {
                isChangeStatus = false;
                changeReso(XLinkHelper.getIntance().getVideoWidth(), XLinkHelper.getIntance().GetVideoHeight());
            }
        } catch (Exception e) {
            LogUtils.e("mediaPlay->Exception", e.getMessage());
        }
    }

    @Override
    public void changeReso(int nWidth, int nHeight) {
        mHandler.sendEmptyMessage(loading);
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        initPlayer(nWidth, nHeight);
    }

    @Override
    public void xcloudMediaCallBack(int nSID, int MediaType, int hParam, int lParam, byte[] pBuf, int nBuflen) {
        // While paused after playback, every packet is dropped.
        if (pauseStatus == 2) return;
        // Voice packets go straight to playVideo; only file-video chunks go through the queue and
        // the hParam 2 check.
        if (MediaType == Constant.VIDEO) {
            XLinkHelper.getIntance().playVideo(pBuf, nBuflen);
        } else {
            int bitrate = 21;
            if (videoStatus.equals("高清")) {
                bitrate = 20;
            } else {
                bitrate = 21;
            }
            try {
                int kn = 0;
                kn = Integer.parseInt(bitrate + "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (MediaType == Constant._XCLOUDRES_FILE_VODVIDEO) {
                // For example, with waitIFrame true and chunks whose hParam is 2, 2, 1, the first
                // two are dropped. The third clears the flag and is queued, and later chunks with
                // hParam 2 are queued too.
                if (waitIFrame && hParam == 2) return;
                waitIFrame = false;
                XLinkHelper.getIntance().addToMediaQueue(hParam, lParam, pBuf, nBuflen);
            }
        }
    }

    @Override
    public void startCountDown() {
        // Cancelling first restarts the full 30 s rather than leaving an earlier countdown
        // running.
        myCounts.cancel();
        myCounts.start();
    }

    @Override
    public void showDialog() {
        isFailedPlay = true;
        mHandler.sendEmptyMessage(this.outtime);
        close();//取消媒体会话
    }

    /**
     * A weak reference lets pending messages run without holding the activity. Messages that
     * arrive after the activity is collected are ignored.
     */
    protected static class MyHandler extends Handler {
        WeakReference<BaseSDCardVideoActivity> mActivityReference;

        MyHandler(BaseSDCardVideoActivity activity) {
            mActivityReference = new WeakReference<BaseSDCardVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseSDCardVideoActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what != activity.delayHigh && msg.what != activity.delayLow) {
                    activity.changeState(msg.what);
                }
            }
        }
    }

    /**
     * Counts down the playback timeout on the activity's behalf.
     */
    protected class MyCounts extends CountDownTimerUtil {
        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            BaseSDCardVideoActivity.this.showDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // A tick cancels the timeout once the activity is finishing or
                // XLinkHelper.isEmpty() returns false. Exceptions are only printed.
                if (isFinishing() || !XLinkHelper.getIntance().isEmpty()) {//页面结束或已收到视频帧时取消超时计时
                    cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows at most one overlay per state, and none for video. outtime and bofang share ll_bofang
     * but set different tip text. After the first frame the background image stays hidden. Any
     * code, known or not, is stored in oldStatue so a rotation can replay it.
     */
    protected void changeState(int state) {
        if (state == network) {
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
        } else if (state == statu) {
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
        } else if (state == bofang) {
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
        } else if (state == loading) {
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
        } else if (state == video) {
            isPlay = true;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            iv_alarm_video_bg.setVisibility(View.GONE);
        } else if (state == outtime) {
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
        oldStatue = state;
    }
}
