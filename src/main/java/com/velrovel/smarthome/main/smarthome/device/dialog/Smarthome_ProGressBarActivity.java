/*
 * Shows a modal progress dialog that follows ProgressBus events posted on EventBus. The dialog
 * registers for events during view setup and unregisters in onDestroy. It ignores outside touches
 * and the Back key, so only a call to finish closes it. The static field holds the live instance.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.os.Bundle;
import android.view.KeyEvent;

import com.velrovel.lib.view.progressbar.TextRoundCornerProgressBar;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.eventbus.ProgressBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进度条对话框
 */
public class Smarthome_ProGressBarActivity extends Smarthome_BaseActivity{

    private TextRoundCornerProgressBar progressThree;
    public static Smarthome_ProGressBarActivity smarthome_ProGressBarActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progresssbar);
        init();
        initView();
    }

    private void init(){
        smarthome_ProGressBarActivity = this;
        setFinishOnTouchOutside(false);

    }

    /**
     * 设置界面
     */
    private void initView(){
        EventBus.getDefault().register(this);
        progressThree = (TextRoundCornerProgressBar)findViewById(R.id.progress_three);
        progressThree.setProgressText("0%");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(ProgressBus progressBus){
        // The event carries a fraction that is scaled to a whole percent. For example, 0.456
        // becomes 45.6, Math.round gives 46, and the text shows "46%".
        float progress=progressBus.getProgress();
        int pro=Math.round(progress * 100);
        progressThree.setProgress(pro);
        progressThree.setProgressText(pro+"%");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 获取返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Back is always consumed here, so the user cannot dismiss the dialog while
                // progress is shown.
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
