// Stand-in for Hyphenate's EMMessageBody (chat vendor cloud): the content of a chat message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
