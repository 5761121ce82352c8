// Stand-in for Hyphenate's EMMessage (chat vendor cloud): one chat message held by a conversation.
package com.hyphenate.chat;

public class EMMessage {

    private final long msgTime;
    private final EMMessageBody body;
    private String from;
    String to;

    public EMMessage(long msgTime, EMMessageBody body) {
        this.msgTime = msgTime;
        this.body = body;
    }

    /** a text message from the signed-in user to {@code to}; EMChatManager.sendMessage stores it */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(System.currentTimeMillis(), new EMTextMessageBody(content));
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        return message;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
