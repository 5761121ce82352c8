/*
 * Reuses the community conversation-list adapter unchanged and only bridges its list helper to the
 * smart-home CustomerActivity helper type.
 */
package com.velrovel.smarthome.main.shopping.im.adapter;

import android.content.Context;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.velrovel.smarthome.main.shopping.im.CustomerActivity;

import java.util.List;

/** 会话列表，与社区模块的 CustomerAdapter 相同；列表帮助类用智能家居 CustomerActivity 的接口。 */
public class CustomerAdapter extends com.velrovel.community.main.person.im.adapter.CustomerAdapter {

    public CustomerAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    public void setCvsListHelper(final CustomerActivity.EaseConversationListHelper helper) {
        // A null helper stays null, so the parent sees no helper at all; otherwise each
        // secondary-text request is forwarded with the same last message.
        setCvsListHelper(helper == null ? null : new com.velrovel.community.main.person.im.CustomerActivity.EaseConversationListHelper() {
            @Override
            public String onSetItemSecondaryText(EMMessage lastMessage) {
                return helper.onSetItemSecondaryText(lastMessage);
            }
        });
    }
}
