/*
 * Hold-to-record button. A press builds and shows an indicator dialog with an animated image and
 * calls onStartRecord. Lifting or cancelling the touch dismisses the dialog and calls
 * onFinishedRecord. setButtonBg supplies two drawables: background2 while pressed and background1
 * when idle. Each is applied either as the whole background or as the top compound drawable,
 * depending on the flag. onTouchEvent reads the values from setButtonBg and setOnrecordListener on
 * every touch.
 */
package com.velrovel.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velrovel.smarthome.R;

public class RecordButton extends Button {
	private Context context;
	private float down_y = 0;
	private LayoutInflater inflater = null;
	private boolean isfirst = false;
	private Dialog recordIndicator;
	
	private boolean type;  //true代表用图片做背景
	/**
	 * These are resource ids: background2 is shown while pressed and background1 is restored on
	 * release or cancel.
	 */
	private int background1, background2;
	
	private OnRecordListener listener;
	private View views;
	private ImageView imageview;
	private AnimationDrawable anim;
	
	/**
	 * 录音按钮
	 */
	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	public RecordButton(final Context context, AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/** 设置Bg背景 type=true代表用图片做背景 */
	public void setButtonBg(boolean type, int background1, int background2){
		this.type = type;
		this.background1 = background1;
		this.background2 = background2;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isfirst = true;
			down_y = event.getY();
			// A new dialog and view are built on every press, so anim always refers to the
			// animation in the dialog currently showing.
			initDialogAndStartRecord();
			if (listener != null) {
				// The animation runs only when a listener is set, which matches finishRecord,
				// where the same check guards anim.stop.
				anim.start();
				listener.onStartRecord();
			}
			
			if(type)
				this.setBackgroundResource(background2);
			else
				setCompoundDrawablesRelativeWithIntrinsicBounds(0, background2, 0, 0);
			
			break;
		case MotionEvent.ACTION_UP:
			// Release finishes recording before restoring the idle look, while cancel restores the
			// look first; both end in the same state.
			finishRecord();
			
			if(type)
				this.setBackgroundResource(background1);
			else
				setCompoundDrawablesRelativeWithIntrinsicBounds(0, background1, 0, 0);
			
			break;
		case MotionEvent.ACTION_CANCEL:
			if(type)
				this.setBackgroundResource(background1);
			else 
				setCompoundDrawablesRelativeWithIntrinsicBounds(0, background1, 0, 0);
			
			finishRecord();
			break;
		default:
			break;
		}
		// Returning true consumes every event, so the button keeps receiving the gesture through
		// UP or CANCEL.
		return true;
	}
	
	private void initDialogAndStartRecord(){
		recordIndicator = new Dialog(getContext(), R.style.like_toast_dialog_style);
		views = inflater.inflate(R.layout.view_record_layout, null);
		imageview = (ImageView) views.findViewById(R.id.voices_moives);
		// This cast requires the image's background in view_record_layout to be an
		// AnimationDrawable; any other type throws ClassCastException.
		anim = (AnimationDrawable) imageview.getBackground(); 
		recordIndicator.setContentView(views);
		recordIndicator.setOnDismissListener(onDismiss);
		// Errors from showing the dialog are printed and swallowed, so the listener is still told
		// that recording started.
		try {
			recordIndicator.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void finishRecord(){
		recordIndicator.dismiss();
		if (listener != null) {
			anim.stop();
			listener.onFinishedRecord();
		}
	}
	
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
		}
	};
	
	/**
	 * 录音Dialog的监听
	 */
	public interface OnRecordListener {
		public void onFinishedRecord();

		public void onStartRecord();
	}

	public void setOnrecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

}
