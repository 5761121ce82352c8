/*
 * Lets the user edit a gateway's automatic alarm schedule (on/off switch, repeat days, start and
 * stop time) and sends it to the gateway as a JSON "set" message through XLinkHelper. Starting
 * values come from the launching Intent's extras and are shown in text views, which the user
 * changes through a day-picker dialog, two wheel popups and two reset buttons. These edits, and
 * taps on the switch, set isUp, so leaving the screen asks whether to save. subMit reads the text
 * views back, posts the message and starts a 5-second MyCount. A broadcast or an AlarmTimeBus
 * event reports success, and the broadcast path also returns the saved values to the caller
 * through setResult.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmPopBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.AlarmTimeBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.view.BasePopupWindow;
import com.velrovel.smarthome.view.DialogManager;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.WheelPopupWindow;
import com.welroLix.util.XLinkHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for row and button clicks, the title bar's back arrow and the
 * on/off checkbox, so one onClick dispatches every row by view id.
 */
public class SetAlarmTimeActivity extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener, CompoundButton.OnCheckedChangeListener {
    private WheelPopupWindow popWindowStartime;
    private WheelPopupWindow popWindowStoptime;
    private RelativeLayout mRlytFrequency;
    private RelativeLayout mRlytStart;
    private RelativeLayout mRlytClose;
    private TextView tvFrequent;
    private TextView tvStartime;
    private TextView tvStopTime;
    private Button btn_time_finish;
    private DialogManager manager;
    /**
     * startime, endtime and frequents only seed the text views in init; after that the text views
     * are the source of truth that subMit reads.
     */
    private String startime;
    private String endtime;
    private String frequents;
    /**
     * Mirrors the checkbox through onCheckedChanged and decides both the "enable" field sent to
     * the gateway and the one returned to the caller.
     */
    private boolean status = false;
    private CheckBox alarm_setime_switch;
    private ImageView ivStar;
    private ImageView ivEnd;
    private String gateway_uid;
    private MyCount myCount;
    /**
     * Unsaved-changes flag: set by any user edit, cleared only when an AlarmTimeBus success event
     * is handled, and checked by both back paths.
     */
    private boolean isUp = false;
    /**
     * Set once the screen is closing so the posted success Runnable in alarmTimeBus does not touch
     * dialogs or show toasts afterwards.
     */
    private boolean isClose = false;
    private int enable;
    private LinearLayout mRoot;
    private TitleView titleBar;
    private LinearLayout mLinearSet;
    private MyDialog finDialog;
    /**
     * Snapshots of the text views taken by msgReceiver at the moment of success; successDeal hands
     * them back to the caller.
     */
    private String subStartime;
    private String subEndtime;
    private String subFrequent;
    private TextView tvStartimeTitle;
    private TextView tvStopTimeTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarhhome_activity_set_alarm_time);
        // Registration here is paired with the unregister in onDestroy; alarmTimeBus receives
        // nothing without it.
        EventBus.getDefault().register(this);
        init();
        initEvents();
    }

    /**
     * 初始化
     */
    public void init() {
        //注册广播
        IntentFilter it = new IntentFilter();
        // The receiver must be registered before any submit so that a success broadcast arriving
        // within the 5 s window is not missed.
        it.addAction("com.velrovel.smarthome.setime");
        registerReceiver(msgReceiver, it);

        // The caller must supply gateway_uid, enable, frequents, startime and endtime; the three
        // strings must be non-null because equals is called on them below.
        Bundle bundle = this.getIntent().getExtras();
        gateway_uid = bundle.getString("gateway_uid");
        enable = bundle.getInt("enable");
        frequents = bundle.getString("frequents");
        startime = bundle.getString("startime");
        endtime = bundle.getString("endtime");

        // 5000 ms total with 1000 ms ticks; onTick is empty, so only the 5-second deadline in
        // onFinish matters.
        myCount = new MyCount(5000, 1000);
        manager = new DialogManager(this);
        popWindowStartime = new WheelPopupWindow(this);
        popWindowStoptime = new WheelPopupWindow(this);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        btn_time_finish = (Button) findViewById(R.id.btn_time_finish);
        btn_time_finish.setOnClickListener(this);
        mLinearSet = (LinearLayout) findViewById(R.id.include_set);
        mRoot = (LinearLayout) findViewById(R.id.alarm_root);
        mRlytFrequency = (RelativeLayout) findViewById(R.id.alarm_setime_frequency);
        alarm_setime_switch = (CheckBox) findViewById(R.id.alarm_setime_switch);
        alarm_setime_switch.setOnCheckedChangeListener(this);
        // setChecked in init fires onCheckedChanged but not onClick, so restoring the saved state
        // does not count as an edit; only a real tap sets isUp.
        alarm_setime_switch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isUp = true;
            }
        });
        mRlytStart = (RelativeLayout) findViewById(R.id.alarm_setime_start);
        mRlytClose = (RelativeLayout) findViewById(R.id.alarm_setime_end);
        tvFrequent = (TextView) findViewById(R.id.alarm_frequent);

        tvStartimeTitle = (TextView) findViewById(R.id.tv_startime_title);
        tvStopTimeTitle = (TextView) findViewById(R.id.tv_stopime_title);

        tvStartime = (TextView) findViewById(R.id.tv_startime);
        tvStopTime = (TextView) findViewById(R.id.tv_stopime);
        ivStar = (ImageView) findViewById(R.id.alarm_trangle_star);
        ivEnd = (ImageView) findViewById(R.id.alarm_trangle_end);


        findViewById(R.id.clear_startime).setOnClickListener(this);
        findViewById(R.id.clear_endtime).setOnClickListener(this);

        // Any non-zero enable value means the alarm schedule is switched on.
        status = enable != 0;
        // An empty day string and "00:00" times are treated as unset and replaced with every day,
        // 07:00 and 23:00; the clear buttons restore the same default times.
        if (frequents.equals("")) {
            frequents = "每天";
        }
        if (startime.equals("00:00")) {
            startime = "07:00";
        }
        if (endtime.equals("00:00")) {
            endtime = "23:00";
        }
        tvFrequent.setText(frequents);
        tvStartime.setText(startime);
        tvStopTime.setText(endtime);
        alarm_setime_switch.setChecked(status);
    }

    /**
     * 事件监听
     */
    public void initEvents() {
        mRlytFrequency.setOnClickListener(this);
        mRlytStart.setOnClickListener(this);
        mRlytClose.setOnClickListener(this);
        // Both callbacks restore the arrow icon and title colour set in onClick; dismiss also
        // restores the window alpha that onClick dimmed to 0.5.
        popWindowStartime.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String data) {
                isUp = true;
                tvStartime.setText(data);
                ivStar.setBackgroundResource(R.drawable.icon_open_nor);
                tvStartimeTitle.setTextColor(getResources().getColor(R.color.app_text_color));
            }

            @Override
            public void dismiss() {
                alphaBg(1f);
                ivStar.setBackgroundResource(R.drawable.icon_open_nor);
                tvStartimeTitle.setTextColor(getResources().getColor(R.color.app_text_color));
            }
        });
        popWindowStoptime.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String data) {
                isUp = true;
                tvStopTime.setText(data);
                ivEnd.setBackgroundResource(R.drawable.icon_open_nor);
                tvStopTimeTitle.setTextColor(getResources().getColor(R.color.app_text_color));
            }

            @Override
            public void dismiss() {
                alphaBg(1f);
                ivEnd.setBackgroundResource(R.drawable.icon_open_nor);
                tvStopTimeTitle.setTextColor(getResources().getColor(R.color.app_text_color));
            }
        });
    }

    /**
     * A two-item list is handled as a single choice whose chosen name is shown as is (the last
     * chosen wins). Any other list becomes a bracketed, comma-separated list: choosing 周一 and 周三
     * builds "(周一,周三," and then "(周一,周三)", and stripping 周 gives "(一,三)", the format subMit
     * parses.
     */
    public void dealFrequent(List<AlarmPopBean> beans) {
        if (beans.size() == 2) {
            for (AlarmPopBean b : beans
                    ) {
                if (b.isIschoice()) {
                    isUp = true;
                    tvFrequent.setText(b.getName());
                }
            }

        } else {
            String week = "(";
            int count = 0;
            for (AlarmPopBean b : beans
                    ) {
                if (b.isIschoice()) {
                    isUp = true;
                    count++;
                    week = week + b.getName() + ",";
                }
            }
            week = week.substring(0, week.length() - 1) + ")";

            String weeks = week.replaceAll("周", "");
            // All seven days collapse to "每天". With none chosen the user only gets a toast and the
            // previous text stays.
            if (count == 7) {
                tvFrequent.setText("每天");
            } else {
                if (count == 0) {
                    SmartCommon.toastShort(this, "请选择正确的时间").show();
                } else {
                    tvFrequent.setText(weeks);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_setime_frequency) {

            // The listener is replaced on every tap before the dialog is built, so sureDeal always
            // routes to this screen's dealFrequent.
            manager.setInDialogListener(new DialogManager.InDialogListener() {
                @Override
                public void sureDeal(List<AlarmPopBean> beans) {
                    dealFrequent(beans);
                }

                @Override
                public void cancelDeal() {

                }
            }).getDialog(true).show();
        } else if (v.getId() == R.id.alarm_setime_start) {
            // Dims the whole window while the popup is open; the popup's dismiss callback sets the
            // alpha back to 1.
            alphaBg(0.5f);
            popWindowStartime.showCenter(mRoot);
            ivStar.setBackgroundResource(R.drawable.icon_open_pre);
            tvStartimeTitle.setTextColor(getResources().getColor(R.color.device_bg));
        } else if (v.getId() == R.id.alarm_setime_end) {
            alphaBg(0.5f);
            popWindowStoptime.showCenter(mRoot);
            popWindowStoptime.setOutsideTouchable(true);
            ivEnd.setBackgroundResource(R.drawable.icon_open_pre);
            tvStopTimeTitle.setTextColor(getResources().getColor(R.color.device_bg));
        } else if (v.getId() == R.id.clear_startime) {
            isUp = true;
            tvStartime.setText("07:00");
        } else if (v.getId() == R.id.clear_endtime) {
            isUp = true;
            tvStopTime.setText("23:00");
        } else if (v.getId() == R.id.btn_time_finish) {
            subMit();
        }
    }

    /**
     * Changes the alpha of the activity's own window attributes, which fades the whole screen
     * behind the popup.
     */
    private void alphaBg(float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Only the broadcast receiver calls this, after it has filled the sub* fields. The result
     * carries enable as the string "1" or "0" rather than an int.
     */
    public void successDeal() {
        if (myCount != null) {
            myCount.cancel();
            dialog.dismiss();
        }
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putString("enable", status ? "1" : "0");
        b.putString("subFrequent", subFrequent);
        b.putString("subStartime", subStartime);
        b.putString("subEndtime", subEndtime);
        it.putExtras(b);
        this.setResult(RESULT_OK, it);
        this.finish();
    }

    public void subMit() {
        // The 5 s timer starts before the message is posted. Success arrives through the
        // "com.velrovel.smarthome.setime" broadcast or an AlarmTimeBus event. If neither cancels the
        // timer in time, MyCount reports failure.
        myCount.start();
        // The progress dialog stays up until a success path or MyCount.onFinish dismisses it.
        dialog.show();
        String frequent = tvFrequent.getText().toString();


        String ofrequent = "";

        // The shown text becomes a dash-separated list of day numbers, with Monday as 1. For
        // "(一,三)" spaces are removed, the first and last characters are dropped to give "一,三", the
        // split yields 一 and 三, and the result is "1-3" after the trailing dash is trimmed. Names
        // not found in the map are skipped.
        if (frequent.equals("每天")) {
            ofrequent = "1-2-3-4-5-6-7";
        } else if (frequent.equals("")) {
            ofrequent = "";
        } else {
            HashMap<String, Integer> frequentMap = new HashMap<>();
            frequent = frequent.replaceAll(" ", "");
            frequent = frequent.substring(1, frequent.length() - 1);
            String[] week = new String[]{"一", "二", "三", "四", "五", "六", "日"};
            int[] day = new int[]{1, 2, 3, 4, 5, 6, 7};
            for (int i = 0; i < 7; i++
                    ) {
                frequentMap.put(week[i], day[i]);

            }
            String[] wekS = frequent.split("[,]");
            for (String s : wekS
                    ) {
                if (frequentMap.containsKey(s)) {
                    ofrequent += frequentMap.get(s) + "-";
                }
            }
            if (!ofrequent.equals("")) {
                ofrequent = ofrequent.substring(0, ofrequent.length() - 1);
            }
        }


        // Both time labels must read as "hour:minute" digits, because parseInt runs on each part.
        String[] startimearray = tvStartime.getText().toString().split("[:]");
        String[] endtimearray = tvStopTime.getText().toString().split("[:]");

        int s_hour = Integer.parseInt(startimearray[0]);
        int s_minute = Integer.parseInt(startimearray[1]);
        int e_hour = Integer.parseInt(endtimearray[0]);
        int e_minute = Integer.parseInt(endtimearray[1]);
        String enable = status ? "1" : "0";
        // When the schedule is off, day is always sent as "0", whatever days are shown.
        if (enable.equals("0")) {//如果关闭的话就 给 day = 0;
            ofrequent = "0";
        }
        // The message is built by string concatenation. gateway_uid appears both as the top-level
        // device_id and inside devices, and the numeric fields are written unquoted.
        String time = "{\"msg_id\":\"123456\",\"msg_type\":\"set\",\"device_id\":\"" + gateway_uid + "\",\"device_type\":1,\"devices\":[{\"device_id\":\"" + gateway_uid + "\",\"device_type\":1,\"services\":{\"auto_alarm_time\": {\"enable\":" + enable + ",\"day\":\"" + ofrequent + "\",\"start_hour\":" + s_hour + ",\"start_minute\":" + s_minute + ",\"stop_hour\":" + e_hour + ",\"stop_minute\":" + e_minute + "}}}]}";
        Log.e("》》》》》》》》》》》》》》》设置时间", time);
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, time);
    }


    /**
     * Any broadcast with the registered action counts as success: it snapshots the current text
     * values, then returns them and closes the screen through successDeal.
     */
    protected BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            subFrequent = tvFrequent.getText().toString();
            subStartime = tvStartime.getText().toString();
            subEndtime = tvStopTime.getText().toString();
            SmartCommon.ToastLong(SetAlarmTimeActivity.this, "设置成功");
            successDeal();
        }
    };

    /**
     * Stops the failure timer at once, then posts the UI work to run after the current event
     * dispatch. Unlike the broadcast path, this leaves the screen open, and clearing isUp lets the
     * user leave without the save prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmTimeBus(AlarmTimeBus bus) {
        if (bus != null) {
            if (myCount != null) {
                myCount.cancel();
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isClose) {
                        SmartCommon.ToastLong(SetAlarmTimeActivity.this, "设置成功！");
                        dialog.dismiss();
                        isUp = false;

                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // isClose is set before unregistering so that a success Runnable still queued becomes a
        // no-op.
        isClose = true;
        if (myCount != null) {
            myCount.cancel();
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onGoBack() {
        // With unsaved edits, the save prompt is shown instead of leaving.
        if (isUp) {
            changePSW();
        } else {
            isClose = true;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the prompt is shown; otherwise the activity finishes
        // and the key still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUp) {
                changePSW();
                return true;
            } else {
                isClose = true;
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The prompt is built once and reused. "退出" leaves without sending anything. "保存" runs subMit
     * and stays on the screen to wait for the success or failure outcome.
     */
    private void changePSW() {
        if (finDialog == null) {
            finDialog = new MyDialog(this);
            finDialog.setTitle("修改未保存，确定要退出吗？");
            finDialog.setCancelButton("退出", new MyDialog.CancelClickListener() {
                @Override
                public void onClick(View view) {
                    finDialog.dismiss();
                    finish();
                }
            });
            finDialog.setOkButton("保存", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View view) {
                    subMit();
                    finDialog.dismiss();
                }
            });
        }
        finDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // status changes only here, so whatever the checkbox shows is what subMit sends.
        status = isChecked;
    }

    /**
     * Reaching onFinish means neither success path cancelled the timer within 5 s. It hides the
     * progress dialog and shows a failure toast, but leaves isUp set so the edits still count as
     * unsaved.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            dialog.dismiss();
            SmartCommon.ToastShort(SetAlarmTimeActivity.this, "设置失败！");

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
