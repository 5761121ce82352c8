/*
 * Creates one timed automatic feeding task on a pet feeder gateway and sends it to the device. The
 * intent supplies the existing tasks, whose ids are collected, and the gateway whose uid and type
 * code address the message. Two pickers set the hour and minute, which start at the current time.
 * Buttons keep the portion count between 1 and 20, and the record row opens
 * SoundRecordListActivity to pick a sound whose url is sent along. Saving refuses when 12 or more
 * tasks exist, otherwise takes the smallest unused id from 1 up, posts a JSON "set" message
 * through XLinkHelper and closes the screen.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SoundRecordBean;
import com.velrovel.smarthome.bean.TimingTaskBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.NumberPickerView;
import com.welroLix.util.XLinkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 定时设置界面
 */
public class PetFeedTimeActivity extends Smarthome_BaseActivity implements View.OnClickListener, NumberPickerView.OnValueChangeListener {
    private static final String TAG = "PetFeedTimeActivity";
    private Button btn_back, btn_save, btn_release, btn_add;
    private NumberPickerView picker;
    private NumberPickerView picker2;
    /**
     * display_1 holds "0" to "23" for the hour picker and display_2 holds "0" to "59" for the
     * minute picker. Both are filled once, in the static block below.
     */
    private static String[] display_1 = new String[24];
    private static String[] display_2 = new String[60];
    /**
     * 份数
     */
    private TextView tv_number;
    private TextView tv_sound_name;
    private PetFeedTimeActivity context;

    static {
        // Each entry is its own index as text, so a picker's selected value is directly the hour
        // or minute.
        for (int i = 0; i < display_1.length; i++) {
            display_1[i] = i + "";
        }
        for (int i = 0; i < display_2.length; i++) {
            display_2[i] = i + "";
        }
    }

    /**
     * Number of portions sent as "number". The release and add buttons keep it between 1 and 20.
     */
    private int count = 1;
    private RelativeLayout rl_record;
    /**
     * gateway_uid and type_code stay empty when no gateway extra is given. type_code is written
     * into the message unquoted, while gateway_uid is quoted.
     */
    private String gateway_uid = "";
    private String type_code = "";

