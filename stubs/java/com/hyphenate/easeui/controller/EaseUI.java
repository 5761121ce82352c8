// Stand-in for EaseUI's controller (chat UI kit of the vendor cloud): set up once by the
// application.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();
    private Context appContext;

    public static EaseUI getInstance() {
        return instance;
    }

    /** false when already set up */
    public synchronized boolean init(Context context, EMOptions options) {
        if (appContext != null) {
            return false;
        }
        appContext = context.getApplicationContext();
        return true;
    }
}
