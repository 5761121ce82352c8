/*
 * Text source for a wheel: an item by index, the item count and a maximum length.
 */
package com.velrovel.smarthome.view.wheel;

public interface WheelAdapter {
    public String getItem(int index);
    public int getItemsCount();
    public int getMaximumLength();
}
