/*
 * Only passes both durations, in milliseconds, on to CountDownTimer; subclasses supply the
 * callbacks.
 */
package com.ralletix.blebracelet.service;

import android.os.CountDownTimer;

/**
 * 倒计时，按间隔回调 onTick，结束回调 onFinish
 */
public abstract class CountDownTimerUtil extends CountDownTimer {

	public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
