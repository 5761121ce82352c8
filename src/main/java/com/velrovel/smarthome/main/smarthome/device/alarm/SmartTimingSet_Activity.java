/*
 * Edits one timer slot of a sub-device. Three pickers choose the hour (0–23), the minute (0–59)
 * and the on or off action. A repeat dialog from DialogManager picks the weekdays. The picker
 * callbacks keep the chosen values in datas, and dealFrequent keeps the weekday choice as text in
 * array. getDays and getWeekNum turn that text into the dash-joined day list sent in a JSON
 * "timing" set command through XLinkHelper. The gateway uid and type come from the Intent extras
 * "gateway_uid" and "type_code".
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmPopBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.DialogManager;
import com.velrovel.smarthome.view.NumberPickerView;
import com.welroLix.util.XLinkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartTimingSet_Activity extends Smarthome_BaseActivity implements NumberPickerView.OnScrollListener, NumberPickerView.OnValueChangeListener, View.OnClickListener {

    private static final String TAG = "SmartTimingSet_Activity";
    /**
     * Built once per class load. Each entry's index equals its shown number, so a picker index is
     * directly the hour or minute.
     */
    private static String[] display_1;
    private static String[] display_2;
    private static String[] display_3;

    static {
        display_1 = new String[24];
        for (int i = 0; i < 24; i++) {
            display_1[i] = i + "";
        }
        display_2 = new String[60];
        for (int i = 0; i < 60; i++) {
            display_2[i] = i + "";
        }
        // Index 0 is "开启" and index 1 is "关闭"; onValueChange maps them to on_off 1 and 0.
        display_3 = new String[2];
        for (int i = 0; i < 2; i++) {
            display_3[0] = "开启";
            display_3[1] = "关闭";
        }

    }

    private TitleView titlebar;
    private RelativeLayout rl_chognfu;
    private NumberPickerView picker, picker2, picker3;
    /**
     * datas[0] is the hour, datas[1] the minute and datas[2] the on_off value sent, 1 or 0.
     */
    private int[] datas = new int[3];
    private ImageView iv_more;
    private TextView tv_times;
    private Button btn_save;
    private TextView tv_close_setting;

    private DialogManager manager;
    private String device_id, sub_device_id;
    private int device_type, sub_device_type;
    private String days, status, comandDesc;
    private SubDeviceBean subDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarttimingset);
        EventBus.getDefault().register(this);
        // subDeviceBean is dereferenced right away, so the caller must supply it.
        subDeviceBean = (SubDeviceBean) getIntent().getExtras().getSerializable("subDeviceBean");
        device_id = getIntent().getStringExtra("gateway_uid");
        // A missing "type_code" extra sends device_type 0.
        device_type = getIntent().getIntExtra("type_code", 0);
        sub_device_id = subDeviceBean.getDeviceUid();
        sub_device_type = subDeviceBean.getType_code();
        comandDesc = subDeviceBean.getComandDesc();
        manager = new DialogManager(SmartTimingSet_Activity.this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initData() {
        picker.refreshByNewDisplayedValues(display_1);
        picker2.refreshByNewDisplayedValues(display_2);
        picker3.refreshByNewDisplayedValues(display_3);
        // The defaults give 00:00 with on_off 1, matching index 0 of each picker.
        datas[0] = 0;
        datas[1] = 0;
        datas[2] = 1;
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        rl_chognfu = (RelativeLayout) findViewById(R.id.rl_chognfu);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_times = (TextView) findViewById(R.id.tv_times);
        picker3 = (NumberPickerView) findViewById(R.id.picker3);
        picker = (NumberPickerView) findViewById(R.id.picker);
        picker2 = (NumberPickerView) findViewById(R.id.picker2);
        picker.setOnScrollListener(this);
        picker.setOnValueChangedListener(this);
        picker2.setOnScrollListener(this);
        picker2.setOnValueChangedListener(this);
        picker3.setOnScrollListener(this);
        picker3.setOnValueChangedListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_close_setting = (TextView) findViewById(R.id.tv_close_setting);
        rl_chognfu.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_close_setting.setOnClickListener(this);
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        String[] displayedValues = picker.getDisplayedValues();
        int id = picker.getId();
        if (id == R.id.picker) {
            datas[0] = newVal;
        } else if (id == R.id.picker2) {
            datas[1] = newVal;
        } else if (id == R.id.picker3) {
            if (newVal == 0)
                datas[2] = 1;
            else
                datas[2] = 0;
        }
    }

    /**
     * Null until dealFrequent records a weekday choice such as "(一,三)"; while null, every day is
     * sent.
     */
    String array;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save) {
            dialog.show();
            // With no repeat chosen, all seven days are sent as "1-2-3-4-5-6-7".
            if (array != null) {
                days = getDays(array);
            } else {
                days = "1-2-3-4-5-6-7";
            }
            // The timer slot id_2 is sent as "snr". Save sends enable 1 and closes the
            // screen. The close-setting button sends enable 0 and stays open.
            sendTimingCommand(id_2, 1, datas[2], datas[0], datas[1], days);
            // The dialog is dismissed right after posting, because this screen does not wait for a
            // reply.
            dialog.dismiss();
            finish();
        } else if (id == R.id.tv_close_setting) {
            if (array != null) {
                days = getDays(array);
            } else {
                days = "1-2-3-4-5-6-7";
            }
            dialog.show();
            sendTimingCommand(id_2, 0, datas[2], datas[0], datas[1], days);
            dialog.dismiss();
        } else if (id == R.id.rl_chognfu) {
            LogUtils.e(TAG, "点击事件");
            manager.setInDialogListener(new DialogManager.InDialogListener() {
                @Override
                public void sureDeal(List<AlarmPopBean> list) {
                    dealFrequent(list);
                }

                @Override
                public void cancelDeal() {

                }

            }).getDialog(true).show();

        }

    }

    /**
     * 下发定时设置语句
     */
    private void sendTimingCommand(int id, int enable, int isOpen, int hour, int minute, String day) {
        // The slot, enable flag, action, days and time go unescaped into the "timing" service. For
        // example, (1, 1, 1, 7, 30, "1-3") gives
        // "snr":1,"enable":1,"on_off":1,"day":"1-3","start_hour":7,"start_minute":30.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + device_id + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + sub_device_id + "\",\"device_type\":" + sub_device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"timing\": {\"snr\":" + id + ",\n" +
                "       \"enable\":" + enable + ",\n" +
                "       \"on_off\":" + isOpen + ",\n" +
                "       \"day\":\"" + day + "\",\n" +
                "       \"start_hour\":" + hour + ",\n" +
                "       \"start_minute\":" + minute + "\n" +
                "  }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        XLinkHelper.getIntance().postXLinkMessage(device_id, send);
    }

    /**
     * Fixed at 1 and never reassigned here, so both buttons always address timer slot 1.
     */
    private int id_2 = 1;

    /**
     * A two-item list only copies the chosen name into tv_times and leaves array unchanged.
     * Otherwise the chosen names are joined and wrapped, then "周" is removed: picking 周一 and 周三
     * gives "(周一,周三," then "(周一,周三)" then "(一,三)". Seven picks show "每天".
     */
    public void dealFrequent(List<AlarmPopBean> list) {
        if (list.size() == 2) {
            for (AlarmPopBean bean : list) {
                if (bean.isIschoice())
                    tv_times.setText(bean.getName());
            }
        } else {
            array = "(";
            int num = 0;
            for (AlarmPopBean bean : list) {
                if (bean.isIschoice()) {
                    num++;
                    array += bean.getName() + ",";
                }
            }
            // With nothing chosen, array is "(", so this gives ")". The branch below then resets
            // it to null and shows a toast.
            array = array.substring(0, array.length() - 1) + ")";
            array = array.replaceAll("周", "");

            if (num == 7)
                tv_times.setText("每天");
            else if (num != 0)
                tv_times.setText(array);
            else {
                array = null;
                SmartCommon.toastShort(this, "请选择正确的时间").show();
            }
        }
    }

    StringBuilder sb = null;

    /**
     * 将周解析为1-2-3-4-5-6-7
     */
    private String getDays(String array) {
        // Strips the outer parentheses, splits on commas and joins the day numbers with "-". For
        // example, "(一,三)" becomes "一,三" and then "1-3", and "(日)" becomes "7".
        sb = new StringBuilder();
        String substring = array.substring(1, array.length() - 1);
        String[] split = substring.split(",");
        for (int i = 0; i < split.length; i++) {
            if (i == split.length - 1)
                sb.append(getWeekNum(split[i]));
            else
                sb.append(getWeekNum(split[i]) + "-");
        }
        return sb.toString();
    }

    /**
     * Maps "一" to "六" onto 1 to 6 and "日" onto 7. Any other text gives 0, which would then be sent
     * as a day.
     */
    private int getWeekNum(String week) {
        int num = 0;
        if (week.equals("日"))
            num = 7;
        else if (week.equals("一"))
            num = 1;
        else if (week.equals("二"))
            num = 2;
        else if (week.equals("三"))
            num = 3;
        else if (week.equals("四"))
            num = 4;
        else if (week.equals("五"))
            num = 5;
        else if (week.equals("六"))
            num = 6;
        return num;

    }
}
