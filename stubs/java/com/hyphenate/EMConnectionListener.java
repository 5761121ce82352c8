// Stand-in for Hyphenate's EMConnectionListener (chat vendor cloud): connection state of the chat
// client.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
