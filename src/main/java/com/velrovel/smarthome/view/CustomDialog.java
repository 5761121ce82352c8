/*
 * Two-button confirmation dialog that inflates a layout, wires its confirm and cancel buttons to
 * itself, and forwards each click to the caller's OnClickListener before dismissing. The layout,
 * default or passed in, must contain confirm_btn, cancel_btn and tv_content, because onCreate
 * looks them up and sets listeners without null checks.
 */
package com.velrovel.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.smarthome.R;

public class  CustomDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    private OnClickListener mListener;
    private int layoutRes;//布局资源id
    private TextView tv_content;


    /**
     * Uses the bundled customdialog layout.
     */
    public CustomDialog(Context context, OnClickListener l) {
        super(context);
        this.context = context;
        this.layoutRes = R.layout.customdialog;
        this.mListener = l;
    }

    public CustomDialog(Context context, int resLayout, OnClickListener l) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
        this.mListener = l;
    }

    public CustomDialog(Context context, int themeResId, int resLayout, OnClickListener l) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.mListener = l;
    }


    /**
     * The Dialog calls this on its first show or create, so the button and text fields stay null
     * until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);//为对话框设置内容
        //确定按钮
        confirmBtn = (Button) this.findViewById(R.id.confirm_btn);
        //取消按钮
        cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
        tv_content= (TextView) this.findViewById(R.id.tv_content);

        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }

    public void showDialog() {
        if (!this.isShowing()) {
            this.show();
        }
    }

    public void closeDialog() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }
    /**
     * Call only after the dialog has been created, since tv_content is assigned in onCreate.
     */
    public  void setContent(String content){
        tv_content.setText(content);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismissal in both branches. mListener must not be null, because
        // each case calls it directly.
        switch (view.getId()) {
            case R.id.confirm_btn:
                mListener.confirm(view);
                closeDialog();
                break;
            case R.id.cancel_btn:
                mListener.cancel(view);
                closeDialog();
                break;
        }
    }

    public interface OnClickListener {
        public void confirm(View view);

        public void cancel(View view);
    }


}
