package com.velrovel.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * With a listener set, an ACTION_UP on space with no item also goes to the listener, whose return value
 * becomes the result. All events reach GridView as usual.
 */
public class BlankGridView extends MyGridView {  
	
	private OnTouchBlankPositionListener mTouchBlankPosListener;  
 
	public BlankGridView(Context context, AttributeSet attrs, int defStyle){  
		super(context, attrs, defStyle);
	}  
 
	public BlankGridView(Context context, AttributeSet attrs) {  
		super(context, attrs);
	}  
 
	public BlankGridView(Context context){  
		super(context);
	}
	
	public boolean onTouchEvent(MotionEvent ev)  
	{   
		if (null != mTouchBlankPosListener) {
			// This matches the platform's handling of disabled clickable views.
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch  
				// events, it just doesn't respond to them.  
				return isClickable() || isLongClickable();  
			}
			
			float x = ev.getX();  
			float y = ev.getY(); 
			int touchPosition = pointToPosition((int)x, (int)y);  
			// GridView also receives this up event, as it did the preceding down and move.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (touchPosition == INVALID_POSITION) {  
					super.onTouchEvent(ev);
					return mTouchBlankPosListener.onTouchBlank(ev.getActionMasked());  
				}
			}
		}
		
		return super.onTouchEvent(ev);  
 
	}
	  
	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {  
		mTouchBlankPosListener = listener;  
	}  
	  
	public static interface OnTouchBlankPositionListener{  
		boolean onTouchBlank(int touchAction);  
	}  
}
