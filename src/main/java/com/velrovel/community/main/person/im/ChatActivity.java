/*
 * Runs a one-to-one Hyphenate text chat with the account in "userId" and shows the "acctName"
 * extra as the title. The list is rebuilt from the SDK conversation on open, after each send, and
 * on each IMMessageBus event. While the screen is resumed it sets a shared flag that other code
 * reads to suppress notifications. The EventBus subscription lasts from onCreate to onDestroy.
 */
package com.velrovel.community.main.person.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.velrovel.community.R;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.application.SmartBaseApplication;
import com.velrovel.smarthome.eventbus.IMMessageBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 与客服/商家的单聊（环信）：extras "userId"（对方环信帐号）、"acctName"（对方昵称）。
 * 显示与对方的会话消息，发送文字消息；新消息到达（IMMessageBus）时刷新。
 */
public class ChatActivity extends BaseActivity {
    private String userId;
    private String acctName;
    private ListView lv_chat;
    private EditText et_chat_message;
    /**
     * Backs the ArrayAdapter directly, so refresh changes this list and then notifies the adapter.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlsq_chat);
        userId = getIntent().getStringExtra("userId");
        acctName = getIntent().getStringExtra("acctName");
        TitleView titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setTitle(acctName);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        lv_chat = (ListView) findViewById(R.id.lv_chat);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv_chat.setAdapter(mAdapter);
        et_chat_message = (EditText) findViewById(R.id.et_chat_message);
        Button btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
        btn_chat_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_chat_message.getText().toString().trim();
                // Input that is empty after trimming, such as "  ", is refused with a toast and
                // nothing is sent.
                if (content.equals("")) {
                    Common.ToastShort(ChatActivity.this, "请输入消息");
                    return;
                }
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, userId));
                // The box is cleared and the list rebuilt right after sendMessage returns, without
                // waiting for the delivery result.
                et_chat_message.setText("");
                refresh();
            }
        });
        // Registered here and removed only in onDestroy, so events that arrive while the screen is
        // paused still rebuild the list.
        EventBus.getDefault().register(this);
        refresh();
    }

    /**
     * Rebuilds every row from scratch rather than appending, so the order and contents always
     * match the conversation's message list.
     */
    private void refresh() {
        rows.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // With no conversation yet, the list stays empty after the clear.
        if (conversation != null) {
            String me = EMClient.getInstance().getCurrentUser();
            for (EMMessage message : conversation.getAllMessages()) {
                // A message from the current user is labelled "我". Any other sender, including a
                // null sender, gets acctName, so a reply reads "acctName：text".
                String from = message.getFrom() != null && message.getFrom().equals(me) ? "我" : acctName;
                rows.add(from + "：" + EaseCommonUtils.getMessageDigest(message, this));
            }
        }
        mAdapter.notifyDataSetChanged();
        // Selecting the last index keeps the newest message in view after each rebuild.
        lv_chat.setSelection(rows.size() - 1);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which refresh needs because it touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUIWithMessage(IMMessageBus imMessageBus) {
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 聊天页打开时新消息不弹通知
        SmartBaseApplication.CharActivityIsOpen = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so notifications resume as soon as the chat
        // leaves the foreground.
        SmartBaseApplication.CharActivityIsOpen = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
