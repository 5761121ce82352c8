/*
 * Builds a custom dialog with a title, an optional content view supplied by the caller, and up to
 * three buttons: cancel, edit and ok. The constructor inflates and wires the whole layout, so
 * every setter can be called before show. All three buttons share one onClick that dispatches by
 * view id to the matching listener, and it dismisses the dialog when that listener is null. show
 * then hides the soft keyboard and shows the content divider only once a view has been set.
 */
package com.velrovel.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;

public class MyDialog extends Dialog implements View.OnClickListener {

	/**
	 * title
	 */
	private TextView tv_dialog_title;
	/**
	 * view
	 */
	private LinearLayout ll_dialog_context;
	private View dialog_context_line;
	private View dialog_title_line;
	/**
	 * 下方按钮层
	 */
	private LinearLayout ll_dialog_btn;
	private Button btn_dialog_cancel;
	private Button btn_dialog_edit;
	private Button btn_dialog_ok;
	private LinearLayout ll_edit;

	/**
	 * 下方按钮线
	 */
	private View dialog_button_line;

	/**
	 * Last view passed to setView; show only checks whether it is null.
	 */
	private View view = null;
	/**
	 * cancel
	 */
	private String cancelButton;
	private CancelClickListener cancelClickListener;
	/**
	 * edit
	 */
	private String editButton;
	private EditClickListener editClickListener;
	/**
	 * ok
	 */
	private String okButton;
	private OkClickListener okClickListener;

	public MyDialog(Context context) {
		super(context, R.style.smart_Dialog_bocop);
		// Touching outside the dialog dismisses it unless a caller changes this.
		setCanceledOnTouchOutside(true);

		init();
	}

	/**
	 * Each call appends to the content container, so two calls leave both views in place while
	 * only the second is remembered in view.
	 */
	public void setView(View view) {
		this.view = view;
		ll_dialog_context.addView(view);
		ll_dialog_context.setVisibility(View.VISIBLE);
	}

	/**
	 * Passing true hides the title, both divider lines and the whole button row; passing false
	 * changes nothing.
	 */
	public void setNoTitle(boolean isShow) {
		if (isShow) {
			tv_dialog_title.setVisibility(View.GONE);
			dialog_title_line.setVisibility(View.GONE);
			dialog_context_line.setVisibility(View.GONE);
			ll_dialog_btn.setVisibility(View.GONE);
		}
	}

	private void init() {
		View contentView = View.inflate(getContext(), R.layout.smarthome_dialog_layout, null);
		tv_dialog_title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		ll_dialog_context = (LinearLayout) contentView.findViewById(R.id.ll_dialog_context);
		ll_dialog_btn = (LinearLayout) contentView.findViewById(R.id.ll_dialog_btn);
		ll_edit = (LinearLayout) contentView.findViewById(R.id.ll_edit);
		dialog_context_line = contentView.findViewById(R.id.dialog_context_line);
		dialog_title_line = contentView.findViewById(R.id.dialog_title_line);
		btn_dialog_cancel = (Button) contentView.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(this);
		btn_dialog_ok = (Button) contentView.findViewById(R.id.btn_dialog_ok);
		btn_dialog_edit = (Button) contentView.findViewById(R.id.btn_dialog_edit);
		btn_dialog_edit.setOnClickListener(this);
		dialog_button_line = contentView.findViewById(R.id.dialog_button_line);
		btn_dialog_ok.setOnClickListener(this);
		setContentView(contentView);

	}

	@Override
	public void show() {
		super.show();
		// Runs on every showing, keeping the soft keyboard hidden and matching the content divider
		// to whether setView has been called.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (view == null) {
			dialog_context_line.setVisibility(View.GONE);
		} else {
			dialog_context_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_dialog_title.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void onClick(View v) {
		// A listener that is set replaces the default dismiss, so it must close the dialog itself
		// if the dialog should close.
		if (v.getId() == R.id.btn_dialog_ok) {
			if (okClickListener == null) {
				dismiss();
			} else {
				okClickListener.onClick(v);
			}
		} else if (v.getId() == R.id.btn_dialog_cancel) {
			if (cancelClickListener == null) {
				dismiss();
			} else {
				cancelClickListener.onClick(v);
			}
		} else if (v.getId() == R.id.btn_dialog_edit) {
			if (editClickListener == null) {
				dismiss();
			} else {
				editClickListener.onClick(v);
			}
		}
	}

	/**
	 * cancel
	 */
	public void setCancelButton(String cancelButton, final CancelClickListener cancelClickListener) {
		this.cancelButton = cancelButton;
		this.cancelClickListener = cancelClickListener;
		btn_dialog_cancel.setText(this.cancelButton);
	}

	/**
	 * edit
	 *
	 */
	public void setEditButton(String editButton, final EditClickListener editClickListener) {
		// Reveals the edit row; no other method of this class makes the edit button visible.
		ll_edit.setVisibility(View.VISIBLE);
		this.editButton = editButton;
		this.editClickListener = editClickListener;
		btn_dialog_edit.setText(this.editButton);
	}

	/**
	 * ok
	 * 
	 * @param okButton
	 *            the okButton to set
	 */
	public void setOkButton(String okButton, final OkClickListener okClickListener) {
		this.okButton = okButton;
		this.okClickListener = okClickListener;
		btn_dialog_ok.setText(this.okButton);
	}

	/**
	 * 
	 * 方法描述：隐藏button
	 * 
	 * 
	 * @return_type： void
	 */
	public void hideDownButton() {
		ll_dialog_btn.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 方法描述：隐藏 取消 button
	 * 
	 * 
	 * @return_type： void
	 */
	public void hideCancel() {
		// hideCancel and hideOkButton hide the same divider line, so calling either one removes
		// it.
		btn_dialog_cancel.setVisibility(View.GONE);
		dialog_button_line.setVisibility(View.GONE);
	}

	public void hideOkButton() {
		btn_dialog_ok.setVisibility(View.GONE);
		dialog_button_line.setVisibility(View.GONE);
	}

	public interface OkClickListener {
		public void onClick(View view);
	}

	public interface CancelClickListener {
		public void onClick(View view);
	}

	public interface EditClickListener {
		public void onClick(View view);
	}

}
