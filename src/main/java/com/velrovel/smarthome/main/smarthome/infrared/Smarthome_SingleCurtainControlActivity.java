/*
 * Shows a curtain control screen with open, close and pause buttons; each button sends a curtain
 * command through SmartCMD, and open and close also play sliding animations on the two curtain
 * halves. onCreate reads the device uid and gateway id from the launching intent and the openid
 * from stored preferences, then builds the views. The four animations are loaded before the click
 * listeners are attached, so a click never starts an animation that has not been created. The
 * title bar's back action finishes the activity.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCMD;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.vo.GatewayVO;

/**
 * 窗帘
 */
public class Smarthome_SingleCurtainControlActivity extends Smarthome_BaseActivity implements View.OnClickListener ,TitleView.OnGoBackListener{

    
    private TitleView titleBar;
    private ImageView iv_curtains_left;
    private ImageView iv_curtains_right;
    private Animation outLeftAnim;
    private Animation outRightAnim;
    private Animation inLeftAnim;
    private Animation inRightAnim;
    String device_uid ="";
    String gateway_uid = "";
    int gateway_id;
    GatewayVO gatewayVo;
    String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_single_curtain_control);
        device_uid = getIntent().getStringExtra("device_uid");
        // The launching intent must carry an extras bundle, because getExtras() returns null
        // otherwise and the getInt call would fail; a bundle without a gateway_id key gives 0.
        gateway_id = getIntent().getExtras().getInt("gateway_id",0);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
       
        initView();
    }

    /**
     * Order matters here: the title bar is bound first, then the animations are loaded, then the
     * curtain images are found, and the button listeners are attached last so onClick only runs
     * once everything it uses exists.
     */
    private void initView() {
        initTopView();
        outLeftAnim();
        outRithAnim();
        inLeftAnim();
        inRithAnim();
        iv_curtains_left = (ImageView)findViewById(R.id.iv_curtains_left);
        iv_curtains_right = (ImageView)findViewById(R.id.iv_curtains_right);
        
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_pause).setOnClickListener(this);
    }
    
    private void outLeftAnim(){
        outLeftAnim = AnimationUtils.loadAnimation(this, R.anim.smarthome_out_to_left);
        // With fill-after on, the curtain half stays at the animation's end position instead of
        // snapping back, so an opened curtain stays drawn open until the next animation runs.
        outLeftAnim.setFillAfter(true);
        // A linear interpolator moves the curtain at a constant speed from start to end, with no
        // easing.
        LinearInterpolator lin = new LinearInterpolator();
        outLeftAnim.setInterpolator(lin);
    }
    
    private void outRithAnim(){
        outRightAnim = AnimationUtils.loadAnimation(this, R.anim.smarthome_out_to_right);
        outRightAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        outRightAnim.setInterpolator(lin);
    }
    
    private void inLeftAnim(){
        inLeftAnim = AnimationUtils.loadAnimation(this, R.anim.smarthome_in_to_left);
        inLeftAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        inLeftAnim.setInterpolator(lin);
    }
    
    private void inRithAnim(){
        inRightAnim = AnimationUtils.loadAnimation(this, R.anim.smarthome_in_to_right);
        inRightAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        inRightAnim.setInterpolator(lin);
    }

    @Override
    public void onClick(View v) {
        // The curtain command is sent before the animation starts, and the animation does not wait
        // for any reply from the device.
        if (v.getId() == R.id.btn_open) {
            // 窗帘打开
            SmartCMD.openCurtain();
            iv_curtains_left.startAnimation(outLeftAnim);
            iv_curtains_right.startAnimation(outRightAnim);
        } else if (v.getId() == R.id.btn_close) {
            // 窗帘 关闭
            SmartCMD.closeCurtain();
            // The close branch pairs the left image with inRightAnim and the right image with
            // inLeftAnim, the reverse of the open branch's name pairing; keep this pairing if the
            // anim resources change.
            iv_curtains_left.startAnimation(inRightAnim);
            iv_curtains_right.startAnimation(inLeftAnim);
        } else if (v.getId() == R.id.btn_pause) {
            // Pause only sends the command, and no animation is cancelled, so a slide already in
            // progress runs on to its end position.
            SmartCMD.pauseCurtain();
        }
    }
    
    private void initTopView(){
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
    }

    @Override
    public void onGoBack() {
        finish();
    }
    
}
