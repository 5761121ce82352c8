/*
 * Text wheel data: item count, item string by index, and a maximum length.
 */
package com.velrovel.community.view.wheel;

public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
