// Stand-in for Hyphenate's EMOptions (chat vendor cloud): client settings.
package com.hyphenate.chat;

public class EMOptions {

    boolean autoLogin = true;

    public EMOptions() {
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
