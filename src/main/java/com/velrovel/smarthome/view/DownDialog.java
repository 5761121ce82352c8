/*
 * Shows a bottom dialog with up to two option rows and a cancel row. onCreate sizes it to the
 * screen width and hides each option row whose label string is null or empty. It then forwards
 * option taps to the caller's listener before closing.
 */
package com.velrovel.smarthome.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velrovel.smarthome.R;

/**
 *  拍照对话框
 */
public class DownDialog extends Dialog implements android.view.View.OnClickListener {
	
	private DownDialog.OnClickListener listener;
	private Context mActivity;
	String methodOne;
	String methodTwo;

	public DownDialog(Context activity, DownDialog.OnClickListener l, String methodOne, String methodTwo) {
		super(activity, R.style.dialog_with_alpha);
		this.mActivity = activity;
		this.listener = l;

		this.methodOne = methodOne;
		this.methodTwo = methodTwo;
	}

	/**
	 * Leaves methodOne and methodTwo null, so onCreate hides both option rows and only the cancel
	 * row remains.
	 */
	public DownDialog(Activity activity, DownDialog.OnClickListener l) {
		super(activity, R.style.dialog_with_alpha);
		this.mActivity = activity;
		this.listener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_down);

		// The metrics come through mActivity cast to Activity, so it must be one even though the
		// first constructor accepts any Context.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mActivity).getWindowManager().getDefaultDisplay().getMetrics(metric);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = metric.widthPixels;
		Window window = getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		setCancelable(true);

		// The two strings only decide visibility here; this class never shows them as text.
		if (methodOne==null||methodOne.equals("")) {
			findViewById(R.id.lv_tackfoto).setVisibility(View.GONE);
		}
		if (methodTwo==null||methodTwo.equals("")) {
			findViewById(R.id.lv_getfotofromlibrary).setVisibility(View.GONE);
		}

		setCanceledOnTouchOutside(true);
		findViewById(R.id.lv_tackfoto).setOnClickListener(this);
		findViewById(R.id.lv_getfotofromlibrary).setOnClickListener(this);
		findViewById(R.id.ll_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lv_tackfoto) {
			// The listener must be non-null for either option row; it runs before the dialog
			// closes.
			listener.btnCameraClick(v);
			CloseDialog();

		} else if (id == R.id.lv_getfotofromlibrary) {
			listener.btnPhotoClick(v);
			CloseDialog();
		} else if (id == R.id.ll_cancel) {
			CloseDialog();
		}

	}

	/**
	 * The isShowing guards make repeated showDialog or CloseDialog calls do nothing.
	 */
	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}

	public void CloseDialog() {

		if (isShowing()) {
			dismiss();
		}
	}

	public interface OnClickListener {
		public void btnCameraClick(View v);

		public void btnPhotoClick(View v);
	}

}
