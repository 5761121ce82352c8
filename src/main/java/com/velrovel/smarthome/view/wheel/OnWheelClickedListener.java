/*
 * Callback that receives a WheelView and the index of a clicked item.
 */
package com.velrovel.smarthome.view.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
