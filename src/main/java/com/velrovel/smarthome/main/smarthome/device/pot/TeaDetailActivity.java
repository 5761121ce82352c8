/*
 * Shows one tea passed in through the intent extra tea_bean and lets the user either start brewing
 * now or book a time, then returns that choice to the calling screen as a result. Both paths end
 * in setResultData, which packs the tea name, a time string and a type code (1 for start, 2 for
 * booking) and closes the activity. The booking path opens a dialog with two NumberPickerViews for
 * hour and minute. The pickers' listeners write their selections into the data array, and the
 * dialog's confirm button reads it. The used and collect labels only toggle their own selected
 * state.
 */
package com.velrovel.smarthome.main.smarthome.device.pot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.TeaBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.NumberPickerView;

public class TeaDetailActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "TeaDetailActivity";

    private TitleView titlebar;

    /**
     * The caller must supply this extra, because setResultData calls getName on it.
     */
    private TeaBean tea_bean;

    private TextView tv_used;
    private TextView tv_collect;
    private TextView tv_effect;
    private TextView tv_ingredient;
    private TextView tv_process;
    private LinearLayout ll_startup;
    private LinearLayout ll_order;

    /**
     * 存放 NumberPickerView 的数据
     */
    private static String[] display_1 = new String[24];
    /**
     * display_1 holds the strings 0 to 23 and display_2 holds 0 to 59, so in each picker an index
     * equals the number shown and can be used as the hour or minute directly.
     */
    private static String[] display_2 = new String[60];

    static {
        for (int j = 0; j < 24; j++) {
            display_1[j] = "" + j;
        }
        for (int j = 0; j < 60; j++) {
            display_2[j] = "" + j;
        }
    }
    /**
     * Index 0 holds the chosen hour and index 1 the minute; createSubscribeDialog resets both each
     * time the dialog opens.
     */
    private int[] data = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teadetail);

        /**
         * 获取从上一个页面清求的参数数据
         */
        tea_bean = (TeaBean) getIntent().getSerializableExtra("tea_bean");

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        tv_used = findViewById(R.id.tv_used);
        tv_collect = findViewById(R.id.tv_collect);
        tv_effect = findViewById(R.id.tv_effect);
        tv_ingredient = findViewById(R.id.tv_ingredient);
        tv_process = findViewById(R.id.tv_process);
        ll_startup = findViewById(R.id.ll_startup);
        ll_order = findViewById(R.id.ll_order);

        tv_used.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_startup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_startup:
                sendBoilingCmd();
                // Starting now reports the current time string with type 1.
                String curTime = SmartTimeUtil.getTime(System.currentTimeMillis());
                setResultData(curTime, 1);
                break;
            case R.id.ll_order:
                createSubscribeDialog();
                break;
            case R.id.tv_used:
                // Only the view's selected flag changes; no other code in this class reads it.
                if (tv_used.isSelected()) {
                    tv_used.setSelected(false);
                } else {
                    tv_used.setSelected(true);
                }
                break;
            case R.id.tv_collect:
                if (tv_collect.isSelected()) {
                    tv_collect.setSelected(false);
                } else {
                    tv_collect.setSelected(true);
                }
                break;
        }
    }

    /**
     * subTime is passed on unchanged as text; the caller receives teaname, subscribetime and type
     * with RESULT_OK, and this screen closes straight after.
     */
    private void setResultData(String subTime, int type) {
        Intent intent = new Intent();
        intent.putExtra("teaname", tea_bean.getName());//返回茶名
        intent.putExtra("subscribetime", subTime);//返回预约时间
        intent.putExtra("type", type);//1：启动 2：预约
        setResult(RESULT_OK, intent);
        finish();
    }

    private void createSubscribeDialog() {
        long curTime = System.currentTimeMillis();
        String curTimeStr = SmartTimeUtil.getTime(curTime);
        // Relies on getTime returning the hour first and the minute second, separated by a colon,
        // because both parts are parsed as picker indices.
        String[] strTimes = curTimeStr.split(":");
        String curHour = strTimes[0];
        String curMinute = strTimes[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.subscribe_dialog, null);

        /**
         * 选择时间对话框选择器的初始化
         */
        NumberPickerView picker = layout.findViewById(R.id.picker);
        NumberPickerView picker2 = layout.findViewById(R.id.picker2);
        picker.refreshByNewDisplayedValues(display_1);
        picker2.refreshByNewDisplayedValues(display_2);

        int displayIdx1 = Integer.parseInt(curHour);
        // Because display_1[j] is the string of j, this returns the same number as curHour; at
        // 14:05 hourIdx is 14 before the step below.
        int hourIdx = Integer.parseInt(display_1[displayIdx1]);

        //先获取当前时间的位置，然后往后移一位，如果是23就移动到0
        if (hourIdx == 23) {
            hourIdx = 0;
        } else {
            hourIdx++;
        }

        // The minute is kept as it is, so at 14:05 the pickers open at 15 and 5.
        int minuteIdx = Integer.parseInt(display_2[Integer.parseInt(curMinute)]);

        // Seeded with the defaults so that pressing confirm without scrolling still returns the
        // values shown.
        data[0] = hourIdx;//当前时间的小时
        data[1] = minuteIdx;//当前时间的分钟

        picker.setValue(hourIdx);
        picker2.setValue(minuteIdx);

        picker.setOnScrollListener(new NumberPickerView.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPickerView view, int scrollState) {
            }
        });

        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                data[0] = newVal;
            }
        });

        picker2.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                data[1] = newVal;
            }
        });

        builder.setTitle("设置预约用水时间");
        builder.setView(layout)
                // 添加确定按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        sendOrderCmd();
                        // Built from plain ints, so small values are not zero-padded: hour 15 and
                        // minute 5 give 15:5.
                        String subTime = data[0] + ":" + data[1];
                        setResultData(subTime, 2);
                    }
                })
                // 添加取消按钮
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 发送预约指令
     */
    private void sendOrderCmd() {

    }

    /**
     * 发送立即烧水指令
     */
    private void sendBoilingCmd() {
    }
}
