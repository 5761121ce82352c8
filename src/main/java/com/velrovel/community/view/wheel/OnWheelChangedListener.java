/*
 * Callback for a WheelView whose value changed, given old and new values.
 */
package com.velrovel.community.view.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