    /**
     * 获得所有的定时任务列表
     */
    private ArrayList<TimingTaskBean> timingTaskList;
    /**
     * 定时任务id集合
     */
    private List<Integer> timingIdList;
    private GatewayBean gatewayBean;
    /**
     * hour and minute are set from the current time in initData and then changed by onValueChange;
     * they are sent exactly as held here.
     */
    private int hour;
    private int minute;
    /**
     * Stays empty until a sound is chosen and is sent as "fileurl". A non-OK result from the sound
     * list clears it again.
     */
    private String record_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_time_v2);
        context = this;
        // The id list must exist before initIntentData fills it, and the views must be found
        // before initData writes to them.
        timingIdList = new ArrayList<>();
        initIntentData();
        initView();
        initData();
        initListener();
    }

    /**
     * 获取oncreat传过来的数据
     */
    private void initIntentData() {
        timingTaskList = (ArrayList<TimingTaskBean>) getIntent().getSerializableExtra("timing_list");
        if (timingTaskList != null && timingTaskList.size() > 0) {
            for (int i = 0; i < timingTaskList.size(); i++) {
                // Held as Integer values, so the contains check on save, which boxes its int,
                // matches by value.
                timingIdList.add(Integer.valueOf(timingTaskList.get(i).getTiming_id()));
            }
        }
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gatewayBean != null) {
            gateway_uid = gatewayBean.getGateway_uid();
            type_code = gatewayBean.getType_code();
        }

    }

    private void initData() {
        tv_number.setText(count + " " + getResources().getString(R.string.part));
        tv_sound_name.setText("<" + getResources().getString(R.string.no) + ">");
        picker.refreshByNewDisplayedValues(display_1);
        picker2.refreshByNewDisplayedValues(display_2);
        //设置手机上显示的时间
        long curTime = System.currentTimeMillis();
        // The formatted current time is split on colons, and its first two fields are taken as
        // hour and minute; for "08:05", Integer.valueOf gives 8 and 5.
        String[] s = SmartTimeUtil.getTime(curTime).split(":");
        String h = s[0];
        String m = s[1];
        hour = Integer.valueOf(h);
        minute = Integer.valueOf(m);
        // hour and minute are assigned directly above, so saving without touching the pickers
        // sends the time shown here.
        picker.setValue(hour);
        picker2.setValue(minute);
    }

    private void initListener() {

    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_release = (Button) findViewById(R.id.btn_release);
        btn_release.setOnClickListener(this);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_sound_name = (TextView) findViewById(R.id.tv_sound_name);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        rl_record.setOnClickListener(this);
        picker = (NumberPickerView) findViewById(R.id.picker);
        picker2 = (NumberPickerView) findViewById(R.id.picker2);
        picker.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                //判断是否已经超过了12个定时任务
                if (timingIdList.size() >= 12) {
                    SmartCommon.toastShort(context, getResources().getString(R.string.no_more_then_12_timing_task));
                } else {
                    //判断id是否是重复
                    int timing_id = 1;
                    // Finds the smallest id from 1 that is not yet taken: for existing ids 1, 2
                    // and 4 it picks 3, and for an empty list it picks 1.
                    while (timingIdList.contains(timing_id)) {
                        timing_id++;
                    }
                    LogUtils.e(TAG, "timing_id==" + timing_id);
                    //发送保存定时任务指令
                    sendSaveCommand(timing_id);
                }
                break;
            case R.id.btn_release:
                // The count never drops below 1; the label is still rewritten each time.
                if (count > 1) {
                    count--;
                }
                tv_number.setText(count + " " + getResources().getString(R.string.part));
                break;
            case R.id.btn_add:
                // At exactly 20 only a toast is shown, so the count never goes above 20.
                if (count == 20) {
                    SmartCommon.toastShort(this, getResources().getString(R.string.more_then_the_maximum_feeding_part));
                } else {
                    count++;
                    tv_number.setText(count + " " + getResources().getString(R.string.part));
                }
                break;
            case R.id.rl_record:
                Intent intent = new Intent(this, SoundRecordListActivity.class);
                intent.putExtra("gateway_uid", gateway_uid);
                // The request code 10052 is what onActivityResult checks before reading the chosen
                // sound.
                startActivityForResult(intent, 10052);
                break;
        }
    }

    /**
     * 保存定时任务指令
     */
    private void sendSaveCommand(int timing_id) {
        // The message is built by string concatenation. gateway_uid is used both as the outer
        // device_id and as the device entry's id, and the task is always sent with enable set to
        // 1.
        String send = "{\n" +
                "\"msg_id\":12345567,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                "  \"services\":{\n" +
                "     \"automatic_feeding_task\": {\n" +
                "           \"timing_id\":" + timing_id + ",\n" +
                "           \"enable\":1,\n" +
                "           \"hour\":" + hour + ",\n" +
                "           \"minute\":" + minute + ",\n" +
                "           \"number\":" + count + ",\n" +
                "           \"weight\":10,\n" +
                "           \"fileurl\":\"" + record_url + "\"\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        try {
            // Closes right after sending, without waiting for any reply from the device. On a send
            // failure the error is shown and the activity stays open.
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
            finish();
        } catch (Exception e) {
            LogUtils.e(TAG, "send error==" + e);
            SmartCommon.toastShort(context, "设置失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen sound is taken only when the result is OK, comes from request 10052 and
        // add_sucess is true. Any result that is not OK resets the label and clears record_url.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10052 && data != null) {
                boolean add_sucess = data.getBooleanExtra("add_sucess", false);
                SoundRecordBean soundRecordBean = (SoundRecordBean) data.getSerializableExtra("soundRecordBean");
                if (add_sucess) {
                    tv_sound_name.setText(soundRecordBean.getRecord_name());
                    record_url = soundRecordBean.getRecord_url();
                }
            }
        } else {
            tv_sound_name.setText("<" + getResources().getString(R.string.no) + ">");
            record_url = "";
        }
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // The two pickers share this listener, so the view id decides whether the new value is the
        // hour or the minute.
        int id = picker.getId();
        switch (id) {
            case R.id.picker:
                hour = newVal;
                break;
            case R.id.picker2:
                minute = newVal;
                break;
        }
    }
}
