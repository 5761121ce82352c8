/*
 * Popup for choosing a video playback resolution from up to three rows. The inherited type flag
 * passed to the constructor decides whether the middle row appears. A click reports "high",
 * "qualize" or "fluent" to mOnSubmitClickListener and then closes the popup.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrovel.smarthome.R;

/**
 * 视频播放分辨率选择
 */
public class RePopupwindow extends BasePopupWindow implements
		View.OnClickListener {
	private RelativeLayout relat_HD,relat_JH,relat_LC;
	
	public RePopupwindow(Context context, int width, int height, boolean type) {
		super(context, LayoutInflater.from(context).inflate(
				R.layout.popupwindow_resolving, null),  width, height, type);
	}

	@Override
	public void initViews() {
		relat_HD = (RelativeLayout) findViewById(R.id.pop_hd);
		relat_JH = (RelativeLayout) findViewById(R.id.pop_jh);
		relat_LC = (RelativeLayout) findViewById(R.id.pop_lc);
		// When the row is GONE it takes no space and cannot be clicked.
		if(type){
			relat_JH.setVisibility(View.VISIBLE);
		}else{
			relat_JH.setVisibility(View.GONE);
		}
	}

	@Override
	public void initEvents() {
		relat_HD.setOnClickListener(this);
		relat_JH.setOnClickListener(this);
		relat_LC.setOnClickListener(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pop_hd) {
			// If no listener is set, a click neither reports nor dismisses, so the popup stays
			// open.
			if (mOnSubmitClickListener != null) {
				mOnSubmitClickListener.onClick("high");
				dismiss();
			}
		}else if(view.getId() == R.id.pop_jh) {
			if (mOnSubmitClickListener != null) {
				mOnSubmitClickListener.onClick("qualize");
				dismiss();
			}
		}else if(view.getId() == R.id.pop_lc) {
			if (mOnSubmitClickListener != null) {
				mOnSubmitClickListener.onClick("fluent");
				dismiss();
			}
		}
	}
}
