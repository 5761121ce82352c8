/*
 * Creates a timed feeding task. The user sets a time on the picker, a portion count from 1 to 20,
 * and an optional sound picked on another screen. Saving posts a JSON "set" command that carries
 * the smallest timing id not used by the tasks passed in "timing_list", and saving is refused once
 * five tasks exist. hour and minute come from the picker listener, and record_url from
 * onActivityResult; all are read only when the command is built. The screen closes as soon as the
 * post succeeds.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SoundRecordBean;
import com.velrovel.smarthome.bean.TimingTaskBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加喂食时间
 */
public class PetFeedTimeActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PetFeedTimeActivity";
    /**
     * Alias of this, used from the anonymous picker listener to reach the fields.
     */
    private PetFeedTimeActivity context;

    private TimePicker timePicker;
    private Button btn_release, btn_back, btn_save, btn_add;
    private TextView tv_number, tv_sound_name;
    private RelativeLayout rl_record;

    /**
     * Portion count; the minus and plus buttons keep it between 1 and 20.
     */
    private int count = 1;
    /**
     * Set from the picker's starting time in initView and updated on every change, so saving
     * without touching the picker uses the time it shows.
     */
    private int hour, minute;
    private ArrayList<TimingTaskBean> timingTaskList;
    /**
     * Ids of the existing tasks; used both for the five-task limit and for choosing a free id.
     */
    private List<Integer> timingIdList;
    private GatewayBean gatewayBean;
    private String gateway_uid = "";
    private String type_code = "";
    /**
     * An empty value means no sound is chosen; it is sent as fileurl either way.
     */
    private String record_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_time);
        context = this;
        timingIdList = new ArrayList<>();
        initIntentData();
        initView();
        initData();
        initListener();
    }

    private void initIntentData() {
        // A missing or empty list leaves timingIdList empty, so the first save uses timing id 1.
        timingTaskList = (ArrayList<TimingTaskBean>) getIntent().getSerializableExtra("timing_list");
        if (timingTaskList != null && timingTaskList.size() > 0) {
            for (int i = 0; i < timingTaskList.size(); i++) {
                timingIdList.add(Integer.valueOf(timingTaskList.get(i).getTiming_id()));
            }
        }
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gatewayBean != null) {
            // Without a gateway extra, both uid and type code stay empty strings and go into the
            // command as they are.
            gateway_uid = gatewayBean.getGateway_uid();
            type_code = gatewayBean.getType_code();
        }
    }

    private void initData() {
        tv_number.setText(count + "份");
        tv_sound_name.setText("<无>");
    }

    private void initListener() {
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                LogUtils.e(TAG, "h:" + hourOfDay + " m:" + minute);
                context.hour = hourOfDay;
                context.minute = minute;
            }
        });
    }

    private void initView() {
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        // The picker's current time is read here because the change listener fires only on later
        // edits.
        hour = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                // Five tasks is the limit, counted from the ids passed in on entry.
                if (timingIdList.size() >= 5) {
                    SmartCommon.toastShort(context, "最多设置5个定时任务");
                    return;
                } else {
                    // Picks the smallest free id starting at 1; for example, with existing ids 1,
                    // 2 and 4 the new task gets 3.
                    int timing_id = 1;
                    while (timingIdList.contains(timing_id)) {
                        timing_id++;
                    }
                    LogUtils.e(TAG, "timing_id==" + timing_id);
                    // The screen closes once the command is posted and does not wait for any reply
                    // from the device.
                    sendSaveCommand(timing_id);
                }
                break;
            case R.id.btn_release:
                // Never goes below 1; pressing minus at 1 just redraws the same value.
                if (count > 1) {
                    count--;
                }
                tv_number.setText(count + "份");
                break;
            case R.id.btn_add:
                // count starts at 1 and grows by one per press, so it stops at exactly 20.
                if (count == 20) {
                    SmartCommon.toastShort(this,"已超过最大喂食份量");
                    return;
                } else {
                    count++;
                    tv_number.setText(count + "份");
                }
                break;
            case R.id.rl_record:
                // Request code 10052 ties the chosen recording back to onActivityResult.
                Intent intent = new Intent(this, SoundRecordListActivity.class);
                intent.putExtra("gateway", gatewayBean);
                startActivityForResult(intent, 10052);
                break;
        }
    }

    private void sendSaveCommand(int timing_id) {
        // The values are inserted as they stand when called, and device_type goes in without
        // quotes. For example, id 3 at 7:30 with 2 portions gives
        // "timing_id":3,"hour":7,"minute":30,"number":2, while weight is always 10.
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
                "           \"weight\":10,\n" +//固定10
                "           \"fileurl\":\"" + record_url + "\"\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        try {
            // The screen stays open with a message when the command cannot be posted.
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
            finish();
        } catch (Exception e) {
            LogUtils.e(TAG, "post failed: " + e);
            SmartCommon.toastShort(context, "设置失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out of the list, clears a sound chosen
        // earlier.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10052) {
                if (data != null) {
                    boolean add_sucess = data.getBooleanExtra("add_sucess", false);
                    SoundRecordBean soundRecordBean = (SoundRecordBean) data.getSerializableExtra("soundRecordBean");
                    // A reply without add_sucess set leaves the current label and url as they
                    // were.
                    if (add_sucess) {
                        tv_sound_name.setText(soundRecordBean.getRecord_name());
                        record_url = soundRecordBean.getRecord_url();
                    }
                }
            }
        } else {
            tv_sound_name.setText("<无>");
            record_url = "";
        }
    }
}
