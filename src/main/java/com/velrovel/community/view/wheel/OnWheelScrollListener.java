/*
 * Callback pair marking when a WheelView's scrolling starts and when it finishes.
 */
package com.velrovel.community.view.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
