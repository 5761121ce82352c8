/*
 * Shows an incoming door-intercom call: it wakes and unlocks the screen, rings through a
 * broadcast, shows a door snapshot reloaded every second, and lets the user answer, which swaps
 * the 20-second ring countdown for a 120-second talk countdown. When a DOOR_P2PLOGIN broadcast
 * arrives, a one-off Task on the shared Timer opens a P2PVideoPeer with this activity as its
 * Screen, and getVideoData draws each frame it is handed onto the SurfaceView. MHandler carries
 * timer and frame events to the main thread: message 0 reloads the snapshot, message 1 hides the
 * spinner and snapshot once video is flowing. The start flag separates ringing from answered and
 * decides what buttons and hang-up pushes do. onDestroy cancels the timer, countdown and pending
 * messages and re-enables the keyguard.
 */
package com.velrovel.smarthome.main.smarthome.intercom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.application.SmartJPushReceiver;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.view.RippleLayout;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class Smarthome_VideoFromDoorActivity extends Smarthome_BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, SmartJPushReceiver.HangUp, TitleView.OnGoBackListener, P2PVideoPeer.Screen {
    private static String TAG = "VideoActivity";
    private Button hangup, btnOpen, button;

    private Bitmap VideoBit;
    private Rect RectOfRegion;
    private RectF RectOfScale;
    private Button to_speak;
    private String callID, url;
    private String dev_alias, device_name, device_uid, image;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private DoorP2PReceiver receiver;
    private TextView tvCountDown;
    private boolean VideoInited = false;
    /**
     * True while ringing; jieting clears it, after which btnJieting closes the screen, btnOpen
     * does nothing and a type 1 hang-up is ignored.
     */
    private boolean start = true;
    /**
     * Reset to true on each P2P login; while true every frame posts message 1, and handling that
     * message sets it false so the posts stop.
     */
    private boolean isVisible = true;//是否显示加载提示
    private ProgressBar load;
    /**
     * Shared by remindTask and every video Task; once cancelled in onDestroy it accepts no further
     * schedules.
     */
    private Timer timer = new Timer();
    private RippleLayout rippleBackground;
    private ImageView iv_intercept;
    private TitleView titleBar;
    private KeyguardManager mKeyguardManager = null;//锁屏管理
    private KeyguardManager.KeyguardLock kl = null;
    private PowerManager pm = null;
    /**
     * Set in onDestroy so the snapshot load in message 0 is skipped once the screen is closing.
     */
    private boolean isClose = false;
    /**
     * Runs on the Timer thread, so it only posts message 0 and leaves view work to the main-thread
     * handler.
     */
    TimerTask remindTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Set to null in onDestroy; getVideoData checks for that before sending.
     */
    private MHandler mHandler = new MHandler(this);


    /**
     * 倒计时通话
     */
    CountDown cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_video);
        // Lets the window appear above the lock screen and switch the screen on for an incoming
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        SmartJPushReceiver.setHangUp(this);

        // These extras build the snapshot URL in initView and the title in initTopView.
        image = getIntent().getExtras().getString("image");
        device_uid = getIntent().getExtras().getString("dev_uid");
        dev_alias = getIntent().getExtras().getString("dev_alias");

        getPower();

        registerReceiver();

        playMusic();

        // Ring window of 20 s with one tick per second; if it runs out unanswered, onFinish closes
        // the screen.
        cd = new CountDown(20000, 1000);
        cd.start();

        // initView must run before btnStart, which reads button and to_speak.
        initView();
        btnStart(true, false, true);
        instanceOns();
    }

    /***
     * 播放铃声
     */
    private void playMusic() {
        // The same action is broadcast from onCreate, jieting and onDestroy.
        Intent online = new Intent("com.velrovel.smarthome.PLAY_MUSIC");
        sendBroadcast(online);
    }

    /***
     * 集成实例
     */
    private void instanceOns() {
    }

    /***
     * 注册广播
     */
    private void registerReceiver() {
        // Paired with the VIDEOCLOSE broadcast in onDestroy; the receiver registered here is
        // unregistered there.
        Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        online.putExtra("open_video", "VideoFromDoorActivity");
        sendBroadcast(online);
        receiver = new DoorP2PReceiver();
        IntentFilter netfilter = new IntentFilter();
        netfilter.addAction("com.velrovel.smarthome.DOOR_P2PLOGIN");
        registerReceiver(receiver, netfilter);
    }

    /***
     * 在锁屏界面是拉起
     */
    private void getPower() {
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); //获取锁屏管理器对象
        // Kept in kl so onDestroy can call reenableKeyguard on the same lock.
        kl = mKeyguardManager.newKeyguardLock("unLock"); //解除锁屏
        kl.disableKeyguard();

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the lock is released at once, so
        // none is held afterwards.
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
    }


    /***
     * 初始化控件
     */
    private void initView() {
        initTopView();
        // Loaded by message 0 on every timer tick, built from the device uid and image name taken
        // from the intent.
        url = "http://img.example/smarthome/buildingspeak/" + device_uid + "/" + image + "@!capturebuildings";
        iv_intercept = (ImageView) findViewById(R.id.iv_intercept);
        // First snapshot load after 1 s, then once a second until onDestroy cancels the timer.
        timer.schedule(remindTask, 1000, 1000);

        rippleBackground = (RippleLayout) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        button = (Button) findViewById(R.id.btnJieting);
        button.setOnClickListener(this);
        load = (ProgressBar) findViewById(R.id.door_loading);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView_video);
        mSurfaceHolder = mSurfaceView.getHolder();
        // The surface callbacks do nothing; all drawing happens in getVideoData through this
        // holder.
        mSurfaceHolder.addCallback(this);

        hangup = (Button) findViewById(R.id.hangup);
        hangup.setOnClickListener(this);

        /**
         * 长按显示通话说话
         */
        to_speak = (Button) findViewById(R.id.down_speak);
        // Returning false leaves the event to the long-click and click listeners below.
        to_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Returning false means the release after a long press also fires onClick, so holding
        // shows the pressed drawable and letting go restores the normal one.
        to_speak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                to_speak.setBackgroundResource(R.drawable.listen_talk_press);
                return false;
            }
        });
        to_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to_speak.setBackgroundResource(R.drawable.listen_talk_noomal);
            }
        });
        btnOpen = (Button) findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(this);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
    }

    /***
     * 初始化头部控件
     */
    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setTitle(dev_alias);
    }

    /**
     * onCreate passes (true, false, true), so talk is disabled and shows the pressed drawable;
     * jieting passes (true, true, true), enabling it with the normal drawable.
     */
    public void btnStart(boolean button_enable, boolean speak_enable, boolean hangup_enable) {
        button.setEnabled(button_enable);
        to_speak.setEnabled(speak_enable);
        if (speak_enable) {
            to_speak.setBackgroundResource(R.drawable.listen_talk_noomal);
        } else {
            to_speak.setBackgroundResource(R.drawable.listen_talk_press);
        }
    }

    @Override
    public void onClick(View view) {
        // btnJieting answers while ringing and closes afterwards, btnOpen only answers, and hangup
        // always closes.
        int id = view.getId();
        if (id == R.id.btnJieting) {
            if (start) {
                jieting();
            }else{
                finish();
            }
        } else if (id == R.id.btnOpen) {
            if (start) {
                jieting();
            }
        } else if (id == R.id.hangup) {
            finish();
        }
    }

    /***
     * 点击接听使用通话功能
     */
    @SuppressLint("NewApi")
    public void jieting() {
        start = false;  //显示接听的UI
        playMusic();
        if(cd != null){
            cd.cancel();
        }
        // The ring countdown is cancelled first so its onFinish cannot close the screen mid-call;
        // the new one allows 120 s of talk.
        cd = new CountDown(120000, 1000);
        cd.start();
        btnStart(true, true, true);
        load.setVisibility(View.INVISIBLE);
        button.setBackground(ContextCompat.getDrawable(this, R.drawable.doorbell_no));
        hangup.setVisibility(View.GONE);
        to_speak.setVisibility(View.VISIBLE);
        rippleBackground.stopRippleAnimation();
    }


    /***
     * 初始化视频预览
     *
     * @param mFrameWidth
     * @param mFrameHeight
     */
    private void initPlayer(int mFrameWidth, int mFrameHeight) {
        // Set first so later frames skip this; the bitmap size is fixed by the first frame, a null
        // source rect draws the whole bitmap, and the target rect is the surface size at this
        // moment.
        VideoInited = true;
        VideoBit = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.RGB_565);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RectOfRegion = null;
        RectOfScale = new RectF(0, 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onDestroy() {
        // Tear-down undoes onCreate: ring broadcast, receiver, keyguard, then the VIDEOCLOSE
        // broadcast and timers.
        playMusic();
        unregisterReceiver(receiver);
        kl.reenableKeyguard();
        Intent online = new Intent("com.velrovel.smarthome.VIDEOCLOSE");
        sendBroadcast(online);
        closeMediaPlayer();
        timer.cancel();
        remindTask.cancel();
        isClose = true;
        // Dropping queued messages 0 and 1 stops them touching views after destroy.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler = null;
        }
        super.onDestroy();
    }

    /***
     * 取消通话倒计时
     */
    private void closeMediaPlayer() {
        if(cd!=null){
            cd.cancel();
        }
    }

    /***
     * 获取视频端的视频源 ， 并显示
     * @param CallId
     * @param Buf
     * @param mFrameWidth     宽
     * @param mFrameHeight    高
     * @param mEncode
     * @param mTime
     */
    public void getVideoData(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight,
                             int mEncode, int mTime) {
        // Reads the field once so the null check and the send use the same reference.
        MHandler handler = mHandler;
        if (isVisible && handler != null) {
            handler.sendEmptyMessage(1);
        }
        if (!VideoInited) {
            initPlayer(mFrameWidth, mFrameHeight);
        }
        // The buffer must hold width×height×2 bytes for RGB_565, e.g. 640×480 needs 614400 bytes.
        VideoBit.copyPixelsFromBuffer(Buf);
        try {
            // If the surface is not ready, lockCanvas gives no canvas and the exception is
            // swallowed, so that frame is just dropped.
            Canvas canvas = mSurfaceHolder.lockCanvas(null);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
        }
    }

    /***
     * 收到挂断通知时退出
     *
     * @param type
     */
    @Override
    public void hangUp(int type) {
        // Type 0 always closes the screen; type 1 closes it only while still ringing; both first
        // clear the listener.
        if (type == 0) {
            SmartJPushReceiver.setHangUp(null);
            finish();
        } else if (type == 1 && start) {
            SmartJPushReceiver.setHangUp(null);
            finish();
        }
    }


    class Task extends TimerTask {
        @Override
        public void run() {
            LogUtil.i(TAG, "注册音视频");
            // Uses the device uid from the intent, passing this activity as both context and
            // Screen.
            new P2PVideoPeer(Smarthome_VideoFromDoorActivity.this, device_uid, Smarthome_VideoFromDoorActivity.this).open();
        }
    }


    class DoorP2PReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the spinner again, re-arms isVisible and opens the video peer 3 s later on the
            // shared timer.
            if (intent.getAction().equals("com.velrovel.smarthome.DOOR_P2PLOGIN")) {
                SmartCommon.ToastShort(Smarthome_VideoFromDoorActivity.this, "登录成功，正在连接...");
                load.setVisibility(View.VISIBLE);
                isVisible = true;
                timer.schedule(new Task(), 3000);
            }
        }
    }

    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs for whichever countdown is active, the 20 s ring or the 120 s talk, then
            // disables the controls and closes.
            cd.cancel();
            button.setBackgroundResource(R.drawable.doorbell_ok);
            btnStart(false, false, false);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 45800 ms shows 45.
            tvCountDown.setText("通话剩余：" + millisUntilFinished / 1000 + "S");
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    class MHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the activity reachable; messages are
         * ignored once it is gone.
         */
        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        if (!isClose) {
                            Glide.with(getApplicationContext()).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(iv_intercept);
                        }
                        break;
                    case 1:
                        // The first frame hides the spinner and snapshot and stops further message
                        // 1 posts from getVideoData.
                        isVisible = false;
                        load.setVisibility(View.GONE);
                        iv_intercept.setVisibility(View.GONE);
                        break;
                }
            }

        }
    }
}
