/*
 * Shows an incoming app-to-app video call with a 60-second countdown. On creation it broadcasts
 * VIDEOOPEN and registers AppP2PReceiver. On destruction it unregisters the receiver, stops both
 * timers and broadcasts VIDEOCLOSE. When an APP_P2PLOGIN broadcast arrives, a TimerTask opens a
 * P2PVideoPeer for device_uid 3 s later, passing this activity as its Screen. Frames then arrive
 * through getVideoData and are drawn onto the SurfaceView. The hang-up button, back key, title
 * back or the countdown ending all finish the screen.
 */
package com.velrovel.smarthome.main.smarthome.intercom;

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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.EmailUtil;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class Smarthome_VideoFromAppActivity extends Smarthome_BaseActivity
        implements SurfaceHolder.Callback,View.OnClickListener,TitleView.OnGoBackListener, P2PVideoPeer.Screen {

    private static String TAG = "VideoActivity";
    private String device_uid; //获取所点击设备的标识id
    private String dev_alias; //获取所点击设备的别名

    private Handler handler;

    private TitleView titleBar;
    private Button btnJieting;
    private TextView tvCountDown;
    private CountDown cd;
    private String callID;
    private Rect RectOfRegion; //视频正方框对象
    private RectF RectOfScale; //视频长方形对象
    private Button  to_speak;
    private ProgressBar load;

    private boolean VideoInited = false; //初始化不显示界面
    private boolean isVisible = true; //没显示状态

    private SurfaceView mSurfaceView; //播放的视频控件对象
    private Bitmap VideoBit; //接收到的视频数据并复制到VideoBit当中

    private SurfaceHolder mSurfaceHolder;
    private AppP2PReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_video_from_app);
        EmailUtil.errorEmail(this);
        receiver = new AppP2PReceiver();
        //register broadcaster(open&close)
        //sendBroadcast：sends the broadcast to all receivers：发出去前台的广播到所有的接收者
        Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        online.putExtra("open_video", "VideoFromAppActivity");
        sendBroadcast(online);
        initView();
        // Counts 60000 ms in 1000 ms steps. onTick shows the seconds left and onFinish closes the
        // call.
        cd = new CountDown(60 * 1000, 1000);
        cd.start();
        //获取对应的UID值，用于切换呼叫对象
        device_uid = this.getIntent().getStringExtra("dev_uid");

        // getExtras must be non-null here, unlike the getStringExtra call above.
        dev_alias = this.getIntent().getExtras().getString("dev_alias");

        //自定义广播P2P
        IntentFilter netfilter = new IntentFilter();
        netfilter.addAction("com.velrovel.smarthome.APP_P2PLOGIN");
        // Matching unregisterReceiver is in onDestroy.
        registerReceiver(receiver, netfilter);

        // Created on the main thread, so work that getVideoData posts here runs on the UI thread.
        handler = new Handler();

    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
    }

    private void initView() {
        initTopView();

        load = (ProgressBar) findViewById(R.id.door_loading);
        load.setVisibility(View.VISIBLE);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView_video);
        mSurfaceHolder = mSurfaceView.getHolder(); //获取Surfaceholder
        mSurfaceHolder.addCallback(this);


        //设置底部按钮监听
        to_speak = (Button) findViewById(R.id.down_speak);
        // Returning false keeps long-click and click working. After a long press, the release also
        // fires onClick, which restores the normal background.
        to_speak.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {


                LogUtil.i( "手势", "返回false");
                return false;
            }
        });

        /**
         * measure to speak
         */

        to_speak.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                LogUtil.i( "手势", "长按");

                to_speak.setBackgroundResource(R.drawable.listen_talk_press);
                return false;
            }
        });

        to_speak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogUtil.i( "手势", "松开");
                to_speak.setBackgroundResource(R.drawable.listen_talk_noomal);
            }
        });
        findViewById(R.id.btn_open).setOnClickListener(this);
        btnJieting = (Button) findViewById(R.id.btnJieting);
        btnJieting.setOnClickListener(this);
        btnJieting.setBackgroundResource(R.drawable.doorbell_no);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
    }

    @Override
    public void onClick(View view) {
        // btnJieting hangs up by finishing. btn_open has no action.
        if (view.getId() == R.id.btnJieting) {
            finish();
        } else if (view.getId() == R.id.btn_open) {
        }
    }


    /**
     * Runs once, for the first frame's size. RectOfRegion stays null so the whole bitmap is the
     * source. RectOfScale is the surface's size at that moment, so each frame is stretched to fill
     * it.
     */
    private void initPlayer(int mFrameWidth, int mFrameHeight) {

        VideoInited = true;
        VideoBit = Bitmap.createBitmap(
                mFrameWidth, mFrameHeight,
                Bitmap.Config.RGB_565);
        // 获取屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 设置正方框
        RectOfRegion = null;

        // 设置长方形模式——正方形大小
        RectOfScale = new RectF(0, 0,
                mSurfaceView.getWidth(), mSurfaceView.getHeight());

    }

    @Override
    protected void onDestroy() {
        LogUtil.e(TAG, "销毁");

        //解除广播
        this.unregisterReceiver(receiver);
        cd.cancel();
        // Cancels any Task still pending from a login broadcast.
        timer.cancel();

        Intent online = new Intent("com.velrovel.smarthome.VIDEOCLOSE");
        sendBroadcast(online);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTure = false;
        // 点击返回关闭推流
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the call and returns true, so it is consumed.
            finish();
            isTure = true;
        } else {
            isTure = super.onKeyDown(keyCode, event);
        }
        return isTure;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * The first frame after isVisible becomes true hides the loader, through the handler. Buf must
     * hold at least width*height*2 bytes for RGB_565; a 640x480 frame needs 614400 bytes. Drawing
     * errors, such as a null canvas when the surface is not ready, are caught and the frame is
     * dropped.
     */
    public void getVideoData(String CallId, ByteBuffer Buf, int mFrameWidth,
                             int mFrameHeight, int mEncode, int mTime) {
        LogUtil.i("收到视频流", "收到数据");
        if (isVisible) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isVisible = false;
                    load.setVisibility(View.GONE);
                }
            });
        }

        if (!VideoInited) {
            initPlayer(mFrameWidth, mFrameHeight);
        }

        VideoBit.copyPixelsFromBuffer(Buf);
        try {
            Canvas canvas = mSurfaceHolder.lockCanvas(null);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {

        }
    }

    /**
     * One Timer serves every login broadcast. Each broadcast schedules its own Task.
     */
    Timer timer = new Timer();

    class Task extends TimerTask {

        @Override
        public void run() {
            LogUtil.i(TAG, "注册音视频回调");
            // Runs on the Timer's thread. It builds and opens a new peer for device_uid on each
            // run, with this activity receiving the frames.
            new P2PVideoPeer(Smarthome_VideoFromAppActivity.this, device_uid, Smarthome_VideoFromAppActivity.this).open();
        }
    }

    class AppP2PReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each login shows the loader again and sets isVisible back to true, so the next frame
            // hides the loader. The peer is opened 3000 ms later.
            if (intent.getAction().equals("com.velrovel.smarthome.APP_P2PLOGIN")) {
                SmartCommon.ToastShort(Smarthome_VideoFromAppActivity.this, "登录成功，正在连接...");

                load.setVisibility(View.VISIBLE);
                isVisible = true;

                timer.schedule(new Task(), 3000);

            }
        }
    }



    @Override
    public void onGoBack() {
        finish();
    }

    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // finish leads to onDestroy, which cancels cd again and stops the Timer.
            cd.cancel();
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is truncated to whole seconds; 45300 ms shows 45.
            tvCountDown.setText("通话剩余：" + millisUntilFinished / 1000 + "S");
        }
    }
}
