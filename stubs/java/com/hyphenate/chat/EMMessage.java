// Stand-in for Hyphenate's EMMessage (chat vendor cloud): one chat message held by a conversation.
package com.hyphenate.chat;

public class EMMessage {

    private final long msgTime;
    private final EMMessageBody body;

    public EMMessage(long msgTime, EMMessageBody body) {
        this.msgTime = msgTime;
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
