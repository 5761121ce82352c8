/*
 * Runs a countdown on the main looper. start records an end time and posts a message. Each handled
 * message either calls onFinish or calls onTick and posts the next message. start, cancel and the
 * handler share the object's lock, and mCancelled is checked again after onTick so a cancel made
 * inside onTick ends the chain.
 */
package com.velrovel.smarthome.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时：每 countDownInterval 回调一次 onTick，到时回调 onFinish；在 onTick 里调用 cancel 也能停下。
 */
public abstract class CountDownTimerUtil {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final CountDownTimerUtil start() {
        mCancelled = false;
        // A zero or negative length calls onFinish at once, on the caller's thread.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // Drops any pending tick so a second start restarts the chain instead of running two.
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerUtil.this) {
                if (mCancelled) return;
                // Uses elapsedRealtime, which wall-clock changes do not affect.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long start = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    if (mCancelled) return;
                    // Subtracts the time onTick took. For example, with an interval of 1000 and
                    // 5000 left, a 30 ms onTick makes the next delay 970. If onTick overruns,
                    // whole intervals are added until the delay is non-negative: 1000 − 2300 =
                    // −1300, which becomes 700.
                    long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - start);
                    while (delay < 0) delay += mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
