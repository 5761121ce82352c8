/*
 * Coffee machine kettle screen. A number picker limited to 60–100 ℃ sets the target temperature,
 * which is copied into the text label and the round progress bar on start and on every change. The
 * on/off toggle only shows a start or stop boiling toast.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.view.RoundProgressBar;

public class Smarthome_CoffeeActivityThermos extends Smarthome_BaseActivity implements NumberPicker.OnValueChangeListener, CompoundButton.OnCheckedChangeListener,TitleView.OnGoBackListener {
    private NumberPicker np_wendu;
    private TextView tv_wendu;
    private ToggleButton tb_kaiguan;
    private RoundProgressBar circleProgressBar;
    private TitleView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_coffee_thermos);
        initView();
    }



    public void initView(){
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        tb_kaiguan = (ToggleButton) findViewById(R.id.tb_kaiguan);
        tb_kaiguan.setOnCheckedChangeListener(this);
        np_wendu = (NumberPicker) findViewById(R.id.np_wendu);
        np_wendu.setOnValueChangedListener(this);
        // The range is 60 to 100, and the picker starts at the lower bound.
        np_wendu.setMaxValue(100);
        np_wendu.setMinValue(60);
        np_wendu.setValue(60);
        tb_kaiguan = (ToggleButton) findViewById(R.id.tb_kaiguan);
        tv_wendu = (TextView) findViewById(R.id.tv_wendu);
        // The label and bar are filled from the picker value once here, because onValueChange
        // fires only when the user later changes the value.
        tv_wendu.setText(np_wendu.getValue() + "℃");
        circleProgressBar = (RoundProgressBar) findViewById(R.id.circleProgressbar);
        circleProgressBar.setProgress(np_wendu.getValue());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The bar gets the temperature itself as its progress; for example, picking 85 sets
            // progress 85 and the label "85℃".
            circleProgressBar.setProgress(newVal);
            tv_wendu.setText(newVal + "℃");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            SmartCommon.ToastShort(this, "开始煮水");
        }else {
            SmartCommon.ToastShort(this, "停止煮水");
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
