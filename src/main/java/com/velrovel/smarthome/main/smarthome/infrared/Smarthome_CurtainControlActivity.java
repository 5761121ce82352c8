/*
 * Curtain control screen. The open, close and pause buttons send SmartCMD curtain commands, and
 * open and close also slide the two curtain images; the two gauze buttons only animate the gauze
 * images. The four curtain animations are loaded once in initView, while each gauze click builds
 * new ones through loadPanelAnim. Every animation keeps its end state, so the images stay open or
 * closed until the next animation. The device id, gateway id and user key are read in onCreate.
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

//窗帘控制
public class Smarthome_CurtainControlActivity extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener {

    private TitleView titleBar;
    private ImageView iv_curtains_left;
    private ImageView iv_curtains_right;
    private ImageView iv_gauze_left;
    private ImageView iv_gauze_right;
    String device_uid = "";
    String gateway_uid = "";
    String openid;
    int gateway_id;

    GatewayVO gatewayVo;
    private Animation outLeftAnim;
    private Animation outRightAnim;
    private Animation inLeftAnim;
    private Animation inRightAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_curtain_control);
        // getStringExtra returns null when the "device_uid" extra is absent, replacing the empty
        // default.
        device_uid = getIntent().getStringExtra("device_uid");
        // The gateway id falls back to 0 when the extra is missing.
        gateway_id = getIntent().getExtras().getInt("gateway_id",0);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        initView();

    }

    private void initView() {
        initTopView();
        // These loaders must run before any click, because onClick starts the animation fields
        // directly.
        outLeftAnim();
        outRithAnim();
        inLeftAnim();
        inRithAnim();
        iv_gauze_left= (ImageView) findViewById(R.id.iv_gauze_left);
        iv_gauze_right= (ImageView) findViewById(R.id.iv_gauze_right);
        iv_curtains_left= (ImageView) findViewById(R.id.iv_curtains_left);
        iv_curtains_right= (ImageView) findViewById(R.id.iv_curtains_right);
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_pause).setOnClickListener(this);
        findViewById(R.id.btn_open_guaze).setOnClickListener(this);
        findViewById(R.id.btn_close_guaze).setOnClickListener(this);
    }

    private void outLeftAnim(){
        outLeftAnim = AnimationUtils.loadAnimation(this,R.anim.smarthome_out_to_left);
        // Fill-after keeps each image at its final position once the slide ends, so a curtain
        // stays drawn open.
        outLeftAnim.setFillAfter(true);
        // A linear interpolator gives the slide a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        outLeftAnim.setInterpolator(lin);
    }

    private void outRithAnim(){
        outRightAnim = AnimationUtils.loadAnimation(this,R.anim.smarthome_out_to_right);
        outRightAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        outRightAnim.setInterpolator(lin);
    }

    private void inLeftAnim(){
        inLeftAnim = AnimationUtils.loadAnimation(this,R.anim.smarthome_in_to_left);
        inLeftAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        inLeftAnim.setInterpolator(lin);
    }

    private void inRithAnim(){
        inRightAnim = AnimationUtils.loadAnimation(this,R.anim.smarthome_in_to_right);
        inRightAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        inRightAnim.setInterpolator(lin);
    }

    /**
     * Does the same setup as the four loaders but returns a new Animation on every call instead of
     * storing it.
     */
    private Animation loadPanelAnim(int animRes){
        Animation anim = AnimationUtils.loadAnimation(this,animRes);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.btn_open){
            SmartCMD.openCurtain();
            // Opening slides the left panel out to the left and the right panel out to the right.
            iv_curtains_left.startAnimation(outLeftAnim);
            iv_curtains_right.startAnimation(outRightAnim);
        }else if(id == R.id.btn_close){
            SmartCMD.closeCurtain();
            // Closing pairs the left image with the in_to_right animation and the right image with
            // in_to_left; the gauze close below uses the same pairing.
            iv_curtains_left.startAnimation(inRightAnim);
            iv_curtains_right.startAnimation(inLeftAnim);

        }else if(id == R.id.btn_pause){
            // Pause only sends the command; no animation starts, so the images keep their last
            // filled position.
            SmartCMD.pauseCurtain();
        }else if(id == R.id.btn_open_guaze){
            // The gauze buttons send no SmartCMD command and only animate the gauze images.
            iv_gauze_left.startAnimation(loadPanelAnim(R.anim.smarthome_out_to_left));
            iv_gauze_right.startAnimation(loadPanelAnim(R.anim.smarthome_out_to_right));
        }else if(id == R.id.btn_close_guaze){
            iv_gauze_left.startAnimation(loadPanelAnim(R.anim.smarthome_in_to_right));
            iv_gauze_right.startAnimation(loadPanelAnim(R.anim.smarthome_in_to_left));
        }
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);

    }

    @Override
    public void onGoBack() {
        finish();
    }
}
