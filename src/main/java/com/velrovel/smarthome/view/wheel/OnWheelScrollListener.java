/*
 * Callbacks for when a WheelView starts scrolling and when it finishes.
 */
package com.velrovel.smarthome.view.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
