/*
 * Shows a dialog-style screen that waits up to 30 seconds for a child device to join a gateway,
 * with an animation and an instruction chosen by the device type passed in the intent. onCreate
 * reads the device type, type code and gateway id, builds the views, registers on the event bus
 * and starts a countdown whose ticks rewrite the waiting text with the seconds highlighted in red.
 * A matching SonDeviceBus event sends a message to the handler, which shows a success toast,
 * cancels the countdown and closes. If the countdown runs out first, a failure toast is shown
 * instead. The close button sends a stop-adding command to the gateway before closing, and
 * onDestroy stops the animation and timer and unregisters from the bus.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.SonDeviceBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseDialogActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function:添加子设备 画面
 */
public class AddSonAnimationDialogActivity extends Smarthome_BaseDialogActivity {


    private Button close;
    private TextView tv_1;
    private ImageView anima;
    /**
     * Type code string from the intent; it selects the animation, tip and toast text and must
     * equal the type carried by a matching bus event.
     */
    private String device_type;
    /**
     * Id of the gateway; a bus event only counts when its device uid equals this value, and the
     * stop command is addressed to it.
     */
    private String gateway_uid;
    /**
     * Written unquoted into the stop command as the device_type value.
     */
    private String type_code;
    private AnimationDrawable animationDrawable;
    TextView tv_message;
    /**
     * Indexed only from initView, and the index order differs from the type codes: for example
     * "13" uses tips[5] and "6" uses tips[6].
     */
    private String[] tips = {
            "晃动红外报警器，当提示灯闪烁，红外报警器自动连接网格多功能网关",
            "请将门磁报警器分开，当门磁灯闪烁，门磁报警器会去连接网格多功能网关。",
            "长按 Test 键，当烟感报警器提示音响，烟感报警器会去连接网格多功能网关。",
            "点击紧急按钮，当提示灯闪烁，紧急按钮会去连接网格多功能网关。",
            "点击遥控器任意按钮，当提示灯闪烁，门磁报警器会去连接网格多功能网关。",
            "用手按下照明打开照明开关，当照明灯亮，照明灯自动连接网格多功能网关",
            "用手按下燃气报警器按钮，当提示灯闪烁，燃气报警器自动连接网格多功能网关",
            "用手按下声光报警器按钮，当提示灯闪烁，声光报警器自动连接网格多功能网关"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_son_animation_dialog);


