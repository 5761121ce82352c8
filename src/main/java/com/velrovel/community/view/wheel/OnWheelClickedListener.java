/*
 * Callback giving the index of the WheelView item that was clicked.
 */
package com.velrovel.community.view.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
