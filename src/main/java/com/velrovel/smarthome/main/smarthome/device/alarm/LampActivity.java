/*
 * Controls one lamp behind a gateway. The screen starts in the state given by the "comand" extra.
 * Each press sends an on or off command through XLinkHelper, changes the display at once, animates
 * the lamp with a click sound at the end, and starts a five-second timeout. The isClick flag
 * ignores further presses until one of two things happens. Either a LampBus event for this
 * device_uid arrives, which cancels the timeout and posts to MyHandler to set isOpen and the
 * display, or the timeout ends and redraws the old state with a failure toast. onDestroy
 * unregisters from EventBus, clears queued messages, cancels the timer and releases the sound
 * pool.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LampActivity extends Smarthome_BaseActivity {

    private final static String TAG = "LampActivity";
    private Toast toast;
    private TextView tv_lamp;
    private ImageView iv_back, iv_lamp_animation;
    private String gateway_uid, device_uid;
    /**
     * True while the lamp is shown as on. Only startup and MyHandler change it; a press does not,
     * so the timeout can restore the state from before the press.
     */
    private boolean isOpen = false;
    /**
     * Set by an accepted press. Cleared by a matching LampBus event or by the timeout finishing.
     */
    private boolean isClick = false;
    private Button btn_open_lamp;
    private RelativeLayout ll_lamp_bg;
    private MyHandler handler;
    private MyCount myCount;
    /**
     * Comes from the "comand" extra and is "" when the extra is absent.
     */
    private String statu = "";
    private SoundPool soundPool;
    private Animation operatingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamp);
        handler = new MyHandler(this);
        gateway_uid = getIntent().getExtras().getString("gateway_uid");
        device_uid = getIntent().getExtras().getString("device_uid");
        statu = getIntent().getExtras().getString("comand", "");
        initView();
        // Registration is paired with the unregister in onDestroy. Events are only received from
        // here on, so the first state comes from the extra.
        EventBus.getDefault().register(this);
    }

    /**
     * 开关电灯时往下缓慢运动的动画
     *
     *
     * @param view
     */
    private void startAnimation(View view) {
        // The animation and its listener are built once and reused, so each run ends with exactly
        // one sound.
        if (operatingAnim == null) {
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.lamp_animation);
            //开始加速，后半段减速
            AccelerateDecelerateInterpolator lin = new AccelerateDecelerateInterpolator();
            operatingAnim.setInterpolator(lin);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {                                   //播放音频文件
                    // Plays sound id 1, meaning the single clip loaded in initView, with left and
                    // right volume 1, priority 0, no loop and normal rate.
                    soundPool.play(1, 1, 1, 0, 0, 1);
                }
            });
        }

        view.startAnimation(operatingAnim);
    }

    //初始化view组件
    private void initView() {
        tv_lamp = (TextView) findViewById(R.id.tv_lamp);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_lamp_animation = (ImageView) findViewById(R.id.iv_lamp_animation);
        //设置声音池
        //maxStreams - the maximum number of simultaneous streams for this SoundPool object
        //streamType - the audio stream type as described in AudioManager
        //srcQuality - the sample-rate converter quality
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        //加载音频文件，返回一个声音ID（相当于句柄）。
        //让SoundPool对象（池）调用load

        soundPool.load(this, R.raw.lamp_switch, 1);

        //初始化背景颜色
        ll_lamp_bg = (RelativeLayout) findViewById(R.id.ll_lamp);
        //初始化开关按钮
        btn_open_lamp = (Button) findViewById(R.id.btn_open_lamp);
        //监听开关
        btn_open_lamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测是否点击了按钮
                if (!isClick) {
                    //设置已点击
                    isClick = true;
                    //判断当前状态
                    if (isOpen) {
                        //设置背景颜色
                        upBg(false);
                        //设置发送的命令
                        String ReviceMsg = "{\"cmdType\":\"app_device_cmd\",\"gateway_uid\":\"" + gateway_uid + "\",\"type_code\":\"2005\",\"device_uid\":\"" + device_uid + "\",\"cmd\":\"ff01\"}";
                        // The off command is cmd ff01 with type_code 2005. The device's reply
                        // comes later as a LampBus event, not as a result of this call.
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, ReviceMsg);
                        //定时器
                        myCount = new MyCount(5000, 1000);
                        myCount.start();
                        startAnimation(iv_lamp_animation);
                    } else {

                        //设置背景颜色
                        upBg(true);
                        //设置发送的命令
                        String ReviceMsg = "{\"cmdType\":\"app_device_cmd\",\"gateway_uid\":\"" + gateway_uid + "\",\"type_code\":\"2005\",\"device_uid\":\"" + device_uid + "\",\"cmd\":\"ff02\"}";
                        // The on command is cmd ff02. Otherwise it is the same message as the off
                        // branch.
                        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, ReviceMsg);
                        //定时器
                        myCount = new MyCount(5000, 1000);
                        myCount.start();
                        startAnimation(iv_lamp_animation);
                    }
                }
            }
        });
        //启动时判断状态
        if (statu.equals("01")) {
            // Only "01" means off. Any other value, including the empty default, shows the lamp as
            // on.
            upBg(false);
            isOpen = false;
        } else {
            upBg(true);
            isOpen = true;
        }
    }

    /**
     * 更新背景，文字
     *
     * @param isOpen
     */
    private void upBg(boolean isOpen) {
        // The parameter hides the field: this method changes only the background, the button image
        // and the text, never isOpen.
        if (isOpen) {
            ll_lamp_bg.setBackground(getResources().getDrawable(R.drawable.icon_lamp_bg_open));
            btn_open_lamp.setBackground(getResources().getDrawable(R.drawable.btn_light_close));

            tv_lamp.setText("灯已打开");

        } else {
            ll_lamp_bg.setBackground(getResources().getDrawable(R.drawable.icon_lamp_bg_close));
            btn_open_lamp.setBackground(getResources().getDrawable(R.drawable.btn_light_open));

            tv_lamp.setText("灯已关闭");
        }
    }

    /**
     * 回调返回的数据
     *
     * @param lampBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lampBus(LampBus lampBus) {
        // A LampBus event for this device re-enables the button and stops the timeout.
        if (lampBus.getSonDevice_uid().equals(device_uid)) {
            // The press is settled, so the button works again and the timeout is stopped. If
            // getIsOpen is neither 0 nor 1, no message is sent and the display stays as the press
            // left it.
            isClick = false;
            if (myCount != null) {
                myCount.cancel();
            }
            // 0 reports the lamp on and 1 reports it off. Each maps to the handler message with
            // the same number.
            if (lampBus.getIsOpen() == 0) {
                handler.sendEmptyMessage(0);
            }
            if (lampBus.getIsOpen() == 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 防止泄漏的handler
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a closed activity alive. If get()
         * returns null, the message is dropped.
         */
        WeakReference<LampActivity> mActivityReference;

        MyHandler(LampActivity activity) {
            mActivityReference = new WeakReference<LampActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LampActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.isOpen = true;
                    activity.upBg(true);
                } else if (msg.what == 1) {
                    activity.isOpen = false;
                    activity.upBg(false);
                } else if (msg.what == 3) {
                    activity.toast = SmartCommon.toastShort(activity, "收到回调了");
                    activity.toast.show();
                }
            }
        }
    }

    /**
     * 超时计时器，未收到回调时恢复状态并提示失败
     **/
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The press changed only the display, so redrawing from isOpen puts back the state
            // from before the press. The toast names the action that was tried.
            isClick = false;
            if (isOpen) {
                upBg(true);
                cancel();
                toast = SmartCommon.toastShort(LampActivity.this, "关灯失败");
                toast.show();
            } else {
                upBg(false);
                cancel();
                toast = SmartCommon.toastShort(LampActivity.this, "开灯失败");
                toast.show();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * 退出页面时移除未处理的消息
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // EventBus was unregistered first, so lampBus cannot run after handler is set to null
        // here.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler = null;
        }
        if (myCount != null) {
            myCount.cancel();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
