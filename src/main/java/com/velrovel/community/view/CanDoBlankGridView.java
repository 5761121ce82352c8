/*
 * A GridView that lays out at its full content height and can send touches on empty space to a
 * listener. With a listener set and the view enabled, a touch outside any item still goes to
 * GridView, but the listener's return value becomes the result.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

//不会消耗没有Item的空白动作
public class CanDoBlankGridView extends GridView {
	
	OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public CanDoBlankGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CanDoBlankGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CanDoBlankGridView(Context context) {
		this(context, null);
	}
	
	/**
	 * Measures with AT_MOST and the largest size a MeasureSpec can hold (its top two bits store
	 * the mode), so the grid takes the height of all its rows.
	 */
	public void onMeasure(int widthSpec, int heightSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, expandSpec);
	}
	
	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue;
		if (null == mTouchInvalidPosListener) {
			retValue = super.onTouchEvent(event);
		} else {
			// A disabled view reports the touch as consumed when it is clickable or
			// long-clickable, and the listener is not called.
			if (!isEnabled()) {
				retValue = isClickable() || isLongClickable();
			} else {
				// Every action on empty space, not only ACTION_UP, goes to the listener after
				// GridView has seen it.
				if (pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
					super.onTouchEvent(event);
					retValue = mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
				} else {
					retValue = super.onTouchEvent(event);
				}
			}
		}
		return retValue;
	}
	
	public interface OnTouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
