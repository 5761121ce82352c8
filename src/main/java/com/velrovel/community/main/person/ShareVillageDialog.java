/*
 * Shows an activity styled as a prompt with the "title" and "content" extras. Only the confirm
 * button can close it.
 */
package com.velrovel.community.main.person;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;

/**
 * 房间分享/移除提示框：显示 ShareVillageHelper 传来的 "title" 和 "content"，点确定关闭。
 */
public class ShareVillageDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_village_dialog);
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_context)).setText(getIntent().getStringExtra("content"));
        Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * For the Back key the || returns true without calling super, so Back is swallowed. Every
     * other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 与 ShareVillageDialog2 相同：只能点确定关闭
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
