/*
 * Fan remote control screen that plays the smarthome_tip animation on the fan image, with a linear
 * interpolator, from the moment it opens. The switch controls only that animation: checking it
 * clears and cancels the animation and unchecking starts it again, so the fan animates while the
 * switch is unchecked.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

//风扇远程遥控
public class Smarthome_FanRemoteControlActivity extends Smarthome_BaseActivity implements CompoundButton.OnCheckedChangeListener, TitleView.OnGoBackListener {
    private ToggleButton tb_fan_switch;
    private TitleView titleBar;
    private ImageView iv_fan_rotation;
    private Animation operatingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_fan_remote_control);
        initView();
    }

    private void initView() {
        initTopView();
        iv_fan_rotation = (ImageView) findViewById(R.id.ll_fan_rotation);

        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.smarthome_tip);
        // A linear interpolator keeps the animation at a constant rate over its whole duration.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setStartOffset(0);

        //开始动画播放
        iv_fan_rotation.startAnimation(operatingAnim);

        tb_fan_switch = (ToggleButton) findViewById(R.id.tb_fan_switch);
        tb_fan_switch.setOnCheckedChangeListener(this);
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Clearing detaches the animation from the view and cancel stops it, which leaves the
            // image still.
            iv_fan_rotation.clearAnimation();
            operatingAnim.cancel();
        } else {
            // Restarts the same Animation object on the image.
            iv_fan_rotation.startAnimation(operatingAnim);
            operatingAnim.start();
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
