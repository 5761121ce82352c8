// Stand-in for Hyphenate's EMConversation (chat vendor cloud): the messages exchanged with one user,
// kept in memory by EMChatManager.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one user's messages only in memory, unlike the SDK, which stores them locally; unread
 * starts at 0 and nothing here raises it.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    final List<EMMessage> messages = new ArrayList<EMMessage>();
    int unread;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unread;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }
}
