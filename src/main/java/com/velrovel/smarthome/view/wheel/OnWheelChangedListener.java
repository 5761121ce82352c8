/*
 * Callback that receives a WheelView with its old and new int values.
 */
package com.velrovel.smarthome.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
