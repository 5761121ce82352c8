/*
 * Plays one live stream in a SurfaceView through AliVcMediaPlayer and, below it, shows the
 * stream's like list and comment list, where the user can like, unlike, comment, reply, copy and
 * delete. onCreate reads the user's ids from shared preferences and the stream bean from the
 * intent. init() then builds the views and a SurfaceView whose surfaceCreated callback creates the
 * player and calls prepareAndPlay on the URL that getPlayUrl() copied into msURI, and onPrepared
 * starts a once-a-second progress timer on mTimerHandler. A null mPlayer means there is no player:
 * stop(), the connectivity receiver and onDestroy destroy it and null it, and the next
 * surfaceCreated builds a new one that seeks to the saved mPosition. Like and comment actions
 * change the local lists and redraw them before the server answers, and a failed like request puts
 * the like list back.
 */
package com.velrovel.community.main.my_community.device;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.LikeAndCommentBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;
import com.velrovel.community.utils.DensityUtil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 直播详情页面
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG                = "LiveActivity";
    /**
     * Values passed to mStatusListener.notifyStatus(): startToPlay() sends START, stop() sends
     * STOP, pause() sends PAUSE and start() sends RESUME.
     */
    public static final  int    STATUS_START       = 1;
    public static final  int    STATUS_STOP        = 2;
    public static final  int    STATUS_PAUSE       = 3;
    public static final  int    STATUS_RESUME      = 4;
    /**
     * -1 means no buffering percent has been shown yet. show_tip_ui() keeps the shown value from
     * going down while the tip stays up, and resets this to -1 when the tip is hidden.
     */
    private              int    mLastPercent       = -1;
    int                          isIMLike;  //说明:0=没点赞,1=点过赞
    EditText                     et_input;  //文本输入框
    Button                       btn_send;    //发表
    LinearLayout                 ll_input;  //文本的输入框
    /**
     * Filled in onCreate from the intent extra. Its id becomes id, initHeadView() shows its
     * description, and getVideoSourcePath() copies its name and URL for the player.
     */
    HomeLiveBean                 homelivebean;
    /**
     * Assigned only in showInput(), which is also the only place that makes ll_input visible. The
     * send button and dispatchKeyEvent use it to hide the keyboard.
     */
    InputMethodManager           imm;
    LinearLayout                 ll_whozan; //谁点过赞布局
    TextView                     tv_trend_whozan; //谁点了赞
    LinearLayout                 ll_container;
    /**
     * A new PopupWindow is built on each tap of the like/comment button. It is set to null when a
     * touch on its view dismisses it, so every later use checks for null first.
     */
    PopupWindow                  popupWindow;
    TextView                     tv_pop, tv_comment;
    AnimationDrawable            animation;
    /**
     * Source for notifyComment(), which redraws every row from it. Comments sent locally are
     * inserted at index 0 so they show first, and a successful getLikeAndComment() replaces the
     * whole list with the server's.
     */
    List<LikeAndCommentBean.CommentListBean> comment_list = new ArrayList<>();
    /*** 存放点赞人的信息 */
    List<LikeAndCommentBean.LikesListBean> likes_list = new ArrayList<>();
    /**
     * Sent as reply_id by addCommentReplay(). It is set to a tapped comment's id when the user
     * starts a reply, and it is overwritten with the new id that the server returns after each
     * successful add.
     */
    String replyId  = "";
    /**
     * Read once in onCreate from the authorization preferences and sent with every request. It is
     * also compared against comment creator ids and stored as the openid of the local like entry.
     */
    String open_id; //授权id
    String access_token;//令牌
    String acct_nm;
    String phone;
    /**
     * Created in onCreate before init(). It runs mRunnable and mUIRunnable and receives the CMD_*
     * messages, so every player action it triggers happens on the thread that created it.
     */
    private Handler mTimerHandler                 = null;
    /**
     * Set to false while the user drags the seek bar, so the one-second timer does not move the
     * thumb under the finger. onSeekCompleted() sets it back to true once the player has finished
     * the seek.
     */
    private boolean mEnableUpdateProgress         = true;
    /**
     * Holds the return value of getVideoSourcePath(), which is always 1. Nothing shown here reads
     * it back as an index.
     */
    private int                          mPlayingIndex  = -1;
    /**
     * Reused buffers that getVideoSourcePath() clears and refills. startToPlay() passes msURI to
     * prepareAndPlay and shows msTitle in the title view.
     */
    private StringBuilder                msURI          = new StringBuilder("");
    private StringBuilder                msTitle        = new StringBuilder("");
    private AliVcMediaPlayer             mPlayer        = null;
    private SurfaceHolder                mSurfaceHolder = null;
    private SurfaceView                  mSurfaceView   = null;
    private SeekBar mSeekBar = null;
    private TextView                     mCurDurationView = null;
    private TextView                     tv_live_back = null;
    private TextView                     tv_land_back = null;
    private TextView                     tv_right = null;
    private LinearLayout ll_loading = null;
    private ImageView iv_loading = null;
    /**
     * Progress timer. onPrepared posts it first, and from then on it reschedules itself every 1000
     * ms until onDestroy removes it. It moves the seek bar only while the player exists and is
     * playing.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                update_progress(mPlayer.getCurrentPosition());
            }
            // The task reposts itself even when paused or with no player, so progress updates pick
            // up again after a resume without a new post.
            mTimerHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Hides the title again. It is posted 3000 ms after each place that shows the title:
     * onPrepared and a long tap on the video.
     */
    Runnable mUIRunnable = new Runnable() {

        @Override
        public void run() {
            show_progress_ui(false);
        }
    };
    String reply_acct_nm = "";
    boolean flag = true; //防止重复发送点赞请求
    private GestureDetector mGestureDetector;
    /**
     * Playback position in ms, saved just before a player is destroyed. startToPlay() seeks a
     * newly built player to it when it is non-zero, so a restart after Wi-Fi loss resumes near the
     * same point.
     */
    private int             mPosition          = 0;
    /**
     * Volume on a 0–100 scale, starting at 50. onVolumeSlide() changes it one step per scroll
     * event and clamps it to that range.
     */
    private int             mVolumn            = 50;
    private PlayerControl                mPlayerControl = null;
    private PowerManager.WakeLock        mWakeLock      = null;
    /**
     * Optional observer. Each call site checks it for null before calling notifyStatus().
     */
    private StatusListener               mStatusListener     = null;
    /**
     * Records that Wi-Fi has been seen connected, so that a later state with mobile up and Wi-Fi
     * down can be told apart from a start on mobile data.
     */
    private boolean                      isLastWifiConnected = false;
    /**
     * Set to true when the user leaves through the back key or the back view. onPause then skips
     * its pause and onResume skips its resume.
     */
    private boolean                      isStopPlayer        = false;
    /**
     * True after onPause() or pause() has paused the player. onResume() plays again only when it
     * is true, which also means a stream the user paused starts playing again after the app comes
     * back to the foreground.
     */
    private boolean                      isPausePlayer       = false;
    /**
     * Set in onStop() from isRunningForeground(). onStart() only logs its value.
     */
    private boolean                      isCurrentRunningForeground = true;
    /**
     * Watches connectivity changes. When Wi-Fi was up and the state becomes mobile-only, it tears
     * down the player and asks the user whether to continue playing on mobile data.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            Log.d(TAG, "mobile " + mobConnected + " wifi " + wifiConnected);

            if (!isLastWifiConnected && wifiConnected) {
                isLastWifiConnected = true;
            }

            // Example: Wi-Fi up (flag set to true), then Wi-Fi drops while mobile is up, so this
            // branch runs once and clears the flag. If both networks drop, nothing happens here
            // and the flag stays true.
            if (isLastWifiConnected && mobConnected && !wifiConnected) {
                isLastWifiConnected = false;
                if (mPlayer != null) {
                    // The position is saved before destroy() because startToPlay() seeks the next
                    // player to mPosition. Setting mPlayer to null is what makes the next
                    // surfaceCreated build a new player.
                    mPosition = mPlayer.getCurrentPosition();
                    mPlayer.releaseVideoSurface();
                    mPlayer.stop();
                    mPlayer.destroy();
                    mPlayer = null;
                }

                // Confirming the dialog calls initSurface(). Its new surface triggers
                // surfaceCreated, which sees the null mPlayer and calls startToPlay().
                dialog();
            }
        }
    };
    /**
     * Maps controller commands to CMD_* codes: 1 to 4 become START, STOP, PAUSE and RESUME, cmd 6
     * becomes CMD_VOLUME and cmd 5 becomes CMD_SEEK, with extra placed in arg1 for those two.
     * Unknown commands leave what at 0.
     */
    private              PlayerControl.ControllerListener mController      = new PlayerControl.ControllerListener() {
        @Override
        public void notifyController(int cmd, int extra) {
            // 只组装消息，不发送
            Message msg = Message.obtain();
            switch (cmd) {
                case 1:
                    msg.what = CMD_START;
                    break;

                case 2:
                    msg.what = CMD_STOP;
                    break;

                case 3:
                    msg.what = CMD_PAUSE;
                    break;

                case 4:
                    msg.what = CMD_RESUME;
                    break;

                case 6:
                    msg.what = CMD_VOLUME;
                    msg.arg1 = extra;
                    break;

                case 5:
                    msg.what = CMD_SEEK;
                    msg.arg1 = extra;
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Joins the player to whichever SurfaceView is current. The same callback object is moved from
     * holder to holder by setLand() and setVartical().
     */
    private              SurfaceHolder.Callback mSurfaceHolderCB  = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the screen on while this surface is shown, alongside the wake lock.
            holder.setKeepScreenOn(true);
            Log.d(TAG, "AlivcPlayer onSurfaceCreated.");
            if (mPlayer != null) {
                // A player already exists after an orientation change, so only its output is moved
                // to the new surface and playback keeps its state.
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                try {
                    // No player exists on the first surface and after a teardown for Wi-Fi loss,
                    // so playback is started from the beginning of the setup.
                    startToPlay();
                } catch (Exception e) {
                    LogUtils.e(TAG,"startToPlay Exception=="+e.getMessage());
                }
            }

            if (mPlayerControl != null) {
                mPlayerControl.start();
            }

            Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
        }

        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            if (mPlayer != null) {
                // The player is told the surface changed so it can adapt to the new size. It is
                // skipped when no player exists yet.
                mPlayer.setSurfaceChanged();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "onSurfaceDestroy.");
            // The player is detached from a surface that is going away. setLand() and
            // setVartical() do the same thing themselves before removing the old view.
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }

    };
    /**
     * Live id sent as live_id. It stays 0 when the intent bean is null.
     */
    private              int    id;
    /**
     * Set to 0 by the popup's comment item and to 1 by tapping another user's comment. The send
     * button uses it to choose between addComment() and addCommentReplay().
     */
    private              int    type;//0直播评论，1回复评论
    private              TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        LogUtils.e(TAG,"========onCreate");
        //授权/登陆 方式
        SharedPreferences sp_author = BaseApplication.getSharedPreferencesAuthor();
        open_id = sp_author.getString("openid", "");
        access_token = sp_author.getString("access_token", "");
        SharedPreferences sp = BaseApplication.getSharedPreferencesUser();
        // The display name used for local like and comment entries. When it is empty, the masked
        // form of the phone number is used instead.
        acct_nm = sp.getString("acct_nm", "");
        phone = sp.getString("phoneNumber", "");
        if (acct_nm.equals("")) { //未认证，隐藏手机号
            acct_nm = Common.phoneFactory(phone);
        }
        // Precondition: the starting intent carries extras under key homelivebean. init() below
        // reads the bean's description, and the player later reads its name and URL.
        homelivebean = (HomeLiveBean) getIntent().getExtras().getSerializable("homelivebean");
        if (homelivebean != null) {
            id = homelivebean.getId();
        }

        // Registered here and unregistered in onDestroy(). It reports every connectivity change to
        // connectionReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);

        mPlayingIndex = -1;
        // Because the lock is not reference-counted, this acquire and the one in onStart() are
        // undone by a single release.
        acquireWakeLock();
        // Runs the CMD_* commands on this handler's thread. START and RESUME log any exception
        // instead of passing it on, and VOLUME and SEEK expect mPlayer to be set.
        mTimerHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CMD_START:
                        try {
                            startToPlay();
                        } catch (Exception e) {
                            LogUtils.e(TAG,"startToPlay Exception=="+e.getMessage());
                        }
                        break;

                    case CMD_STOP:
                        stop();
                        break;

                    case CMD_PAUSE:
                        pause();
                        break;

                    case CMD_RESUME:
                        try {
                            start();
                        } catch (Exception e) {
                            LogUtils.e(TAG,"start Exception"+e.getMessage());
                        }
                        break;

                    case CMD_VOLUME:
                        // arg1 carries the volume or the seek target that was put there when the
                        // message was built.
                        mPlayer.setVolume(msg.arg1);
                        break;

                    case CMD_SEEK:
                        mPlayer.seekTo(msg.arg1);
                        break;

                    default:
                        break;
                }
            }

        };
        // init() must run first because getLikeAndComment()'s response draws into ll_whozan,
        // tv_trend_whozan and ll_container, which init() looks up.
        init();
        initData();
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart.");
        super.onStart();
        // Takes the screen lock back after onStop() released it, and shows the loading animation
        // until onPrepared, buffering info 102, or onResume hides it.
        acquireWakeLock();
        show_buffering_ui(true);

        if (!isCurrentRunningForeground) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }

    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();

        // Playback resumes only when onPause (or pause()) paused it and the user did not leave by
        // back. After resuming, the loading, pause and title views are hidden.
        if (mPlayer != null && !isStopPlayer && isPausePlayer) {
            isPausePlayer = false;
            mPlayer.play();

            show_buffering_ui(false);
            show_pause_ui(false, false);
            show_progress_ui(false);
        }
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause.");
        super.onPause();
        // Pauses once on leaving the foreground. It is skipped when the player was already paused
        // or when the user is leaving by back.
        if (!isStopPlayer && !isPausePlayer) {
            if (mPlayer != null) {
                mPlayer.pause();
                isPausePlayer = true;
            }
        }
    }

    @Override
    protected void onStop() {
        LogUtils.e(TAG,"========onStop");
        super.onStop();
        // The screen may sleep while the page is hidden. onStart() acquires the lock again.
        releaseWakeLock();
        // Checks whether any process with foreground importance carries this app's process name.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the timer, release the screen lock, unregister the receiver, then
        // destroy the player. Any exception is logged so the remaining steps are not retried.
        super.onDestroy();

        try {
            if (mTimerHandler != null) {
                // Removes every pending post of the one-second progress task so it cannot run
                // after the page is gone.
                mTimerHandler.removeCallbacks(mRunnable);
            }
            releaseWakeLock();
            if (connectionReceiver != null) {
                unregisterReceiver(connectionReceiver);
            }
            if (mPlayer != null) {
                // The position is saved before stop() destroys the player and sets it to null.
                mPosition = mPlayer.getCurrentPosition();
                stop();

                if (mPlayerControl != null) {
                    mPlayerControl.stop();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"onDestroy Execption ="+e.getMessage());
        }
        finish();
    }

    /***
     * 请求直播展示的网络数据
     */
    private void initData() {
        getLikeAndComment();
    }

    /**
     * Shown after Wi-Fi loss has destroyed the player. Confirm rebuilds the surface, which
     * restarts playback at mPosition; exit closes the page.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认继续播放吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // initSurface() also refills msURI and msTitle through getPlayUrl() before
                        // the new surface is created.
                        initSurface();
                    }
                });
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LiveActivity.this.finish();
                    }
                });

        builder.create().show();
    }

    void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * Changes the volume by vol and clamps it to 0–100. Example: at 100, a +1 step gives 101,
     * which is clamped back to 100, and 100 is sent. Nothing changes when there is no player.
     */
    private void onVolumeSlide(int vol) {
        if (mPlayer != null) {
            mVolumn += vol;
            if (mVolumn > 100) {
                mVolumn = 100;
            }
            if (mVolumn < 0) {
                mVolumn = 0;
            }
            mPlayer.setVolume(mVolumn);
        }
    }

    /**
     * A screen-bright lock taken without a timeout, so the screen stays on until releaseWakeLock()
     * in onStop() or onDestroy(). The instance is nulled on release, so a later acquire builds a new one.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            // Not reference-counted, so one release() undoes any number of acquire() calls,
            // including the two made on creation and start.
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Skipped while the user drags the seek bar, so the timer does not pull the thumb back.
     */
    private void update_progress(int ms) {
        if (mEnableUpdateProgress) {
            mSeekBar.setProgress(ms);
        }
    }

    /**
     * Gated by the same flag as update_progress().
     */
    private void update_second_progress(int ms) {
        if (mEnableUpdateProgress) {
            mSeekBar.setSecondaryProgress(ms);
        }
    }

    /**
     * Only the title view is toggled: true shows it and false hides it. mUIRunnable calls this
     * with false 3000 ms after each show.
     */
    private void show_progress_ui(boolean bShowPause) {
        // progress layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.progress_layout);
        TextView video_title = (TextView) this.findViewById(R.id.video_title);

        if (bShowPause) {
            video_title.setVisibility(View.VISIBLE);
        } else {
            video_title.setVisibility(View.GONE);
        }

    }

    /**
     * The button row is visible when either button is requested. Each button is then shown or
     * hidden on its own.
     */
    private void show_pause_ui(boolean bShowPauseBtn, boolean bShowReplayBtn) {
        // button layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonLayout);
        if (bShowPauseBtn || bShowReplayBtn) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        //pause button
        ImageView pause_view = (ImageView) findViewById(R.id.pause_button);
        pause_view.setVisibility(bShowPauseBtn ? View.VISIBLE : View.GONE);

        //replay button
        Button replay_btn = (Button) findViewById(R.id.replay_button);
        replay_btn.setVisibility(bShowReplayBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the buffering percent to display, clamped to at most 100 and never lower than the
     * last value while the tip stays up. Example from -1: 30 gives 30, 20 gives 30 (held), 50
     * gives 50, and a false call with 40 returns 50 and then resets.
     */
    private int show_tip_ui(boolean bShowTip, float percent) {
        int vnum = (int) percent;
        if (vnum > 100) {
            vnum = 100;
        }

        // -1 means this is the first value since the last reset, so it is taken as it is.
        if (mLastPercent < 0) {
            mLastPercent = vnum;
        } else {
            if (vnum < mLastPercent) {
                vnum = mLastPercent;
            } else {
                mLastPercent = vnum;
            }
        }

        String.format("Buffering(%1$d%%)...", vnum);
        // Hiding the tip clears the held value so the next buffering round starts fresh.
        if (!bShowTip) {
            mLastPercent = -1;
        }

        return vnum;
    }

    //缓冲动画
    private void show_buffering_ui(boolean bShowTip) {
        // animation is the loading image's background, taken in init(). It is started and stopped
        // together with the layout's visibility.
        if (bShowTip) {
            ll_loading.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            ll_loading.setVisibility(View.GONE);
            animation.stop();
        }
    }

    /***
     * 更新视频的总时长
     */
    private void update_total_duration(int ms) {
        // Rounds ms to the nearest second, then splits it into minutes and seconds. Example:
        // 125400 ms gives 125.4 + 0.5 = 125.9, which truncates to 125, so the text is "2:5"
        // because seconds are not zero-padded.
        int var = (int) ((float) ms / 1000.0f + 0.5f);
        int min = var / 60;
        int sec = var % 60;
        TextView total = (TextView) this.findViewById(R.id.total_duration);
        total.setText(min + ":" + sec);
        SeekBar sb = (SeekBar) this.findViewById(R.id.progress);
        // The bar's units are player milliseconds, so progress values pass straight to seekTo()
        // and come straight from getCurrentPosition().
        sb.setMax(ms);
        // Each key step moves the bar 10000 ms, which is 10 seconds.
        sb.setKeyProgressIncrement(10000);
        sb.setProgress(0);
        sb.setSecondaryProgress(0);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromuser) {
                // Applies the same rounding as the total duration to every change, whether the
                // user or the timer made it, so the current-time label always follows the bar.
                int var = (int) ((float) i / 1000.0f + 0.5f);
                int min = var / 60;
                int sec = var % 60;
                String strCur = String.format("%1$d:%2$d", min, sec);
                mCurDurationView.setText(strCur);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer from moving the bar during a drag. The flag is set back only in
                // onSeekCompleted(), after the player reports that the seek has finished.
                mEnableUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int ms = seekBar.getProgress();
                // Seeks to the position where the user let go.
                mPlayer.seekTo(ms);
            }

        });
    }

    /**
     * Shows the message only when bshow is true, and every call in this class passes true.
     */
    private void report_error(String err, boolean bshow) {
        if (bshow) {
            showErrorTip(err);
        }
    }

    /**
     * Error dialog with the cancel button hidden. Pressing OK resets the player and finishes the
     * page, so any error reported here ends playback on this screen.
     */
    private void showErrorTip(String err) {
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View rootView = View.inflate(this, R.layout.dialog_delete_dynaic, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);

        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        btn_ok.setText("确定");
        rootView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        tv_title.setText("错误提示：");
        tv_content.setText(err);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Reset only if a player exists, because a Wi-Fi teardown or stop() may already
                // have nulled it.
                if (mPlayer != null) {
                    mPlayer.reset();
                }
                finish();
            }
        });
        builder.show();
    }

    /***
     * 横屏
     */
    public void setLand() {
        // Moves rendering into a new full-size SurfaceView in surface_view_container. Nothing
        // happens when there is no player. The player is detached and the callback removed before
        // the old view is dropped, so its destruction does not call back into the player.
        if (mPlayer != null) {
            mPlayer.releaseVideoSurface();
            // Without this removal, the callback would still be attached to the old holder as well
            // as to the new one.
            mSurfaceHolder.removeCallback(mSurfaceHolderCB);

            FrameLayout frameContainer = (FrameLayout) this.findViewById(R.id.GLViewContainer);
            frameContainer.removeAllViews();

            FrameLayout linearLayout = (FrameLayout) this.findViewById(R.id.surface_view_container);
            linearLayout.setVisibility(View.VISIBLE);
            // The new view gets no touch listener, so the tap and volume gestures set up in
            // initSurface() do not act on it.
            mSurfaceView = new SurfaceView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(params);
            linearLayout.addView(mSurfaceView);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mSurfaceHolderCB);
        }
    }

    /***
     * 竖屏
     */
    public void setVartical() {
        // Mirror of setLand(): it clears surface_view_container and puts a new full-size
        // SurfaceView back into GLViewContainer. When the new surface is created, surfaceCreated
        // attaches the existing player to it.
        if (mPlayer != null) {
            mPlayer.releaseVideoSurface();
            mSurfaceHolder.removeCallback(mSurfaceHolderCB);

            FrameLayout frameContainer = (FrameLayout) this.findViewById(R.id.surface_view_container);
            frameContainer.removeAllViews();
            FrameLayout linearLayout = (FrameLayout) this.findViewById(R.id.GLViewContainer);
            // This portrait view is sized MATCH_PARENT by MATCH_PARENT, unlike the fixed-height
            // view built in initSurface().
            mSurfaceView = new SurfaceView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(params);
            linearLayout.addView(mSurfaceView);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mSurfaceHolderCB);
        }
    }


    /**
     * Builds the portrait SurfaceView with its gesture and tap handling, registers the surface
     * callback, and fills msURI and msTitle. Playback itself starts later, when surfaceCreated
     * fires. It always returns true.
     */
    private boolean initSurface() {
        FrameLayout frameContainer = (FrameLayout) this.findViewById(R.id.GLViewContainer);
        mSurfaceView = new SurfaceView(this);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        // 225 dp converted to pixels is used as the view's height, not its width.
        int width=DensityUtil.dip2px(this,225);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
        params.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(params);
        frameContainer.removeAllViews();
        frameContainer.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            private long mLastDownTimestamp = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Scroll gestures go to MyGestureListener for volume. When the detector reports
                // the event handled, the tap logic below is skipped.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastDownTimestamp = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 未播放时点击继续播放，按得久显示进度，短按暂停
                    if (mPlayer != null && !mPlayer.isPlaying() && mPlayer.getDuration() > 0) {
                        try {
                            start();
                        } catch (Exception e) {
                            LogUtils.e(TAG,"start Exception"+e.getMessage());
                        }
                        return false;
                    } else if (System.currentTimeMillis() - mLastDownTimestamp > 200) {
                        show_progress_ui(true);
                        mTimerHandler.postDelayed(mUIRunnable, 3000);
                    } else {
                        // The duration check means a stream that reports no length is not paused
                        // by a short tap.
                        if (mPlayer != null && mPlayer.getDuration() > 0) {
                            pause();
                        }
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
        // Adding the callback is what later leads to surfaceCreated and so to startToPlay().
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        //获取视频的Url
        getPlayUrl();
        return true;
    }

    /**
     * Looks up views and sets listeners, shows the loading animation, fills the head, bottom and
     * input areas, and builds the surface last. It always returns true.
     */
    private boolean init() {
        findViewById(R.id.ibtn_islike).setOnClickListener(this);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        mSeekBar = (SeekBar) findViewById(R.id.progress);
        tv_live_back = (TextView) findViewById(R.id.tv_live_back);
        tv_land_back = (TextView) findViewById(R.id.tv_land_back);
        tv_land_back.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        //横屏点击的缩放效果
        findViewById(R.id.tv_scale).setOnClickListener(this);
        tv_live_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        //加载中动画
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        mCurDurationView = (TextView) this.findViewById(R.id.current_duration);
        // The loading image's background must be an AnimationDrawable. It is started here and
        // stopped by onPrepared or by buffering info 102.
        animation = (AnimationDrawable) iv_loading.getBackground();
        ll_loading.setVisibility(View.VISIBLE);
        animation.start();
        initHeadView();
        initBottomView();
        initInputView();

        // The surface comes last so that every view its callbacks and listeners touch has already
        // been looked up.
        initSurface();
        return true;
    }

    private void initBottomView() {
        ll_whozan = (LinearLayout) findViewById(R.id.ll_whozan);
        tv_trend_whozan = (TextView) findViewById(R.id.tv_trend_whozan);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void initHeadView() {
        TextView tv_live_desc = (TextView) findViewById(R.id.tv_live_desc);
        // The description is set only when it is not null, so the layout text stays as it is
        // otherwise.
        if (homelivebean.getLive_describe() != null) {
            tv_live_desc.setText(homelivebean.getLive_describe());
        }
    }

    private void initInputView() {
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_input = (EditText) findViewById(R.id.et_input);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // Any touch on the input bar hides it. Returning false lets the touch continue to the
        // views inside.
        ll_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_input.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Ignores curIndex: it clears both builders, copies the bean's name and URL into them, and
     * returns 1. A null name or URL is appended as the text null.
     */
    private int getVideoSourcePath(int curIndex, StringBuilder sURI, StringBuilder sTitle) {
        sURI.delete(0, sURI.length());
        sTitle.delete(0, sTitle.length());
        sTitle.append(homelivebean.getLive_name());
        sURI.append(homelivebean.getLive_url());
        return 1;
    }

    /**
     * Builds a player only when mPlayer is null and attaches every listener to it, then always
     * shows the title and calls prepareAndPlay on msURI. It is called from surfaceCreated and from
     * CMD_START.
     */
    private boolean startToPlay() throws Exception {
        Log.d(TAG, "start play.");
        resetUI();
        // A non-null player is reused, so calling this again only repeats prepareAndPlay on the
        // same instance.
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            //*** 设置 player 回调函数 ******
            mPlayer.setPreparedListener(new VideoPreparedListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());
            mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
            mPlayer.setCompletedListener(new VideoCompletelistener());
            mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
            mPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
            mPlayer.setStopedListener(new VideoStoppedListener());

            getIntent().getExtras();
            mPlayer.setDefaultDecoder(1);

            // 禁止日志到logcat
            mPlayer.disableNativeLog();

            // Restores the position saved before a teardown. It is skipped at 0, the value on the
            // first start.
            if (mPosition != 0) {
                mPlayer.seekTo(mPosition);
            }
        }

        TextView vt = (TextView) findViewById(R.id.video_title);
        vt.setText(msTitle.toString());
        vt.setVisibility(View.VISIBLE);
        // msURI has to be filled before this point. initSurface() does that through getPlayUrl()
        // before its surface can be created.
        mPlayer.prepareAndPlay(msURI.toString());

        // Reports STATUS_START after play has been requested, not when the player becomes ready.
        if (mStatusListener != null) {
            mStatusListener.notifyStatus(STATUS_START);
        }
        return true;
    }

    /**
     * Puts the bar back to 0 and hides the pause, replay and title views before a new start.
     */
    private void resetUI() {
        mSeekBar.setProgress(0);
        show_pause_ui(false, false);
        show_progress_ui(false);
    }

    /**
     * Pauses, reports STATUS_PAUSE, and shows the pause button and title. Nothing happens without
     * a player.
     */
    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            // onResume() reads this flag, so a paused stream starts playing again when the page
            // returns to the foreground.
            isPausePlayer = true;
            if (mStatusListener != null) {
                mStatusListener.notifyStatus(STATUS_PAUSE);
            }
            show_pause_ui(true, false);
            show_progress_ui(true);
        }
    }

    /**
     * Plays, reports STATUS_RESUME, and hides the pause button and title. It does not change
     * isPausePlayer.
     */
    private void start() throws Exception {
        if (mPlayer != null) {
            mPlayer.play();
            if (mStatusListener != null) {
                mStatusListener.notifyStatus(STATUS_RESUME);
            }
            show_pause_ui(false, false);
            show_progress_ui(false);
        }
    }

    /**
     * Stops, resets, reports STATUS_STOP, destroys and then nulls the player. Any exception is
     * logged. The next startToPlay() builds a new instance.
     */
    private void stop() {
        try {
            Log.d(TAG, "AudioRender: stop play");

            if (mPlayer != null) {
                // stop() and reset() come before destroy() and the null assignment, so the player
                // is already stopped when it is released.
                mPlayer.stop();
                mPlayer.reset();
                if (mStatusListener != null) {
                    mStatusListener.notifyStatus(STATUS_STOP);
                }
                mPlayer.destroy();
                mPlayer = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "异常：" + e.getMessage());
        }
    }

    /**
     * Refreshes msURI and msTitle from the bean. mPlayingIndex then becomes 1.
     */
    private void getPlayUrl() {
        mPlayingIndex = getVideoSourcePath(mPlayingIndex, msURI, msTitle);
    }

    /**
     * Runs only when dispatchKeyEvent did not consume the key, meaning the input bar was hidden.
     * In landscape, back switches to portrait and is consumed. In portrait it marks the player as
     * stopped so onPause leaves it alone, then default handling finishes the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Landscape back stays on the page and only rotates the screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setOrientation();
                return true;
            }
            // Set before the default handling finishes the page, so the onPause that follows skips
            // its pause.
            isStopPlayer = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the stream is ready. It hides the loading animation, sizes the seek bar to the
     * duration, starts the one-second progress task, and shows the title for 3 s.
     */
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            animation.stop();
            ll_loading.setVisibility(View.GONE);
            LogUtils.e(TAG,"====================================onPrepared");
            if (mPlayer != null) {
                // The bar's maximum and the total label come from the duration the player reports
                // at this point.
                update_total_duration(mPlayer.getDuration());

                // First post of the self-repeating progress task.
                mTimerHandler.postDelayed(mRunnable, 1000);
                show_progress_ui(true);
                mTimerHandler.postDelayed(mUIRunnable, 3000);
            }

        }

    }

    /**
     * Ignores what and extra and reads the player's own error code instead. Each listed code
     * becomes a message in the closing error dialog, and codes that are not listed are ignored.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int what, int extra) {
            if (mPlayer != null) {
                // Handled only when a player still exists. Once it has been nulled, the error is
                // dropped.
                int error = mPlayer.getErrorCode();
                switch (error) {
                    case 400:
                        report_error("illegal call", true);
                        break;
                    case 401:
                        report_error("网络不可用", true);
                        break;
                    case 402:
                        report_error("no priority", true);
                        break;
                    case 501:
                        report_error("未知错误", true);
                        break;
                    case 502:
                        report_error("未设置视频源", true);
                        break;
                    case 503:
                        report_error("no surface", true);
                        break;
                    case 504:
                        report_error("无效的视频源或网络不可用", true);
                        break;
                    case 505:
                        report_error("无支持的解码器", true);
                        break;
                    case 509:
                        report_error("auth failed", true);
                        break;
                    case 510:
                        report_error("资源访问失败,请重试", true);
                        break;
                    case 511:
                        report_error("缓冲超时,请确认网络连接正常后重试", true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reacts to player info codes: 3 logs the difference of two player properties, 104 opens the
     * closing error dialog, 101 shows the loading animation and 102 hides it. Other codes are only
     * logged.
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            Log.d(TAG, "onInfo what = " + what + " extra = " + extra);
            switch (what) {
                case 3:
                    /*首帧渲染时间*/
                    if (mPlayer != null) {
                        // -1 is the default that each getPropertyDouble call returns. Each value
                        // is cast to long before the subtraction.
                        double end = mPlayer.getPropertyDouble(18004, -1);
                        double start = mPlayer.getPropertyDouble(18003, -1);
                        long renderTime = (long) end - (long) start;
                        Log.d(TAG, "on Info first render start : " + renderTime);
                    }
                    break;

                // The same closing error dialog that onError uses.
                case 104:
                    report_error("网络不可用!", true);
                    break;

                case 101:
                    // 101 and 102 are a pair: one turns the loading animation on and the other
                    // turns it off.
                    show_buffering_ui(true);
                    break;

                case 102:
                    show_buffering_ui(false);
                    break;

                default:
                    break;
            }
        }
    }

    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            // Lets the timer move the seek bar again after a seek that the user started.
            mEnableUpdateProgress = true;
        }

    }

    /**
     * At the end of playback, shows a dialog whose only button finishes the page.
     */
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            Log.d(TAG, "onCompleted.");
            AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
            builder.setMessage("播放结束");
            builder.setTitle("提示");
            builder.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();

        }

    }

    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {

        @Override
        public void onVideoSizeChange(int width, int height) {
            Log.d(TAG, "onVideoSizeChange width = " + width + " height = " + height);
        }

    }

    private class VideoBufferUpdatelistener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int percent) {
        }

    }

    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {

        @Override
        public void onStopped() {
            Log.d(TAG, "onVideoStopped.");
        }

    }

    /**
     * Turns vertical drags on the portrait surface into volume steps through onVolumeSlide().
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the drag's first event and e2 the current one. Example: start y=500, now
            // y=400, so the difference is 100 and one step is +1. A difference below 0.5 gives -1,
            // exactly 0.5 gives no change, and |distanceY| must also exceed 0.5.
            if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5) {
                onVolumeSlide(1);
            }
            if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5) {
                onVolumeSlide(-1);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Receives the STATUS_* values. The returned int is not read anywhere in this class.
     */
    public interface StatusListener {
        int notifyStatus(int msg);
    }

    /**
     * Scans the running processes for one with foreground importance whose name equals this app's
     * process name. A null list from the system gives false.
     */
    public boolean isRunningForeground() {
        boolean currentPackage = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // Only foreground-importance entries are compared by name, and the loop stops at
                // the first match.
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                        Log.d(TAG, "EntryActivity isRunningForeGround");
                        currentPackage = true;
                        break;
                    }
                }
            }
            if (!currentPackage) {
                Log.d(TAG, "EntryActivity isRunningBackGround");
            }
        }
        return currentPackage;
    }

    /**
     * Message what codes for mTimerHandler. These are the values mController assigns when it
     * builds a message.
     */
    public static final int CMD_START    = 1;
    public static final int CMD_STOP     = 2;
    public static final int CMD_PAUSE    = 3;
    public static final int CMD_RESUME   = 4;
    public static final int CMD_VOLUME   = 5;
    public static final int CMD_SEEK     = 6;
    public static final int TEST         = 0;

    /**
     * Routes every click listener set in init() and initInputView(). Three ids toggle the
     * orientation, ibtn_islike opens the like/comment popup, tv_live_back leaves, and btn_send
     * posts a comment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_back:
                // Marked as stopped before finish() so the onPause that follows does not pause a
                // player that is being torn down.
                isStopPlayer = true;
                finish();
                break;
            case R.id.tv_right:
                setOrientation();
                break;
            case R.id.ibtn_islike://评论
                initPopuptWindow(v);
                break;
            case R.id.tv_scale:
                setOrientation();
                break;
            case R.id.tv_land_back:
                setOrientation();
                break;
            case R.id.btn_send: //发布评论信息
                // The input bar hides at once. The keyboard is hidden 100 ms later through imm,
                // which showInput() set.
                ll_input.setVisibility(View.GONE);
                //隐藏软键盘
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                    }
                }, 100);
                // Trimmed text that is empty adds nothing and sends nothing.
                String content = et_input.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The comment goes to the top of the list and is drawn before the request is
                    // sent. Its id is filled in from the server's answer, and that id is what a
                    // later delete needs.
                    LikeAndCommentBean.CommentListBean bean = new LikeAndCommentBean.CommentListBean();
                    if (type == 0) { //评论直播
                        bean.setAcct_nm("" + acct_nm);
                        bean.setComments(content);
                        comment_list.add(0, bean);
                        notifyComment();
                        addComment(content, bean);
                    } else {    //评论别人
                        bean.setAcct_nm("" + acct_nm);
                        bean.setReply_acct_nm("" + reply_acct_nm);
                        bean.setComments(content);
                        // Any non-zero parent_id makes notifyComment() draw the row in the "A 回复
                        // B：" form.
                        bean.setParent_id(5);//回复
                        comment_list.add(0, bean);
                        notifyComment();
                        addCommentReplay(content, bean);
                    }

                }
                break;
        }
    }

    /**
     * Shows the input bar and gives the field focus, then forces the soft keyboard open 100 ms
     * later.
     */
    private void showInput() {
        ll_input.setVisibility(View.VISIBLE);
        et_input.requestFocus();
        et_input.setFocusable(true);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is posted after the bar has become visible and the field has taken
        // focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
            }
        }, 100);

    }

    /**
     * Only visibility is swapped here: landscape hides the title bar and shows the scale and back
     * views, and portrait does the reverse. setOrientation() moves the surface itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            LogUtils.e(TAG,"===============横屏");
            findViewById(R.id.Title).setVisibility(View.GONE);
            findViewById(R.id.tv_scale).setVisibility(View.VISIBLE);
            tv_land_back.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            findViewById(R.id.Title).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_scale).setVisibility(View.GONE);
            tv_land_back.setVisibility(View.GONE);
            LogUtils.e(TAG,"===============竖屏");
        }
    }

    /**
     * 旋转屏幕
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
     */
    protected void setOrientation() {
        // Toggles between landscape and portrait. Leaving landscape clears full screen, shows the
        // head and bottom panels, and moves the surface back. Entering landscape does the
        // opposite. Any other orientation value changes nothing.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Only the FULLSCREEN bit is cleared, and the other window flags keep their values.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            setVartical();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            // Full screen is set before the orientation request so the landscape layout starts
            // without the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            findViewById(R.id.ll_head).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            setLand();

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the input bar is visible closes the keyboard and the bar. Both the key-down
        // and key-up events are consumed here, so onKeyDown never sees them.
        if (ll_input.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
            ll_input.setVisibility(View.GONE);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the like/comment menu with its right edge at the tapped button's left edge and its top
     * at the button's top. It sets the like text from isIMLike and wires the like and comment
     * items.
     */
    protected void initPopuptWindow(View v) {
        // 获取点赞/评论弹窗的视图
        View view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left,
                null, false);
        // 创建PopupWindow实例,宽150dp,高自适应
        int width = DensityUtil.dip2px(this, 150);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] location = new int[2];
        // Example: if dip2px gives 450 and the button's left edge is at x=900, the popup is placed
        // at x=450.
        v.getLocationOnScreen(location);
        // 显示PopupWindow
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - width, location[1]);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // A touch on the popup's view dismisses it and sets the field to null. The item listeners
        // below check for null because of this.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        tv_pop = (TextView) view.findViewById(R.id.tv_pop);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        // A snapshot taken when the popup opens. Both the label and the action use it, even if a
        // server answer changes isIMLike in the meantime.
        final int isMyLike = isIMLike;
        if (isMyLike == 1) {
            tv_pop.setText("取消");
        } else {
            tv_pop.setText("赞");
        }
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                type = 0;
                et_input.setText("");
                et_input.setHint(null);
                showInput();
            }
        });
        tv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // With no network, only a toast is shown: the lists stay as they are and no
                // request is sent.
                if (!NetworkUtils.isNetworkAvailable(LiveActivity.this, false)) {
                    Common.toastShort(LiveActivity.this, "当前处于无网状态");
                } else if (flag) { //网络良好执行点赞操作
                    // It stays -1 when isIMLike is anything other than 0 or 1. In that case the
                    // lists are left alone, -1 is sent, and revertLike(-1) does nothing.
                    int isLike = -1;    //说明点赞状态，1为点赞,0为取消
                    if (isMyLike == 1) {//取消点赞
                        isLike = 0;
                        cancelLikeList(); //更新点赞人列表
                    } else if (isMyLike == 0) {
                        isLike = 1;
                        addLikePerson();//更新点赞人列表
                    }
                    // flag stays false until the previous like request answers. A tap made
                    // meanwhile changes nothing and sends no request.
                    flag = false;
                    zanClick(isLike);
                }
            }
        });
    }

    /**
     * Appends the current user to the like list and shows the panel with up to 20 names. Example:
     * with 21 entries the text is the first 20 names followed by "等21人觉得很赞". This text is plain,
     * not the colored HTML that getLikeAndComment() uses.
     */
    private void addLikePerson() {
        //添加点赞人
        LikeAndCommentBean.LikesListBean likesBean = new LikeAndCommentBean.LikesListBean();
        likesBean.setAcct_nm(acct_nm);
        likesBean.setOpenid(open_id);
        likes_list.add(likesBean);
        ll_whozan.setVisibility(View.VISIBLE);
        int size = likes_list.size();
        String likesPeople = getLikesStr(likes_list);
        // The count is added only above 20, because getLikesStr() lists at most 20 names.
        if (size > 20)
            likesPeople += "等" + size + "人觉得很赞";
        tv_trend_whozan.setText(likesPeople);
    }

    /**
     * Removes the first like entry whose openid equals the user's, then redraws the names or hides
     * the panel when the list is empty.
     */
    private void cancelLikeList() {
        if (likes_list.size() > 0) {
            for (int i = 0; i < likes_list.size(); i++) { //取消点赞
                // Entries are compared by openid, so a duplicate entry for the same user loses
                // only one copy per call.
                if (likes_list.get(i).getOpenid().equals(open_id)) {
                    likes_list.remove(i);
                    break;
                }
            }
        }
        if (likes_list.size() > 0) {
            int size = likes_list.size();
            String likesPeople = getLikesStr(likes_list);
            if (size > 20)
                likesPeople += "等" + size + "人觉得很赞";
            tv_trend_whozan.setText(likesPeople);
        } else {
            // With no likes left, the whole "who liked" row is hidden.
            ll_whozan.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the local change made before the request: a refused like (1) removes the user again,
     * and a refused unlike (0) adds the user back at the end of the list rather than at the old
     * position.
     */
    private void revertLike(int isLike) {
        if (isLike == 1) {
            cancelLikeList();
        } else if (isLike == 0) {
            addLikePerson();
        }
    }

    /**
     * Sends one like (type 1) or unlike (type 0) for this stream. Each answer, success or error,
     * sets flag back to true.
     */
    private void zanClick(final int isLike) {
        String url = "https://api.community.example/ResourceApi/api/v1/dynamic/home_live_like";
        Map<String, String> map = new HashMap<String, String>();
        map.put("live_id", "" + id);
        map.put("open_id", open_id);
        map.put("access_token", access_token);
        // The value 1, 0 or -1 that the popup chose, sent as text.
        map.put("type", "" + isLike);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                flag = true;
                int resultCode = jsonMessage.getResultCode();
                // isIMLike changes only on resultCode 1, else the changed like list is put back.
                // flag is reset on every answer, success or error, to allow the next like request.
                if (resultCode == 1) {
                    if (isLike == 1) {
                        isIMLike = 1;
                        LogUtil.e(TAG, "提示：点赞成功了");
                    } else {
                        isIMLike = 0;
                        LogUtil.e(TAG, "提示：" + jsonMessage.getMsg());
                    }
                } else {
                    revertLike(isLike);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                flag = true;
                revertLike(isLike);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Toast.makeText(LiveActivity.this, "请求网络失败", Toast.LENGTH_LONG).show();
            }
        }, map, "1");
        // Each request goes through the shared SingleRequestQueue, which every network call in
        // this class uses.
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

    /**
     * 获取点赞与评论的接口
     */
    private void getLikeAndComment() {
        // Loads the like and comment lists once, when the page is created.
        String url = "https://api.community.example/ResourceApi/api/v1/village/select_home_live_like_and_comment";
        Map<String, String> map = new HashMap<String, String>();
        map.put("live_id", "" + id);
        map.put("openid", "" + open_id);
        map.put("access_token", access_token);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        // The data field is parsed into a LikeAndCommentBean. A parse error falls
                        // through to the catch and shows the load-failure toast.
                        LikeAndCommentBean likeAndCommentBean = JSON.parseObject(jsonMessage.getData(), LikeAndCommentBean.class);
                        if (likeAndCommentBean != null) {
                            // The server lists replace the local ones. A missing list is replaced
                            // by an empty one.
                            isIMLike = likeAndCommentBean.getIs_like();
                            // This replaces the list object, so comments added locally before the
                            // answer arrives are lost unless the server includes them.
                            comment_list = likeAndCommentBean.getComment_list();
                            if (comment_list == null) {
                                comment_list = new ArrayList<>();
                            }
                            likes_list = likeAndCommentBean.getLikes_list();
                            if (likes_list == null) {
                                likes_list = new ArrayList<>();
                            }
                            if (likes_list != null && likes_list.size() > 0) {
                                ll_whozan.setVisibility(View.VISIBLE);
                                int size = likes_list.size();
                                String likesPeople = getLikesStr(likes_list);
                                if (size > 20)
                                    likesPeople += "等" + size + "人觉得很赞";
                                // Names are HTML-escaped before they are wrapped in the color tag,
                                // so a name containing < or & shows as typed.
                                String str = "<font color='#555B8A'>" + TextUtils.htmlEncode(likesPeople) + "</font>";
                                tv_trend_whozan.setText(Html.fromHtml(str));
                            } else {
                                ll_whozan.setVisibility(View.GONE);
                            }
                            notifyComment();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading or drawing the response shows the same short
                    // failure toast.
                    Common.toastShort(LiveActivity.this, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LiveActivity.this, "请求网络失败", Toast.LENGTH_LONG).show();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    //删除与复制的弹框
    private void showDeleteMyCommentDialog(int flag, final int dy_id, final int reply_id, final LikeAndCommentBean.CommentListBean commentListBean) {
        // Dialog with a delete item and a copy item. The flag parameter, which hides this class's
        // like flag inside the method, chooses whether delete is shown: 0 hides it and any other
        // value shows it. Copy is always shown.
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View rootView = View.inflate(this, R.layout.dialog_notitle, null);
        int width = DensityUtil.dip2px(this, 300);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);
        TextView tv_item1 = (TextView) rootView.findViewById(R.id.tv_item1);
        TextView tv_item2 = (TextView) rootView.findViewById(R.id.tv_item2);
        // Callers pass 0 for another user's comment and 1 for the user's own comment or for one
        // with no creator id.
        if (flag == 0) { //0隐藏删除，1显示删除
            tv_item1.setVisibility(View.GONE);
        } else {
            tv_item1.setVisibility(View.VISIBLE);
        }
        tv_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The comment's id is passed as both ids, turned to text here for reply_id.
                sendDelCommentRequest(dy_id, "" + reply_id, commentListBean);
            }
        });
        tv_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the comment text to the clipboard, not the names.
                cm.setText(commentListBean.getComments());
                Common.toastShort(LiveActivity.this, "已复制");
            }
        });
        builder.show();
    }

    /***
     * 删除评论的请求
     */
    private void sendDelCommentRequest(int dy_id, String reply_id, final LikeAndCommentBean.CommentListBean commentListBean) {
        // Asks the server to delete a comment and, on success, removes that same object from
        // comment_list and redraws. A loading dialog covers the request and is dismissed on every
        // outcome.
        String url = "https://api.community.example/ResourceApi/api/v1/village/delete_home_live_comment_reply";
        final FlippingLoadingDialog fdialog = new FlippingLoadingDialog(this, "加载中...");
        fdialog.show();
        // A reply_id of "0" is replaced by the last id that addComment or addCommentReplay stored,
        // and the stored value is then cleared. Example: two deletes in a row that both have id 0
        // send the saved id and then an empty string.
        if (reply_id.equals("0")) {
            reply_id = BaseApplication.getSharedPreferencesUser().getString("comment_replyid", "");
            BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", "").apply();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("dy_id", "" + dy_id);
        map.put("access_token", access_token);
        map.put("openid", open_id);
        map.put("reply_id", reply_id);
        LogUtil.e(TAG, "dynamic_id==" + dy_id + " reply_id==" + reply_id);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    fdialog.dismiss();
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        LogUtil.e(TAG, "提示：删除成功");
                        // Removes the list entry by equals(). The caller's bean object is the one
                        // that was drawn, so this removes that row.
                        comment_list.remove(commentListBean);
                        notifyComment();
                    } else {
                        Common.toastShort(LiveActivity.this, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                    fdialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fdialog.dismiss();
                Common.toastShort(LiveActivity.this, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 提取一个方法，把点赞集合拼成一个字符串
     */
    private String getLikesStr(List<LikeAndCommentBean.LikesListBean> likes_list) {
        // Joins up to the first 20 names with commas, using the masked phone number when a name is
        // empty. Example: names A and B give " A,B", with the leading space kept.
        StringBuilder sb = new StringBuilder();
        String likestr = "";
        sb.append(" ");
        // Lists longer than 20 show only their first 20 names, and callers append the full count.
        if (likes_list.size() > 20) {
            for (int i = 0; i < 20; i++) {
                LikeAndCommentBean.LikesListBean likeBean = likes_list.get(i);
                String acct_nm = likeBean.getAcct_nm();
                // A null or empty account name falls back to the masked phone number of the same
                // entry.
                if (acct_nm == null || acct_nm.equals("")) {
                    sb.append(Common.phoneFactory(likeBean.getPhone_number())).append(",");
                } else {
                    sb.append(acct_nm).append(",");
                }
            }
        } else {
            for (LikeAndCommentBean.LikesListBean like : likes_list) {
                String acct_nm = like.getAcct_nm();
                if (acct_nm == null || acct_nm.equals("")) {
                    sb.append(Common.phoneFactory(like.getPhone_number())).append(",");
                } else {
                    sb.append(acct_nm).append(",");
                }
            }
        }
        if (!sb.equals("")) {
            // The last character, a trailing comma, is cut off. An empty list leaves just the
            // leading space, which is cut to "".
            likestr = sb.substring(0, sb.length() - 1);
        }
        return likestr;
    }

    /**
     * 评论信息
     */
    public void addComment(String content, final LikeAndCommentBean.CommentListBean bean) {
        // Posts a top-level comment for this stream. On success the returned id becomes both the
        // bean's id and replyId, and is also saved under comment_replyid for a later delete.
        String url = "https://api.community.example/ResourceApi/api/v1/village/add_home_live_comment";
        Map<String, String> map = new HashMap<String, String>();
        map.put("live_id", "" + id);
        map.put("openid", open_id);
        map.put("content", "" + content);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        // The server's returned id becomes replyId, which addCommentReplay() sends
                        // as reply_id until a tapped comment replaces it, and the id of the comment
                        // drawn for it, which a delete then names.
                        replyId = jsonMessage.getData();
                        BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", replyId).apply();
                        // The returned data must be a decimal integer. Other text throws, the
                        // catch swallows it, and the bean keeps its old id.
                        bean.setId(Integer.parseInt(replyId));
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(LiveActivity.this, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 回复评论信息
     */
    public void addCommentReplay(String content, final LikeAndCommentBean.CommentListBean bean) {
        // Posts a reply to the comment named by replyId. On success replyId becomes the new
        // reply's id, so a second send without tapping a comment replies to the user's own reply.
        String url = "https://api.community.example/ResourceApi/api/v1/village/add_home_live_comment_replay";
        Map<String, String> map = new HashMap<String, String>();
        map.put("live_id", "" + id);
        // Sent as "" until a comment has been tapped or a successful add has returned an id.
        map.put("reply_id", "" + replyId);
        map.put("openid", open_id);
        map.put("content", "" + content);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        replyId = jsonMessage.getData();
                        BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", replyId).apply();
                        bean.setId(Integer.parseInt(replyId));
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(LiveActivity.this, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Rebuilds every comment row from comment_list and hides the container when the list is empty.
     * Long-pressing a row opens the copy/delete dialog. Tapping another user's row starts a reply,
     * and tapping the user's own row opens that dialog with delete shown.
     */
    private void notifyComment() {
        if (comment_list != null && comment_list.size() > 0) {
            ll_container.setVisibility(View.VISIBLE);
            // Old rows are cleared first because the whole list is drawn again on every call.
            ll_container.removeAllViews();
            int size = comment_list.size();
            for (int i = 0; i < size; i++) {
                final LikeAndCommentBean.CommentListBean commentListBean = comment_list.get(i);
                View view = View.inflate(this, R.layout.include_replycontent_layout, null);
                TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
                ll.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The same id is used both as the dynamic id and as the reply id of the
                        // delete request.
                        String creator_id = commentListBean.getCreator_id();
                        int dy_id = commentListBean.getId();
                        int reply_id = commentListBean.getId();
                        // A null creator id counts as the user's own comment, so the delete item
                        // is offered for it.
                        if (creator_id != null && !creator_id.equals(open_id)) {
                            showDeleteMyCommentDialog(0, dy_id, reply_id, commentListBean);
                        } else {
                            showDeleteMyCommentDialog(1, dy_id, reply_id, commentListBean);
                        }
                        return true;
                    }
                });
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping another user's row puts the page in reply mode (type 1) with
                        // replyId set to this comment's id.
                        int dy_id = commentListBean.getId();
                        int reply_id = commentListBean.getId();
                        String acct_nm = commentListBean.getAcct_nm();
                        if (acct_nm == null || acct_nm.equals(""))
                            acct_nm = Common.phoneFactory(commentListBean.getPhone_number());
                        SharedPreferences sp_author = BaseApplication.getSharedPreferencesAuthor();
                        // Read again from preferences here and used instead of the field of the
                        // same name, though both come from the same key.
                        String open_id = sp_author.getString("openid", "");
                        String creator_id = commentListBean.getCreator_id();
                        // Replies are offered only for other users' comments. Tapping the user's
                        // own comment or one with no creator opens the delete dialog instead.
                        if (creator_id != null && !creator_id.equals(open_id)) {
                            type = 1;
                            reply_acct_nm = acct_nm;
                            replyId = "" + reply_id;
                            et_input.setText("");
                            et_input.setHint(null);
                            et_input.setHint("回复" + reply_acct_nm + ":");
                            showInput();
                        } else {
                            showDeleteMyCommentDialog(1, dy_id, reply_id, commentListBean);
                        }
                    }
                });
                // A non-zero parent_id is drawn as "A 回复 B：text", and 0 is drawn as "A：text".
                int parent_id = commentListBean.getParent_id();
                String reply_acct_nm = commentListBean.getReply_acct_nm();
                if (reply_acct_nm == null || reply_acct_nm.equals("")) {
                    reply_acct_nm = Common.phoneFactory(commentListBean.getReply_phone_number());
                }
                String acct_nm = commentListBean.getAcct_nm();
                if (acct_nm == null || acct_nm.equals(""))
                    acct_nm = Common.phoneFactory(commentListBean.getPhone_number());
                // Every part is escaped before it goes into the HTML string. String.valueOf turns
                // a null into the text null rather than failing.
                String comments = TextUtils.htmlEncode(String.valueOf(commentListBean.getComments()));
                acct_nm = TextUtils.htmlEncode(String.valueOf(acct_nm));
                reply_acct_nm = TextUtils.htmlEncode(String.valueOf(reply_acct_nm));
                // The reply form uses the reply target's name, which falls back to that user's
                // masked phone number when it is empty.
                if (parent_id != 0) { //此为二楼，有回复的评论
                    String str = "<font color='#555B8A'>" + acct_nm + "</font>" + "<font color='#000000'> 回复 </font>" + "<font color='#555B8A'>" + reply_acct_nm + "</font>：" + "<font color='#000000'>" + comments + "</font>";
                    tv_msg.setText(Html.fromHtml(str));
                } else { //此为一楼，无回复的评论
                    String str = "<font color='#555B8A'>" + acct_nm + "</font>：" + "<font color='#000000'>" + comments + "</font>";
                    tv_msg.setText(Html.fromHtml(str));
                }
                ll_container.addView(view);
            }
        } else {
            ll_container.setVisibility(View.GONE);
        }
    }


}
