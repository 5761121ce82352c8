/*
 * Popup holding a curved WheelTimePicker. The value last reported by the wheel is kept in time,
 * and the confirm button dismisses the popup and passes that value to mOnSubmitClickListener.
 * Every dismissal, including the one from the button, also calls the listener's dismiss.
 * initEvents relies on mBtnSubmit, which initViews looks up.
 */
package com.velrovel.smarthome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelTimePicker;
import com.velrovel.smarthome.R;

public class WheelPopupWindow extends BasePopupWindow {

	private WheelTimePicker wheelTimePicker;
	private Button mBtnSubmit;
	/**
	 * Only onWheelSelected assigns this field, so it is null until the wheel first reports a
	 * selection.
	 */
	public String time;
	
	public WheelPopupWindow(Context context) {
		super(context, LayoutInflater.from(context).inflate(
				R.layout.view_wheel_popwindow, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置窗口弹出动画
		setAnimationStyle(R.style.Popup_Animation_PushDownUp);
	}

	@SuppressLint({"NewApi", "ResourceAsColor"}) 
	@Override
	public void initViews() {
		// Text size and item spacing are read from dimension resources as pixel sizes.
		int TextSizeLarge = context.getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
		int ItemSpaceLarge = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
		wheelTimePicker = (WheelTimePicker) findViewById(R.id.wheel);
		wheelTimePicker.setPadding(10, 0, 10, 0);
		wheelTimePicker.setBackgroundColor(context.getResources().getColor(android.R.color.white));// 设置背景
		wheelTimePicker.setTextColor(context.getResources().getColor(android.R.color.darker_gray));// 设置未选中项字体颜色
		// 设置选中项字体颜色
		wheelTimePicker.setCurrentTextColor(context.getResources().getColor(R.color.device_bg));
		// 设置左右标签字体颜色
		wheelTimePicker.setLabelColor(context.getResources().getColor(android.R.color.darker_gray));
		wheelTimePicker.setTextSize(TextSizeLarge);
		wheelTimePicker.setDigitType(2);
		// 设置项间距
		wheelTimePicker.setItemSpace(ItemSpaceLarge);
		wheelTimePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

			@Override
			public void onWheelScrollStateChanged(int state) {
			}

			@Override
			public void onWheelSelected(int index, String data) {
				time = data;
			}
		});
		mBtnSubmit = (Button) findViewById(R.id.sure);
	}

	@Override
	public void initEvents() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before time is reported, and the dismiss listener set below
				// also fires for this dismissal.
				dismiss();
				if (mOnSubmitClickListener != null) {
					mOnSubmitClickListener.onClick(time);
				}
			}
		});
		// This covers outside touches and other ways of closing, so the listener learns of every
		// close, with or without a submitted value.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mOnSubmitClickListener != null) {
					mOnSubmitClickListener.dismiss();
				}
			}
		});
	}

	@Override
	public void init() {
	}
}
