/*
 * Keeps the time of the last press so that a second press within 2000 ms signals exit.
 */
package com.velrovel.community.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 两次返回退出: 第一次点击提示, 2 秒内再点一次 click() 返回 true.
 */
public class DoubleClickExitUtil {
    private static final long INTERVAL = 2000;
    private final Activity activity;
    private final String msg;
    private long lastTime = 0;

    public DoubleClickExitUtil(Activity activity, String msg) {
        this.activity = activity;
        this.msg = (msg == null || msg.equals("")) ? "再按一次退出程序" : msg;
    }

    public boolean click() {
        long now = System.currentTimeMillis();
        // A press 1500 ms after the first returns true; lastTime is then cleared, so a third press
        // starts a new round with the toast.
        if (lastTime != 0 && now - lastTime <= INTERVAL) {
            lastTime = 0;
            return true;
        }
        lastTime = now;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 切换页面后重新计时
     */
    public void resetTime() {
        lastTime = 0;
    }
}
