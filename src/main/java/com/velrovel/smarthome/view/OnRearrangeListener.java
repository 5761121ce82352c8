/*
 * Callback reporting that a dragged list item moved from one position to another.
 */
package com.velrovel.smarthome.view;

/**
 * 拖拽列表条目, 后面的条目跟着但前条目向前移动
 */
public interface OnRearrangeListener {
	void onRearrange(int fromPosition, int toPosition);
}
