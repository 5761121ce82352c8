/*
 * Coffee machine audio screen whose controls only give feedback. The previous and next labels and
 * the play/pause toggle show toasts. The seek bar sets a volume value that is reported, and drawn
 * as a mute or sound icon, when the user releases it. The progress is mirrored into
 * sb_audio_progress by onProgressChanged and read back in onStopTrackingTouch.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

public class Smarthome_CoffeeActivityAudio extends Smarthome_BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener,TitleView.OnGoBackListener {
    private ImageView iv_audio;
    private TextView tv_last_song;
    private ToggleButton tb_play_pause;
    private TextView tv_next_song;
    private SeekBar sb_audio;
    private TitleView titleBar;
    /**
     * Read only in onStopTrackingTouch, once the user lets go of the bar.
     */
    int sb_audio_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_coffee_audio);

        inItView();

    }

    private void inItView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        iv_audio = (ImageView) findViewById(R.id.iv_audio);
        tb_play_pause = (ToggleButton) findViewById(R.id.tb_play_pause);
        tb_play_pause.setOnCheckedChangeListener(this);
        tv_last_song = (TextView) findViewById(R.id.tv_last_song);
        tv_last_song.setOnClickListener(this);
        tv_next_song = (TextView) findViewById(R.id.tv_next_song);
        tv_next_song.setOnClickListener(this);
        sb_audio = (SeekBar) findViewById(R.id.sb_audio);
        // Set before the listener is attached, so the initial value is copied into sb_audio_progress here.
        // sb_audio_progress then follows the bar as it changes.
        sb_audio.setProgress(20);
        sb_audio_progress = sb_audio.getProgress();
        sb_audio.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both song labels, which are told apart by view id; any other view is
        // ignored.
        if(v.getId() == R.id.tv_last_song){
            SmartCommon.ToastShort(this, "上一曲");
        }else if(v.getId() == R.id.tv_next_song){
            SmartCommon.ToastShort(this, "下一曲");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sb_audio_progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The icon and toast are updated only on release, not while dragging. A value of 0 shows
        // the mute icon and a mute toast; any other value, say 35, shows the sound icon and the
        // toast "音量调节为35%".
        if(sb_audio_progress==0){
            iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute));
            SmartCommon.ToastShort(this,"静音");
        }else {
            SmartCommon.ToastShort(this,"音量调节为" + sb_audio_progress + "%");
            iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.icon_light_tone));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the play/pause toggle is handled; its checked state picks the played or the paused
        // toast.
        if(buttonView.getId() == R.id.tb_play_pause){
            if(isChecked){
                SmartCommon.ToastShort(this, "已经播放");
            }else{
                SmartCommon.ToastShort(this, "已经暂停");
            }
        }
    }


    @Override
    public void onGoBack() {
        finish();
    }
}
