package com.velrovel.smarthome.main.base;

import android.os.Bundle;
import android.widget.TextView;

import com.velrovel.smarthome.R;

/**
 * 被迫下线提醒（推送通知账号在其他手机登录）：与离线页相同地清除登录、停止 P2P 服务、可重新登录，
 * 标题显示推送带来的提醒，正文显示推送的内容。
 */
public class Smarthome_OutLoginDialog extends SmarthomeOfflineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }
}
