// Stand-in for Hyphenate's EMChatManager (chat vendor cloud): the conversations of the signed-in
// user, kept in memory. No chat server is reachable here, so no message arrives and the lists stay
// as they are.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    public void loadAllConversations() {
    }

    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations.values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** null when nothing was exchanged with that user */
    public EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /** No server: the sent message is kept in the conversation with its receiver. */
    public void sendMessage(EMMessage message) {
        EMConversation conversation = conversations.get(message.to);
        if (conversation == null) {
            conversation = new EMConversation(message.to, EMConversation.EMConversationType.Chat);
            conversations.put(message.to, conversation);
        }
        conversation.messages.add(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    void clear() {
        conversations.clear();
    }
}
