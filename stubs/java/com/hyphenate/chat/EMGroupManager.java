// Stand-in for Hyphenate's EMGroupManager (chat vendor cloud); the app uses no groups.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