        // The caller must supply these extras, and device_type must be non-null because initView
        // calls equals on it.
        device_type = getIntent().getExtras().getString("device_type");
        type_code = getIntent().getExtras().getString("type_code");
        gateway_uid = getIntent().getExtras().getString("gateway_uid");
        // Must run before setDialogMsg below, because tv_message is only assigned inside initView.
        initView();
        EventBus.getDefault().register(this);
        // Counts down 30000 ms and ticks every 1000 ms; the message set next stays visible until
        // the first tick replaces it.
        myCountdownTimer = new MyCountdownTimer(30000, 1000);
        myCountdownTimer.start();
        setDialogMsg("正在连接子设备请耐心等待30秒", true);
    }


    @Override
    protected void onDestroy() {
        // The drawable can be null when initView found no AnimationDrawable to start.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Cancelling here keeps onFinish from later showing a failure toast and calling finish on
        // an activity that is already destroyed.
        if (myCountdownTimer != null) {
            myCountdownTimer.cancel();
        }
        // Pairs with the register call in onCreate so events stop reaching this activity once it
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Colours the seconds in red by counting back from the end of the text, so the text must end
     * with the digits followed by exactly one character.
     */
    private void setDialogMsg(String str, boolean ismore) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        if (ismore) {
            // Two-digit case: for "…等待30秒" the span runs from length-3 up to length-1, which
            // covers "30" and leaves out the final "秒".
            style.setSpan(redSpan, str.length() - 3, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // One-digit case: for "…等待9秒" the span from length-2 to length-1 covers only "9".
            style.setSpan(redSpan, str.length() - 2, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_message.setText(style);
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the handler and the views are
     * used from that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sonDeviceBus(SonDeviceBus sonDeviceBus) {
        LogUtils.e("添加子设备", sonDeviceBus.getDevice_uid() + "***" + sonDeviceBus.getDevice_type());
        // Both tests must pass: the event's uid must equal the gateway id and its type must equal
        // device_type. Any other event is only logged.
        if (gateway_uid.equals(sonDeviceBus.getDevice_uid()) && sonDeviceBus.getDevice_type().equals(device_type)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs when the subscriber sends message 0; it shows the per-type success toast, or a generic
     * one for codes it does not list.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (device_type != null && !device_type.equals("")) {
                if (device_type.equals("4")) {//4:红外报警器
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "红外报警器 添加成功！").show();
                } else if (device_type.equals("5")) {//5:门磁报警
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "门磁报警器 添加成功！").show();
                } else if (device_type.equals("6")) {//6:燃气感报警
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "燃气报警器 添加成功！").show();
                } else if (device_type.equals("7")) {//7:烟感报警器
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "烟感报警器 添加成功！").show();
                } else if (device_type.equals("8")) {//8:紧急按钮
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "紧急按钮 添加成功！").show();
                } else if (device_type.equals("10")) {//10声光报警器
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "报警喇叭 添加成功！").show();
                } else if (device_type.equals("13")) {//13:灯
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "灯 添加成功！").show();
                } else if (device_type.equals("41")) {
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "遥控器 添加成功！").show();
                } else {
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "添加设备成功！").show();
                }
            }
            // Cancelling before finish stops the countdown from also reaching onFinish and showing
            // a failure toast after this success.
            myCountdownTimer.cancel();
            finish();
            return false;
        }
    });


    private MyCountdownTimer myCountdownTimer;

    /**
     * Drives the waiting text once per interval and treats reaching zero as a failed add.
     */
    private class MyCountdownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval 用户设置倒计时间隔时间
         */
        public MyCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, for example 9800 ms gives 9, a single digit,
            // so the one-character highlight is used; 15000 ms gives 15 and takes the
            // two-character path.
            if (millisUntilFinished / 1000 < 10) {
                setDialogMsg("正在连接子设备请耐心等待" + millisUntilFinished / 1000 + "秒", false);
            } else {
                setDialogMsg("正在连接子设备请耐心等待" + millisUntilFinished / 1000 + "秒", true);
            }
        }

        @Override
        public void onFinish() {
            myCountdownTimer.cancel();
            // Uses the same type-to-name mapping as the success handler, but with failure wording.
            if (device_type != null && !device_type.equals("")) {
                if (device_type.equals("4")) {//4:红外报警器
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "红外报警器 添加失败！").show();
                } else if (device_type.equals("5")) {//5:门磁报警
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "门磁报警器 添加失败！").show();
                } else if (device_type.equals("6")) {//6:燃气感报警
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "燃气报警器 添加失败！").show();
                } else if (device_type.equals("7")) {//7:烟感报警器
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "烟感报警器 添加失败！").show();
                } else if (device_type.equals("8")) {//8:紧急按钮
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "紧急按钮 添加失败！").show();
                } else if (device_type.equals("10")) {//10声光报警器
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "报警喇叭 添加失败！").show();
                } else if (device_type.equals("13")) {//13:灯
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "灯 添加失败！").show();
                } else if (device_type.equals("41")) {
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "遥控器 添加失败！").show();
                } else {
                    SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "添加设备失败！").show();
                }
            }
            // Closes the dialog after the timeout whether or not device_type was set.
            finish();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        close = findViewById(R.id.close);
        tv_1 = findViewById(R.id.tv_1);
        tv_message = findViewById(R.id.tv_message);
        anima = findViewById(R.id.animal5);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the gateway to stop adding child devices before the screen closes, then
                // reports failure to the user.
                cancelAddSon();
                SmartCommon.showToast(AddSonAnimationDialogActivity.this, false, "添加失败！").show();
                finish();
            }
        });
        // Chooses the animation drawable and tip text for the type. An unlisted type leaves
        // whatever drawable the view already holds.
        if (device_type.equals("4")) {//4:红外报警器
            anima.setImageDrawable(getResources().getDrawable(R.drawable.hongwai_animal));
            tv_1.setText(tips[0]);
        } else if (device_type.equals("5")) {//5:门磁报警
            anima.setImageDrawable(getResources().getDrawable(R.drawable.menci_animal));
            tv_1.setText(tips[1]);
        } else if (device_type.equals("7")) {//7:烟感报警器
            anima.setImageDrawable(getResources().getDrawable(R.drawable.yangan_animal));
            tv_1.setText(tips[2]);
        } else if (device_type.equals("8")) {//8:紧急按钮
            anima.setImageDrawable(getResources().getDrawable(R.drawable.anniu_animal));
            tv_1.setText(tips[3]);
        } else if (device_type.equals("41")) {
            anima.setImageDrawable(getResources().getDrawable(R.drawable.yaokongqi_animal));
            tv_1.setText(tips[4]);
        } else if (device_type.equals("13")) {//13:灯
            anima.setImageDrawable(getResources().getDrawable(R.drawable.deng_animal));
            tv_1.setText(tips[5]);
        } else if (device_type.equals("6")) {//6:燃气感报警
            anima.setImageDrawable(getResources().getDrawable(R.drawable.ranqi_animal));
            tv_1.setText(tips[6]);
        } else if (device_type.equals("10")) {//10 声光报警器
            anima.setImageDrawable(getResources().getDrawable(R.drawable.shengguang_animal));
            tv_1.setText(tips[7]);
        } else {
            animationDrawable = null;
        }
        if (anima != null) {
            anima.setVisibility(View.VISIBLE);
            // Reads back the drawable just set so that it can be started below.
            animationDrawable = (AnimationDrawable) anima.getDrawable();
        } else {
            finish();
        }

        // The animation is started only when a drawable was obtained.
        if (animationDrawable != null) {
            animationDrawable.start();
        }

    }

    /**
     * 通知网关停止添加子设备
     */
    private void cancelAddSon() {
        // The JSON is built by concatenation. gateway_uid is quoted, but type_code is inserted
        // bare, so it must already be valid JSON, such as a number. The same id and type appear at
        // the top level and in the single devices entry, whose services object holds
        // stop_add_sub_device with an empty string.
        String cmd = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":" + "\"" + gateway_uid + "\"" + ",\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                "{\"device_id\":" + "\"" + gateway_uid + "\"" +
                ",\"device_type\":" + type_code + ",\n" +
                "  \"services\":{\n" +
                "         \"stop_add_sub_device\":\"\"\n" +
                "  }\n" +
                "}\n" +
                "]\n" +
                "}";
        Log.e(">>>>>>>>cmd", cmd);
        // Posts the command to the gateway through the XLinkHelper instance; no result is checked
        // before the caller finishes the activity.
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
    }
}
